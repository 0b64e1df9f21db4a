/*
 * Shows one shop's page with its details, a favourite button and links into its goods categories.
 * onCreate reads the shop id from the launching intent and the user id, then sends shop_info.php
 * and shop_check_userfav.php requests through the inherited httpConnector. Replies arrive in
 * httpSuccess, which tells them apart by script name and fills the views. Every request signs its
 * parameters with a vcode made from MD5 digests of the same values plus the inherited source.
 */
package com.braletra.android;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braletra.android.other.MD5;
import com.braletra.android.util.AndroidUtil;
import com.braletra.android.util.GetUserIDUtil;
import com.braletra.application.DataApplication;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 店铺首页：店铺信息、收藏店铺、进入商品分类
 */
public class Convenience_Store_Activity extends Base_Activity implements View.OnClickListener {

	private Context mContext;
	private LinearLayout mBackLayout;
	private TextView mNameTextView;
	private TextView mAddressTextView;
	private TextView mPhoneTextView;
	private TextView mMobileTextView;
	private TextView mOpenTimeTextView;
	private TextView mDeliverTimeTextView;
	private TextView mDeliverFeeTextView;
	private TextView mUpDeliverFeeTextView;
	private TextView mDeliverScopeTextView;
	private TextView mCollectTextView;

	/**
	 * mShopId comes from the launching intent; mUserId from GetUserIDUtil, where "-1" is treated
	 * below as no logged-in user.
	 */
	private String mShopId = "";
	private String mUserId = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.convenience_store_activity);
		mContext = this;
		// 下单成功页返回时关闭本页并重新打开店铺
		DataApplication.mActivity = this;
		// 下单成功页据此返回店铺
		SharedPreferences sp = getSharedPreferences("hahajing_from", MODE_PRIVATE);
		// commit() writes synchronously, so the value is stored before this screen goes on.
		sp.edit().putString("successNomal", "store").commit();

		// The caller must pass "shopid"; it feeds every request here and every category screen
		// opened from this page.
		mShopId = getIntent().getStringExtra("shopid");
		mUserId = GetUserIDUtil.getUserid(mContext);

		initViews();
		// Views are bound before the two requests go out, because their replies write into those
		// views.
		getShopInfo();
		favourite("shop_check_userfav.php");
	}

	public void initViews() {
		mBackLayout = (LinearLayout) findViewById(R.id.backLayout);
		mNameTextView = (TextView) findViewById(R.id.name);
		mAddressTextView = (TextView) findViewById(R.id.address);
		mPhoneTextView = (TextView) findViewById(R.id.phone);
		mMobileTextView = (TextView) findViewById(R.id.mobile);
		mOpenTimeTextView = (TextView) findViewById(R.id.opentime);
		mDeliverTimeTextView = (TextView) findViewById(R.id.delivertime);
		mDeliverFeeTextView = (TextView) findViewById(R.id.deliverfee);
		mUpDeliverFeeTextView = (TextView) findViewById(R.id.updeliverfee);
		mDeliverScopeTextView = (TextView) findViewById(R.id.diliverscope);
		mCollectTextView = (TextView) findViewById(R.id.collect_store);

		mBackLayout.setOnClickListener(this);
		mCollectTextView.setOnClickListener(this);
		findViewById(R.id.text_converience_store_hhj).setOnClickListener(this);
		findViewById(R.id.text_converience_store_xxls).setOnClickListener(this);
		findViewById(R.id.text_converience_store_jsy).setOnClickListener(this);
		findViewById(R.id.text_converience_store_fbss).setOnClickListener(this);
		findViewById(R.id.text_converience_store_gsxn).setOnClickListener(this);
		findViewById(R.id.text_converience_store_hfdz).setOnClickListener(this);
	}

	/**
	 * 店铺详细信息
	 */
	public void getShopInfo() {
		// Signature for the shop request: MD5 of md5(shopid) followed by md5(source).
		String vcode = MD5.md5(MD5.md5(mShopId) + MD5.md5(source));
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("shopid", mShopId));
		params.add(new BasicNameValuePair("source", source));
		params.add(new BasicNameValuePair("vcode", vcode));
		// The script name given here comes back as the method argument of httpSuccess, which is
		// how the reply is recognised.
		httpConnector.call("shop_info.php", params);
	}

	/**
	 * 查询是否已收藏本店 (shop_check_userfav.php) 或收藏本店 (user_shopfav.php)：同样的参数
	 */
	public void favourite(String script) {
		// The check and the add-favourite scripts take identical parameters and signature; only
		// the script name passed in differs.
		String vcode = MD5.md5(MD5.md5(mUserId) + MD5.md5(mShopId) + MD5.md5(source));
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("userid", mUserId));
		params.add(new BasicNameValuePair("shopid", mShopId));
		params.add(new BasicNameValuePair("source", source));
		params.add(new BasicNameValuePair("vcode", vcode));
		httpConnector.call(script, params);
	}

	@Override
	public void httpSuccess(String method, Object obj) {
		// The base class handles the reply first, then this page parses it.
		super.httpSuccess(method, obj);
		try {
			JSONObject json = new JSONObject((String) obj);
			// A non-"ok" status for any of the three scripts shows the server's message and stops,
			// leaving the views as they were.
			if (!json.getString("status").equals("ok")) {
				AndroidUtil.showToast(mContext, json.getString("msg"));
				return;
			}
			if (method.equals("shop_info.php")) {
				// Details are read from the "rs" object; a missing key throws JSONException and
				// skips the remaining fields, while fields already set keep their new text.
				JSONObject shop = json.getJSONObject("rs");
				mNameTextView.setText(shop.getString("name"));
				mAddressTextView.setText("店铺地址：" + shop.getString("address"));
				mPhoneTextView.setText("订购电话：" + shop.getString("phone"));
				mMobileTextView.setText("订购手机：" + shop.getString("mobile"));
				// Opening and delivery times are each shown as start and end joined by "-".
				mOpenTimeTextView.setText("营业时间：" + shop.getString("opentime1") + "-" + shop.getString("opentime2"));
				mDeliverTimeTextView.setText("配送时间：" + shop.getString("delivertime1") + "-" + shop.getString("delivertime2"));
				mDeliverFeeTextView.setText("配送费：" + shop.getString("deliverfee") + "元");
				mUpDeliverFeeTextView.setText("起送价：" + shop.getString("updeliverfee") + "元");
				mDeliverScopeTextView.setText("配送范围：" + shop.getString("deliverscope"));
			} else if (method.equals("shop_check_userfav.php")) {
				// rs 为 "1" 表示已收藏
				mCollectTextView.setText(json.getString("rs").equals("1") ? "已收藏" : "收藏");
			} else if (method.equals("user_shopfav.php")) {
				// A successful add is shown as favourited at once, without asking
				// shop_check_userfav.php again.
				mCollectTextView.setText("已收藏");
				AndroidUtil.showToast(mContext, "收藏成功");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backLayout:
			finish();
			break;
		// 收藏本店
		case R.id.collect_store:
			// Without a logged-in user the click opens the login screen instead of sending a
			// request.
			if (mUserId.equals("-1")) {
				startActivity(new Intent(mContext, Login_Activity.class));
			} else {
				favourite("user_shopfav.php");
			}
			break;
		// 哈哈镜
		case R.id.text_converience_store_hhj:
			// This entry passes only the shop id, unlike the category entries, which also pass a
			// type.
			Intent hahajing = new Intent(mContext, HaHaJing_Activity.class);
			hahajing.putExtra("shopid", mShopId);
			startActivity(hahajing);
			break;
		// 休闲零食
		case R.id.text_converience_store_xxls:
			// Each category button maps to a fixed type code from 6 to 10, passed on to
			// DrinksActivity.
			openGoods("6");
			break;
		// 烟酒茶饮
		case R.id.text_converience_store_jsy:
			openGoods("7");
			break;
		// 方便速食
		case R.id.text_converience_store_fbss:
			openGoods("8");
			break;
		// 果蔬鲜奶
		case R.id.text_converience_store_gsxn:
			openGoods("9");
			break;
		// 日常用品
		case R.id.text_converience_store_hfdz:
			openGoods("10");
			break;
		default:
			break;
		}
	}

	/**
	 * 进入商品分类
	 * 
	 * @param type
	 *            分类 6-10
	 */
	private void openGoods(String type) {
		// All five categories open the same DrinksActivity; only the "type" extra tells them
		// apart.
		Intent intent = new Intent(mContext, DrinksActivity.class);
		intent.putExtra("type", type);
		intent.putExtra("shopid", mShopId);
		startActivity(intent);
	}
}
