/*
 * Shows the signed-in user's coupons and the current city's promotional activities in one
 * ListView, switching between them with two tab headers. Coupon and activity lists are fetched
 * through the inherited httpConnector, and the JSON replies arrive in httpSuccess, keyed by script
 * name. httpSuccess refills the shared lists and installs a new adapter. Tapping a coupon's button
 * requests an exchange code, which MyAdapter then shows on the row that was tapped. The user id
 * and city code are read in onCreate before the first coupon request goes out.
 */
package com.braletra.android;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braletra.android.entity.ActivitiesEntity;
import com.braletra.android.entity.AvailableCouponEntity;
import com.braletra.android.other.MD5;
import com.braletra.android.util.AndroidUtil;
import com.braletra.android.util.AutoScaleTextView;
import com.braletra.android.util.GetUserIDUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class My_Favorable_Activity extends Base_Activity implements View.OnClickListener {

	private Context mContext;
	private static final String TAG = "My_Favorable_Activity";
	private TextView mCouponsTextView = null;
	private LinearLayout mCouponsLinearLayout = null;
	private TextView mPromotioTextView = null;
	private LinearLayout mPromotioLinearLayout = null;
	private ListView mListView;
	private MyAdapter mCouponAdapter;
	/**
	 * Each adapter keeps this very list object rather than a copy, so clearing it here also
	 * empties the adapter that is showing it.
	 */
	private ArrayList<AvailableCouponEntity> mList = new ArrayList<AvailableCouponEntity>();
	/**
	 * This list is passed by reference to ActivitiesAdapter, just as mList is to MyAdapter.
	 */
	private ArrayList<ActivitiesEntity> mListActivitiesList = new ArrayList<ActivitiesEntity>();
	private ActivitiesAdapter mActivitiesAdapter;
	private String mUserid = "";
	/**
	 * Sent together with page "1" so that one request returns up to 100000 coupons, which in
	 * practice means the whole list in one page.
	 */
	private String mPageSize = "100000";
	private String mCityCode = "";
	private LinearLayout mBackLayout = null;
	/**
	 * Holds the ucid of the coupon whose exchange code was last requested from a row button.
	 */
	private String mCouponid = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my__favorable_activity);
		mContext = this;
		initView();
		// The user id and city code must be read before the request below, because
		// getUserPreferential builds its signature from both.
		mUserid = GetUserIDUtil.getUserid(mContext);
		mCityCode = GetUserIDUtil.getCityCode(mContext);
		Log.d(TAG, "cityCode:   " + mCityCode);
		getUserPreferential(mUserid, mPageSize, "1", mCityCode);
	}

	public void initView() {
		mCouponsLinearLayout = (LinearLayout) findViewById(R.id.couponsLinearLayout);
		mCouponsTextView = (TextView) findViewById(R.id.coupons);
		mPromotioLinearLayout = (LinearLayout) findViewById(R.id.promotioLinearLayout);
		mPromotioTextView = (TextView) findViewById(R.id.promotio);
		mListView = (ListView) findViewById(R.id.list_my_favorable);
		mBackLayout = (LinearLayout) findViewById(R.id.backLayout);
		mCouponsTextView.setOnClickListener(this);
		mPromotioTextView.setOnClickListener(this);
		mBackLayout.setOnClickListener(this);
		
		mList = new ArrayList<AvailableCouponEntity>();
		mListView.setAdapter(mCouponAdapter);

	}

	/**
	 * 获取优惠信息
	 * 
	 * @param userid
	 * @param pagesize
	 * @param page
	 * @param citycode
	 */
	public void getUserPreferential(String userid, String pagesize, String page, String citycode) {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		// The signature is md5 of the concatenation md5(userid) + citycode + md5(source), where
		// source comes from Base_Activity; the server sees the same three values as plain
		// parameters beside it.
		String vcode = MD5.md5(MD5.md5(userid) + citycode + MD5.md5(source));
		params.add(new BasicNameValuePair("userid", userid));
		params.add(new BasicNameValuePair("citycode", citycode));
		params.add(new BasicNameValuePair("pagesize", pagesize));
		params.add(new BasicNameValuePair("page", page));
		params.add(new BasicNameValuePair("source", source));
		params.add(new BasicNameValuePair("vcode", vcode));
		Log.d(TAG, "mUserid:   " + mUserid + "   citycode:  " + citycode + "   pagesize   " + pagesize + "   page   " + page);
		// The reply comes back asynchronously in httpSuccess under the method name
		// "user_coupon_list.php".
		httpConnector.call("user_coupon_list.php", params);
	}

	/**
	 * 优惠活动
	 * 
	 * @param cityCode
	 */
	public void getActivities(String cityCode) {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		// This signature has no user id: md5(md5(cityCode) + md5(source)).
		String vcode = MD5.md5(MD5.md5(cityCode) + MD5.md5(source));
		params.add(new BasicNameValuePair("citycode", cityCode));
		params.add(new BasicNameValuePair("source", source));
		params.add(new BasicNameValuePair("vcode", vcode));
		httpConnector.call("user_activities.php", params);
	}

	/**
	 * 获取兑换码
	 * 
	 * @param couponid
	 */
	public void getExchangeCode(String couponid) {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		// Signed as md5(md5(mUserid) + couponid + md5(source)), so mUserid must already be set
		// from onCreate.
		String vcode = MD5.md5(MD5.md5(mUserid) + couponid + MD5.md5(source));
		params.add(new BasicNameValuePair("userid", mUserid));
		params.add(new BasicNameValuePair("couponid", couponid));
		params.add(new BasicNameValuePair("source", source));
		params.add(new BasicNameValuePair("vcode", vcode));
		httpConnector.call("user_exchangelog.php", params);
	}

	@Override
	public void httpSuccess(String method, Object obj) {
		super.httpSuccess(method, obj);
		if ("user_coupon_list.php".equals(method)) {
			Log.d(TAG, "优惠劵：      " + obj.toString());
			try {
				JSONObject args = new JSONObject((String) obj);
				if (args.getString("status").equals("ok")) {
					// A plain "0" in rs means there are no coupons. The toast and early return
					// leave the current list and adapter untouched. When rs is an array, getString
					// yields its JSON text, which is never "0", so parsing goes on.
					if (args.getString("rs").equals("0")) {
						AndroidUtil.showToastAtCenter(mContext,"暂无优惠卷");
						return;
					}
					JSONArray array = args.getJSONArray("rs");
					// The list is cleared before refilling so that repeated requests replace the
					// rows instead of appending duplicates.
					mList.clear();
					for (int i = 0; i < array.length(); i++) {
						JSONObject object = array.getJSONObject(i);
						AvailableCouponEntity entity = new AvailableCouponEntity();
						entity.setUcid(object.getString("ucid"));
						Log.d(TAG, "优惠劵id:" + object.getString("ucid"));
						entity.setName(object.getString("name"));
						entity.setContent(object.getString("content"));
						entity.setType(object.getString("type"));
						entity.setCode(object.getString("code"));
						entity.setStartday(object.getString("startday"));
						entity.setEndday(object.getString("endday"));
						entity.setRemain(object.getString("remain"));
						entity.setStatuid(object.getString("statuid"));
						entity.setStatus(object.getString("status"));
						entity.setCouponx(object.getString("couponx"));
						entity.setCoupony(object.getString("coupony"));
						entity.setStatustext(object.getString("statustext"));
						mList.add(entity);
					}
					// A new adapter is built over the same mList on every successful load, so any
					// codes that the previous adapter showed are dropped.
					mCouponAdapter = new MyAdapter(mList);
					mListView.setAdapter(mCouponAdapter);
				} else {
					AndroidUtil.showToast(mContext, args.getString("msg"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Log.d(TAG, e.getMessage());
			}
		}
		if ("user_activities.php".equals(method)) {
			Log.d(TAG, obj.toString());
			try {
				JSONObject args = new JSONObject((String) obj);
				if (args.getString("status").equals("ok")) {
					// Same "0" convention as the coupon reply, but for the city's activities.
					if (args.getString("rs").equals("0")) {
						AndroidUtil.showToastAtCenter(mContext,"该城市暂无优惠活动");
						return;
					}
					JSONArray array = args.getJSONArray("rs");
					mListActivitiesList.clear();
					for (int i = 0; i < array.length(); i++) {
						JSONObject object = array.getJSONObject(i);
						ActivitiesEntity entity = new ActivitiesEntity();
						entity.setName(object.getString("name"));
						entity.setContent(object.getString("content"));
						entity.setStartday(object.getString("startday"));
						entity.setEndday(object.getString("endday"));
						entity.setRemain(object.getString("remain"));
						mListActivitiesList.add(entity);
					}
					mActivitiesAdapter = new ActivitiesAdapter(mListActivitiesList);
					// The ListView is switched to the activities adapter, replacing whichever
					// adapter was set before.
					mListView.setAdapter(mActivitiesAdapter);
				} else {
					AndroidUtil.showToast(mContext, args.getString("msg"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		if ("user_exchangelog.php".equals(method)) {
			try {
				JSONObject args = new JSONObject((String) obj);
				if (args.getString("status").equals("ok")) {
					// The returned code is passed to the current coupon adapter, which attaches it
					// to the row most recently tapped.
					mCouponAdapter.showCode(args.getString("code"));
				} else {
					AndroidUtil.showToast(mContext, args.getString("msg"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void httpFailed(String method, String errorInfo) {
		super.httpFailed(method, errorInfo);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.coupons:
				// An adapter only exists once its list has been filled in httpSuccess, so the
				// non-empty check also ensures notifyDataSetChanged has an adapter to call.
				if (mListActivitiesList.size() != 0) {
					mListActivitiesList.clear();
					mActivitiesAdapter.notifyDataSetChanged();
				}
				if (mList.size() != 0) {
					mList.clear();
					mCouponAdapter.notifyDataSetChanged();
				}
				// The lighter grey (235) marks the selected tab and the darker grey (204) the
				// other one.
				mCouponsLinearLayout.setBackgroundColor(Color.rgb(235, 235, 235));
				mPromotioLinearLayout.setBackgroundColor(Color.rgb(204, 204, 204));
				if (mList.size() != 0) {
					mList.clear();
				}
				// Refetches coupons with the same user, page size and city that onCreate used.
				getUserPreferential(mUserid, mPageSize, "1", mCityCode);
	
				break;
			case R.id.promotio:
				if (mListActivitiesList.size() != 0) {
					mListActivitiesList.clear();
					mActivitiesAdapter.notifyDataSetChanged();
				}
				if (mList.size() != 0) {
					mList.clear();
					mCouponAdapter.notifyDataSetChanged();
				}
				mCouponsLinearLayout.setBackgroundColor(Color.rgb(204, 204, 204));
				mPromotioLinearLayout.setBackgroundColor(Color.rgb(235, 235, 235));
				if (mListActivitiesList.size() != 0) {
					mListActivitiesList.clear();
				}
				// The city code is read again on each tab press, so an activity request uses the
				// latest stored city, not the value from onCreate.
				mCityCode = GetUserIDUtil.getCityCode(mContext);
				Log.d(TAG, "cityCode:   " + mCityCode);
				getActivities(mCityCode);
				break;
			case R.id.backLayout:
				finish();
				break;

			default:
				break;
		}
	}

	/**
	 * Binds AvailableCouponEntity rows, greys out coupons whose statuid is "2", and overlays
	 * exchange codes fetched by row taps.
	 */
	class MyAdapter extends BaseAdapter {
		private List<AvailableCouponEntity> mList;
		private LayoutInflater mLayoutInflater = null;
		/**
		 * Position of the last tapped row. It starts at 100 and is overwritten in each row's click
		 * listener before getExchangeCode is called.
		 */
		private int mPosition = 100;
		/**
		 * mClickContent and mClickPosition are parallel lists: entry i pairs a returned code with
		 * the row position it belongs to.
		 */
		private ArrayList<String> mClickContent = new ArrayList<String>();
		private ArrayList<Integer> mClickPosition = new ArrayList<Integer>();

		/**
		 * Pairs the code with mPosition as it stands when the reply arrives, that is, the row
		 * tapped most recently, then redraws so getView can show it.
		 */
		public void showCode(String code) {
			mClickPosition.add(Integer.valueOf(mPosition));
			mClickContent.add(code);
			notifyDataSetChanged();
		}

		public MyAdapter() {
		}

		public MyAdapter(ArrayList<AvailableCouponEntity> list) {
			mList = list;
			mLayoutInflater = LayoutInflater.from(mContext);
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
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Standard view-holder reuse: the row layout is inflated and its views looked up only
			// for a new row, and later recycled rows read the holder back from the tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mLayoutInflater.inflate(R.layout.my_favorable_list_item, null);
				holder.overdueLayout = (RelativeLayout) convertView.findViewById(R.id.overdueLayout);
				holder.overdueLinearLayout = (LinearLayout) convertView.findViewById(R.id.overdueLinearLayout);
				holder.title = (TextView) convertView.findViewById(R.id.favorable_title);
				holder.content = (TextView) convertView.findViewById(R.id.favorable_content);
				holder.status = (TextView) convertView.findViewById(R.id.favorable_status);
				holder.youxiaoqi = (TextView) convertView.findViewById(R.id.youxiaoqi);
				holder.validity = (TextView) convertView.findViewById(R.id.favorable_date);
				holder.title_address = (TextView) convertView.findViewById(R.id.address);
				holder.address = (TextView) convertView.findViewById(R.id.text_my_address);
				holder.favorable_phone = (TextView) convertView.findViewById(R.id.text_my_favorable_phone);
				holder.dianhua = (TextView) convertView.findViewById(R.id.dianhua);
				holder.favorable_type = (AutoScaleTextView) convertView.findViewById(R.id.type);
				holder.enday = (TextView) convertView.findViewById(R.id.favourable_endday);
				holder.convert = (TextView) convertView.findViewById(R.id.convert);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final AvailableCouponEntity entity = mList.get(position);
			// A statuid of "2" selects the grey palette, and every other value selects the red
			// one. In both cases the button text starts out as statustext.
			if (entity.getStatuid().equals("2")) {
				holder.overdueLayout.setBackgroundColor(Color.rgb(153, 153, 153));
				holder.overdueLinearLayout.setBackgroundColor(Color.rgb(102, 102, 102));
				holder.title.setTextColor(Color.rgb(153, 153, 153));
				holder.content.setTextColor(Color.rgb(153, 153, 153));
				holder.status.setTextColor(Color.rgb(0, 0, 0));
				holder.youxiaoqi.setTextColor(Color.rgb(153, 153, 153));
				holder.validity.setTextColor(Color.rgb(153, 153, 153));
				holder.favorable_phone.setTextColor(Color.rgb(153, 153, 153));
				holder.title_address.setTextColor(Color.rgb(153, 153, 153));
				holder.address.setTextColor(Color.rgb(153, 153, 153));
				holder.convert.setText(entity.getStatustext());
				entity.setClickContent(entity.getStatustext());

			} else {
				holder.overdueLayout.setBackgroundColor(Color.rgb(171, 35, 37));
				holder.overdueLinearLayout.setBackgroundColor(Color.rgb(145, 25, 27));
				holder.title.setTextColor(Color.rgb(2, 2, 2));
				holder.content.setTextColor(Color.rgb(123, 123, 123));
				holder.status.setTextColor(Color.rgb(252, 99, 4));
				holder.youxiaoqi.setTextColor(Color.rgb(123, 123, 123));
				holder.validity.setTextColor(Color.rgb(123, 123, 123));
				holder.favorable_phone.setTextColor(Color.rgb(123, 123, 123));
				holder.title_address.setTextColor(Color.rgb(123, 123, 123));
				holder.address.setTextColor(Color.rgb(123, 123, 123));
				holder.convert.setText(entity.getStatustext());
				entity.setClickContent(entity.getStatustext());
			}
			// For a tapped row, every recorded entry with a matching position is applied in order,
			// so when the same row was tapped twice the later code wins. For example, entries
			// (3,"A") and (3,"B") leave "B" on row 3.
			if (entity.isIsclick()) {
				for (int i = 0; i < mClickPosition.size(); i++) {
					if (position == mClickPosition.get(i)) {
						holder.convert.setText(mClickContent.get(i));
						Log.d(TAG, "实体中的内容：     " + mClickContent.get(i));
					}
				}
			} else {
				if (entity.getStatuid().equals("1")) {
					holder.convert.setText(entity.getStatustext());
				} else {
					holder.convert.setText(entity.getStatustext());
				}
			}
			holder.title.setText(entity.getName());
			holder.content.setText(entity.getContent());
			holder.status.setText(entity.getStatus());
			holder.validity.setText(entity.getStartday() + "-" + entity.getEndday());

			// A new listener is set on every bind, so a recycled view always acts on the entity
			// and position it currently shows.
			holder.convert.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mPosition = position;
					mCouponid = entity.getUcid();
					getExchangeCode(mCouponid);
					// The entity is marked as clicked at tap time, before the code arrives. Until
					// showCode records its position, the row keeps its statustext.
					entity.setIsclick(true);
				}

			});
			return convertView;
		}

		public class ViewHolder {
			TextView title;
			TextView content;
			TextView status;
			TextView validity;
			TextView address;
			TextView favorable_phone;
			TextView dianhua;
			TextView title_address;
			TextView youxiaoqi;
			AutoScaleTextView favorable_type;
			TextView enday;
			TextView convert;
			RelativeLayout overdueLayout;
			LinearLayout overdueLinearLayout;

		}
	}

	/**
	 * Read-only adapter for activity rows: it shows the name, content, remaining value and date
	 * range, and has no click handling.
	 */
	class ActivitiesAdapter extends BaseAdapter {
		private ArrayList<ActivitiesEntity> mListActivitiesList = null;
		private LayoutInflater mLayoutInflater = null;

		public ActivitiesAdapter(ArrayList<ActivitiesEntity> list) {
			mListActivitiesList = list;
			mLayoutInflater = LayoutInflater.from(mContext);
		}

		@Override
		public int getCount() {
			return mListActivitiesList.size();
		}

		@Override
		public Object getItem(int position) {
			return mListActivitiesList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mLayoutInflater.inflate(R.layout.activities_item, null);
				holder.title = (TextView) convertView.findViewById(R.id.favorable_title);
				holder.content = (TextView) convertView.findViewById(R.id.favorable_content);
				holder.validity = (TextView) convertView.findViewById(R.id.favorable_date);
				holder.enday = (AutoScaleTextView) convertView.findViewById(R.id.favourable_endday);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			ActivitiesEntity entity = mListActivitiesList.get(position);
			holder.title.setText(entity.getName());
			holder.content.setText(entity.getContent());
			// The field named enday shows the remain value, not the end day. The end day appears
			// in the date range below.
			holder.enday.setText(entity.getRemain());
			holder.validity.setText(entity.getStartday() + "-" + entity.getEndday());
			return convertView;
		}

		public class ViewHolder {
			TextView title;
			TextView content;
			TextView validity;
			AutoScaleTextView enday;

		}
	}
}
