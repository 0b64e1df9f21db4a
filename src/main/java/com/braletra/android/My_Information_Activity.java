/*
 * Shows the user's site messages in a pull-to-refresh grid, fetched page by page from
 * msg_list.php. onCreate reads the city and user ids and asks for page 1. Pulling down clears the
 * list and asks for page 1 again, while pulling up asks for the next page. httpSuccess parses each
 * reply, appends its entries to mList, and then either builds a new adapter over that list or
 * notifies the existing one. mPage holds the last page asked for, and mPulledUp, once set by a
 * pull-up, stays set for the life of the screen.
 */
package com.braletra.android;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.braletra.android.entity.MyInfomationEntity;
import com.braletra.android.other.MD5;
import com.braletra.android.util.AndroidUtil;
import com.braletra.android.util.GetUserIDUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class My_Information_Activity extends Base_Activity implements
		View.OnClickListener {
	private Context mContext;
	/**
	 * Sent as pagesize on every request, alongside the page number held in mPage.
	 */
	private static final String PAGE_SIZE = "20";

	private PullToRefreshGridView mPullToRefreshGridView;
	private GridView mGridView;

	private MyInformationAdatper mMyInformationAdapter;
	private List<MyInfomationEntity> mList = new ArrayList<MyInfomationEntity>();

	/**
	 * Sent as the type parameter and hashed into the signature; nothing here changes it from "1".
	 */
	private String mType = "1";
	private String mUserId = "";
	private String mCityId = "";
	/**
	 * Number of the last page requested; it starts at 1 for the first load and is raised before
	 * each pull-up request, so the second pull-up asks for page 3.
	 */
	private int mPage = 1;

	private LinearLayout mBackLayout = null;
	/**
	 * Set by the first pull-up and never cleared, so every later reply reuses the existing adapter
	 * instead of creating a new one.
	 */
	private boolean mPulledUp = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my__information_activity);
		mContext = this;
		initView();
		// Both ids must be read before the first request, because getMyInfomations signs and sends
		// them.
		mCityId = GetUserIDUtil.getCityCode(this.mContext);
		mUserId = GetUserIDUtil.getUserid(this.mContext);
		getMyInfomations(mPage);
	}

	/**
	 * 控件初始化
	 */
	public void initView() {
		mBackLayout = (LinearLayout) findViewById(R.id.backLayout);
		mPullToRefreshGridView = (PullToRefreshGridView) findViewById(R.id.list_my_information);
		mBackLayout.setOnClickListener(this);

		// 开始加载动画
		mPullToRefreshGridView.startLayoutAnimation();
		// 设置模式（上拉，下拉，既可以上拉也可以下拉）
		mPullToRefreshGridView.setMode(PullToRefreshBase.Mode.BOTH);
		// 设置上拉和下拉动作监听器
		mPullToRefreshGridView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<GridView> refreshView) {
						// Empties the grid at once so old messages are not shown while page 1
						// reloads; the adapter reads this same list, so clearing it and notifying
						// is enough.
						if (mList.size() != 0) {
							mList.clear();
							if (mMyInformationAdapter != null) mMyInformationAdapter.notifyDataSetChanged();
						}
						mPage = 1;
						getMyInfomations(1);
					}

					// 上拉加载
					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<GridView> refreshView) {
						// Pre-increments, so the page after the last one requested is fetched:
						// with mPage at 1 this asks for page 2 and leaves mPage at 2.
						getMyInfomations(++mPage);
						mPulledUp = true;
					}
				});

		mGridView = mPullToRefreshGridView.getRefreshableView();
	}

	// 获取个人中心站内信
	public void getMyInfomations(int currentPage) {
		List<BasicNameValuePair> list = new ArrayList<BasicNameValuePair>();

		// vcode is the MD5 of the four concatenated MD5 hex digests of type, user id, city id and
		// source, in that order; changing any of these values or their order changes the
		// signature.
		String sign = MD5.md5(MD5.md5(mType)
				+ MD5.md5(mUserId) + MD5.md5(mCityId)
				+ MD5.md5(source));
		list.add(new BasicNameValuePair("type", mType));
		list.add(new BasicNameValuePair("sendid", mUserId));

		list.add(new BasicNameValuePair("cityid", mCityId));
		list.add(new BasicNameValuePair("pagesize", PAGE_SIZE));

		list.add(new BasicNameValuePair("page", String.valueOf(currentPage)));
		list.add(new BasicNameValuePair("source", source));
		list.add(new BasicNameValuePair("vcode", sign));

		// The reply is parsed in httpSuccess, or reported in httpFailed, below.
		httpConnector.call("msg_list.php", list);
	}

	@Override
	public void httpSuccess(String method, Object t) {
		super.httpSuccess(method, t);
		// Ends the pull indicator before parsing, so it stops even when the JSON is malformed;
		// httpFailed does the same.
		mPullToRefreshGridView.onRefreshComplete();

		try {
			JSONObject result = new JSONObject((String) t);
			System.out.println(">] t1:" + t.toString());
			String status = result.getString("status");

			if (status.equals("ok")) {
				// rs is first read as text: "0" means there are no messages and nothing is added.
				// Otherwise rs must be an array of message objects, each carrying every field read
				// below, or getString throws and parsing stops at that entry.
				if (!result.getString("rs").equals("0")) {
					JSONArray data = result.getJSONArray("rs");
					for (int i = 0; i < data.length(); i++) {
						JSONObject json = data.getJSONObject(i);
						MyInfomationEntity entity = new MyInfomationEntity();

						entity.setMsgid(json.getString("msgid"));
						entity.setTitle(json.getString("title"));
						entity
								.setContent(json.getString("content"));
						entity
								.setSendtime(json.getString("sendtime"));

						entity
								.setType(json.getString("type"));
						entity
								.setSendid(json.getString("sendid"));
						entity.setIsread(json.getString("isread"));

						mList.add(entity);
					}
					// A fresh adapter is set on the first load and on every reply before any
					// pull-up; later replies only notify, since the adapter holds the same mList.
					if (!mPulledUp || mMyInformationAdapter == null) {
						mMyInformationAdapter = new MyInformationAdatper(mList);
						mPullToRefreshGridView
								.setAdapter(mMyInformationAdapter);
					} else {
						mMyInformationAdapter.notifyDataSetChanged();
					}
				} else {
					System.out.println(">] t2:" + t.toString());
				}
			} else {
				// For a status other than ok, the server's msg is shown as a toast.
				AndroidUtil.showToast(mContext, result.getString("msg"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void httpFailed(String url, String error) {
		super.httpFailed(url, error);
		mPullToRefreshGridView.onRefreshComplete();
		Log.d("TAG", "httpFailed");
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.backLayout:
			finish();
			break;

		default:
			break;
		}

	}

	/**
	 * 
	 * 自定义适配器
	 * 
	 */
	public class MyInformationAdatper extends BaseAdapter {

		private List<MyInfomationEntity> mList;

		/**
		 * Keeps the passed list itself, so entries added to the activity's mList appear after
		 * notifyDataSetChanged.
		 */
		public MyInformationAdatper(List<MyInfomationEntity> mList) {
			this.mList = mList;
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the id, so ids are not stable across reloads.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder mHolder = null;
			// A recycled row reuses the ViewHolder stored in its tag, which avoids repeated
			// findViewById calls; a new row is inflated without a parent.
			if (convertView == null) {
				mHolder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.my_information_list_item, null);
				mHolder.inforTitle = (TextView) convertView
						.findViewById(R.id.inforTitle);
				mHolder.inforSendTime = (TextView) convertView
						.findViewById(R.id.inforSendTime);
				mHolder.inforContent = (TextView) convertView
						.findViewById(R.id.inforContent);

				convertView.setTag(mHolder);
			} else {
				mHolder = (ViewHolder) convertView.getTag();
			}

			MyInfomationEntity entity = mList.get(position);

			mHolder.inforTitle.setText(entity.getTitle());
			mHolder.inforSendTime.setText(entity.getSendtime());
			mHolder.inforContent.setText(entity.getContent());

			return convertView;
		}

		class ViewHolder {
			TextView inforTitle, inforSendTime, inforContent;
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Drops the view and adapter references once the screen is destroyed.
		if (mPullToRefreshGridView != null) {
			mPullToRefreshGridView.clearFocus();
			mPullToRefreshGridView = null;
		}

		if (mGridView != null) {
			mGridView.clearFocus();
			mGridView = null;
		}

		if (mMyInformationAdapter != null) {
			mMyInformationAdapter = null;
		}

		// Clearing mList also empties the adapter's list, because both refer to the same object.
		if (mList != null) {
			mList.clear();
			mList = null;
		}

	}

}
