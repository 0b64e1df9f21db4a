/*
 * Shows the result of a placed order and routes the user onward. onCreate takes the OrderEntity
 * list from the "cart" extra and fills every price and contact view from its first entry. mFrom,
 * read through GetUserIDUtil, decides where back goes: "store" reopens the store screen for
 * shopid, "my" reopens the tab host. The same routing runs for the back layout and the hardware
 * back key, and two more views open the customer-service chat or the order list.
 */
package com.braletra.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mechat.mechatlibrary.MCClient;
import com.mechat.mechatlibrary.MCOnlineConfig;
import com.mechat.mechatlibrary.MCOptions;
import com.mechat.mechatlibrary.MCUserConfig;
import com.braletra.android.entity.OrderEntity;
import com.braletra.android.util.GetUserIDUtil;
import com.braletra.application.DataApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class Back_Activity extends Activity {

	private LinearLayout mBackLayout = null;

	private TextView mOrderCode = null,// 商城订单编号
			mTotalPrice = null,// 总金额
			mPhoneTextView = null,// 联系电话
			mShopName = null,// 订单商品名字
			mDeliver = null,// 邮费
			mDiscount = null,// 折扣
			mVoucherFee = null,// 代金券金额
			mPay = null// 应付款
	;

	private ArrayList<OrderEntity> mList = null;

	private String mFrom = "";
	private String mShopid = "";
	private Context mContext = null;
	private String mShouldPay;
	private TextView lianxikefu;
	private TextView text_back_look_this_indent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.back_activity);
		mContext = this;
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// mFrom comes from GetUserIDUtil rather than the intent; any value other than "store" or
		// "my" makes the back layout do nothing.
		mFrom = GetUserIDUtil.getWhereToMyAddress(mContext);
		mShopid = getIntent().getStringExtra("shopid");
		// The extras and a non-empty "cart" list are required: the lines below and kefu all read
		// mList.get(0).
		mList = (ArrayList<OrderEntity>) bundle.getSerializable("cart");
		initView();
		mOrderCode.setText(mList.get(0).getOrderCode());
		// Appending "" hands setText a String whatever the getter returns.
		mShopName.setText(mList.get(0).getShopname() + "");
		mPhoneTextView.setText(mList.get(0).getContact2() + "     "
				+ mList.get(0).getContact1());
		mTotalPrice.setText(mList.get(0).getTotalPrice());
		mDeliver.setText(mList.get(0).getDeliverPrice() + "");
		mDiscount.setText(mList.get(0).getDiscountPrice() + "");
		mVoucherFee.setText(mList.get(0).getVoucherFee() + "");
		// The payable amount is kept so the order-list view can pass it on as "shouldpay".
		mShouldPay = mList.get(0).getPayPrice();
		mPay.setText(mShouldPay);
	}

	/** 初始化控件 */
	public void initView() {
		mBackLayout = (LinearLayout) findViewById(R.id.backLayout);
		mBackLayout.setOnClickListener(listener);
		mOrderCode = (TextView) findViewById(R.id.order_code);
		mVoucherFee = (TextView) findViewById(R.id.voucherFee);
		mTotalPrice = (TextView) findViewById(R.id.total_price);
		mPhoneTextView = (TextView) findViewById(R.id.phone);
		mShopName = (TextView) findViewById(R.id.shop_name);
		mDeliver = (TextView) findViewById(R.id.deliver_price);
		mDiscount = (TextView) findViewById(R.id.discount_price);
		mPay = (TextView) findViewById(R.id.pay);
		lianxikefu = (TextView) findViewById(R.id.text_back_look_kefu);
		lianxikefu.setOnClickListener(listener);
		text_back_look_this_indent = (TextView) findViewById(R.id.text_back_look_this_indent);
		text_back_look_this_indent.setOnClickListener(listener);
	}

	/**
	 * Assigned as a field initializer, so it already exists when onCreate calls initView and
	 * registers it.
	 */
	View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.backLayout:
				Log.d("tag", mFrom);
				if (mFrom.equals("store")) {
					// DataApplication.mActivity may be null, hence the check; if set, it is
					// finished before the store screen opens with the same shopid.
					if (DataApplication.mActivity != null) {
						DataApplication.mActivity.finish();
					}
					Intent intentBack = new Intent(getApplicationContext(),
							Convenience_Store_Activity.class);
					intentBack.putExtra("shopid", mShopid);
					startActivity(intentBack);
					finish();
				} else if (mFrom.equals("my")) {
					// mFromOther is set before TabHostActivity starts; the "tag" extra carries
					// "my" along.
					DataApplication.mFromOther = true;
					Intent intentBack = new Intent(getApplicationContext(),
							TabHostActivity.class);
					intentBack.putExtra("tag", mFrom);
					startActivity(intentBack);
					finish();
				}
				break;
			case R.id.text_back_look_kefu:
				// 联系客服
				kefu();
				break;
			case R.id.text_back_look_this_indent:
				Intent intent = new Intent(getApplicationContext(),
						My_Indent_Activity.class);
				intent.putExtra("shouldpay", mShouldPay);
				startActivity(intent);
				finish();
				break;
			}
		}
	};

	/** 联系客服 */
	public void kefu() {
		// Mname and Mid come from the "my_user" preferences and are null when never stored; both
		// go into the chat user info as they are.
		SharedPreferences api_sp = getSharedPreferences("my_user", MODE_PRIVATE);
		final String Mname = api_sp.getString("Mname", null);
		final String Mid = api_sp.getString("Mid", null);
		MCOnlineConfig onlineConfig = new MCOnlineConfig();
		MCOptions options = new MCOptions(this);
		options.setShowAgentJoinEvent(true);
		options.setShowVoiceMessage(true);

		MCUserConfig mcUserConfig = new MCUserConfig();

		Map<String, String> userInfo = new HashMap<String, String>();
		userInfo.put("appUserName", Mname);
		userInfo.put("appUserId", Mid);

		Map<String, String> userInfoExtra = new HashMap<String, String>();
		// Extra info for the agent is built from the first order entry and the stored account
		// values.
		userInfoExtra.put("配送网店", mList.get(0).getShopname());
		userInfoExtra.put("商品金额", mList.get(0).getPayPrice());
		userInfoExtra.put("运费", mList.get(0).getDeliverPrice());
		userInfoExtra.put("代金券金额", mList.get(0).getVoucherFee());
		userInfoExtra.put("订单总金额", mList.get(0).getTotalPrice());
		userInfoExtra.put("订单编号", mList.get(0).getOrderCode());
		userInfoExtra.put("用户ID", Mid);
		userInfoExtra.put("用户账号", Mname);
		mcUserConfig.setUserInfo(this, userInfo, userInfoExtra, null);

		MCClient.getInstance().startMCConversationActivity(onlineConfig);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)// 按键触发
	{
		// Mirrors the back layout routing; afterwards the key still goes to super.onKeyDown, and
		// any other key or mFrom value only reaches super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mFrom.equals("store")) {
				if (DataApplication.mActivity != null) {
					DataApplication.mActivity.finish();
				}
				Intent intentBack = new Intent(getApplicationContext(),
						Convenience_Store_Activity.class);
				intentBack.putExtra("shopid", mShopid);
				startActivity(intentBack);
				finish();
			} else if (mFrom.equals("my")) {
				DataApplication.mFromOther = true;
				Intent intentBack = new Intent(getApplicationContext(),
						TabHostActivity.class);
				intentBack.putExtra("tag", mFrom);
				startActivity(intentBack);
				finish();
			}
		}
		return super.onKeyDown(keyCode, event);
	}
}
