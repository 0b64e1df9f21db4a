/*
 * Shows one shop's products in a pull-to-refresh grid and keeps a running cart total and count in
 * two labels. Products are fetched page by page, filtered by a category value from "1" to "5" held
 * in mSort, optional search text and a page number. onCreate wires the views and requests page 1
 * plus the category titles. It also starts a worker thread that sums the rows of the local
 * "hahajing2" table and posts each partial total to the UI through mHandler. Replies arrive in
 * httpSuccess, which appends parsed products to mList and either builds the adapter or notifies
 * it. mSort, mPage, mWhere, isLast and mPulledUp are shared by the pull handlers, onClick and
 * httpSuccess, and must be set before getHahajingProduct runs because it reads them when building
 * each request.
 */
package com.braletra.android;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.braletra.android.adapter.HahajingAdapter;
import com.braletra.android.entity.HaHaJingProductEntity;
import com.braletra.android.entity.SortEntity;
import com.braletra.android.other.MD5;
import com.braletra.android.util.AndroidUtil;
import com.braletra.android.util.DoubleOperationUtil;
import com.braletra.android.util.GetUserIDUtil;
import com.braletra.android.util.SharedConfig;
import com.braletra.application.DataApplication;
import com.braletra.sqlite.util.DBDao;
import com.braletra.sqlite.util.SqliteDatabase;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 哈哈镜商品列表
 */
