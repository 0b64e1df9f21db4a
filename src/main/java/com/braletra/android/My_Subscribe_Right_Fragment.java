/*
 * Loads the user's past orders from user_fansorder_history.php and shows them in a list whose rows
 * expand and collapse on tap. onCreateView binds the list, reads the user id, registers this
 * fragment with the HttpConnector through a new HttpHandler and sends a signed request.
 * httpSuccess turns the "rs" array into CurrentCustomizeHistoryEntity items and sets a
 * CurrentCustomHistoryAdapter over them. onItemClick toggles a row's detail views according to the
 * open flag kept on that row's entity.
 */
package com.braletra.android;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.braletra.android.adapter.CurrentCustomHistoryAdapter;
import com.braletra.android.entity.CurrentCustomizeHistoryEntity;
import com.braletra.android.other.MD5;
import com.braletra.android.util.AndroidUtil;
import com.braletra.android.util.GetUserIDUtil;
import com.braletra.http.helper.HttpConnector;
import com.braletra.http.helper.HttpHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class My_Subscribe_Right_Fragment extends Fragment implements HttpHandler.HttpProcessListener,
		AdapterView.OnItemClickListener {
	private static final String TAG = "My_Subscribe_Right_Fragment";
	private Context mContext = null;
	public HttpConnector httpConnector;
	private ListView mListView = null;
	private CurrentCustomHistoryAdapter mCurrentCustomHistoryAdapter = null;
	// 数据源
	private ArrayList<CurrentCustomizeHistoryEntity> mList = new ArrayList<CurrentCustomizeHistoryEntity>();
	private String mUserID = "";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mContext = getActivity().getApplicationContext();
		View view = inflater.inflate(R.layout.my_subscribe_right_fragment, null);
		initView(view);
		// The user id is read before the request is built, because both the "userid" parameter and
		// vcode depend on it.
		mUserID = GetUserIDUtil.getUserid(mContext);
		httpConnector = HttpConnector.getInstance();
		httpConnector.initHandler(new HttpHandler(this));
		getHistoryOrders();
		return view;
	}

	public void initView(View view) {
		mListView = (ListView) view.findViewById(R.id.list_my_subscribe_right_fragment);
		// Row taps go to onItemClick, which expands or collapses the row.
		mListView.setOnItemClickListener(this);
	}

	public void getHistoryOrders() {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		String source = "2";
		// Same signing as the current-order request: md5(md5(userid) + md5("2")).
		String vcode = MD5.md5(MD5.md5(mUserID) + MD5.md5(source));
		params.add(new BasicNameValuePair("userid", mUserID));
		params.add(new BasicNameValuePair("source", source));
		params.add(new BasicNameValuePair("vcode", vcode));
		httpConnector.call("user_fansorder_history.php", params);
	}

	@Override
	public void httpStart(String method) {
	}

	@Override
	public void httpSuccess(String method, Object obj) {
		Log.d(TAG, obj.toString());
		try {
			JSONObject jsonObject = new JSONObject((String) obj);
			if (jsonObject.getString("status").equals("ok")) {
				// History entries come under "rs", not under "rt" as in the current-order reply.
				JSONArray jsonArray = jsonObject.getJSONArray("rs");
				// A missing key makes getString throw, which skips the adapter step below, so the
				// screen shows none of this reply.
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject_ = jsonArray.getJSONObject(i);
					CurrentCustomizeHistoryEntity data = new CurrentCustomizeHistoryEntity();
					// 订单编号
					data.setCode(jsonObject_.getString("code"));
					// 创建时间
					data.setTime_hi(jsonObject_.getString("time-hi"));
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
					data.setArrive(jsonObject_.getString("arrive"));
					data.setDelivertype(jsonObject_.getString("delivertype"));
					mList.add(data);
				}
				// The adapter is built once, after every element has been parsed and added.
				mCurrentCustomHistoryAdapter = new CurrentCustomHistoryAdapter(mContext, mList);
				mListView.setAdapter(mCurrentCustomHistoryAdapter);
			} else {
				// Any status other than "ok" shows the server's "msg" field as a toast.
				AndroidUtil.showToast(mContext, jsonObject.getString("msg"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Log.d(TAG, "异常信息：  " + e.getMessage());
		}

	}

	@Override
	public void httpFailed(String method, String errorInfo) {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The open flag is kept on the entity rather than on the row view, so the state belongs to
		// the data item.
		CurrentCustomizeHistoryEntity itemAtPosition = (CurrentCustomizeHistoryEntity) parent.getItemAtPosition(position);
		RelativeLayout hidden = (RelativeLayout) view.findViewById(R.id.layout_my_IndentRightFragment_careful);
		LinearLayout moreDetails = (LinearLayout) view.findViewById(R.id.moreDetails);
		View lineBottom = view.findViewById(R.id.lineBottom);
		// An open item is collapsed: the layout_my_IndentRightFragment_careful panel and bottom
		// line are hidden and moreDetails is shown. A closed item gets the reverse, so tapping a
		// closed item shows the panel and line, hides moreDetails and then marks the item open.
		if (itemAtPosition.isOpen()) {
			hidden.setVisibility(View.GONE);
			moreDetails.setVisibility(View.VISIBLE);
			lineBottom.setVisibility(View.GONE);
		} else {
			hidden.setVisibility(View.VISIBLE);
			moreDetails.setVisibility(View.GONE);
			lineBottom.setVisibility(View.VISIBLE);
		}
		// Flipped after the views change, so the next tap takes the other branch.
		itemAtPosition.setOpen(!itemAtPosition.isOpen());
	}

}
