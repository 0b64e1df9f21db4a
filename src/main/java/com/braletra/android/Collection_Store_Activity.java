/*
 * Shows the signed-in user's favourite stores in a pull-to-refresh list, loaded from
 * user_shopfav_list.php. A tapped store is either sent back to the caller or opened in the store
 * screen. onCreate wires the views, reads the local shopping cart through DBDao and sends the
 * first request. httpSuccess parses the reply into mList and builds a new adapter, and a pull-down
 * clears mList before asking again. The "right" intent extra, kept in mIsFromHaFenDZ, decides
 * whether taps and back return data with result code 30 or start other screens. Before a store
 * other than the one in the cart is opened, the user must agree to empty the cart.
 */
package com.braletra.android;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.braletra.android.adapter.CollectedStoreAdapter;
import com.braletra.android.entity.CollectedStoreEntity;
import com.braletra.android.entity.HaHaJingProductEntity;
import com.braletra.android.other.MD5;
import com.braletra.android.util.AndroidUtil;
import com.braletra.android.util.BitmapUtil;
import com.braletra.android.util.GetUserIDUtil;
import com.braletra.android.util.SharedConfig;
import com.braletra.http.helper.HttpConnector;
import com.braletra.sqlite.util.DBDao;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收藏的店铺
 * 
 */
