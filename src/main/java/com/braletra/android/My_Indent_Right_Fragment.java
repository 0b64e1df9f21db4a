/*
 * Lists the user's past orders in a pull-to-refresh list. The user id comes from the fragment's
 * "userid" argument and is sent, with an MD5 signature, to user_order_history.php on creation and
 * on every pull. httpSuccess appends one entity per returned order, each holding its own cart
 * lines, then installs a fresh HistoryOrderAdapter. Tapping a row flips that entity's open flag
 * and swaps which detail sections of the row are visible.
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
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.braletra.android.adapter.HistoryOrderAdapter;
import com.braletra.android.entity.HistoryOrderEssentialInformation;
import com.braletra.android.entity.HistoryOrderShoppingCarEntity;
import com.braletra.android.other.MD5;
import com.braletra.android.util.AndroidUtil;
import com.braletra.http.helper.HttpConnector;
import com.braletra.http.helper.HttpHandler;
import com.braletra.http.helper.HttpHandler.HttpProcessListener;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class My_Indent_Right_Fragment extends Fragment implements
		HttpProcessListener, OnItemClickListener {
	public HttpConnector httpConnector;
	private static final String source = "2";
	private static final String TAG = "My_Indent_Right_Fragment";
	private PullToRefreshListView mPullToRefreshListView;
	private ListView mListView;
	/**
	 * Shared between the adapter and httpSuccess. It is only cleared by a pull, so each load
	 * appends to whatever is already here.
	 */
	private ArrayList<HistoryOrderEssentialInformation> mList = new ArrayList<HistoryOrderEssentialInformation>();
	/**
	 * Replaced for each parsed order; after a load it holds only the last order's cart lines, or
	 * null if no order was ever parsed.
	 */
	private ArrayList<HistoryOrderShoppingCarEntity> mCarList = null;
	private String mUserID = "";
	private Context mContext;
	private HistoryOrderAdapter mAdapter;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContext = getActivity().getApplicationContext();
		View view = inflater
				.inflate(R.layout.my_indent_right_fragment, null);
		initView(view);
		httpConnector = HttpConnector.getInstance();
		httpConnector.initHandler(new HttpHandler(this));
		// getArguments() must be non-null and carry "userid", or this line fails before any
		// request is made.
		mUserID = getArguments().getString("userid");
		Log.d(TAG, "userid            " +  mUserID);
		getHistoryOrders(mUserID);
		mPullToRefreshListView.setMode(Mode.PULL_FROM_START);
		mPullToRefreshListView.setOnRefreshListener(new OnRefreshListener<ListView>() {
			
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Clearing before the request keeps the refreshed results from being appended
				// after the old ones.
				if(mList.size() != 0) {
					mList.clear();
				}
				getHistoryOrders(mUserID);
			}
		});
		mListView = mPullToRefreshListView.getRefreshableView();
		// mAdapter is still null here because the reply has not arrived yet. httpSuccess later
		// sets the real adapter on the pull-to-refresh view.
		mListView.setAdapter(mAdapter);
		return view;
	}

	public void initView(View view) {
		mPullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.list_my_indent_right_fragment);
		mPullToRefreshListView.setOnItemClickListener(this);
	}
	
	/**
	 * 得到历史订单的必要信息
	 * @param userid
	 */
	public void getHistoryOrders(String userid) {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		// Same signing scheme as the current-order request: md5(md5(userid) + md5(source)).
		String vcode = MD5.md5(MD5.md5(userid) + MD5.md5(source));
		params.add(new BasicNameValuePair("userid", userid));
		params.add(new BasicNameValuePair("source", source));
		params.add(new BasicNameValuePair("vcode", vcode));
		httpConnector.call("user_order_history.php", params);
	}

	@Override
	public void httpStart(String method) {

	}

	@Override
	public void httpSuccess(String method, Object obj) {
		Log.d(TAG, "obj--------->     " + obj);
		JSONObject object = null;
		HistoryOrderEssentialInformation entity = null;
		try {
			object = new JSONObject((String) obj);
			if(object.getString("status").equals("ok")) {
				Log.d(TAG, "成功获取数据");
				JSONArray array = object.getJSONArray("rt");
				for (int i = 0; i < array.length(); i++) {
					JSONObject jsonObject = array.getJSONObject(i);
					entity = new HistoryOrderEssentialInformation();
					entity.setCode(jsonObject.getString("code"));
					entity.setDeliverfee(jsonObject.getString("deliverfee"));
					entity.setPayfee(jsonObject.getString("payfee"));
					entity.setPaytime_ymd(jsonObject.getString("paytime-ymd"));
					entity.setPaytime_hi(jsonObject.getString("paytime-hi"));
					entity.setShopid(jsonObject.getString("shopid"));
					entity.setShopname(jsonObject.getString("shopname"));
					entity.setDilivertype(jsonObject.getString("delivertype"));
					entity.setVoucherFee(jsonObject.getString("voucherFee"));
					entity.setBookTime(jsonObject.getString("booktime"));
					entity.setStatusid(jsonObject.getString("statusid"));
					// A new list per order, so entities do not share cart lines.
					mCarList = new ArrayList<HistoryOrderShoppingCarEntity>();
					JSONArray cartArray = jsonObject.getJSONArray("cartinfo");
					for (int j = 0; j < cartArray.length(); j++) {
						JSONObject cartObject = cartArray.getJSONObject(j);
						HistoryOrderShoppingCarEntity carEntity = new HistoryOrderShoppingCarEntity();
						carEntity.setGoodsid(cartObject.getString("goodsid"));
						carEntity.setGoodsname(cartObject.getString("goodsname"));
						carEntity.setPrice(cartObject.getString("price"));
						carEntity.setOriginprice(cartObject.getString("originprice"));
						carEntity.setIsdiscount(cartObject.getString("isdiscount"));
						carEntity.setCount(cartObject.getString("count"));
						mCarList.add(carEntity);
					}
					entity.setList(mCarList);
					mList.add(entity);
				}
				// The adapter receives the whole order list plus the cart list of the last order
				// parsed.
				mAdapter = new HistoryOrderAdapter(mContext, mList, mCarList);
				mPullToRefreshListView.setAdapter(mAdapter);
			}else {
				AndroidUtil.showToast(mContext, object.getString("msg"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Runs after success, an error status or a JSON error alike, so the pull indicator always
		// stops.
		mPullToRefreshListView.onRefreshComplete();
	}

	@Override
	public void httpFailed(String method, String errorInfo) {
		// Ends the refresh animation, and leaves the list unchanged.
		mPullToRefreshListView.onRefreshComplete();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View child, int position, long id) {	
		// getItemAtPosition is taken from the parent, so the position is resolved by that adapter
		// view rather than by indexing mList directly.
		HistoryOrderEssentialInformation entity = (HistoryOrderEssentialInformation) parent.getItemAtPosition(position);
		RelativeLayout hidden = (RelativeLayout)child.findViewById(R.id.layout_my_IndentRightFragment_careful);
		View lineBottom = child.findViewById(R.id.lineBottom);
		RelativeLayout moreDetails = (RelativeLayout)child.findViewById(R.id.more_details);
		
		// An open row is collapsed: the detail block and bottom line are hidden and the "more
		// details" row is shown. A closed row gets the reverse.
		if(entity.isOpen()){
			hidden.setVisibility(View.GONE);
			moreDetails.setVisibility(View.VISIBLE);
			lineBottom.setVisibility(View.GONE);
		}else{
			hidden.setVisibility(View.VISIBLE);
			moreDetails.setVisibility(View.GONE);
			lineBottom.setVisibility(View.VISIBLE);
		}
		// The flag lives on the entity rather than the view, so the state stays with that order's
		// data.
		entity.setOpen(!entity.isOpen());

	}

}
