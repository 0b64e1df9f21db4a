/*
 * Shows a grid of products for one store category, chosen by the "type" intent extra, with four
 * sub-category tabs, pull-to-refresh paging, a search box and running cart totals. onCreate binds
 * views through initViews, picks a title and tab list from the type, fills the tabs in putClass,
 * then requests page 1 and starts a background thread that sums the local cart table. Server
 * replies arrive in httpSuccess, which appends parsed products to mList and either builds the grid
 * adapter or notifies it. The selected tab, held in classTextView, supplies the "sonsort" request
 * parameter, so putClass has to run before any request. The cart labels are also stored in static
 * fields of DataApplication so that changeTheNumAndPrice can update them.
 */
package com.braletra.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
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
import com.braletra.android.other.MD5;
import com.braletra.android.util.AndroidUtil;
import com.braletra.android.util.DoubleOperationUtil;
import com.braletra.android.util.GetUserIDUtil;
import com.braletra.application.DataApplication;
import com.braletra.http.helper.HttpConnector;
import com.braletra.http.helper.HttpHandler;
import com.braletra.sqlite.util.DBDao;
import com.braletra.sqlite.util.SqliteDatabase;
import com.braletra.tool.ToolToast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 酒水饮料界面
 */
public class DrinksActivity extends Activity implements View.OnClickListener, HttpHandler.HttpProcessListener {

	private static final String TAG = "DrinksActivity";
	
	private LinearLayout layout_class;
	/**
	 * Four "id,label" entries for the current type; putClass puts the part after the comma on a
	 * tab as its text and the part before it as its tag.
	 */
	public String[] classArr;

	private Context mContext = null;
	private HahajingAdapter adapter;
	/**
	 * Layout of back button
	 */
	private LinearLayout mBackLayout;
	/**
	 * TextView of title
	 */
	private TextView mTitleNameTextView;
	/**
	 * TextView of Total count
	 */
	private TextView mTotalCountTextView;
	/**
	 * TextView of Total price
	 */
	private TextView mTotalPriceTextView;
	private TextView mCarTextView;
	private TextView classTextView;
	private TextView mTvTextView;
	private TextView mYuanTextView;
	/**
	 * 搜索按钮
	 */
	private Button mSearchButton;
	/**
	 * 输入搜索条件的文本框
	 */
	private EditText mSearchGoodsEditText;
	
	private ImageView mSearchGoodsImageView;
	/**
	 * 搜索条件的布局
	 */
	private LinearLayout mHideLayout;
	/**
	 * type
	 */
	private String mSort = "";
	
	/**
	 * Search text sent as the "where" parameter: cleared on pull-down, and read from the search
	 * box on pull-up and when the search button is pressed.
	 */
	private String mWhere = "";
	/**
	 * pagesize
	 */
	private static final String mPageSize = "20";
	/**
	 * source
	 */
	private static final String source = "2";
	/**
	 * shopID
	 */
	public String mShopIdString = "";
	public HttpConnector httpConnector;
	private GridView mGridView;
	private DBDao dao;
	private PullToRefreshGridView mPullToRefreshGridView;

	private List<HaHaJingProductEntity> mList;
	public LinearLayout mSettle;
	
	
	/**
	 * total count
	 */
	private int mTotalCount = 0;
	/**
	 * total price
	 */
	private double mTotalPrice = 0;
	
	/**
	 * Current page number: reset by getHahajingProduct when isSel is "1", and incremented by one
	 * on pull-up paging.
	 */
	private int mPage = 1;
	
	/**
	 * Set only in the pull-up paging branch; httpSuccess reads it to choose between building a new
	 * adapter and notifying the existing one.
	 */
	private boolean mPulledUp = false;
	
	/**
	 * Runs find() off the main thread so the cart query does not hold up onCreate; its totals
	 * reach the screen only through mHandler.
	 */
	private void threadSqlData(){
		Thread t = new Thread(){
			public void run(){
				find();
			}
		};
		t.start();
	}
	
