/*
 * Shows the shopping cart stored in the local SQLite table hahajing2 together with the coupons
 * usable for it. onCreate sets up the views and an empty adapter, then a background thread reads
 * each row and posts it to mHandler. On the main thread, the handler adds each row to mList, adds
 * its quantity to the total and remembers its shop id. After the last row, the handler requests
 * that shop's coupons from user_usefulcoupons.php and marks the checkout text clickable, and
 * httpSuccess fills the coupon list from the reply. The header count view is also stored on
 * DataApplication for changeTheTotalCount, and on a first visit a help image is shown until it is
 * touched.
 */
package com.braletra.android;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braletra.android.adapter.AllUsefulFavorableAdapter;
import com.braletra.android.adapter.ShoppingCarAdapter;
import com.braletra.android.entity.AllUsefulFavroableEntity;
import com.braletra.android.entity.HaHaJingProductEntity;
import com.braletra.android.other.MD5;
import com.braletra.android.util.AndroidUtil;
import com.braletra.android.util.BitmapUtil;
import com.braletra.android.util.GetUserIDUtil;
import com.braletra.android.util.NoScrollListView;
import com.braletra.android.util.SharedConfig;
import com.braletra.application.DataApplication;
import com.braletra.sqlite.util.DBDao;
import com.braletra.sqlite.util.SqliteDatabase;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class My_Shopping_Cart_Activity extends Base_Activity implements
		View.OnTouchListener {

	private static final String TAG="My_Shopping_Cart_Activity";
	
	private TextView text_my_shopping_account;
	/** 结束*/
	private static final int FINISH = 1;
	/** 移动*/
	private static final int SCANNING = 0;

	/**
	 * True when the help overlay should be shown, as reported by GetUserIDUtil in onCreate.
	 */
	private boolean mFirstHome = false;

	/** 新手帮助*/
	private ImageView mHelpImageView = null;
	/**
	 * Bitmap of the help image; it is recycled once the overlay is touched away.
	 */
	private Bitmap mBitmap;

	/**
	 * Set in onCreate and then used as the context for dialogs, toasts and the user id lookup.
	 */
	public static My_Shopping_Cart_Activity instance;

	private TextView mDeleteAllTextView = null;
	/**
	 * Public, and also stored on DataApplication in initView, so the cart count text can be
	 * reached from outside this class.
	 */
	public TextView mTotalCountTextView = null;
	private DBDao dao = null;
	/**
	 * Cart rows as they arrive through the handler; onCreate replaces this list with a new one
	 * before the adapter is built.
	 */
	private List<HaHaJingProductEntity> mList = new ArrayList<HaHaJingProductEntity>();

	private NoScrollListView mFavorableListView = null;
	/** 可用优惠券展示*/
	private AllUsefulFavorableAdapter mAllUsefulFavorableAdapter = null;
	/**
	 * Coupons from the server; each reply appends to this list and nothing here clears it.
	 */
	private ArrayList<AllUsefulFavroableEntity> mUsefulList = new ArrayList<AllUsefulFavroableEntity>();

	/** 购物车ListView*/
	private NoScrollListView mListView = null;

	/** 参考购物车适配器*/
	private ShoppingCarAdapter adapter = null;

	private TextView mBackTextView;
	private ImageView mBackImageView;
	/** 总共数量*/
	private int mTotalCount = 0;

	private double mTotalPrice = 0;
	/**
	 * Shop id of the last cart row read, used for the coupon request after all rows are in.
	 */
	private String mShopid;

	private Dialog mAlertDialog = null;

	/** 可用优惠券主布局*/
	private LinearLayout mDiscountLayout = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my__shopping__cart_activity);
		// instance must be set first, because the help check, the dialogs and the toasts all read
		// it.
		instance = this;
		dao = new DBDao(getApplicationContext());
		// 初始化控件
		initView();

		// 购物车帮助
		mFirstHome = GetUserIDUtil.isFirstShopCarShow(instance);

		// Only on a first cart visit is the help bitmap loaded and the overlay shown with a touch
		// listener; otherwise mHelpImageView stays null.
		if (mFirstHome) {
			mBitmap = BitmapUtil.readBitMap(instance, R.drawable.shopcar_help);
			mHelpImageView = (ImageView) findViewById(R.id.helpImageView);
			mHelpImageView.setImageBitmap(mBitmap);

			mHelpImageView.setVisibility(View.VISIBLE);
			mHelpImageView.setOnTouchListener(this);
		}
		// The adapter is built before the thread starts, so the handler always has one to notify.
		mList = new ArrayList<HaHaJingProductEntity>();
		adapter = new ShoppingCarAdapter(this.getApplicationContext(), mList,
				mTotalCount, mTotalPrice, My_Shopping_Cart_Activity.this);
		mListView.setAdapter(adapter);
		// 启动线程从SQL数据库中获取数据
		threadSqlData();
	}

	/**
	 * 控件初始化
	 */
	public void initView() {
		mDiscountLayout = (LinearLayout) findViewById(R.id.layout_my_shopping_cart_three);

		mBackImageView = (ImageView) findViewById(R.id.back);
		mBackTextView = (TextView) findViewById(R.id.shopping_car);

		mFavorableListView = (NoScrollListView) findViewById(R.id.favorableListView);

		mBackImageView.setOnClickListener(listener);// 返回上一个界面
		mBackTextView.setOnClickListener(listener);// 返回上一个界面

		text_my_shopping_account = (TextView) findViewById(R.id.text_my_shopping_account);

		mDeleteAllTextView = (TextView) findViewById(R.id.delete_shop_car);
		mTotalCountTextView = (TextView) findViewById(R.id.my_shoppig_cart_txt_a);
		// 静态类，传递消息数据
		DataApplication.mTotalCountTextView = mTotalCountTextView;
		mListView = (NoScrollListView) findViewById(R.id.list_my_shopping_cart);
		// The checkout and clear-cart texts share one listener with the back controls.
		text_my_shopping_account.setOnClickListener(listener);
		mDeleteAllTextView.setOnClickListener(listener);
	}

	/**
	 * 创建线程
	 */
	private void threadSqlData() {
		// Reading runs off the main thread; find never touches views itself but posts every row
		// back through mHandler.
		new Thread() {

			@Override
			public void run() {
				find();
			}
		}.start();
	}

	/**
	 * 查询SQL数据库
	 */
	public void find() {
		SqliteDatabase dbOpenHelper = new SqliteDatabase(
				this.getApplicationContext());
		SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
		// Every column of every row is read, with no filter by user or shop.
		Cursor cursor = db.query("hahajing2", null, null, null, null, null,
				null);
		if (cursor != null) {
			try {
				while (cursor.moveToNext()) {

					HaHaJingProductEntity product = new HaHaJingProductEntity();

					String userid = cursor.getString(cursor
							.getColumnIndex("userid"));
					String shopid = cursor.getString(cursor
							.getColumnIndex("shopid"));
					String gid = cursor.getString(cursor.getColumnIndex("gid"));
					String name = cursor
							.getString(cursor.getColumnIndex("name"));
					String price = cursor.getString(cursor
							.getColumnIndex("price"));
					String pic = cursor.getString(cursor.getColumnIndex("pic"));
					String pungent = cursor.getString(cursor
							.getColumnIndex("pungent"));
					String count = cursor.getString(cursor
							.getColumnIndex("count"));
					String totalprice = cursor.getString(cursor
							.getColumnIndex("totalprice"));

					product.setShopid(shopid);
					product.setUserid(userid);
					product.setGid(gid);
					product.setName(name);
					product.setPrice(price);
					product.setPic(pic);
					product.setPungent(pungent);
					product.setTotalprice(totalprice);
					// count must be an integer string; a null or non-numeric value throws, the
					// outer catch ends the loop, FINISH is never sent, and so no coupon request is
					// made.
					product.setmCount(Integer.parseInt(count));
					// Each row travels as its own SCANNING message; for example, three rows with
					// counts 2, 1 and 4 show the totals 2, 3 and 7 in turn.
					Message message = Message.obtain();
					message.what = SCANNING;
					message.obj = product;
					mHandler.sendMessage(message);
					try {
						// With the 10 ms pause between posts, a cart of 50 rows takes at least
						// half a second to fill.
						Thread.sleep(10);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				// FINISH is sent only after the last row, so the coupon request sees the final
				// mShopid.
				Message message = Message.obtain();
				message.what = FINISH;
				mHandler.sendMessage(message);
			} catch (Exception e) {
				e.printStackTrace();
				Log.d(TAG,e.getMessage());
			} finally {
				// Closes the cursor whether the loop ends normally or by an exception.
				cursor.close();
			}
		}
	}

	/**
	 * Created with the activity on the main thread, so messages from find are handled on the
	 * thread that may change views.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// msg.obj is null for FINISH; entity is used only in the SCANNING case.
			HaHaJingProductEntity entity = (HaHaJingProductEntity) msg.obj;

			switch (msg.what) {
			case SCANNING:
				mList.add(entity);
				mTotalCount = mTotalCount + entity.getmCount();
				Log.d(TAG, "数据大小：     "+mTotalCount);
				adapter.notifyDataSetChanged();
				// Each row overwrites mShopid, so the last row's shop id is the one used. If there
				// are no rows it stays null and is concatenated as the text null into the coupon
				// signature.
				mShopid = entity.getShopid();
				mTotalCountTextView.setText(mTotalCount + "");
				break;
			case FINISH:

				getAllUsefulFavorable(mShopid);

				// 改变clickable内容
				text_my_shopping_account.setClickable(true);
				break;

			default:
				break;
			}
		}

	};

	/**
	 * 点击监听
	 */
	View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = null;
			switch (v.getId()) {
			// 返回
			case R.id.back:
			case R.id.shopping_car:
				My_Shopping_Cart_Activity.this.finish();
				break;
			// 提交数据
			case R.id.text_my_shopping_account:
				// The check uses the displayed count text, so only a text of exactly "0" blocks
				// checkout; otherwise this screen starts Account_center_Activity and finishes.
				if (mTotalCountTextView.getText().toString().equals("0")) {
					AndroidUtil.showToastAtCenter(instance,
							"您还没有购买任何商品");
				} else {
					intent = new Intent(My_Shopping_Cart_Activity.this,
							Account_center_Activity.class);
					My_Shopping_Cart_Activity.this.startActivity(intent);
					My_Shopping_Cart_Activity.this.finish();
				}

				break;
			// 清空购物车
			case R.id.delete_shop_car:

				// Confirming deletes every stored cart row through dao, empties the list, resets
				// the total to 0 and closes the screen; cancelling only dismisses the dialog.
				mAlertDialog = new AlertDialog.Builder(
						My_Shopping_Cart_Activity.instance)
						.setTitle("确定清空购物车吗？")
						.setMessage("确定将清空购物车！")
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {
										mAlertDialog.dismiss();
										// 清空数据
										dao.deleteAll();
										// 清空适配器
										mList.clear();
										adapter.notifyDataSetChanged();
										// 改变总计
										mTotalCount = 0;
										mTotalCountTextView.setText(""
												+ mTotalCount);
										My_Shopping_Cart_Activity.this.finish();
									}
								})
						.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {
										mAlertDialog.dismiss();
									}
								}).create();
				mAlertDialog.show();

				break;
			default:
				break;

			}

		}

	};

	/**
	 * 获取所有可用优惠券
	 * 
	 * @param shopid
	 */
	public void getAllUsefulFavorable(String shopid) {

		String userId = GetUserIDUtil.getUserid(instance);

		List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
		// The user id and source are hashed before joining, but shopid is joined as raw text
		// before the outer MD5.
		String vcode = MD5.md5(MD5.md5(userId) + shopid
				+ MD5.md5(source));

		nameValuePairs.add(new BasicNameValuePair("userid", userId));
		nameValuePairs.add(new BasicNameValuePair("shopid", shopid));
		nameValuePairs.add(new BasicNameValuePair("source", source));
		// 验证数值
		nameValuePairs.add(new BasicNameValuePair("vcode", vcode));
		// The reply is parsed in httpSuccess below.
		httpConnector.call("user_usefulcoupons.php",
				nameValuePairs);
	}

	/**
	 * 网络返回
	 */
	@Override
	public void httpSuccess(String url, Object t) {
		super.httpSuccess(url, t);

		Log.d(TAG, "" + t.toString());

		try {
			JSONObject result = new JSONObject((String) t);

			String status = result.getString("status");
			// rs is read before status is checked, so every reply must include it; without rs,
			// getString throws and the catch logs the error instead of showing msg.
			String info = result.getString("rs");

			if (status.equals("ok")) {

				// An rs of "0" means no coupons and hides the coupon section while keeping its
				// space; any other value must be an array of coupon objects.
				if (!info.equals("0")) {
					mDiscountLayout.setVisibility(View.VISIBLE);
					Log.d(TAG, "成功获取数据");
					JSONArray data = result.getJSONArray("rs");
					for (int i = 0; i < data.length(); i++) {
						JSONObject json = data.getJSONObject(i);
						AllUsefulFavroableEntity mUsefulFavroableEntity = new AllUsefulFavroableEntity();

						mUsefulFavroableEntity.setId(json.getString("id"));
						mUsefulFavroableEntity.setName(json.getString("name"));
						mUsefulFavroableEntity.setCode(json.getString("code"));
						mUsefulFavroableEntity.setExpiredtime(json
								.getString("expiredtime"));
						mUsefulFavroableEntity.setIschecked(json
								.getString("ischecked"));

						// Entries are appended to mUsefulList, and a new adapter is set over the
						// whole list after each reply.
						mUsefulList.add(mUsefulFavroableEntity);
					}
					mAllUsefulFavorableAdapter = new AllUsefulFavorableAdapter(
							My_Shopping_Cart_Activity.this, mUsefulList);
					mFavorableListView
							.setAdapter(mAllUsefulFavorableAdapter);
					
				} else {
					mDiscountLayout.setVisibility(View.INVISIBLE);
				}
			} else {
				AndroidUtil.showToast(instance,result.getString("msg"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Log.d(TAG, "错误信息：   "+e.getMessage());
		}

	}

	@Override
	public void httpFailed(String url, String error) {
		super.httpFailed(url, error);
	}

	/**
	 * 改变购物车上方的总数量等信息
	 * 
	 * @param totalCount
	 * @param totalPrice
	 */
	public void changeTheTotalCount(int totalCount, double totalPrice) {
		// Only the count is shown, not the price, through the text view that initView stored on
		// DataApplication.
		DataApplication.mTotalCountTextView.setText("" + String.valueOf(totalCount));
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		// Any touch event on the help image hides it, saves ShopCarFirst as false and frees the
		// bitmap if it is not already recycled. Returning true consumes the event.
		switch (v.getId()) {
		case R.id.helpImageView:
			mHelpImageView.setVisibility(View.GONE);
			SharedPreferences shared = new SharedConfig(this).GetConfig();
			SharedPreferences.Editor editor = shared.edit();

			editor.putBoolean("ShopCarFirst", false);
			editor.commit();

			if (mBitmap != null && !mBitmap.isRecycled()) {
				mBitmap.recycle();
			}
			break;

		default:
			break;
		}
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		DataApplication.mSelectID = "";
	}

}
