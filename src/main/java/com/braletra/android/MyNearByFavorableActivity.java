/*
 * Shows a list of nearby promotions on a pull-to-refresh list under a header image loaded from the
 * "pic" intent extra, and opens the store screen for a tapped row. onCreate reads the user id,
 * city code and stored coordinates, then calls getNearbyFavorables, which sends a signed request;
 * the httpSuccess and httpFailed overrides handle the reply. httpSuccess parses rows into mList
 * and binds a new adapter. A pull-down empties mList and fetches again. onItemClick reads the same
 * mList, so the list and the adapter must stay in step.
 */
package com.braletra.android;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.braletra.android.adapter.NearbyFavorablesAdapter;
import com.braletra.android.entity.NearbyFavorablesEntity;
import com.braletra.android.other.MD5;
import com.braletra.android.util.AndroidUtil;
import com.braletra.android.util.GetUserIDUtil;
import com.braletra.application.DataApplication;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*************************************************************************
 * 【文件名称】MyNearByFavorableActivity.java
 * 【功能模块】附近优惠码
 ************************************************************************/
public class MyNearByFavorableActivity extends Base_Activity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	private static final String TAG = "MyNearByFavorableActivity";
	private Context mContext;
	private ListView mListView;
	private PullToRefreshListView mPullToRefreshListView;
	private LinearLayout mBackLayout;
	private ImageView mImageView;
	private DisplayImageOptions mOptions;
	private ImageLoader mImageLoader;
	/**
	 * Holds the parsed rows, and it backs both the adapter and onItemClick; httpSuccess only
	 * appends to it, so each new fetch has to start from an empty list.
	 */
	private ArrayList<NearbyFavorablesEntity> mList = new ArrayList<NearbyFavorablesEntity>();
	private NearbyFavorablesAdapter mAdapter;
	private String mPicUrl = "";
	/**
	 * Read once in onCreate, so later changes to DataApplication.mCityCode reach neither the
	 * request nor its vcode until the activity is created again.
	 */
	private String mCityCodeString = "";
	private String mUserID = "";

	/*************************************************************************
	 * 【函数名称】onCreate
	 * 
	 * @param savedInstanceState
	 * 
	 *            【功能说明】初始化界面
	 ************************************************************************/
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nearbyfavorable);
		mContext = this;
		initViews();
		mUserID = GetUserIDUtil.getUserid(mContext);
		mPicUrl = getIntent().getStringExtra("pic");
		mCityCodeString = DataApplication.mCityCode;
		// The shared loader is initialized with default settings here, before imageLoader calls
		// displayImage on the next line.
		mImageLoader = ImageLoader.getInstance();
		mImageLoader.init(ImageLoaderConfiguration.createDefault(mContext));
		imageLoader(mPicUrl, mImageView);
		getNearbyFavorables();
		// PULL_FROM_START allows only the pull-down gesture, and that gesture starts the refresh
		// listener below.
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		mPullToRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Clearing before the refetch keeps httpSuccess from adding a second copy
						// of every row; notifying the adapter empties the visible list while the
						// request is pending.
						if (mList.size() != 0) {
							mList.clear();
							if (mAdapter != null) mAdapter.notifyDataSetChanged();
						}
						getNearbyFavorables();
					}
				});
		mListView = mPullToRefreshListView.getRefreshableView();
	}

	/*************************************************************************
	 * 【函数名称】initViews
	 * 
	 *            【功能说明】初始化控件
	 ************************************************************************/
	public void initViews() {
		mBackLayout = (LinearLayout) findViewById(R.id.backLayout);
		mImageView = (ImageView) findViewById(R.id.titlePicture);
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.nearbyFavorable);
		mPullToRefreshListView.setOnItemClickListener(this);
		mBackLayout.setOnClickListener(this);
	}

	/*************************************************************************
	 * 【函数名称】getNearbyFavorables
	 * 
	 *            【功能说明】获取附近优惠码数据
	 ************************************************************************/
	public void getNearbyFavorables() {
		// Builds the form fields for promotionnear.php from the coordinates stored in
		// DataApplication, and signs them with a vcode so the server can check the values.
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		double longitude;
		double latitude;
		longitude = DataApplication.mLon;
		latitude = DataApplication.mLat;
		// src原始字符串
		String u = String.valueOf(longitude);
		String v = String.valueOf(latitude);
		String c = mCityCodeString;
		// Each coordinate is hashed as its decimal string, so a longitude of 116.4 is hashed as
		// "116.4" and the server must format it the same way.
		String x = MD5.md5(u);
		String y = MD5.md5(v);
		String s = MD5.md5(source);
		// 首先，双md5加密u,v,最后和c,s一起md5
		String vcode = MD5.md5(x + y + c + s);
		params.add(new BasicNameValuePair("baidux", u));
		params.add(new BasicNameValuePair("baiduy", v));
		params.add(new BasicNameValuePair("citycode", c));
		params.add(new BasicNameValuePair("uid", mUserID));
		params.add(new BasicNameValuePair("source", source));
		params.add(new BasicNameValuePair("vcode", vcode));
		httpConnector.call("promotionnear.php", params);
	}

	/*************************************************************************
	 * 【函数名称】imageLoader
	 * 
	 * @param picUrl
	 *            :图片地址
	 * @param imageView
	 *            :显示图片的控件
	 * 
	 *            【功能说明】标题图片的加载
	 ************************************************************************/
	public void imageLoader(String picUrl, ImageView imageView) {
		// One drawable fills in while loading, for a null or empty URL, and on failure, so the
		// title image is never left blank; memory and disk caching avoid repeated downloads.
		mOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.hahajing)
				.showImageForEmptyUri(R.drawable.hahajing)
				.showImageOnFail(R.drawable.hahajing).cacheInMemory(true)
				.cacheOnDisk(true).build();
		mImageLoader.displayImage(picUrl, imageView, mOptions, null);
	}

	@Override
	public void httpSuccess(String action, Object obj) {
		super.httpSuccess(action, obj);
		// The refresh indicator is stopped before parsing, so it also stops when the reply turns
		// out not to be valid JSON.
		mPullToRefreshListView.onRefreshComplete();
		Log.d(TAG, "obj----->：" + obj.toString());
		try {
			JSONObject job = new JSONObject((String) obj);
			// Any status other than "ok" shows the server's msg field as a toast, and the list is
			// left as it was.
			if (job.getString("status").equals("ok")) {
				// Reading rs as a string lets a single check catch the "0" marker for no results;
				// any other value is then read as an array of promotion objects.
				if (!job.getString("rs").equals("0")) {
					Log.d(TAG, "获取数据成功");
					JSONArray array = job.getJSONArray("rs");
					for (int i = 0; i < array.length(); i++) {
						NearbyFavorablesEntity entity = new NearbyFavorablesEntity();
						JSONObject object = array.getJSONObject(i);
						entity.setShopid(object.getString("shopid"));
						entity.setShopname(object.getString("shopname"));
						entity.setTitle(object.getString("title"));
						entity.setContent(object.getString("content"));
						entity.setStartime(object.getString("startime"));
						entity.setEndtime(object.getString("endtime"));
						entity.setAddress(object.getString("address"));
						entity.setPhone(object.getString("phone"));
						entity.setRemain(object.getString("remain"));
						entity.setBaidux(object.getString("baidux"));
						entity.setBaiduy(object.getString("baiduy"));
						// distance is read as an int while the other fields are strings, so a
						// non-integer value throws a JSONException and ends the parse loop.
						entity.setDistance(object.getInt("distance"));
						mList.add(entity);
					}
					// A new adapter is set after every successful fetch instead of reusing
					// mAdapter, and it wraps the same mList instance.
					mAdapter = new NearbyFavorablesAdapter(this, mList);
					mPullToRefreshListView.setAdapter(mAdapter);
				} else {
					// An "ok" status with rs equal to "0" only shows a fixed toast; after a
					// refresh the list stays empty because the listener has already cleared it.
					AndroidUtil.showToast(mContext, "周边店铺暂无活动");
				}
			} else {
				AndroidUtil.showToast(mContext, job.getString("msg"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void httpFailed(String action, String err) {
		super.httpFailed(action, err);
		// Stopping the indicator on failure too keeps the pull-down from staying stuck in its
		// refreshing state.
		mPullToRefreshListView.onRefreshComplete();
		Log.d(TAG, "失败：" + err.toString());
	}

	/*************************************************************************
	 * 【函数名称】onClick
	 * 
	 * @param v
	 *            :点击的view
	 * 
	 *            【功能说明】点击返回关闭界面
	 ************************************************************************/
	@Override
	public void onClick(View v) {
		// Only the back layout has a click action; it finishes the activity and returns to the
		// previous screen.
		switch (v.getId()) {
		case R.id.backLayout:
			finish();
			break;

		default:
			break;
		}
	}

	/*************************************************************************
	 * 【函数名称】onItemClick
	 * 
	 * @param adapter
	 *            ：与listview绑定的adapter
	 * @param v
	 *            :点击的view
	 * @param position
	 *            :点击的position
	 * @param id
	 * 
	 *            【功能说明】点击进入商家界面
	 ************************************************************************/
	@Override
	public void onItemClick(AdapterView<?> adapter, View v, int position, long id) {
		// 列表头部占一个位置
		NearbyFavorablesEntity entity = mList.get(position - 1);
		// Tapping the first promotion gives position 1, which maps to mList index 0; only the shop
		// id is passed to Convenience_Store_Activity.
		Intent intent = new Intent(MyNearByFavorableActivity.this,
				Convenience_Store_Activity.class);
		intent.putExtra("shopid", entity.getShopid());
		startActivity(intent);
	}
}
