/*
 * Lets the user pick a city from two server-fed lists, or take the located city, and returns the
 * choice to the caller. One list holds hot cities; the other is grouped by initial letter, with a
 * side letter bar. onCreate calls initView, which wires the views, builds the signed request
 * parameters and sends the letter-list request through the base connector; its reply arrives in
 * httpSuccess. LoadData then fetches hot cities with Hot_City_Task. ZiMu_City_Adapter fills
 * alphaIndexer and sections, which the letter bar listener reads to jump the list and flash the
 * overlay window. Each selection path saves the city to two preference files, sets the push alias
 * and tag, and finishes with result code 20.
 */
package com.braletra.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.braletra.android.entity.zimu_info;
import com.braletra.android.jpush.PushSet;
import com.braletra.android.other.MD5;
import com.braletra.android.util.AndroidUtil;
import com.braletra.android.util.GetUserIDUtil;
import com.braletra.android.view.MyLetterListView;
import com.braletra.application.DataApplication;
import com.braletra.http.helper.HttpClientHelper;
import com.braletra.http.helper.HttpConnector;
import com.braletra.http.helper.JsonHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class City_Activity extends Base_Activity implements View.OnClickListener {

	private static final String TAG = "CITY_ACTIVITY";

	private List<BasicNameValuePair> hotCityParams;

	private Context mContext = null;

	private ImageView mBackImageView;
	private TextView mCityTextView;
	private TextView mCurrentCity;
	
	private ImageView mCoverImageView = null;
	
	private Bitmap bitmap;

	// 当前城市的文本 和 当前城市文本信息
	private String mCurrentCityString = "";
	
	/**
	 * Stays empty when no location is known; otherwise set from DataApplication in onCreate.
	 */
	private String mCurrentCityCodeString = "";

	private TextView overlay;
	private MyLetterListView letterListView;
	private HashMap<String, Integer> alphaIndexer;// 存放存在的汉语拼音首字母和与之对应的列表位置
	private String[] sections;// 存放存在的汉语拼音首字母
	private Handler handler;
	private OverlayThread overlayThread; // 隐藏首字母提示框

	private ZiMu_City_Adapter adapter_zimu;
	private ArrayList<zimu_info> zimuCityinfo;

	private Hot_City_Adapter adapte_hot;
	private List<Map<String, Object>> list_map;

	private ListView list_hot_city;
	private ListView list_zimi_city;

	// 城市code
	private List<Map<String, Object>> mCodeList;
	// 知道省份
	private List<Map<String, Object>> mProvinceList;
	
	/**
	 * Request type for the hot-city list; zimu below is the type sent for the letter list.
	 */
	private String type = "h";
	private String zimu = "a";

	/**
	 * Full endpoint used by Hot_City_Task; the letter list goes through the connector with the
	 * relative name city.php instead.
	 */
	private String url = HttpConnector.BASE_URL + "city.php";

	private PushSet mPushSet;
	
	protected void onCreate(Bundle savedInstanceState) {
		// super.onCreate removes the title bar and sets up httpConnector, both needed before
		// setContentView and initView.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.city_activity);

		mContext = City_Activity.this;
		mPushSet = new PushSet(mContext);
		
		initView();

		// A non-empty located city hides the cover image and becomes the quick-pick entry.
		if (DataApplication.mCity != null && !DataApplication.mCity.equals("")) {
			mCoverImageView.setVisibility(View.GONE);
			
			mCurrentCityString = DataApplication.mCity;
			mCurrentCityCodeString = DataApplication.mCityCode;
		} else {
			mCoverImageView.setVisibility(View.VISIBLE);
			
			// This placeholder doubles as the marker onClick checks to tell that no location is
			// available.
			mCurrentCityString = "当前暂无定位信息";
		}

		mCurrentCity.setText(mCurrentCityString);
		// Runs after initView, so hotCityParams is already built when the task reads it.
		LoadData();
	}

	/**
	 * 以最省内存的方式读取本地资源的图片
	 */
	public static Bitmap readBitMap(Context context, int resId) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		// RGB_565 takes two bytes per pixel instead of four for ARGB_8888, so a 480 by 800 image
		// needs 768,000 bytes rather than 1,536,000.
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		opt.inPurgeable = true;
		opt.inInputShareable = true;
		return BitmapFactory.decodeStream(context.getResources()
				.openRawResource(resId), null, opt);
	}

	/**
	 * 初始化数据
	 */
	public void initView() {
		mBackImageView = (ImageView) findViewById(R.id.back);
		mCityTextView = (TextView) findViewById(R.id.city);
		mCurrentCity = (TextView) findViewById(R.id.text_city1);
		mCoverImageView = (ImageView) findViewById(R.id.imageCover);

		bitmap = readBitMap(getApplicationContext(), R.drawable.cover);
		mCoverImageView.setImageBitmap(bitmap);
		
		mCityTextView.setOnClickListener(this);
		mCurrentCity.setOnClickListener(this);
		mBackImageView.setOnClickListener(this);

		list_hot_city = (ListView) findViewById(R.id.list_hot_city);
		list_zimi_city = (ListView) findViewById(R.id.list_zimi_city);
		letterListView = (MyLetterListView) findViewById(R.id.cityLetterListView);
		zimuCityinfo = new ArrayList<zimu_info>();

		list_map = new ArrayList<Map<String, Object>>();

		mCodeList = new ArrayList<Map<String, Object>>();
		mProvinceList = new ArrayList<Map<String, Object>>();

		// 设置右方触摸监听
		letterListView
				.setOnTouchingLetterChangedListener(new LetterListViewListener());

		// 初始化汉语拼音首字母弹出提示框
		alphaIndexer = new HashMap<String, Integer>();
		// Created on the main thread in onCreate, so the posted overlay hides run there too.
		handler = new Handler();
		overlayThread = new OverlayThread();

		list_zimi_city.setOnItemClickListener(new CityListOnItemClick());

		list_hot_city.setOnItemClickListener(new CityListOnItemClick1());

		// 热门城市
		String hotCityVcode = MD5.md5(MD5.md5(type) + MD5.md5(source));
		// vcode is the MD5 of md5(type) concatenated with md5(source). The list is kept in a field
		// because Hot_City_Task reads it later on its background thread.
		hotCityParams = new ArrayList<BasicNameValuePair>();
		hotCityParams.add(new BasicNameValuePair("type", type));
		hotCityParams.add(new BasicNameValuePair("vcode", hotCityVcode));
		hotCityParams.add(new BasicNameValuePair("source", source));

		// 汉字城市
		String letterCityVcode = MD5.md5(MD5.md5(zimu) + MD5.md5(source));
		// Unlike the hot-city request, this list sends only type and vcode, though its vcode still
		// mixes in source.
		List<BasicNameValuePair> letterCityParams = new ArrayList<BasicNameValuePair>();
		letterCityParams.add(new BasicNameValuePair("type", zimu));
		letterCityParams.add(new BasicNameValuePair("vcode", letterCityVcode));

		// The reply comes back asynchronously through httpSuccess or httpFailed.
		httpConnector.call("city.php", letterCityParams);

		// The overlay window must exist before any letter touch, since the letter listener writes
		// to it.
		initOverlay();
	}

	// 加载数据源
	public void LoadData() {
		// The task ignores its argument and posts to the url field with hotCityParams.
		new Hot_City_Task(City_Activity.this).execute(url);
	}

	@Override
	public void httpSuccess(String method, Object obj) {
		// super dismisses the network progress dialog before parsing.
		super.httpSuccess(method, obj);
		try {
			// Expects a JSON string with status ok and an rs array whose items each carry id,
			// name, citycode, alpha and province. A missing key or bad JSON ends parsing in the
			// empty catch, keeping the rows already added.
			JSONObject info = new JSONObject((String) obj);
			if (info.getString("status").equals("ok")) {
				JSONArray cities = info.getJSONArray("rs");
				for (int j = 0; j < cities.length(); j++) {
					JSONObject json1 = cities.getJSONObject(j);
					zimu_info zimucity = new zimu_info();
					zimucity.setZimu_city_id(json1.getString("id"));
					zimucity.setZimu_city_name(json1.getString("name"));
					zimucity.setZimu_city_citycode(json1.getString("citycode"));
					zimucity.setZimu_city_alpha(json1.getString("alpha"));
					zimucity.setProvince(json1.getString("province"));

					Log.d(TAG, "城市名称：    " + json1.getString("name") + "（code）："
							+ "          " + json1.getString("citycode"));

					zimuCityinfo.add(zimucity);

					// A new adapter is built and set for every row, and each construction rebuilds
					// alphaIndexer and sections, so after the loop they cover the whole list.
					adapter_zimu = new ZiMu_City_Adapter(zimuCityinfo,
							City_Activity.this);

					list_zimi_city.setAdapter(adapter_zimu);
				}

				adapter_zimu.notifyDataSetChanged();
			} else {
				// Any other status shows the server's msg text.
				AndroidUtil.showToast(mContext, info.getString("msg"));
			}

		} catch (Exception e) {
		}

	}

	@Override
	public void httpFailed(String method, String errorInfo) {
		super.httpFailed(method, errorInfo);
		try {
			// errorInfo is read as JSON with a msg field; anything else is dropped silently after
			// the base toasts.
			JSONObject j = new JSONObject(errorInfo);
			AndroidUtil.showToast(City_Activity.this, j.getString("msg"));
		} catch (Exception e) {
		}

	}

	/**
	 * 设置右方的字母组，将左边的listview分隔开来 触摸右边字母之后，就会改变左边的listview的具体位置变化
	 * 
	 */
	private class LetterListViewListener implements
			MyLetterListView.OnTouchingLetterChangedListener {

		@Override
		public void onTouchingLetterChanged(final String s) {
			// Only letters that start a group have an index, so touching a letter with no cities
			// does nothing.
			if (alphaIndexer.get(s) != null) {
				// With alphas a, a, b the indexer holds a at 0 and b at 2, so touching b selects
				// row 2 and shows sections[2], which is b.
				int position = alphaIndexer.get(s);
				list_zimi_city.setSelection(position);
				overlay.setText(sections[position]);
				overlay.setVisibility(View.VISIBLE);
				// Clearing the pending hide first restarts the timer on each touch, so the overlay
				// stays up while the finger moves.
				handler.removeCallbacks(overlayThread);
				// 延迟1.5秒后执行，让overlay为不可见
				handler.postDelayed(overlayThread, 1500);
			}
		}

	}

	/**
	 * 初始化对话框，这里设置透明度
	 */
	private void initOverlay() {
		// Inflated without a parent because it lives in its own window rather than in the activity
		// layout.
		overlay = (TextView) LayoutInflater.from(this).inflate(
				R.layout.overlay, null);
		overlay.setVisibility(View.INVISIBLE);// 去掉弹出层
		// Not focusable and not touchable, so the floating window never takes input from the list
		// underneath.
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
						| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
				PixelFormat.TRANSLUCENT);
		WindowManager windowManager = (WindowManager) this
				.getSystemService(WINDOW_SERVICE);
		windowManager.addView(overlay, lp);
	}

	/**
	 * A Runnable posted to the main-thread handler, not a separate thread.
	 */
	private class OverlayThread implements Runnable {

		@Override
		public void run() {
			overlay.setVisibility(View.GONE);
		}

	}

	/**
	 * 构建中文 城市 的数据
	 * 
	 */
	class ZiMu_City_Adapter extends BaseAdapter {
		private Context context;
		private ArrayList<zimu_info> zimuInfo;

		public ZiMu_City_Adapter(ArrayList<zimu_info> zimu_info, Context context) {
			zimuInfo = zimu_info;

			this.context = context;

			// Replaces the activity's index fields, which the letter bar listener reads.
			alphaIndexer = new HashMap<String, Integer>();
			// Sized to the row count; only the first row of each letter gets an entry, and the
			// rest stay null.
			sections = new String[zimuInfo.size()];

			for (zimu_info cityInfo : zimuInfo) {

				// 当前汉语拼音首字母
				String currentStr = cityInfo.getZimu_city_alpha();
				// 上一个汉语拼音首字母，如果不存在为" "
				int i = zimuInfo.indexOf(cityInfo);
				// indexOf gives the item's position by equals. The first row compares against a
				// blank, so it always starts a group.
				String previousStr = (i - 1) >= 0 ? zimuInfo.get(i - 1)
						.getZimu_city_alpha() : " ";
				// The list must arrive grouped by letter; if a letter reappears later, its later
				// position overwrites the earlier one in alphaIndexer.
				if (!previousStr.equals(currentStr)) {
					String name = cityInfo.getZimu_city_alpha();
					alphaIndexer.put(name, i);
					sections[i] = name;
				}
			}
		}

		@Override
		public int getCount() {
			return zimuInfo.size();
		}

		@Override
		public Object getItem(int position) {
			return zimuInfo.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = ((Activity) context).getLayoutInflater().inflate(
						R.layout.city_zimu_listing, parent, false);
			}
			ViewHolder mHolder;
			ViewHolder temp = (ViewHolder) convertView.getTag();
			// Recycled views carry their holder in the tag, so the view lookups run only once per
			// inflated row.
			if (temp != null) {
				mHolder = temp;
			} else {
				mHolder = new ViewHolder();
				convertView.setTag(mHolder);
				mHolder.text_zimi_cityName = (TextView) convertView
						.findViewById(R.id.text_zimi_cityName);
				mHolder.text_zimu_nothing = (TextView) convertView
						.findViewById(R.id.text_zimu_nothing);
				mHolder.layout_city_item_one = (LinearLayout) convertView
						.findViewById(R.id.layout_city_item_one);
			}

			zimu_info info = zimuInfo.get(position);

			mHolder.text_zimi_cityName.setText(info.getZimu_city_name());

			// 当前汉语拼音首字母
			String currentStr = zimuInfo.get(position).getZimu_city_alpha();
			// 上一个汉语拼音首字母，如果不存在为" "
			String previousStr = (position - 1) >= 0 ? zimuInfo
					.get(position - 1).getZimu_city_alpha() : " ";

			// The same previous-letter rule as the constructor decides which rows show a letter
			// header.
			if (!previousStr.equals(currentStr)) {
				mHolder.text_zimu_nothing.setVisibility(View.VISIBLE);

				// An alpha of 80 out of 255 makes the row background about 31 percent opaque.
				mHolder.layout_city_item_one.getBackground().setAlpha(80);

				mHolder.text_zimu_nothing.setText(currentStr);
			} else {
				// Hidden explicitly because a recycled view may still show a header from its
				// earlier row.
				mHolder.text_zimu_nothing.setVisibility(View.GONE);
			}

			return convertView;
		}

		public class ViewHolder {
			private TextView text_zimi_cityName;
			private TextView text_zimu_nothing;
			private LinearLayout layout_city_item_one;
		}

	}

	/**
	 * 热门城市的adapter
	 * 
	 */
	class Hot_City_Adapter extends BaseAdapter {

		private Context context;
		private List<Map<String, Object>> hotCityinfo;

		public Hot_City_Adapter(List<Map<String, Object>> hotCityinfo,
				Context context) {
			this.hotCityinfo = hotCityinfo;
			this.context = context;
		}

		@Override
		public int getCount() {
			// A null list counts as empty.
			return hotCityinfo != null ? hotCityinfo.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return hotCityinfo.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = ((Activity) context).getLayoutInflater()
						.inflate(R.layout.city_hot_listing, parent, false);
			}
			ViewHolder mHolder;
			ViewHolder temp = (ViewHolder) convertView.getTag();
			if (temp != null) {
				mHolder = temp;
			} else {
				mHolder = new ViewHolder();
				convertView.setTag(mHolder);
				mHolder.text_hot_cityName = (TextView) convertView
						.findViewById(R.id.text_hot_cityName);

			}

			mHolder.text_hot_cityName.setText("" + hotCityinfo.get(position).get("name"));
			return convertView;
		}

		public class ViewHolder {
			private TextView text_hot_cityName;
		}

	}

	// 热门城市数据 json解析

	class Hot_City_Task extends AsyncTask<String, Void, byte[]> {

		public Hot_City_Task(Context context) {

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected byte[] doInBackground(String... args) {
			// Runs off the main thread; the raw response bytes go to onPostExecute.
			return HttpClientHelper.doPostSubmit(url, hotCityParams);
		}

		@Override
		protected void onPostExecute(byte[] result) {
			super.onPostExecute(result);

			// A null result leaves the hot list empty with no message.
			if (result != null) {

				/* 热门城市 */
				list_map = JsonHelper.jsonStringToList(new String(result),
						new String[] { "name" }, "rs");

				/* 城市code */
				mCodeList = JsonHelper.jsonStringToList(new String(result),
						new String[] { "citycode" }, "rs");

				/* 省份 */
				mProvinceList = JsonHelper.jsonStringToList(new String(result),
						new String[] { "province" }, "rs");

				// The lists above come from the same reply, parsed once per field, so index pos in
				// all three refers to the same city.
				adapte_hot = new Hot_City_Adapter(list_map, City_Activity.this);

				list_hot_city.setAdapter(adapte_hot);

			}

		}

	}

	/**
	 * City_Activity中的监听
	 * 
	 */
	class CityListOnItemClick implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int pos,
				long arg3) {

			// The adapter's item at pos is the zimu_info shown in that row.
			zimu_info city = (zimu_info) list_zimi_city.getAdapter().getItem(
					pos);

			String cityName = city.getZimu_city_name();
			String cityCode = city.getZimu_city_citycode();
			String province =city.getProvince();

			Intent data = new Intent();
			data.putExtra("cityName", cityName);
			data.putExtra("province", province);
			// The code travels under the key ctiyCode here, while the hot-city and current-city
			// paths use cityCode and CityCode.
			data.putExtra("ctiyCode", cityCode);

			// 向极光推送存入城市
			SharedPreferences jPushPreferences = getSharedPreferences(
					"jpush_data", Activity.MODE_PRIVATE);
			SharedPreferences.Editor editor_jpush = jPushPreferences.edit();

			editor_jpush.putString("name", cityName);
			editor_jpush.putString("province", province);
			editor_jpush.commit();

			// 提交到服务器
			String name = GetUserIDUtil.getUserName(mContext);
			// The push tag joins province and city with a comma, for example Hebei,Shijiazhuang.
			String tag = province + "," + cityName;
			mPushSet.setAlias(name);
			mPushSet.setTag(tag);

			// 存到地址本中
			SharedPreferences mySharedPreferences = getSharedPreferences("city",
					Activity.MODE_PRIVATE);
			SharedPreferences.Editor editor_city = mySharedPreferences.edit();
			// cityid stores the city name, not the id field.
			editor_city.putString("cityid", cityName);
			editor_city.putString("citycode", cityCode);
			editor_city.commit();

			// Result code 20 carries the intent above back to the caller as finish closes the
			// screen.
			setResult(20, data);
			finish();
		}
	}

	/**
	 * 热门城市的监听
	 */
	class CityListOnItemClick1 implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int pos,
				long arg3) {
			String cityName = (String) ((HashMap<String, Object>) list_hot_city
					.getAdapter().getItem(pos)).get("name");
			// Relies on mCodeList and mProvinceList sharing the hot list's order, which holds
			// because all three come from one reply.
			String cityCodeString = (String) mCodeList.get(pos).get("citycode");
			String province = (String) mProvinceList.get(pos).get("province");
			Log.d(TAG, "cityCode:  " + cityCodeString + "     province:    "
					+ province);
			Intent data = new Intent();
			data.putExtra("cityName", cityName);
			data.putExtra("cityCode", cityCodeString);
			data.putExtra("province", province);

			SharedPreferences jPushPreferences = getSharedPreferences(
					"jpush_data", Activity.MODE_PRIVATE);
			SharedPreferences.Editor editor_jpush = jPushPreferences.edit();

			editor_jpush.putString("name", cityName);
			editor_jpush.putString("province", province);
			// Only this path also stores the city code in jpush_data.
			editor_jpush.putString("cityCode", cityCodeString);
			editor_jpush.commit();

			// 提交到服务器
			String name = GetUserIDUtil.getUserName(mContext);
			String tag = province + "," + cityName;

			mPushSet.setAlias(name);
			mPushSet.setTag(tag);
			
			SharedPreferences mySharedPreferences = getSharedPreferences("city",
					Activity.MODE_PRIVATE);
			SharedPreferences.Editor editor_city = mySharedPreferences.edit();
			editor_city.putString("cityid", cityName);
			editor_city.putString("citycode", cityCodeString);
			editor_city.commit();
			
			setResult(20, data);
			finish();
		}
	}

	@Override
	public void onClick(View view) {

		switch (view.getId()) {
		// Back and the city title both close the screen without setting a result.
		case R.id.back:
			finish();
			break;

		case R.id.city:
			finish();
			break;
			
		/* 直接返回当前城市 */
		case R.id.text_city1:
			Intent data = new Intent();
			
			// Without a located city the tap does nothing and the screen stays open.
			if (!mCurrentCityString.equals("当前暂无定位信息")) {
				data.putExtra("cityName", DataApplication.mCity);
				data.putExtra("province", DataApplication.mProvince);
				data.putExtra("CityCode", DataApplication.mCityCode);
				// Only this path adds isO, with the value 1.
				data.putExtra("isO", "1");
				
				// 向极光推送存入城市
				SharedPreferences jPushPreferences = getSharedPreferences(
						"jpush_data", Activity.MODE_PRIVATE);
				SharedPreferences.Editor editor_jpush = jPushPreferences.edit();
				
				editor_jpush.putString("name", DataApplication.mCity);
				editor_jpush.putString("province", DataApplication.mProvince);
				editor_jpush.commit();

				// 提交到服务器
				String name = GetUserIDUtil.getUserName(mContext);
				String tag = DataApplication.mProvince + "," + DataApplication.mCity;

				mPushSet.setAlias(name);
				mPushSet.setTag(tag); 
				
				SharedPreferences mySharedPreferences = getSharedPreferences("city",
						Activity.MODE_PRIVATE);
				SharedPreferences.Editor editor_city = mySharedPreferences.edit();
				editor_city.putString("cityid", DataApplication.mCity);
				editor_city.putString("citycode", DataApplication.mCityCode);
				editor_city.commit();

				setResult(20, data);
				finish();
			}

			break;

		default:
			break;
		}

	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Recycled after super to free the cover pixels; the image view must not draw it again
		// after this.
		bitmap.recycle();
		bitmap = null;
		// The letter overlay window goes with the screen, and its pending hide with it.
		handler.removeCallbacks(overlayThread);
		((WindowManager) getSystemService(WINDOW_SERVICE)).removeView(overlay);
	}
	
	

}