	/**
	 * 查询数据库
	 */
	public void find() {
		// Reads every row of the "hahajing2" table, parsing "count" as an int and "totalprice" as
		// a double, and adds them onto mTotalCount and mTotalPrice. For example, rows (2, "5.0")
		// and (1, "3.5") leave the totals at 3 and 8.5.
		long time = System.currentTimeMillis();
		SqliteDatabase helper = new SqliteDatabase(getApplicationContext());
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor cursor = db.query("hahajing2", null, null, null, null, null, null);
		try {
			if (cursor != null) {
				while (cursor.moveToNext()) {
					String count = cursor.getString(cursor
							.getColumnIndex("count"));
					String totalPrice = cursor.getString(cursor.getColumnIndex("totalprice"));
					mTotalCount = mTotalCount + Integer.parseInt(count);
					mTotalPrice = DoubleOperationUtil.add(mTotalPrice, Double.parseDouble(totalPrice));
					Log.d(TAG, "count: " + mTotalCount + "  price:  " + mTotalPrice);
					// Posts one message per row so the labels update as the sum grows; the 10 ms
					// sleep spaces those messages out.
					mHandler.sendEmptyMessage(0);
					try {
						Thread.sleep(10);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.d(TAG, "e:  " + e);				
		} finally {
			cursor.close();
		}
	    long dbtime = System.currentTimeMillis() - time;
	    Log.d(TAG, "数据库查询执行的时间(毫秒)：" + dbtime);
	}
	
	
	@Override
	protected void onStop() {
		super.onStop();
	}
	/**
	 * 刷新总数和总价
	 */
	private Handler mHandler = new Handler() {
	public void handleMessage(android.os.Message msg) {
		mTotalPriceTextView.setText(String.valueOf(DoubleOperationUtil.mul(mTotalPrice, 1.0)));
		mTotalCountTextView.setText(String.valueOf(mTotalCount));
	}
	};
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.drinks);
		
		initViews();
		layout_class=(LinearLayout) findViewById(R.id.layout_class);
		classTextView=(TextView) findViewById(R.id.class_1);
		mContext = this;
		/**
		 * 获取商品的类别
		 */
		mSort = getIntent().getStringExtra("type");
		
		// The "type" extra must be present, because equals is called on it. Only types "6" through
		// "10" set a title and classArr; any other value leaves classArr null, and putClass then
		// stops inside its catch and shows the exception message as a toast.
		if (mSort.equals("6")) {
			mTitleNameTextView.setText("休闲零食");
			classArr=new String[]{"19,膨化零食","20,干果果铺","21,饼干糕点","22,糖巧冷饮"};
		} else if (mSort.equals("7")) {
			mTitleNameTextView.setText("烟酒茶饮");
			classArr=new String[]{"15,酒类","16,饮料","17,茶叶","18,香烟"};
		} else if (mSort.equals("8")) {
			mTitleNameTextView.setText("方便速食");
			classArr=new String[]{"27,冲泡素食","28,熟食","29,罐头","30,面包餐点"};
		} else if (mSort.equals("9")) {
			mTitleNameTextView.setText("果蔬鲜奶");
			classArr=new String[]{"23,水果","24,蔬菜","25,肉蛋","26,乳制品"};
		} else if (mSort.equals("10")) {
			mTitleNameTextView.setText("日常用品");
			classArr=new String[]{"31,副食调味","32,粮油米面","33,洗护清洁","34,家庭日用"};
		}
		// Exactly four tab slots; putClass fills them in layout order.
		classList = new TextView[4];
		
		putClass();
		mShopIdString = getIntent().getStringExtra("shopid");
		// This request comes after putClass because getHahajingProduct reads classTextView's tag
		// as "sonsort".
		getHahajingProduct(mPage, null);
		threadSqlData();
	}
	
    private TextView[] classList;
	
	/**
	 * 将二级分类的标签遍历，初始化，添加到数组中
	 */
	private void putClass(){
		try{
		int k=0;
		TextView temp;
		// Collects the children of layout_class that have non-empty text, in layout order. More
		// than four such children overflow classList and are caught below.
		for(int i=0;i<layout_class.getChildCount();i++){
			temp=(TextView) layout_class.getChildAt(i);
			if(!"".equals(""+temp.getText())){
				classList[k]=temp;
				k++;
			}
		}
		// Slot i takes classArr[i]. For example, "15,酒类" gives the tab the text 酒类 and the tag
		// "15". An empty slot throws here.
		for(int i=0;i<classList.length;i++){
			temp=classList[i];
			temp.setText(classArr[i].split("[,]")[1]);
			temp.setTag(classArr[i].split("[,]")[0]);
			temp.setOnClickListener(this);
		}
		}catch(Exception e){
			ToolToast.getToast(mContext, e.getMessage());
			e.printStackTrace();
		}
	}
	
	/**
	 * Matches tabs by view id: the given tab turns black and every other tab takes the FF3031
	 * color resource.
	 */
	public void putTextColor(TextView box){
		box.setTextColor(getResources().getColor(R.color.black));
		for(TextView t: classList){
			if(t.getId()!=box.getId()){
				t.setTextColor(getResources().getColor(R.color.FF3031));
			}
		}
	}
	
	
	/**
	 * Moves the selection one tab forward and wraps from the last tab to the first, so with four
	 * tabs index 3 goes to 0. If classTextView matches no tab, the selection stays and the tabs
	 * are only recolored.
	 */
	public void nextClass(){
		
		for(int i=0;i<classList.length;i++){
			if(classTextView.getId()==classList[i].getId()){
				if(i==classList.length-1){
					classTextView=classList[0];
				}else{
					classTextView=classList[i+1];
				}
				break;
			}
		}
		putTextColor(classTextView);
	}
	
	/**
	 * Mirror of nextClass: moves one tab back and wraps from index 0 to index 3.
	 */
	public void lastClass(){
		
		for(int i=0;i<classList.length;i++){
			if(classTextView.getId()==classList[i].getId()){
				if(i==0){
					classTextView=classList[classList.length-1];
				}else{
					classTextView=classList[i-1];
				}
				break;
			}
		}
		putTextColor(classTextView);
	}
	
	
	public void initViews() {
		mList = new ArrayList<HaHaJingProductEntity>();
		mCarTextView = (TextView) findViewById(R.id.text_collection_store_edit);
		mTvTextView = (TextView) findViewById(R.id.tv);
		mYuanTextView = (TextView) findViewById(R.id.yuan);
		mTitleNameTextView = (TextView) findViewById(R.id.titleName);
		mBackLayout = (LinearLayout) findViewById(R.id.back);
		mHideLayout = (LinearLayout) findViewById(R.id.hideView);
		mSearchButton = (Button) findViewById(R.id.searchGoodsButton);
		mSearchGoodsEditText = (EditText) findViewById(R.id.searchGoodsEditText);
		mSearchGoodsImageView = (ImageView) findViewById(R.id.searchButton);
		/*
		 * 网络请求数据
		 * 
		 */
		httpConnector = HttpConnector.getInstance();
		// Registers this activity as the listener on the shared HttpConnector instance, so the
		// httpSuccess, httpFailed and httpStart callbacks here receive the replies to the calls
		// made in getHahajingProduct.
		httpConnector.initHandler(new HttpHandler(this));
		
		mPullToRefreshGridView = (PullToRefreshGridView) findViewById(R.id.drinks_gridView);
		mTotalCountTextView = (TextView) findViewById(R.id.total_count);
		mTotalPriceTextView = (TextView) findViewById(R.id.total_price);
		mSettle = (LinearLayout) findViewById(R.id.settle);
		// Publishes the total labels statically so changeTheNumAndPrice and onDestroy can reach
		// them.
		DataApplication.mCountTextView = mTotalCountTextView;
		DataApplication.mPriceTextView = mTotalPriceTextView;
		dao = new DBDao(getApplicationContext());

		mSettle.setOnClickListener(this);
		mYuanTextView.setOnClickListener(this);
		mTvTextView.setOnClickListener(this);
		mCarTextView.setOnClickListener(this);
		mTotalCountTextView.setOnClickListener(this);
		mTotalPriceTextView.setOnClickListener(this);
		mSearchButton.setOnClickListener(this);
		mBackLayout.setOnClickListener(this);
		mSearchGoodsImageView.setOnClickListener(this);
		/**
		 * 刷新属性的设置
		 */
		mPullToRefreshGridView.setMode(PullToRefreshBase.Mode.BOTH);
		// Until the first reply has created the adapter, both pull directions only show a wait
		// toast.
		mPullToRefreshGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
				
				if (adapter == null) {
					AndroidUtil.showToastAtCenter(mContext, "数据获取中，请稍后...");
				} else {
				    // Pull-down clears the search, steps back one tab and reloads page 1 of that
				    // tab.
				    if (mList.size()!=0) {
				    	mList.clear();
					}
					mWhere="";
				    lastClass();
					getHahajingProduct(1, "1");
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
				
				if (adapter == null) {
					AndroidUtil.showToastAtCenter(mContext, "数据获取中，请稍后...");
				} else {
					int count=adapter.getCount();
					Log.d(TAG, count+"个产品");
					// With 10 or fewer products loaded, pull-up switches to the next tab and
					// reloads page 1 instead of paging. Otherwise it requests page mPage + 1 with
					// the current search text; for example, 20 products loaded on page 1 leads to
					// a request for page 2.
					if (count<=10) {
						mPullToRefreshGridView.onRefreshComplete();
						nextClass();
					    getHahajingProduct(1, "1");
					} else {
						mWhere = mSearchGoodsEditText.getText().toString();
					    mPage = mPage + 1;// 页数加1
						getHahajingProduct(mPage, null);
						mPulledUp = true;
					} 
				}
			}

		});
		mGridView = mPullToRefreshGridView.getRefreshableView();
		
	}
	
	
	/**
	* 方法名：changeTheNumAndPrice
	* 功能：根据数据库中的商品重新计算总数和总价并更新显示
	* 参数：@param price
	* 参数：@param tag
	* 参数：@param product
	* 参数：@param context
	* 返回值：void
	 */
	public void changeTheNumAndPrice(double price, int tag, HaHaJingProductEntity product, Context context) {
		DBDao dao=new DBDao(context);
		List<HaHaJingProductEntity> list=dao.find();
		int cartCount=0;
		double cartPrice=0.0;
		for(HaHaJingProductEntity entity:list){
			cartCount=cartCount+entity.getmCount();
			// Each stored totalprice must parse as a double, or the exception leaves this method.
			cartPrice=DoubleOperationUtil.add(cartPrice, Double.parseDouble(entity.getTotalprice()));
			Log.d("TAG", "Drinds:     "+cartPrice);
		}
		
		if (tag == 1) {
			DataApplication.mSendList.add(product);
			mTotalPrice += price;
			mTotalCount++;
			DataApplication.mPriceTextView.setText(""+cartPrice);
			DataApplication.mCountTextView.setText(""+cartCount);
		}
		if (tag == -1) {
			DataApplication.mSendList.remove(product);
			mTotalPrice -= price;
			mTotalCount--;
			// On removal the labels are updated only while DataApplication.mCount is not negative.
			if (DataApplication.mCount>=0) {
				DataApplication.mPriceTextView.setText(""+cartPrice);
				DataApplication.mCountTextView.setText(""+cartCount);
			}
		}
		}
	


	@Override
	public void httpSuccess(String method, Object obj) {
		long t = System.currentTimeMillis();
		Log.d(TAG, "obj:         " +obj);
		try {
			JSONObject jsonObject = new JSONObject((String) obj);
			if (jsonObject.getString("status").equals("ok")) {
				if (jsonObject.getString("rs").equals("0")) {
					AndroidUtil.showToastAtCenter(mContext, "没有更多商品");
					mPullToRefreshGridView.onRefreshComplete();
					return;
				} else {
					JSONArray jsonArray = jsonObject.getJSONArray("rs");

					// Every goods object must hold all the keys read below. A missing key throws
					// JSONException, which drops the rest of the page, while entities already
					// added stay in mList.
					for (int i = 0; i < jsonArray.length(); i++) {

						JSONObject goodsObject = jsonArray.getJSONObject(i);

						HaHaJingProductEntity entity = new HaHaJingProductEntity();
						entity.setGid(goodsObject.getString("gid"));
						entity.setName(goodsObject.getString("name"));
						entity.setBrand(goodsObject.getString("brand"));
						entity.setPrice(goodsObject.getString("price"));
						entity.setPungent(goodsObject.getString("pungent"));
						entity.setPic(goodsObject.getString("pic"));
						entity.setClick(false);
						entity.setIsdiscount(goodsObject.getString("isdiscount"));
						entity.setSpec(goodsObject.getString("spec"));
						entity.setWeight(goodsObject.getString("weight"));
						entity.setUnit(goodsObject.getString("unit"));
						mList.add(entity);
					}
					mPullToRefreshGridView.onRefreshComplete();

					// The adapter is built on the first response only. Once paging has set
					// mPulledUp, later responses just notify it, since mList is the same list
					// object.
					if (mPulledUp == false) {
						adapter = new HahajingAdapter(mContext, mList, mShopIdString, "2");
						mPullToRefreshGridView.setAdapter(adapter);
					} else {
						adapter.notifyDataSetChanged();
					}
				}
			} else {
				AndroidUtil.showToast(mContext, jsonObject.getString("msg"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Log.d(TAG, "酒水饮料中的错误信息：     "+e.getMessage());
		}
		t = System.currentTimeMillis() - t;
		Log.d("DrinksActivity", "网络查询(毫秒)：" +t);
		
	}

	@Override
	public void httpFailed(String method, String error_info) {
		
	}

	@Override
	public void httpStart(String method) {
		
		
	}

	
	
	@Override
	public void onClick(View view) {
		 // The total labels, the cart text, "tv", "yuan" and the settle bar all lead to the cart.
		 switch (view.getId()) {
		case R.id.back:
		    finish();
			break;
		case R.id.total_count:
		case R.id.total_price:
		case R.id.text_collection_store_edit:
		case R.id.tv:
		case R.id.yuan:
		case R.id.settle:
			intoShoppingCar();
		break;
		
		case R.id.searchButton:
			// The search icon toggles the visibility of the search row.
			if (mHideLayout.getVisibility() == View.GONE) {
				mHideLayout.setVisibility(View.VISIBLE);
			} else {
				mHideLayout.setVisibility(View.GONE);
			}
			break;
		case R.id.searchGoodsButton: 
			// An empty search text only shows a toast; otherwise the list is emptied and page 1 is
			// requested with the text as "where".
			mWhere = mSearchGoodsEditText.getText().toString();
			if (mWhere.equals("")) {
				AndroidUtil.showToastAtCenter(mContext, "搜索条件不能为空！");
			} else {
				if (mList.size() != 0) {
					mList.clear();
				}
				getHahajingProduct(1, "1");
			}
			break;
			
		case R.id.class_1:
		case R.id.class_2:	
		case R.id.class_3:	
		case R.id.class_4:
			
			// Selecting a tab stores it as classTextView so that its tag is sent as "sonsort",
			// recolors the tabs, and reloads page 1 while keeping the current mWhere.
			switch (view.getId()) {
			case R.id.class_1:	
			case R.id.class_2:	
			case R.id.class_3:	
			case R.id.class_4:
		     classTextView=(TextView) view;
			 putTextColor((TextView)view);
			 getHahajingProduct(1, "1");
			break;
			}	
			break;
		}		
	}
	
	/**
	 * isSel为"1"时清空列表后重新加载
	 * @param page
	 * @param isSel
	 */
	public void getHahajingProduct(int page, String isSel) {
		// With isSel "1", the list is emptied and the adapter notified before the request, and
		// page is stored in mPage; with null, the new page is appended to mList by httpSuccess.
		if ("1".equals(isSel)) {
			mList.clear();
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
			mPage = page;
			mPullToRefreshGridView.onRefreshComplete(); 
		}
		long t1=System.currentTimeMillis();
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		// vcode is the MD5 of the concatenated MD5s of shopid, sort and source; page, where and
		// sonsort are not part of it.
		String temp = MD5.md5(mShopIdString) + MD5.md5(mSort)
				+ MD5.md5(source);
		String vcode = MD5.md5(temp);

		params.add(new BasicNameValuePair("shopid", mShopIdString));
		params.add(new BasicNameValuePair("sort", mSort));
		params.add(new BasicNameValuePair("page", String.valueOf(page)));
		params.add(new BasicNameValuePair("pagesize", mPageSize));
		params.add(new BasicNameValuePair("where", mWhere));
		params.add(new BasicNameValuePair("source", source));
		params.add(new BasicNameValuePair("vcode", vcode));
		// The tag is joined to an empty string, so a tab without a tag is sent as the text "null".
		params.add(new BasicNameValuePair("sonsort", classTextView.getTag()+""));
		httpConnector.call("shop_searchgoods.php", params);
		long t2=System.currentTimeMillis();
		long t3=t2-t1;
		Log.d(TAG, "duration(getHahajingProduct): "+t3);
		
	}
	
	/**
	 * 进入购物车界面
	 */
	public void intoShoppingCar() {
 		// The cart counts as empty when DBDao returns no rows.
 		int amount = dao.find().size();
        if (amount == 0) {
        	AndroidUtil.showToastAtCenter(getApplicationContext(), "您还没有选购任何商品");
        } else {
		    // A user id of "-1" means not logged in.
		    if (GetUserIDUtil.getUserid(getApplicationContext()).equals("-1")) {
  			    AndroidUtil.showToastAtCenter(getApplicationContext(), "您还没有登陆，不能购买");
			} else {
			   	//结算
			    Intent intent = new Intent(getApplicationContext(), My_Shopping_Cart_Activity.class);
			    // Opens the cart screen and closes this one, so going back from the cart does not
			    // return here.
			    startActivity(intent);
			    finish();
			}
        }
 	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Empties the product list and clears the drawing caches of the static total labels, which
		// still refer to this activity's views.
		if (mList.size()!=0) {
			mList.clear();
		}
		if (DataApplication.mPriceTextView!=null) {
			DataApplication.mPriceTextView.destroyDrawingCache();
			DataApplication.mCountTextView.destroyDrawingCache();
		}
		System.gc();
		
	}
	
}