public class HaHaJing_Activity extends Base_Activity implements
		View.OnClickListener, View.OnTouchListener {

	static final String TAG = "HaHaJing_Activity";

	private Context mContext;

	private LinearLayout mBackLayout;

	/**
	 * Tapping any of these three labels opens the cart through intoShoppingCar.
	 */
	private TextView mCarTextView, mTvTextView, mYuanTextView;
	/**
	 * These two labels are also stored in static fields of DataApplication. Both mHandler and
	 * changeTheNumAndPrice write the cart totals into them.
	 */
	public TextView mTotalPriceTextView, mTotalCountTextView;

	// 图片浏览区
	private PullToRefreshGridView mPullToRefreshGridView;
	private GridView mGridView;
	/**
	 * This is the same list object that is handed to the adapter in httpSuccess, so every clear or
	 * append here must be followed by notifyDataSetChanged.
	 */
	private List<HaHaJingProductEntity> mList;
	/**
	 * Stays null until the first successful product reply. Both pull handlers check for null and
	 * show a wait toast instead of loading.
	 */
	private HahajingAdapter mAdapter;
	// 是否首次进入
	private boolean mFirstHome = false;
	/**
	 * Shown only on the first visit. Touching it hides it and records that it has been seen.
	 */
	private ImageView mHelpImageView;
	/**
	 * Decoded once in initViews and recycled in onDestroy.
	 */
	private Bitmap mBitmap;

	// 标题(菜谱类别),排序条件:类别筛选后默认为1,第1页
	private String mSort = "1";
	// 排序索引到0
	private TextView mYaXiTextView, mSuShi, mHaiXianTextView, mPaoCai,
			mShouSi, classList[];
	/**
	 * Filled from the sort.php reply. Entries 0 to 4 supply the five title texts by position, so
	 * the reply is expected to hold at least five entries.
	 */
	private ArrayList<SortEntity> sorList = new ArrayList<SortEntity>();

	/**
	 * Comes from the "shopid" intent extra. It is sent with every product request, folded into
	 * vcode, and passed on to the cart screen.
	 */
	public String mShopId = "";

	public LinearLayout mSettle;
	private ImageView mSearchGoods;
	private EditText mSearchGoodsEditText;

	/**
	 * Container of the search box, shown and hidden by the searchButton icon.
	 */
	private LinearLayout mHideView;
	private Button mSearchButton;

	/**
	 * The value "-1" blocks entry to the cart in intoShoppingCar. The id is also stamped on every
	 * parsed product.
	 */
	private String mUserId; // 来自GetUserIDUtil
	public HaHaJingProductEntity mHahajingProduct;

	/**
	 * type is sent only with sort.php, source with both requests, and mPageSize only with product
	 * requests.
	 */
	private static final String type = "0"; // 标签一,此处为0
	private static final String source = "2";// 手机访问
	private static final String mPageSize = "20";// 页面大小

	/**
	 * Both totals start at 0. find() adds every table row onto whatever value they hold, and
	 * changeTheNumAndPrice moves them by one item at a time.
	 */
	private double mTotalPrice = 0;
	private int mTotalCount = 0;

	/**
	 * Created in onCreate; intoShoppingCar uses it to count cart rows.
	 */
	private DBDao dao = null;

	// 当前页码
	private int mPage = 1;
	// 是否已上拉加载过
	private boolean mPulledUp = false;
	// 搜索条件
	private String mWhere = "";
	// 是否已到最后一页
	private boolean isLast = false;

	/**
	 * The handler is built with the activity, on the main thread, so handleMessage runs there.
	 * This lets the worker thread in find() update the labels.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			// The message carries no data; each message simply redraws the labels from the current
			// field values.
			mTotalPriceTextView.setText(String.valueOf(DoubleOperationUtil.mul(
					mTotalPrice, 1.0)));
			mTotalCountTextView.setText(String.valueOf(mTotalCount));
		}
	};

	/**
	 * Runs find() on a new thread so the database read does not hold up onCreate.
	 */
	private void threadSqlData() {

		new Thread() {
			public void run() {
				find();
			};
		}.start();

	}

	/**
	 * Walks every row of hahajing2, parsing "count" as an int and "totalprice" as a double and
	 * adding both to the totals. For example, rows (2, "10.5") and (1, "3") end at count 3 and
	 * price 13.5, after two UI messages. A non-numeric value throws, and the outer catch stops the
	 * loop, keeping the totals from earlier rows.
	 */
	public void find() {
		long start = System.currentTimeMillis();
		SqliteDatabase helper = new SqliteDatabase(getApplicationContext());
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor c = db.query("hahajing2", null, null, null, null, null, null);
		try {
			while (c != null && c.moveToNext()) {
				String count = c.getString(c.getColumnIndex("count"));
				String price = c.getString(c.getColumnIndex("totalprice"));
				mTotalCount = mTotalCount + Integer.parseInt(count);
				mTotalPrice = DoubleOperationUtil.add(mTotalPrice,
						Double.parseDouble(price));
				mHandler.sendEmptyMessage(0);

				try {
					// Waits 10 ms between rows, which spaces out the UI messages. An interruption
					// is only printed and the loop carries on.
					Thread.sleep(10);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.d(TAG, "e:  " + e);
		} finally {
			// Runs in finally, so the cursor is closed even when parsing stops early.
			c.close();
		}
		long total = System.currentTimeMillis() - start;

		Log.d(TAG, "哈哈镜数据库时间(毫秒)：" + total);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hahajing_activity);
		mContext = this;
		mUserId = GetUserIDUtil.getUserid(mContext);
		dao = new DBDao(mContext);
		mShopId = getIntent().getStringExtra("shopid");
		// classList must exist before initViews, which fills its five slots.
		classList = new TextView[5]; // 类别标识为5种
		initViews();

		// 首次进入时显示帮助图
		mFirstHome = GetUserIDUtil.isFirstGoodsListShow(mContext);
		// The help image is visible only while GetUserIDUtil reports a first visit.
		if (mFirstHome) {
			mHelpImageView.setVisibility(View.VISIBLE);
		} else {
			mHelpImageView.setVisibility(View.GONE);
		}
		// initViews must already have run, because the reply handler uses the grid and the title
		// views. The product and sort replies are told apart in httpSuccess by the method name.
		getHahajingProduct(mPage); // mPage=1
		getHahajingSort(); // 标题排序
		threadSqlData(); // 查询数据库
	}

	/**
	 * Binds the views and click listeners, fills classList, and sets the grid to BOTH pull modes
	 * with the category-cycling refresh listener.
	 */
	public void initViews() {

		mList = new ArrayList<HaHaJingProductEntity>();
		// 添加下拉刷新布局
		mPullToRefreshGridView = (PullToRefreshGridView) findViewById(R.id.hahajingProduct);
		mCarTextView = (TextView) findViewById(R.id.text_collection_store_edit);
		mTvTextView = (TextView) findViewById(R.id.tv);
		mYuanTextView = (TextView) findViewById(R.id.yuan);

		mTotalPriceTextView = (TextView) findViewById(R.id.total_price);
		mTotalCountTextView = (TextView) findViewById(R.id.total_count);

		mSearchGoodsEditText = (EditText) findViewById(R.id.searchGoodsEditText);
		// Publishing the labels lets changeTheNumAndPrice update them through DataApplication from
		// any context.
		DataApplication.mCountTextView = mTotalCountTextView;
		DataApplication.mPriceTextView = mTotalPriceTextView;

		mSettle = (LinearLayout) findViewById(R.id.settle);
		mSearchGoods = (ImageView) findViewById(R.id.searchButton);

		mHideView = (LinearLayout) findViewById(R.id.hideView);

		mSearchButton = (Button) findViewById(R.id.searchGoodsButton);

		// 标题：sorList[0],即类别标识mSort 为1到5，下标相应为0到4
		mYaXiTextView = (TextView) findViewById(R.id.text_hahajing_yaxi);
		// Slot i of classList corresponds to mSort value i+1; putTextColor and both pull handlers
		// depend on this.
		classList[0] = mYaXiTextView;
		mSuShi = (TextView) findViewById(R.id.text_hahajing_sushi);
		classList[1] = mSuShi;
		mHaiXianTextView = (TextView) findViewById(R.id.text_hahajing_haixian);
		classList[2] = mHaiXianTextView;
		mPaoCai = (TextView) findViewById(R.id.text_hahajing_paocai);
		classList[3] = mPaoCai;
		mShouSi = (TextView) findViewById(R.id.text_hahajing_shousi);
		classList[4] = mShouSi;

		mHelpImageView = (ImageView) findViewById(R.id.helpImageView);

		mBackLayout = (LinearLayout) findViewById(R.id.back);

		mBitmap = readBitMap(mContext, R.drawable.goods_help);
		mHelpImageView.setImageBitmap(mBitmap);

		mHelpImageView.setOnTouchListener(this);
		mYaXiTextView.setOnClickListener(this);
		mSuShi.setOnClickListener(this);
		mHaiXianTextView.setOnClickListener(this);
		mPaoCai.setOnClickListener(this);
		mShouSi.setOnClickListener(this);

		mSettle.setOnClickListener(this);

		mTotalCountTextView.setOnClickListener(this);
		mYuanTextView.setOnClickListener(this);
		mTvTextView.setOnClickListener(this);
		mCarTextView.setOnClickListener(this);

		mBackLayout.setOnClickListener(this);
		mTotalCountTextView.setOnClickListener(this);
		mTotalPriceTextView.setOnClickListener(this);

		mSearchGoods.setOnClickListener(this);
		mSearchButton.setOnClickListener(this);

		// 设置下拉刷新模式,Mode.BOTH(下来刷新与上划加载更多)
		mPullToRefreshGridView.setMode(PullToRefreshBase.Mode.BOTH);
		// 设置下拉刷新与上划加载更多监听器
		mPullToRefreshGridView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<GridView> refreshView) {
						// Pull-down drops the search text and steps back one category. For
						// example, mSort "1" becomes "5" and classList[4] is highlighted, while
						// "3" becomes "2" and classList[1] is highlighted. Page 1 is then
						// requested.
						if (mAdapter == null) {
							// 适配器为空则提示
							AndroidUtil.showToastAtCenter(mContext, "数据获取中，请稍后...");
						} else {
							if (mList.size() != 0) { // 数据不为空则清空数据
								mList.clear();
								mAdapter.notifyDataSetChanged();
							}
							mWhere = "";
							// 移动到上一标题
							if ("1".equals(mSort)) { // mSort值为标题排序索引
								mSort = "5";
							} else {
								mSort = String.valueOf(Integer.parseInt(mSort) - 1);
							}
							// mSort值从1到5，而数组下标从0到4，因此要减1
							putTextColor(classList[Integer.parseInt(mSort) - 1]);
							mPage = 1;
							getHahajingProduct(1);
						}

					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<GridView> refreshView) { // 上拉加载更多

						if (mAdapter == null) {
							AndroidUtil.showToastAtCenter(mContext, "数据获取中，请稍后...");
						} else {

							// Pull-up keeps the text in the search box, so the next page stays
							// within the current search.
							mWhere = mSearchGoodsEditText.getText().toString();
							// 判断是否到最后一页
							if (isLast) {
								// Once the last page was reached, pull-up moves to the next
								// category, wrapping "5" to "1".
								if ("5".equals(mSort)) {
									mSort = "1";
								} else {
									mSort = String.valueOf(Integer.parseInt(mSort) + 1);
								}
								// For example, mSort "3" with isLast set becomes "4": classList[3]
								// turns black, the list is emptied and page 1 is requested.
								putTextColor(classList[Integer.parseInt(mSort) - 1]);
								mList.clear(); // 清除数据
								mAdapter.notifyDataSetChanged(); // 更新适配器
								mPage = 1;
							} else {
								// When isLast is false, the next page of the same category is
								// requested.
								++mPage;
							}
							System.out.println(">]---isLast:" + isLast + "--page:" + mPage);
							getHahajingProduct(mPage);
							// Never cleared in this class. From now on, httpSuccess only notifies
							// the existing adapter instead of building a new one.
							mPulledUp = true;
						}

					}
				});
		// The inner GridView is read once here.
		mGridView = mPullToRefreshGridView.getRefreshableView();
	}

	// 设置选中标题的颜色,遍历所有标题，对于点中的设置为黑色，其他为红色
	public void putTextColor(TextView tv) {

		// Compares views by id, so the five title views need distinct ids. Every slot of classList
		// must be filled, so this must only be called after initViews.
		tv.setTextColor(getResources().getColor(R.color.black));

		for (TextView items : classList) {
			if (items.getId() != tv.getId()) {
				items.setTextColor(getResources().getColor(R.color.FF3031));

			}
		}

	}

	/**
	 * 以节省内存的方式加载位图：RGB_565每个像素占用2byte内存；
	 * inPurgeable与inInputShareable允许系统内存不足时回收像素数据占用的内存。
	 */
	public static Bitmap readBitMap(Context context, int resId) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		opt.inPurgeable = true;
		opt.inInputShareable = true;
		// 获取资源图片
		InputStream is = context.getResources().openRawResource(resId);

		// decodeStream returns null when the resource data cannot be decoded.
		return BitmapFactory.decodeStream(is, null, opt);
	}

	/**
	 * vcode is MD5 of the concatenated MD5s of type and source. The reply returns through
	 * httpSuccess with method "sort.php".
	 */
	public void getHahajingSort() { // 标题:菜谱类别
		List<BasicNameValuePair> nameValuePairList = new ArrayList<BasicNameValuePair>();
		String vcode = MD5.md5(MD5.md5(type) + MD5.md5(source));
		nameValuePairList.add(new BasicNameValuePair("type", type));
		nameValuePairList.add(new BasicNameValuePair("source", source));
		nameValuePairList.add(new BasicNameValuePair("vcode", vcode));
		httpConnector.call("sort.php", nameValuePairList);
	}

	// mSort代表标题排序索引，默认为1;page代表第几页,一页展示20条
	public void getHahajingProduct(int page) {// 哈哈镜产品信息

		List<BasicNameValuePair> nameValuePairList = new ArrayList<BasicNameValuePair>();
		String vcode = MD5.md5(MD5.md5(mShopId) + MD5.md5(mSort) + MD5.md5(source));

		nameValuePairList.add(new BasicNameValuePair("shopid", mShopId));
		nameValuePairList.add(new BasicNameValuePair("sort", mSort));
		nameValuePairList.add(new BasicNameValuePair("page", String.valueOf(page)));
		nameValuePairList.add(new BasicNameValuePair("pagesize", mPageSize));
		nameValuePairList.add(new BasicNameValuePair("where", mWhere));
		nameValuePairList.add(new BasicNameValuePair("source", source));
		nameValuePairList.add(new BasicNameValuePair("vcode", vcode));
		System.out.println(">]sort:" + mSort + "---page:" + page);
		httpConnector.call("shop_searchgoods.php", nameValuePairList);

	}

	/**
	 * The product-parsing block runs for every method, including sort.php. A JSONException in it,
	 * such as a missing pagecount key, ends only that block. The sort.php branch further down
	 * parses the same text again on its own.
	 */
	@Override
	public void httpSuccess(String method, Object obj) {
		Log.d(TAG, "obj:     " + obj);
		long starttime = System.currentTimeMillis();
		mProgressDialog.dismiss();

		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject((String) obj);
			System.out.println(">]object:" + jsonObject);
			String status = jsonObject.getString("status");
			if (status.equals("ok")) {
				String rs = jsonObject.getString("rs");
				if (rs.equals("0")) {

					// When rs is the string "0", the refresh indicator is stopped here. The later
					// getJSONArray("rs") then throws JSONException because rs is not an array, so
					// no items are added.
					if (jsonObject.getString("pagecount").equals(jsonObject.getString("page"))) {
						isLast = true;
					}
					mPullToRefreshGridView.onRefreshComplete();
				}
				// The page counts are compared as text. pagecount "3" with page "3" sets isLast;
				// "3" with "2" clears it.
				isLast = jsonObject.getString("pagecount").equals(jsonObject.getString("page"));

				JSONArray array = jsonObject.getJSONArray("rs");
				for (int i = 0; i < array.length(); i++) {
					JSONObject object = array.getJSONObject(i);
					HaHaJingProductEntity hahaEntity = new HaHaJingProductEntity();
					hahaEntity.setGid(object.getString("gid"));
					hahaEntity.setName(object.getString("name"));
					hahaEntity.setBrand(object.getString("brand"));

					String price = object.getString("price");
					// org.json's getString returns the text "null" for a JSON null, which becomes
					// an empty price. Any other value is normalised through Double, so "12" is
					// stored as "12.0". A non-numeric price throws NumberFormatException, which
					// the JSONException handler does not catch.
					if ("null".equals(price)) {
						hahaEntity.setPrice("");
					} else {
						price = String.valueOf(Double.parseDouble(price));
						hahaEntity.setPrice(price);
					}

					hahaEntity.setUserid(mUserId);
					hahaEntity.setClick(false);
					hahaEntity.setShopid(mShopId);
					hahaEntity.setSpec(object.getString("spec"));
					hahaEntity.setWeight(object.getString("weight"));
					hahaEntity.setUnit(object.getString("unit"));
					hahaEntity.setPungent(object.getString("pungent"));
					hahaEntity.setPic(object.getString("pic"));
					hahaEntity.setIsdiscount(object.getString("isdiscount"));
					hahaEntity.setActivity_icon(object.getString("activity_icon"));

					mList.add(hahaEntity);
				}
				mPullToRefreshGridView.onRefreshComplete();
				// Before any pull-up, every reply, including title taps and searches, builds a new
				// adapter over mList. Afterwards, every reply only notifies the existing one.
				if (!mPulledUp) { // 未上拉加载过时创建适配器
					mAdapter = new HahajingAdapter(mContext, mList, mShopId, "1");
					mPullToRefreshGridView.setAdapter(mAdapter);

				} else {// 否则通知数据源已更新
					mAdapter.notifyDataSetChanged();

				}

			} else {
				AndroidUtil.showToast(mContext, jsonObject.getString("msg"));
			}

		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		
		
		long dur = System.currentTimeMillis() - starttime;

		Log.d(TAG, "哈哈镜：网络(毫秒)：" + dur);
		// Titles are assigned by position, entry 0 to classList slot 0 and so on. The sid values
		// are stored but not used for the mapping.
		if ("sort.php".equals(method)) // 菜谱类别排序;最开始显示菜谱类别信息
		{
			Log.d(TAG, obj.toString());
			try {
				jsonObject = new JSONObject((String) obj);
				String status = jsonObject.getString("status");
				if (status.equals("ok")) {
					JSONArray array = jsonObject.getJSONArray("rs");
					for (int i = 0; i < array.length(); i++) {
						JSONObject object = array.getJSONObject(i);
						SortEntity sort = new SortEntity();
						sort.setSid(object.getString("sid"));
						sort.setName(object.getString("name"));
						sorList.add(sort);
						Log.d(TAG, "标题数据：" + sort);
					}
					mYaXiTextView.setText(sorList.get(0).getName());
					mSuShi.setText(sorList.get(1).getName());
					mHaiXianTextView.setText(sorList.get(2).getName());
					mPaoCai.setText(sorList.get(3).getName());
					mShouSi.setText(sorList.get(4).getName());

				} else {
					AndroidUtil.showToast(mContext, jsonObject.getString("msg"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}

	@Override
	public void httpFailed(String method, String str) {
		super.httpFailed(method, str);
		// Stops the refresh indicator so a failed request does not leave the grid stuck in its
		// refreshing state.
		mPullToRefreshGridView.onRefreshComplete();
	}

	/**
	 * Does the same as a title tap: it clears the search, resets to page 1, sets the category and
	 * empties the grid. It then highlights tv1, turns the other four red, requests page 1 and
	 * clears the search box.
	 */
	public void setNavigationBarEtc(String sort, TextView tv1, TextView tv2,
			TextView tv3, TextView tv4, TextView tv5) {
		mWhere = "";
		mPage = 1;
		mSort = sort;
		refreshView();
		tv1.setTextColor(Color.BLACK);
		tv2.setTextColor(Color.rgb(255, 48, 49));
		tv3.setTextColor(Color.rgb(255, 48, 49));
		tv4.setTextColor(Color.rgb(255, 48, 49));
		tv5.setTextColor(Color.rgb(255, 48, 49));
		getHahajingProduct(1);
		mSearchGoodsEditText.setText("");
	}

	/**
	 * flag 1 adds the entry and -1 removes it; any other value changes nothing. The labels show
	 * the sums read from the database, while mTotalPrice and mTotalCount are only moved by price
	 * and by one.
	 */
	public void changeTheNumAndPrice(double price, int flag,
			HaHaJingProductEntity entity, Context context) {
		// The label values are recomputed on each call by summing every cart row from the
		// database. For example, rows (2, "10.5") and (1, "3") show "13.5" and "3".
		DBDao dao = new DBDao(context);
		List<HaHaJingProductEntity> allList = dao.find();
		int cartCount = 0;
		double cartPrice = 0;
		for (HaHaJingProductEntity item : allList) {
			cartCount += item.getmCount();
			cartPrice = DoubleOperationUtil.add(cartPrice,
					Double.parseDouble(item.getTotalprice()));
		}

		if (flag == 1) {
			DataApplication.mSendList.add(entity);
			mTotalPrice += price;
			mTotalCount++;
			DataApplication.mPriceTextView.setText("" + cartPrice);
			DataApplication.mCountTextView.setText("" + cartCount);
		}
		// On removal, the labels are updated only while the shared DataApplication.mCount is not
		// negative. That counter is not changed here.
		if (flag == -1) {
			DataApplication.mSendList.remove(entity);
			mTotalPrice -= price;
			mTotalCount--;
			if (DataApplication.mCount >= 0) {
				DataApplication.mPriceTextView.setText("" + cartPrice);
				DataApplication.mCountTextView.setText("" + cartCount);
			}
		}

	}

	// 刷新推荐展示区域
	public void refreshView() {

		// Only empties when there is data. mList gets items only in httpSuccess, which always
		// leaves an adapter in place, so mAdapter is set whenever this branch runs.
		if (mList.size() != 0) {
			mList.clear();
			mAdapter.notifyDataSetChanged();

		}

	}

	@Override
	public void onClick(View v) {
		// Six views open the cart, the search icon toggles the search bar, and the search button
		// and five titles reload from page 1.
		switch (v.getId()) {
		case R.id.back:
			this.finish();
			break;
		case R.id.settle:
		case R.id.total_price:
		case R.id.total_count:
		case R.id.text_collection_store_edit:
		case R.id.tv:
		case R.id.yuan:
			intoShoppingCar();
			break;
		case R.id.searchButton:
			if (mHideView.getVisibility() == View.GONE) {
				mHideView.setVisibility(View.VISIBLE);

			} else {
				mHideView.setVisibility(View.GONE);
			}
			break;

		case R.id.searchGoodsButton:

			mWhere = mSearchGoodsEditText.getText().toString();
			// Only exactly empty text is rejected, so "  " passes. The search keeps the current
			// mSort, so it runs within the selected category.
			if (mWhere.equals("")) {
				AndroidUtil.showToastAtCenter(mContext, "搜索条件不能为空！");
				return;
			}
			refreshView();
			mPage = 1;
			getHahajingProduct(1);
			break;
		case R.id.text_hahajing_yaxi: // 标题
			mPage = 1;
			mWhere = "";
			// Each title case fixes mSort at its classList position plus one, empties the grid,
			// highlights itself, then clears the search box after issuing the request.
			mSort = "1";
			refreshView();
			mYaXiTextView.setTextColor(Color.BLACK); // 黑色
			mSuShi.setTextColor(Color.rgb(255, 48, 49));
			mHaiXianTextView.setTextColor(Color.rgb(255, 48, 49));
			mPaoCai.setTextColor(Color.rgb(255, 48, 49));
			mShouSi.setTextColor(Color.rgb(255, 48, 49));
			getHahajingProduct(1);
			mSearchGoodsEditText.setText("");
			break;
		case R.id.text_hahajing_sushi: // 标题
			mWhere = "";
			mPage = 1;
			mSort = "2";
			refreshView();
			mSuShi.setTextColor(Color.BLACK);
			mYaXiTextView.setTextColor(Color.rgb(255, 48, 49));
			mHaiXianTextView.setTextColor(Color.rgb(255, 48, 49));
			mPaoCai.setTextColor(Color.rgb(255, 48, 49));
			mShouSi.setTextColor(Color.rgb(255, 48, 49));
			getHahajingProduct(1);
			mSearchGoodsEditText.setText("");
			break;
		case R.id.text_hahajing_haixian: // 标题
			mWhere = "";
			mPage = 1;
			mSort = "3";
			refreshView();
			mHaiXianTextView.setTextColor(Color.BLACK);
			mYaXiTextView.setTextColor(Color.rgb(255, 48, 49));
			mSuShi.setTextColor(Color.rgb(255, 48, 49));
			mPaoCai.setTextColor(Color.rgb(255, 48, 49));
			mShouSi.setTextColor(Color.rgb(255, 48, 49));
			getHahajingProduct(1);
			mSearchGoodsEditText.setText("");
			break;
		case R.id.text_hahajing_paocai: // 标题
			mPage = 1;
			mWhere = "";
			mSort = "4";
			refreshView();
			mPaoCai.setTextColor(Color.BLACK);
			mHaiXianTextView.setTextColor(Color.rgb(255, 48, 49));
			mYaXiTextView.setTextColor(Color.rgb(255, 48, 49));
			mSuShi.setTextColor(Color.rgb(255, 48, 49));
			mShouSi.setTextColor(Color.rgb(255, 48, 49));
			getHahajingProduct(1);
			mSearchGoodsEditText.setText("");
			break;
		case R.id.text_hahajing_shousi: // 标题
			mPage = 1;
			mWhere = "";
			mSort = "5";
			refreshView();
			mShouSi.setTextColor(Color.BLACK);
			mPaoCai.setTextColor(Color.rgb(255, 48, 49));
			mHaiXianTextView.setTextColor(Color.rgb(255, 48, 49));
			mYaXiTextView.setTextColor(Color.rgb(255, 48, 49));
			mSuShi.setTextColor(Color.rgb(255, 48, 49));
			getHahajingProduct(1);
			mSearchGoodsEditText.setText("");
			break;
		default:
			break;
		}

	}

	/**
	 * Requires at least one cart row and a user id other than "-1". On success, it passes shopid
	 * to the cart screen and finishes this activity.
	 */
	public void intoShoppingCar() {
		int size = dao.find().size();
		if (size == 0) {
			AndroidUtil.showToastAtCenter(getApplicationContext(), "您还没有选购任何商品");
		} else {
			// A user id of "-1" is treated as not logged in.
			if (mUserId.equals("-1")) {

				AndroidUtil.showToastAtCenter(getApplicationContext(),
						"您还没有登陆，不能购买");
			} else {
				Intent intent = new Intent(getApplicationContext(),
						My_Shopping_Cart_Activity.class);
				intent.putExtra("shopid", mShopId);
				startActivity(intent);
				finish();
			}
		}

	}

	// 点击帮助图后隐藏，并记录已展示过
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returns true for every view, so the touch is consumed. commit writes
		// GoodsListFirst=false to the preferences synchronously.
		switch (v.getId()) {
		case R.id.helpImageView:
			mHelpImageView.setVisibility(View.GONE);
			SharedConfig config = new SharedConfig(this);
			SharedPreferences preferences = config.GetConfig();
			SharedPreferences.Editor et = preferences.edit();
			et.putBoolean("GoodsListFirst", false);
			et.commit();
			break;

		default:
			break;
		}
		return true;
	}

	@Override
	protected void onDestroy() {
		// Recycles the help bitmap. mList is set to null only when it still holds items.
		super.onDestroy();
		// 释放位图等内存资源
		if (!mBitmap.isRecycled()) {
			mBitmap.recycle();
			mBitmap = null;
		}
		if (mList.size() != 0) {
			mList = null;
		}

	}
}
