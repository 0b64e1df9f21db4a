/*
 * Reads single values from the app's SharedPreferences files: config for guide and first-show
 * flags, user for id and name, city for the chosen city, jpush_data for push tag city and
 * province, and hahajing_from and collectionStore for navigation source markers. Each getter opens
 * its file in private mode and returns a fixed default when the key is absent. No method here
 * writes, so until something stores a key each getter returns its default.
 */
package com.braletra.android.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads values from several SharedPreferences files on every call; nothing is cached.
 */
public class GetUserIDUtil {
    
    /**
     * Defaults to false and reads GuideFirst. isFirstLog reads the separate key mGuideFirst with
     * default true, so the two can disagree.
     */
    public static boolean getFirstLoginOrNot(Context mContext) {
        SharedPreferences preferences = mContext.getSharedPreferences("config",
                Context.MODE_PRIVATE);
        return preferences.getBoolean("GuideFirst", false);
    }
    
    public static String getUserid(Context mContext) {
        SharedPreferences preferences = mContext.getSharedPreferences("user",
                Context.MODE_PRIVATE);
        // A missing id comes back as the string "-1", not null, so callers compare against that
        // string.
        return preferences.getString("userid", "-1");
    }
    
    public static String getUserName(Context mContext) {
        SharedPreferences preferences = mContext.getSharedPreferences("user",
                Context.MODE_PRIVATE);
        // A missing name comes back as the literal "default".
        return preferences.getString("userName", "default");
    }
    
    /**
     * 城市编号
     * @param mContext
     * @return
     */
    public static String getCityCode(Context mContext) {

        SharedPreferences preferences = mContext.getSharedPreferences("city",
                Context.MODE_PRIVATE);
        // Code and name default on their own, to 131 and 北京, so a stored code with no stored name
        // still reports 北京 as the name.
        return preferences.getString("citycode", "131");
    }
    
    /**
     * 城市名称
     * @param mContext
     * @return
     */
    public static String getCityName(Context mContext) {
        // MyLocationListenner reads the key cityid in this same city file, not cityName, for the
        // city it compares fixes against.
        SharedPreferences preferences = mContext.getSharedPreferences("city",
                Context.MODE_PRIVATE);
        return preferences.getString("cityName", "北京");
    }
    
    /**
     * All isFirst* getters default to true, so a fresh install reports first-time for every
     * screen.
     */
    public static boolean isFirstLog(Context mContext) {
        SharedPreferences share = mContext.getSharedPreferences("config",
                Context.MODE_PRIVATE);
        return share.getBoolean("mGuideFirst", true);
    }
    
    public static boolean isFirstHomeShow(Context mContext) {
        SharedPreferences share = mContext.getSharedPreferences("config",
                Context.MODE_PRIVATE);
        return share.getBoolean("HomeFirst", true);
    }
    
    public static boolean isFirstJoinShow(Context mContext) {
        SharedPreferences share = mContext.getSharedPreferences("config",
                Context.MODE_PRIVATE);
        return share.getBoolean("JoinFirst", true);
    }
    
    public static boolean isFirstCollectStoresShow(Context mContext) {
        SharedPreferences share = mContext.getSharedPreferences("config",
                Context.MODE_PRIVATE);
        return share.getBoolean("CollecStoreFirst", true);
    }
    
    public static boolean isFirstBaiduMapStoresShow(Context mContext) {
        SharedPreferences share = mContext.getSharedPreferences("config",
                Context.MODE_PRIVATE);
        return share.getBoolean("BaiduMapFirst", true);
    }
    
    public static boolean isFirstHaFenStoresShow(Context mContext) {
        SharedPreferences share = mContext.getSharedPreferences("config",
                Context.MODE_PRIVATE);
        return share.getBoolean("HaFenFirst", true);
    }
    
    /**
     * StoreFirst, BaiduMapFirst and HaFenFirst are separate keys, so each store screen's
     * first-show state is kept on its own.
     */
    public static boolean isFirstStoresShow(Context mContext) {
        SharedPreferences share = mContext.getSharedPreferences("config",
                Context.MODE_PRIVATE);
        return share.getBoolean("StoreFirst", true);
    }

    public static boolean isFirstShopCarShow(Context mContext) {
        SharedPreferences share = mContext.getSharedPreferences("config",
                Context.MODE_PRIVATE);
        return share.getBoolean("ShopCarFirst", true);
    }
    
    public static boolean isFirstGoodsListShow(Context mContext) {
        SharedPreferences share = mContext.getSharedPreferences("config",
                Context.MODE_PRIVATE);
        return share.getBoolean("GoodsListFirst", true);
    }
    
    /**
     * 获取极光推送城市
     * @param mContext
     * @return
     */
    public static String getJPushTagCityName(Context mContext) {
        // The push tag city and province come from jpush_data, separate from the city file, so
        // they can differ from getCityName.
        SharedPreferences sp = mContext.getSharedPreferences("jpush_data",
                Context.MODE_PRIVATE);
        return sp.getString("name", "北京");
    }
    
    /**
     * 获取极光推送 省份
     * @param mContext
     * @return
     */
    public static String getJPushTagProvince(Context mContext) {
        SharedPreferences sp = mContext.getSharedPreferences("jpush_data",
                Context.MODE_PRIVATE);
        return sp.getString("province", "北京");
    }

    /**
     * 跳转到我的地址的来源标记位
     * @param mContext
     * @return
     */
    public static String getWhereToMyAddress(Context mContext) {
        SharedPreferences sp = mContext.getSharedPreferences("hahajing_from",
                Context.MODE_PRIVATE);
        // Both source markers read hahajing_from under different keys and return "" when unset.
        return sp.getString("successNomal", "");
    }

    /**
     * 从“首页->完善资料”跳转标记位
     * @param mContext
     * @return
     */
    public static String getWhereToAddAddress(Context mContext) {
        SharedPreferences sp = mContext.getSharedPreferences("hahajing_from",
                Context.MODE_PRIVATE);
        return sp.getString("add_address", "");
    }

    /**
     * 我常去
     * @param mContext
     * @return
     */
    public static String getWhereToConvenience(Context mContext) {
        SharedPreferences sp = mContext.getSharedPreferences("collectionStore",
                Context.MODE_PRIVATE);
        // Reads the key from in collectionStore, a file no other getter here uses; unset gives "".
        return sp.getString("from", "");
    }
}
