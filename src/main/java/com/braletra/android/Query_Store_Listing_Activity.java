/*
 * Shows the shops near the user's stored location and opens the store screen for whichever shop is
 * tapped. onCreate loads the local cart through DBDao, reads the city code and coordinates from
 * DataApplication, and sends a signed request through the inherited httpConnector. The reply comes
 * back in httpSuccess, which turns each JSON row into a StoreEntity and binds the list. On a tap,
 * onItemClick re-reads the cart and may show up to two confirmation dialogs: one when the shop is
 * closed, one when the cart belongs to another shop. Confirming the second dialog empties the cart
 * before the store screen opens. The back layout and the back key both return to TabHostActivity
 * and finish this screen.
 */
package com.braletra.android;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.braletra.android.adapter.ListingStoreAdapter;
import com.braletra.android.entity.HaHaJingProductEntity;
import com.braletra.android.entity.StoreEntity;
import com.braletra.android.other.MD5;
import com.braletra.android.util.AndroidUtil;
import com.braletra.application.DataApplication;
import com.braletra.sqlite.util.DBDao;
import com.umeng.socialize.utils.Log;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * httpConnector, source and the httpSuccess/httpFailed callbacks are not declared here, so they
 * come from Base_Activity.
 */
public class Query_Store_Listing_Activity extends Base_Activity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	private static final String TAG ="Query_Store_Listing_Activity";
	private TextView text_query_store_listing_globe ;
	private TextView text_query_store_listing_listing ;
	private LinearLayout mBackLayout;
	private Context mContext ;
	private ListView mListView ;
	private ListingStoreAdapter adapter = null ;
	/**
	 * These request fields stay empty strings until onCreate copies them from DataApplication;
	 * mUserID is only ever logged.
	 */
	private String mCityCode = "" ;
	private String mBaidux = "" ;
	private String mBaiduy = "" ;
	private String mUserID = "" ;
	/**
	 * Both dialogs are kept as fields so their own button listeners can dismiss them and onDestroy
	 * can close whichever one is still open.
	 */
	private Dialog mAlertDialog = null ;
	private Dialog mCloseDialog = null ;
	/**
	 * Every launch of Convenience_Store_Activity from this screen passes 0 as the collectTag
	 * extra.
	 */
	private static final int COLLECT_TAG = 0 ;
	/**
	 * Holds the cart rows from dao.find(); onItemClick reloads it on every tap so the shop check
	 * uses the current database state.
	 */
	private List<HaHaJingProductEntity> mListShoppingCarList = null ;
	private DBDao dao = null ;
	/**
	 * httpSuccess appends to this list, and nothing in this class clears it.
	 */
	private ArrayList<StoreEntity> mList ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.query_store_listing_activity);
		mContext = this ;
		dao = new DBDao(mContext) ;
		mListShoppingCarList = dao.find() ;
		// initView must run before the request and the listener setup, because it creates
		// mListView and mList, which httpSuccess and setOnItemClickListener use.
		initView() ;
			mCityCode = DataApplication.mCityCode ;
			// The same string form of each coordinate is both sent as a parameter and hashed into
			// vcode, so the server can recompute the same signature.
			mBaidux = String.valueOf(DataApplication.mLon);
			mBaiduy = String.valueOf(DataApplication.mLat);
			// Nothing is returned from this call; the reply is handled later in httpSuccess or
			// httpFailed.
			getDataFromServer();
			mListView.setOnItemClickListener(this);
			Log.d(TAG, "mBaidux     "+mBaidux);
			Log.d(TAG, "mBaiduy     "+mBaiduy);
			Log.d(TAG, "城市ID    "+mCityCode);
	}

	public void initView() {
		mBackLayout = (LinearLayout) findViewById(R.id.backLayout) ;
		mListView = (ListView) findViewById(R.id.list_query_store_listing) ;
		text_query_store_listing_globe = (TextView) findViewById(R.id.text_query_store_listing_globe) ;
		text_query_store_listing_listing = (TextView) findViewById(R.id.text_query_store_listing_listing) ;
		text_query_store_listing_globe.setOnClickListener(this);
		mBackLayout.setOnClickListener(this);
		mList = new ArrayList<StoreEntity>() ;
	}

	public void getDataFromServer() {
		Log.d(TAG, "userid" + mUserID);
		
		// request signature built from the hashed coordinates, city code and source
		String  vcode = MD5.md5(MD5.md5(mBaidux) + MD5.md5(mBaiduy) + mCityCode + MD5.md5(source));
		
		// Sends five form fields: both coordinates, the city code, source, and the vcode signature
		// built just above.
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("baidux",mBaidux));
		params.add(new BasicNameValuePair("baiduy",mBaiduy));
		params.add(new BasicNameValuePair("citycode",mCityCode));
		params.add(new BasicNameValuePair("source",source));
		params.add(new BasicNameValuePair("vcode",vcode));
		
		// The string passed here is the method name that the callbacks receive.
		httpConnector.call("shopnear.php",params);
	}

	@Override
	public void httpSuccess(String method, Object response) {
		super.httpSuccess(method, response);
		try {
			// The response is cast to String. A body that is not JSON throws JSONException, which
			// the catch below prints, leaving the list unchanged.
			JSONObject json = new JSONObject((String) response);
			if(json.getString("status").equals("ok")){
				Log.d(TAG, "成功获取数据      "+response.toString());
				JSONArray array = json.getJSONArray("rs");
				// Every key is read with a strict getter, so a missing field throws partway
				// through. For example, if the third of five rows lacks "phone", rows one and two
				// are already in mList and shown, and rows three to five are dropped.
				for(int a = 0 ;a < array.length();a++){
					JSONObject jsonObj = array.getJSONObject(a) ;
					StoreEntity entity = new StoreEntity() ;
					entity.setId(jsonObj.getString("id"));
					entity.setName(jsonObj.getString("name"));
					entity.setAvatar(jsonObj.getString("avatar"));
					entity.setMobile(jsonObj.getString("mobile"));
					entity.setPhone(jsonObj.getString("phone"));
					entity.setOpentime1(jsonObj.getString("opentime1"));
					entity.setOpentime2(jsonObj.getString("opentime2"));
					entity.setDelivertime1(jsonObj.getString("delivertime1"));
					entity.setDelivertime2(jsonObj.getString("delivertime2"));
					entity.setIsopen(jsonObj.getString("isopen"));
					entity.setDeliverfee(jsonObj.getString("deliverfee"));
					entity.setUpdeliverfee(jsonObj.getString("updeliverfee"));
					entity.setOrdercount(jsonObj.getString("ordercount"));
					entity.setIsfree(jsonObj.getString("isfree"));
					entity.setIsvip(jsonObj.getString("isvip"));
					entity.setDeliverscope(jsonObj.getString("deliverscope"));
					entity.setBaidux(jsonObj.getString("baidux"));
					entity.setBaiduy(jsonObj.getString("baiduy"));
					// getInt accepts a number or a numeric string such as "350"; any other value
					// throws like a missing key.
					entity.setDistance(jsonObj.getInt("distance"));
					mList.add(entity);
					// The adapter is rebuilt over the same growing mList on each pass, so after
					// the loop the view shows every parsed row.
					adapter = new ListingStoreAdapter(this, mList);
					mListView.setAdapter(adapter);
				}
				Log.d(TAG, "集合的大小          "+mList.size());
			}else {
				// For this particular message the user sees two toasts: the waiting notice and
				// then the server text itself.
				if(json.getString("msg").equals("City Code不能为空")){
					AndroidUtil.showToast(mContext, "正在获取请稍后...");
				}
				AndroidUtil.showToast(mContext, json.getString("msg"));
			}
		} catch (JSONException e) {

			e.printStackTrace();
		}
	}

	@Override
	public void httpFailed(String method, String errorInfo) {
		super.httpFailed(method, errorInfo);

		// Only logs the failure; no retry is made and the list stays as it was.
		Log.d(TAG, "失败      "+errorInfo.toString());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backLayout:
			startActivity(new Intent(this, TabHostActivity.class));
			Query_Store_Listing_Activity.this.finish();
			break;
		case R.id.text_query_store_listing_globe:
			// Swaps the two tab backgrounds before this screen hands over to Query_store_Activity
			// and finishes.
			text_query_store_listing_globe.setBackgroundResource(R.drawable.dpcx_0002_dq);
			text_query_store_listing_listing.setBackgroundResource(R.drawable.dpcx_0004_lb_h);
			startActivity(new Intent(this, Query_store_Activity.class));
			Query_Store_Listing_Activity.this.finish();
			break ;
		}
	}

	public void isColor() {

		ColorStateList csl = ColorStateList.valueOf(Color.WHITE);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// Rows come from the adapter built on mList, so each item is a StoreEntity.
		StoreEntity entity = (StoreEntity) parent.getItemAtPosition(position) ;
		final String shopid = entity.getId() ;
		final String phone = entity.getPhone() ;
		final String mobile = entity.getMobile() ;
		final String name = entity.getName() ;
		String isopen = entity.getIsopen() ;
		
		// the cart may only hold products of one shop; entering another shop clears it
		mListShoppingCarList = dao.find() ;
		// With an empty cart, no shop conflict can arise, so only the open/closed state decides
		// whether a dialog appears.
		if(mListShoppingCarList.size() == 0){
			// An isopen value of "0" means the shop is closed. The user must confirm before
			// entering, and the store screen gets the same extras as the direct path.
			if(isopen.equals("0")){

				mCloseDialog = new AlertDialog.Builder(Query_Store_Listing_Activity.this)
				.setTitle("店铺休息中，暂不支持下单！")
				.setPositiveButton("进入", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(
							DialogInterface dialog,
							int which) {
						mCloseDialog.dismiss();
						Intent intent = new Intent(getApplicationContext() ,Convenience_Store_Activity.class) ;
						intent.putExtra("collectTag", COLLECT_TAG) ;
						intent.putExtra("shopid", shopid) ;
						Log.d("shopid", "列表："+shopid);
						intent.putExtra("phone",phone);
						intent.putExtra("mobile",mobile);
						intent.putExtra("name",name);
						startActivity(intent);
					}

					
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(
							DialogInterface dialog,
							int which) {
						mCloseDialog.dismiss();
					}
				})
				.create();
		mCloseDialog.show();
			}else {
				Intent intent = new Intent(getApplicationContext() ,Convenience_Store_Activity.class) ;
				intent.putExtra("collectTag", COLLECT_TAG) ;
				intent.putExtra("shopid", shopid) ;
				Log.d("shopid", "列表："+shopid);
				intent.putExtra("phone",phone);
				intent.putExtra("mobile",mobile);
				intent.putExtra("name",name);
				startActivity(intent);
			}
		}else{
			// With a non-empty cart, the same-shop check runs only after the closed-shop dialog is
			// confirmed.
			if(isopen.equals("0")){
				mCloseDialog = new AlertDialog.Builder(Query_Store_Listing_Activity.this)
				.setTitle("店铺休息中，暂不支持下单！")
				.setPositiveButton("进入", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(
							DialogInterface dialog,
							int which) {
						mCloseDialog.dismiss();
						// Only the first cart row is compared, which relies on the cart never
						// holding products from more than one shop.
						if(mListShoppingCarList.get(0).getShopid().equals(shopid)){
							Intent intent = new Intent(getApplicationContext() ,Convenience_Store_Activity.class) ;
							intent.putExtra("collectTag", COLLECT_TAG) ;
							intent.putExtra("shopid", shopid) ;
							Log.d("shopid", "列表："+shopid);
							intent.putExtra("phone",phone);
							intent.putExtra("mobile",mobile);
							intent.putExtra("name",name);
							startActivity(intent);
						}else {
							mAlertDialog = new AlertDialog.Builder(Query_Store_Listing_Activity.this)
							.setTitle("请您先结算")
							.setMessage("进入其他店铺将清空购物车？")
							.setPositiveButton("进入", new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									mAlertDialog.dismiss();
									// The cart is wiped before the new store opens; pressing
									// cancel instead leaves the cart and this screen untouched.
									dao.deleteAll();
									Intent intent = new Intent(getApplicationContext() ,Convenience_Store_Activity.class) ;
									intent.putExtra("collectTag", COLLECT_TAG) ;
									intent.putExtra("shopid", shopid) ;
									Log.d("shopid", "列表："+shopid);
									intent.putExtra("phone",phone);
									intent.putExtra("mobile",mobile);
									intent.putExtra("name",name);
									startActivity(intent);
								}
							})
							.setNegativeButton("取消",new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									mAlertDialog.dismiss();
								}
							})
							.create();
							mAlertDialog.show();
						}
					}

					
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(
							DialogInterface dialog,
							int which) {
						mCloseDialog.dismiss();
					}
				})
				.create();
		mCloseDialog.show();
			}else {
				// For an open shop, the same-shop check runs straight away. A match opens the
				// store with the cart kept, and a mismatch asks before clearing it.
				if(mListShoppingCarList.get(0).getShopid().equals(shopid)){
					Intent intent = new Intent(getApplicationContext() ,Convenience_Store_Activity.class) ;
					intent.putExtra("collectTag", COLLECT_TAG) ;
					intent.putExtra("shopid", shopid) ;
					Log.d("shopid", "列表："+shopid);
					intent.putExtra("phone",phone);
					intent.putExtra("mobile",mobile);
					intent.putExtra("name",name);
					startActivity(intent);
				}else {
					mAlertDialog = new AlertDialog.Builder(Query_Store_Listing_Activity.this)
					.setTitle("请您先结算")
					.setMessage("进入其他店铺将清空购物车？")
					.setPositiveButton("进入", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							mAlertDialog.dismiss();
							dao.deleteAll();
							Intent intent = new Intent(getApplicationContext() ,Convenience_Store_Activity.class) ;
							intent.putExtra("collectTag", COLLECT_TAG) ;
							intent.putExtra("shopid", shopid) ;
							Log.d("shopid", "列表："+shopid);
							intent.putExtra("phone",phone);
							intent.putExtra("mobile",mobile);
							intent.putExtra("name",name);
							startActivity(intent);
						}
					})
					.setNegativeButton("取消",new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							mAlertDialog.dismiss();
						}
					})
					.create();
					mAlertDialog.show();
				}
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Whichever dialog is still showing is dismissed and its reference dropped, so it does not
		// outlive the activity's window.
		if(mAlertDialog != null){
			mAlertDialog.dismiss() ;
			mAlertDialog = null ;
		}
		if(mCloseDialog != null){
			mCloseDialog.dismiss() ;
			mCloseDialog = null ;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key leads to TabHostActivity just like the back layout. super.onKeyDown is
		// still called and its result returned.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			startActivity(new Intent(this, TabHostActivity.class));
			Query_Store_Listing_Activity.this.finish();
		}
		return super.onKeyDown(keyCode, event);
	}

}
