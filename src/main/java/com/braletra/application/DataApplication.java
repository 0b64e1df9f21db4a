/*
 * Holds process-wide mutable state in public static fields that any class may read or write. The
 * state covers first-entry and cancel flags, city and area id lists, latitude and longitude, and
 * cart count and price totals. It also keeps references to text views, product entities and a
 * store activity, so screens that cannot refresh each other share values here. Nothing resets
 * these fields except explicit assignment.
 */
package com.braletra.application;

import android.widget.TextView;

import com.braletra.android.Convenience_Store_Activity;
import com.braletra.android.entity.ClearingEntity;
import com.braletra.android.entity.HaHaJingProductEntity;

import java.util.ArrayList;

/**
 * 
 * 这里是一些在个别页面中可能会无法刷新,所以用此方式记录
 */
public class DataApplication {
	/**
	 * Starts true on every process start.
	 */
	public static boolean mFirstTime = true; // 刚进入的时候

	public static boolean mCancle = true; // 默认为true
	public static String AndroidCode = null;
	public static String UId = null;
	public static ArrayList<String> CityList = new ArrayList<String>();
	public static ArrayList<String> CityIdList = new ArrayList<String>();
	public static ArrayList<String> AreaIdList = new ArrayList<String>();

	public static double mLat; // 纬度
	public static double mLon; // 经度
	// 购物车商品数量和价格更新
	public static TextView mCountTextView;
	/**
	 * These view references stay set until a caller reassigns them, even after their screen is
	 * gone.
	 */
	public static TextView mPriceTextView;
	public static TextView mTotalCountTextView;
	public static TextView mTotalPriceTextView;
	/**
	 * Count and price are ints, so prices are kept as whole units with no fraction.
	 */
	public static int mCount = 0;
	public static int mPrice = 0;
	public static String mProvince;
	public static ArrayList<ClearingEntity> mShopping = new ArrayList<ClearingEntity>();
	public static HaHaJingProductEntity mSendEntity = null;
	// 去结算页面需要的数据
	public static ArrayList<HaHaJingProductEntity> mSendList = new ArrayList<HaHaJingProductEntity>();
	public static TextView mFavorablePriceTextView = null;
	public static TextView mFreightTextView = null;
	public static TextView mShouldPayPriceTextView = null;
	public static String mSelectID = "";
	public static String mShopID = "";
	public static boolean mFromOther = false;
	/**
	 * Stays null until some caller assigns a store activity instance.
	 */
	public static Convenience_Store_Activity mActivity = null;
	public static String mCityCode = "";
	public static String mCity = "";
}
