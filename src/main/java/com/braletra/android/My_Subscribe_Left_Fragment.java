/*
 * Loads the user's current order from the server and shows it as header text fields plus a goods
 * list. onCreateView inflates the layout, binds the views, registers this fragment as the listener
 * of the HttpConnector's handler, reads the user id and sends a signed request to
 * user_fansorder_now.php. httpSuccess parses the JSON reply into CurrentCustomize items, appends
 * them to mList, fills the header from them and attaches a CurrentCustomizeAdapter. A non-"ok"
 * status is shown as a toast, while parse errors and HTTP failures are only logged.
 */
package com.braletra.android;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.braletra.android.adapter.CurrentCustomizeAdapter;
import com.braletra.android.entity.CurrentCustomize;
import com.braletra.android.other.MD5;
import com.braletra.android.util.AndroidUtil;
import com.braletra.android.util.GetUserIDUtil;
import com.braletra.android.util.NoScrollListView;
import com.braletra.http.helper.HttpConnector;
import com.braletra.http.helper.HttpHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class My_Subscribe_Left_Fragment extends Fragment implements HttpHandler.HttpProcessListener {

	private static final String TAG = "My_Subscribe_Left_Fragment";
	private Context mContext = null;
	/**
	 * Set in onCreateView; replies to the request come back through the HttpHandler built around
	 * this fragment, as httpSuccess or httpFailed.
	 */
	public HttpConnector httpConnector;
	// 编号
	private TextView mCodeTextView = null;
	// 状态
	private TextView mStateTextView = null;
	// 支付方式
	private TextView mPayTypeTextView = null;
	// 分店
	private TextView mShopTextView = null;
	// 电话
	private TextView mPhoneTextView = null;
	// 送达时间
	private TextView mArriveTimeTextView = null;
	// 配送类型
	private TextView mDeliverTypeTextView = null;
	// 下单时间
	private TextView mOrderTime;
	// 已付
	private TextView mAlreadyPay;
	private NoScrollListView mListView = null;
	// 数据源
	private ArrayList<CurrentCustomize> mList = new ArrayList<CurrentCustomize>();
	private CurrentCustomizeAdapter mAdapter = null;
	// 商品费
	private TextView mTotalPriceTextView = null;
	// 运费
	private TextView mFreightPriceTextView = null;
	// 应付
	private TextView mShoulePayPriceTextView = null;
	private String mUserID = "";
	/**
	 * Sent as the "source" parameter and also folded into vcode.
	 */
	private String source = "2";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.d(TAG, "onCreateView");
		// The application context is kept for the adapter and for toasts.
		mContext = getActivity().getApplicationContext();
		View view = inflater.inflate(R.layout.my_subscribe_left_fragment, null);
		// Views are bound before the request is sent, so httpSuccess can write into them.
		initViews(view);
		httpConnector = HttpConnector.getInstance();
		httpConnector.initHandler(new HttpHandler(this));
		mUserID = GetUserIDUtil.getUserid(mContext);
		getCurrentCustomize();
		return view;
	}

	public void initViews(View view) {
		mDeliverTypeTextView = (TextView) view.findViewById(R.id.deliverType);
		mOrderTime = (TextView) view.findViewById(R.id.order_time);
		mAlreadyPay = (TextView) view.findViewById(R.id.already_pay);
		mArriveTimeTextView = (TextView) view.findViewById(R.id.arrivetime);
		mCodeTextView = (TextView) view.findViewById(R.id.text_my_indent_number);
		mStateTextView = (TextView) view.findViewById(R.id.text_my_indent_state);
		mPayTypeTextView = (TextView) view.findViewById(R.id.text_my_indent_pay);
		mShopTextView = (TextView) view.findViewById(R.id.text_my_indent_branch);
		mPhoneTextView = (TextView) view.findViewById(R.id.text_my_indent_phone);
		mListView = (NoScrollListView) view.findViewById(R.id.list_my_indent_goods_list);
		mTotalPriceTextView = (TextView) view.findViewById(R.id.text_my_indent_goods_gross);
		mFreightPriceTextView = (TextView) view.findViewById(R.id.text_my_indent_goods_freight);
		mShoulePayPriceTextView = (TextView) view.findViewById(R.id.my_indent_goods_gross);
	}

	public void getCurrentCustomize() {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		// vcode is the MD5 of the concatenated MD5s of user id and source, i.e. md5(md5(userid) +
		// md5("2")) here.
		String vcode = MD5.md5(MD5.md5(mUserID) + MD5.md5(source));
		params.add(new BasicNameValuePair("userid", mUserID));
		params.add(new BasicNameValuePair("source", source));
		params.add(new BasicNameValuePair("vcode", vcode));
		httpConnector.call("user_fansorder_now.php", params);
	}

	@Override
	public void httpStart(String method) {

	}

	@Override
	public void httpSuccess(String method, Object obj) {
		Log.d(TAG, "数据：   " + obj.toString());
		try {
			// The reply is expected as a JSON string; a non-String obj would make this cast throw.
			JSONObject jsonObject = new JSONObject((String) obj);
			String status = jsonObject.getString("status");
			// Only "ok" counts as success; any other status shows the server's "msg" field as a
			// toast.
			if (status.equals("ok")) {
				Log.d(TAG, "数据获取成功：   " + obj.toString());
				JSONArray jsonArray = jsonObject.getJSONArray("rt");
				// getString throws JSONException when a key is missing, which ends the loop;
				// elements already added stay in mList and on screen.
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject_ = jsonArray.getJSONObject(i);
					CurrentCustomize data = new CurrentCustomize();
					// 订单编号
					data.setCode(jsonObject_.getString("code"));
					// 创建时间
					data.setTime(jsonObject_.getString("time"));
					// 支付方式编号
					data.setPaytypeid(jsonObject_.getString("paytypeid"));
					// 支付方式
					data.setPaytype(jsonObject_.getString("paytype"));
					// 分店编号
					data.setShopid(jsonObject_.getString("shopid"));
					// 分店
					data.setShopname(jsonObject_.getString("shopname"));
					// 分店电话
					data.setShopphone(jsonObject_.getString("shopphone"));
					// 商品费
					data.setGoodsfee(jsonObject_.getString("goodsfee"));
					// 配送费
					data.setDeliverfee(jsonObject_.getString("deliverfee"));
					// 应付费用
					data.setPayfee(jsonObject_.getString("payfee"));
					// 付款状态编号
					data.setIspayid(jsonObject_.getString("ispayid"));
					// 付款状态
					data.setIspay(jsonObject_.getString("ispay"));
					// 订单状态编号
					data.setStatusid(jsonObject_.getString("statusid"));
					// 订单状态
					data.setStatus(jsonObject_.getString("status"));
					// 商品名称
					data.setGoodsname(jsonObject_.getString("goodsname"));
					// 商品图片
					data.setGoodspic(jsonObject_.getString("goodspic"));
					// 商品单价
					data.setGoodsprice(jsonObject_.getString("goodsprice"));
					// 商品数量
					data.setCount(jsonObject_.getString("count"));
					data.setArravitime(jsonObject_.getString("arrivaltime"));
					data.setDelivertype(jsonObject_.getString("delivertype"));
					mList.add(data);
					// The header fields are overwritten on every pass, so after the loop they show
					// the last element of "rt"; with an empty array they keep their layout values.
					mCodeTextView.setText(data.getCode());
					mStateTextView.setText(data.getStatus());
					mPayTypeTextView.setText(data.getPaytype());
					mShopTextView.setText(data.getShopname());
					mPhoneTextView.setText(data.getShopphone());
					mTotalPriceTextView.setText("￥" + data.getGoodsfee());
					mFreightPriceTextView.setText("￥" + data.getDeliverfee());
					mShoulePayPriceTextView.setText("￥" + data.getPayfee());
					mAlreadyPay.setText(data.getIspay());
					mOrderTime.setText(data.getTime());
					mDeliverTypeTextView.setText(data.getDelivertype());
					mArriveTimeTextView.setText(data.getArravitime());
					// A new adapter over the whole list is set on each pass, so the one left in
					// place covers every parsed element.
					mAdapter = new CurrentCustomizeAdapter(mContext, mList);
					mListView.setAdapter(mAdapter);
				}
			} else {
				AndroidUtil.showToast(mContext, jsonObject.getString("msg"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Log.d(TAG, "错误信息：   " + e.getMessage());
		}
	}

	@Override
	public void httpFailed(String method, String errorInfo) {
		// HTTP failures are only logged, with no feedback to the user.
		Log.d(TAG, "错误信息：   " + errorInfo.toString());
	}

}