public class Collection_Store_Activity extends Base_Activity implements View.OnClickListener, AdapterView.OnItemClickListener, View.OnTouchListener {
	private static final String TAG = "Collection_Store_Activity";
	private LinearLayout mBackLayout;                   //返回
	private TextView mQueryStoreTextViewOne;            //查询按钮
	private TextView mQueryStoreTextViewTwo;            //当没有收藏店铺时出现查询按钮
	public TextView mEdit;                              //编辑
	private CollectedStoreAdapter mAdapter;             //收藏店铺的adapter
	public PullToRefreshListView mPullToRefreshListView;//可以下拉刷新的listview
	private ListView mListView;                         //listview
	private Context mContext;
	/**
	 * Filled once in onCreate from GetUserIDUtil and reused for every list request, including
	 * refreshes.
	 */
	private String mUserid = "";
	/**
	 * Handed to each new adapter; httpSuccess only appends to it, so onRefresh must clear it first
	 * or the rows would repeat.
	 */
	private ArrayList<CollectedStoreEntity> mList = new ArrayList<CollectedStoreEntity>();//存放收藏店铺的实体类的集合
	/**
	 * Going by the code, true means the list is in normal mode: the next tap on mEdit turns on the
	 * adapter's buttons and shows the done label; false while editing.
	 */
	private boolean mIsEdit = true;                     //是否在编辑状态
	/**
	 * Set true only right after mAdapter is built, so the edit toggle that checks this flag always
	 * has an adapter to call.
	 */
	private boolean mHasCollection = false;				//是否有收藏过店铺
	public RelativeLayout mRelativeLayout;				//显示没有收藏过店铺的布局
	private Bitmap mBitmap;			   			        //帮助说明图片
	private ImageView mCollectionHelpImageView,mCollectionHelpImageView2;//第一次进来点击查询店铺说明
	private boolean mIsFromHaFenDZ = false;				//是否是从合份店铺进来的
	/**
	 * Snapshot of the cart rows from dao.find(); it is read again on every item tap so the shop
	 * comparison uses current data.
	 */
	private List<HaHaJingProductEntity> mListShoppingCarList;//有数据时，保存有商品数据的集合
	private Dialog mAlertDialog;						//有数据时，需要自己去结算的dialog
	private Dialog mCloseDialog;							//如果店铺休息
	private DBDao dao = null;
	/**
	 * Read once in onCreate to decide whether the first help overlay is shown.
	 */
	private boolean mFirst = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.collection_store_activity);
		// Defaults to false when the caller sets no "right" extra, so a plain launch acts as a
		// normal screen.
		mIsFromHaFenDZ = getIntent().getBooleanExtra("right", false);
		mContext = this;
		mUserid = GetUserIDUtil.getUserid(mContext);
		
		initViews();

		//下拉刷新事件
		mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			//下拉时清空集合，重新读取数据
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				//如果集合不为空就清空集合，重新加载
				if (mList.size() != 0)
					mList.clear();
				// Sends the same request as the first load; the reply reaches httpSuccess, which
				// also stops the pull indicator.
				collectStores(mUserid);
				mEdit.setText("编辑");
			}
		});

		// The pull-to-refresh view wraps a ListView; item clicks still reach onItemClick through
		// the listener set in initViews.
		mListView = mPullToRefreshListView.getRefreshableView();

		//获取是否是第一次收藏
		mFirst = GetUserIDUtil.isFirstCollectStoresShow(mContext);
		//第一次收藏的店铺
		if (mFirst) {
			mCollectionHelpImageView = (ImageView) findViewById(R.id.collectHelpImageView);
			// Both help images are held in mBitmap; it is recycled only when the second overlay is
			// dismissed in onTouch.
			mBitmap = BitmapUtil.readBitMap(mContext, R.drawable.collect_help2);
			mCollectionHelpImageView.setImageBitmap(mBitmap);
			mCollectionHelpImageView.setVisibility(View.VISIBLE);
			// Touches on the overlay go to onTouch, which swaps it for the second help image.
			mCollectionHelpImageView.setOnTouchListener(this);
		}
		dao = new DBDao(mContext);
		// First cart snapshot; onItemClick reads the cart again before deciding where a tap goes.
		mListShoppingCarList = dao.find();
		//加载数据
		collectStores(mUserid);
	}

	/**
	 * 初始化各项
	 */
	public void initViews() {
		mBackLayout = (LinearLayout) findViewById(R.id.back);
		mQueryStoreTextViewOne = (TextView) findViewById(R.id.text_collect_store_one);
		mQueryStoreTextViewTwo = (TextView) findViewById(R.id.text_collect_store_two);
		mEdit = (TextView) findViewById(R.id.text_collection_store_edit);
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.list_collection_store_one);
		mRelativeLayout=(RelativeLayout)findViewById(R.id.collect_store_none);

		mQueryStoreTextViewOne.setOnClickListener(this);
		mQueryStoreTextViewTwo.setOnClickListener(this);
		mEdit.setOnClickListener(this);
		mBackLayout.setOnClickListener(this);
		// Item taps go to onItemClick, which takes the entity from the adapter by position.
		mPullToRefreshListView.setOnItemClickListener(this);
	}

	/**
	 * Decodes a raw resource as RGB_565, two bytes per pixel instead of four, so a 480×800 image
	 * needs about 768,000 bytes rather than 1,536,000.
	 */
	public static Bitmap readBitMap(Context context, int resId) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		opt.inPurgeable = true;
		opt.inInputShareable = true;
		//获取资源图片
		InputStream is = context.getResources().openRawResource(resId);
		return BitmapFactory.decodeStream(is, null, opt);
	}

	/**
	 * 读取收藏的店铺
	 * 
	 * @param userid
	 */
	public void collectStores(String userid) {
		// The check code is the MD5 of the userid digest followed by the source digest; changing
		// the order or the fields changes the value.
		String vcode = MD5.md5(MD5.md5(userid) + MD5.md5(source));
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("userid", userid));
		params.add(new BasicNameValuePair("source", source));
		params.add(new BasicNameValuePair("vcode", vcode));
		// Asynchronous; the reply arrives in httpSuccess or httpFailed under this same method
		// name.
		httpConnector.call("user_shopfav_list.php", params);
	}

	/****
	 * 删除已经收藏过的店铺
	 * 
	 * @param connector
	 * @param shopid
	 *            店铺id
	 * @param userid
	 *            用户id
	 */
	public void deleteCollectedStore(HttpConnector connector, String shopid, String userid) {
		// Same scheme as the list request, with the shop digest placed between the user and source
		// digests.
		String vcode = MD5.md5(MD5.md5(userid) + MD5.md5(shopid) + MD5.md5(source));
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("userid", userid));
		params.add(new BasicNameValuePair("shopid", shopid));
		params.add(new BasicNameValuePair("source", source));
		params.add(new BasicNameValuePair("vcode", vcode));

		// Nothing is removed from mList here; the rows change only when the list request is sent
		// again.
		connector.call("user_shopfav_del.php", params);
	}

	@Override
	public void httpSuccess(String method, Object obj) {
		super.httpSuccess(method, obj);
		//读取收藏店铺
		if (method.equals("user_shopfav_list.php")) {
			// Stopped before parsing so the pull indicator ends even when the JSON is bad.
			mPullToRefreshListView.onRefreshComplete();
			try {
				JSONObject object = new JSONObject((String) obj);
				Log.d(TAG, obj.toString());
				if (object.getString("status").equals("ok")) {// 成功
					Log.d(TAG, "成功");
					// rs is the string "0" when there are no favourites; any other value is read
					// as an array, and a non-array throws JSONException, which is caught below.
					if (!object.getString("rs").equals("0")) {
						mHasCollection = true; //有收藏过店铺，才允许使用编辑
						// 获取店铺数组 JsonArray
						JSONArray array = object.getJSONArray("rs");
						// Each field is read with getString, which throws if the key is missing.
						// One incomplete shop therefore ends the loop, keeping earlier shops in
						// mList without building a new adapter.
						for (int i = 0; i < array.length(); i++) {
							// 获取得到json对象
							JSONObject shop = array.getJSONObject(i);

							CollectedStoreEntity entity = new CollectedStoreEntity();
							entity.setId(shop.getString("id"));
							entity.setName(shop.getString("name"));
							entity.setAcatar(shop.getString("avatar"));
							entity.setMobile(shop.getString("mobile"));
							entity.setPhone(shop.getString("phone"));
							entity.setOpentime1(shop.getString("opentime1"));
							entity.setOpentime2(shop.getString("opentime2"));
							entity.setDelivertime1(shop.getString("delivertime1"));
							entity.setDelivertime2(shop.getString("delivertime2"));
							entity.setIsopen(shop.getString("isopen"));
							entity.setDeliverfee(shop.getString("deliverfee"));
							entity.setUpdeliverfee(shop.getString("updeliverfee"));
							entity.setOrdercount(shop.getString("ordercount"));
							entity.setIsfree(shop.getString("isfree"));
							entity.setIsvip(shop.getString("isvip"));
							entity.setDeliverscope(shop.getString("deliverscope"));
							mList.add(entity);
						}
						// A new adapter is built on every successful load; it also receives this
						// activity.
						mAdapter = new CollectedStoreAdapter(getApplicationContext(), mList, this);
						mPullToRefreshListView.setAdapter(mAdapter);
					} else {
						//显示没有收藏店铺的布局，隐藏列表
						mRelativeLayout.setVisibility(View.VISIBLE);
						// An empty result swaps the list for the no-favourites layout and turns
						// off editing.
						mPullToRefreshListView.setVisibility(View.GONE);
						mHasCollection = false;
					}
				} else {
					// A non-ok status only shows the server message; the list is left as it was.
					AndroidUtil.showToast(mContext, object.getString("msg"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Log.d(TAG, "错误信息：   " + e.getMessage());
			}
		}
		// A separate check, not an else; a method name matches at most one of the two branches.
		if (method.equals("user_shopfav_del.php")) {
			try {
				JSONObject object = new JSONObject((String) obj);
				// A successful delete is silent; only a failure shows the server message.
				if (!object.getString("status").equals("ok")) {
					AndroidUtil.showToast(mContext, object.getString("msg"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Log.d(TAG, "删除时的错误信息：" + e.getMessage());
			}
		}
	}

	@Override
	public void httpFailed(String method, String errorInfo) {
		super.httpFailed(method, errorInfo);
		// Runs for any failed request, delete included, so a failed pull never leaves the
		// indicator spinning.
		mPullToRefreshListView.onRefreshComplete();
		Log.d(TAG, "获取店铺失败");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		/** 返回  如果是从合份地址过来 就返回空的地址*/
		case R.id.back:
			// When opened for a choice, the caller gets result code 30 with noChoice=true;
			// otherwise the tab host opens. This screen finishes either way.
			if (mIsFromHaFenDZ) {
				Intent data = new Intent();
				data.putExtra("noChoice", true);
				setResult(30, data);
			} else {
				startActivity(new Intent(this, TabHostActivity.class));
			}
			finish();
			break;

		/** 编辑 */
		case R.id.text_collection_store_edit:
			//只有收藏过的店铺才能点击
			if (mHasCollection) {
				// Flips between the two modes, telling the adapter whether to show its per-row
				// buttons.
				if (mIsEdit) {
					mEdit.setText("完成");
					mIsEdit = !mIsEdit;
					mAdapter.setIsbuttonShow(true);
				} else {
					mIsEdit = !mIsEdit;
					mEdit.setText("编辑");
					mAdapter.setIsbuttonShow(false);
				}
			}
			break;

		/** 查询店铺 */
		case R.id.text_collect_store_one:
		case R.id.text_collect_store_two:
			// Both query buttons open the same search screen and close this one.
			Intent intent = new Intent(getApplicationContext(), Query_store_Activity.class);
			startActivity(intent);
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View child, int position, long rowId) {
		CollectedStoreEntity entity = (CollectedStoreEntity) parent.getItemAtPosition(position);

		//获取图片
		String pictureString = entity.getAcatar();
		//获取店铺名称
		String nameString = entity.getName();
		//获取电话
		String phoneString = entity.getPhone();
		//获取手机
		String mobileString = entity.getMobile();
		//获取营业时间
		String OpenTimeString = "正常营业 " + entity.getOpentime1() + "-" + entity.getOpentime2();
		//获取配送时间
		String delivery = "配送时间 " + entity.getDelivertime1() + "-" + entity.getDelivertime2();

		//是否关门
		String isOpen = entity.getIsopen();
		// Final so the dialog listeners below can use it after this method returns.
		final String id = entity.getId();

		//从合份地址跳跃时  ，名称，图片，营业时间，配送时间等
		if (mIsFromHaFenDZ) {
			Intent data = new Intent();
			data.putExtra("shopid", id);
			data.putExtra("name", nameString);
			data.putExtra("phone", phoneString);
			data.putExtra("picture", pictureString);
			data.putExtra("mobile", mobileString);
			data.putExtra("opentime", OpenTimeString);
			data.putExtra("delivery", delivery);
			setResult(30, data);
			finish();
		} else { //其他界面往外跳
			//重新读取购物车数据
			mListShoppingCarList = dao.find();
			//数据库为空时，可以直接跳转
			if (mListShoppingCarList.size() == 0) {
				if (isOpen.equals("0")) {
					mCloseDialog = new AlertDialog.Builder(this)
					.setTitle("店铺休息中，暂不支持下单！")
					.setPositiveButton("进入", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							mCloseDialog.dismiss();
							Intent intent = new Intent(getApplicationContext(), Convenience_Store_Activity.class);
							intent.putExtra("shopid",id);
							startActivity(intent);
						}
					})
					.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							mCloseDialog.dismiss();
						}
					}).create();
					mCloseDialog.show();
				}else {
					Intent intent = new Intent(getApplicationContext(), Convenience_Store_Activity.class);
					intent.putExtra("shopid",id);
					startActivity(intent);
				}
				//如果集合不为空
			} else {
				//如果关门了
				if (isOpen.equals("0")) {
					mCloseDialog = new AlertDialog.Builder(this)
					.setTitle("店铺休息中，暂不支持下单！")
					.setPositiveButton("进入", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							mCloseDialog.dismiss();
							//判断购物车里是不是这家店铺的东西，如果是直接进入，如果不是给出dialog让其去结算
							if (mListShoppingCarList.get(0).getShopid().equals(id)) {
								Intent intent = new Intent(getApplicationContext(), Convenience_Store_Activity.class);
								intent.putExtra("shopid",id);
								startActivity(intent);
							} else {
								mAlertDialog = new AlertDialog.Builder(Collection_Store_Activity.this)
								.setTitle("请您先结算")
								.setMessage("进入其他店铺将清空购物车？")
								.setPositiveButton("进入", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										mAlertDialog.dismiss();
										// Empties the whole cart before opening the other store;
										// choosing cancel keeps the cart and stays here.
										dao.deleteAll();
										Intent intent = new Intent(getApplicationContext(), Convenience_Store_Activity.class);
										intent.putExtra("shopid",id);
										startActivity(intent);
									}
								})
								.setNegativeButton("取消", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										mAlertDialog.dismiss();
									}
								}).create();
								mAlertDialog.show();
							}
						}
					})
					.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							mCloseDialog.dismiss();
						}
					}).create();
					mCloseDialog.show();
				} else {
					//两个不相同  必须要先将购物车结算完了
					if (!mListShoppingCarList.get(0).getShopid().equals(id)) {
						mAlertDialog = new AlertDialog.Builder(Collection_Store_Activity.this).setTitle("请您先结算").setMessage("进入其他店铺将清空购物车？").setPositiveButton("进入", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								mAlertDialog.dismiss();
								dao.deleteAll();
								Intent intent = new Intent(getApplicationContext(), Convenience_Store_Activity.class);
								intent.putExtra("shopid",id);
								startActivity(intent);
							}
						}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								mAlertDialog.dismiss();
							}
						}).create();
						mAlertDialog.show();
					} else {
						Intent intent = new Intent(getApplicationContext(), Convenience_Store_Activity.class);
						intent.putExtra("shopid",id);
						startActivity(intent);
					}
				}


			}
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (v.getId()) {
		// The first overlay gives way to the second, which reuses mBitmap and this listener.
		case R.id.collectHelpImageView:
			mCollectionHelpImageView.setVisibility(View.GONE);
			mCollectionHelpImageView2 = (ImageView) findViewById(R.id.collectHelpImageView2);
			mBitmap = readBitMap(mContext, R.drawable.collect_help);
			mCollectionHelpImageView2.setImageBitmap(mBitmap);
			mCollectionHelpImageView2.setVisibility(View.VISIBLE);
			mCollectionHelpImageView2.setOnTouchListener(this);
			break;

		case R.id.collectHelpImageView2:
			mCollectionHelpImageView2.setVisibility(View.GONE);
			//点击如果消失保存状态
			SharedConfig config = new SharedConfig(this);
			SharedPreferences sh = config.GetConfig();
			SharedPreferences.Editor editor = sh.edit();
			editor.putBoolean("CollecStoreFirst", false);
			editor.commit();
			// mBitmap now holds the second image; it is set to null after recycling so this check
			// skips it later.
			if (mBitmap != null && !mBitmap.isRecycled()) {
				mBitmap.recycle();
				mBitmap = null;
			}
			break;

		default:
			break;
		}
		// Always consumes the touch, so a tap on an overlay does not reach the views beneath it.
		return true;
	}

	
	//按返回键
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Does the same as the on-screen back button; the key event is then still passed to the
		// superclass.
		if (keyCode==KeyEvent.KEYCODE_BACK) {
			if (mIsFromHaFenDZ) {
				Intent data = new Intent();
				data.putExtra("noChoice", true);
				setResult(30, data);
			} else {
				startActivity(new Intent(this, TabHostActivity.class));
			}
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
