/*
 * Shows a swipeable gallery of customizable goods fetched from a server, and lets the user open
 * the customization screen for the selected item. onCreate builds the views, shows a one-time help
 * image on the first visit, and posts a list request. The response callback fills mList and
 * attaches the gallery adapter. The gallery's selection callback then copies the chosen entity's
 * fields into the text views and stores it as mHaFenEntity for the buy button. Every touch also
 * reaches a gesture detector, so vertical flings show or hide an extra layout, and both the back
 * control and the back key return to TabHostActivity.
 */
package com.braletra.android;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.braletra.android.adapter.GalleryFlowBaseAdapter;
import com.braletra.android.entity.HaFenEntity;
import com.braletra.android.other.MD5;
import com.braletra.android.util.AndroidUtil;
import com.braletra.android.util.BitmapUtil;
import com.braletra.android.util.GetUserIDUtil;
import com.braletra.android.util.SharedConfig;
import com.braletra.android.view.GalleryFlow;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 哈蜂定制页面
 */
public class HaFeng_customization_Activity extends Activity implements GestureDetector.OnGestureListener,
		AdapterView.OnItemSelectedListener, View.OnClickListener, View.OnTouchListener {

	private static final String TAG = "HaFeng_customization_Activity";

	/**
	 * Set from a stored preference in onCreate. When true, the help overlay is shown and its touch
	 * listener installed, and that is the only place mHaFenHelpImageView is assigned.
	 */
	private boolean mFirst = false;

	private ImageView mHaFenHelpImageView = null;
	private Context mContext = null;
	private TextView mQualityTextView = null;
	private LinearLayout mBackLayout = null;
	private LinearLayout mGestureLayout = null;
	private GalleryFlow mGalleryFlow = null;
	private TextView mTimeTextView = null;
	private TextView mDescTextView = null;
	private TextView mBuyTextView = null;
	private TextView mMiniOrderTextView = null;
	private TextView mSuccessOrderTextView = null;
	private TextView mMiniUnitTextView = null;
	private TextView mSuccessUnitTextView = null;
	private GalleryFlowBaseAdapter mGalleryFlowerBaseAdapter = null;
	/**
	 * Filled by the list response and read by onItemSelected. Entries from each successful
	 * response are appended rather than replaced, and the list is cleared and dropped in
	 * onDestroy.
	 */
	private List<HaFenEntity> mList = new ArrayList<HaFenEntity>();

	/**
	 * The currently selected gallery entity. It stays null until the first selection, so the buy
	 * button does nothing before then.
	 */
	private HaFenEntity mHaFenEntity;

	/**
	 * Help image bitmap, loaded only on the first visit and recycled once the help overlay is
	 * dismissed.
	 */
	private Bitmap mBitmap;

	private GestureDetector mDetector;

	// 判断滑动 纵向的距离
	private int verticalMinDistance = 300;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ha_feng_customization_activity);

		mContext = this;

		initView();

		mFirst = GetUserIDUtil.isFirstHaFenStoresShow(mContext);
		if (mFirst) {
			mHaFenHelpImageView = (ImageView) findViewById(R.id.hafenHelpImageView);
			mBitmap = BitmapUtil.readBitMap(mContext, R.drawable.hafen_help);
			mHaFenHelpImageView.setImageBitmap(mBitmap);
			mHaFenHelpImageView.setVisibility(View.VISIBLE);
			mHaFenHelpImageView.setOnTouchListener(this);
		}

		// Selection events drive the detail texts and set mHaFenEntity, which the buy button
		// depends on.
		mGalleryFlow.setOnItemSelectedListener(this);

		getHaFenList();

	}

	public void initView() {

		mMiniUnitTextView = (TextView) findViewById(R.id.miniUnit);
		mSuccessUnitTextView = (TextView) findViewById(R.id.successUnit);
		mQualityTextView = (TextView) findViewById(R.id.quality);
		mGestureLayout = (LinearLayout) findViewById(R.id.layout_ha_feng_customization_first);
		mBackLayout = (LinearLayout) findViewById(R.id.back);
		mGalleryFlow = (GalleryFlow) findViewById(R.id.goods_gallery_flow);
		mTimeTextView = (TextView) findViewById(R.id.time);
		mDescTextView = (TextView) findViewById(R.id.desc);
		mBuyTextView = (TextView) findViewById(R.id.buy);
		mMiniOrderTextView = (TextView) findViewById(R.id.mimIndanNumber);
		mSuccessOrderTextView = (TextView) findViewById(R.id.successIndanNumber);
		mBackLayout.setOnClickListener(this);
		mBuyTextView.setOnClickListener(this);

		// The detector is fed by dispatchTouchEvent, and this activity is its listener, so onFling
		// handles the swipes.
		mDetector = new GestureDetector(this);

	}

	/**
	 * Posts params to url and handles the JSON reply in the callback; getHaFenList is its caller
	 * here.
	 */
	public void postRequest(RequestParams params, String url) {
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

			@Override
			public void onStart() {
				Log.d(TAG, "onStart");
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				// While uploading, each progress callback shows a toast and pauses the callback
				// thread for 100 ms.
				if (isUploading) {
					AndroidUtil.showToastAtCenter(mContext, "正在上传请稍后...");
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {

				try {

					JSONObject json = new JSONObject(responseInfo.result);

					String status = json.getString("status");

					// Only status "ok" carries the "rs" array; any other status is reported by
					// showing the server's "msg" text.
					if (status.equals("ok")) {
						JSONArray rs = json.getJSONArray("rs");

						for (int i = 0; i < rs.length(); i++) {

							JSONObject object = rs.getJSONObject(i);

							HaFenEntity haFenEntity = new HaFenEntity();

							// Every field is read with getString, so a missing key throws
							// JSONException. That skips the remaining items and the adapter setup,
							// although entities added earlier stay in mList.
							haFenEntity.setFgid(object.getString("fgid"));
							haFenEntity.setName(object.getString("name"));
							haFenEntity.setPic(object.getString("pic"));
							haFenEntity.setPrice(object.getString("price"));
							haFenEntity.setWeight(object.getString("weight"));
							haFenEntity.setMinorder(object.getString("minorder"));
							haFenEntity.setOrder(object.getString("order"));
							haFenEntity.setTime(object.getString("time"));
							haFenEntity.setDesc(object.getString("desc"));
							haFenEntity.setWord(object.getString("word"));
							haFenEntity.setIsopen(object.getString("isopen"));
							haFenEntity.setUnit(object.getString("unit"));
							mList.add(haFenEntity);

						}
						mGalleryFlowerBaseAdapter = new GalleryFlowBaseAdapter(mContext, mList);
						mGalleryFlow.setAdapter(mGalleryFlowerBaseAdapter);
						// Starts the gallery at its middle position, so there are items on both
						// sides. For example, a getCount() of 7 selects position 3 through integer
						// division.
						mGalleryFlow.setSelection(mGalleryFlowerBaseAdapter.getCount() / 2);

					} else {
						AndroidUtil.showToast(mContext, json.getString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {

			}
		});
	}

	/**
	 * Builds the list request: source is "2", and vcode is the MD5 of the MD5 of that same source
	 * value.
	 */
	public void getHaFenList() {
		RequestParams params = new RequestParams();
		String vcode = MD5.md5(MD5.md5("2"));

		params.addBodyParameter("source", "2");
		params.addBodyParameter("vcode", vcode);

		String url = "http://api.beeshop.example/api/fansgoods_list.php";

		postRequest(params, url);

	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

		// Only vertical travel counts. A fling from y=100 to y=450 covers 350 > 300 and shows the
		// layout, the reverse hides it, and shorter flings change nothing. The fling is reported
		// as consumed either way.
		if ((e2.getY() - e1.getY()) > verticalMinDistance) {
			mGestureLayout.setVisibility(View.VISIBLE);
			Log.d(TAG, "向下手势");
		} else if ((e1.getY() - e2.getY()) > verticalMinDistance) {
			mGestureLayout.setVisibility(View.GONE);
			Log.d(TAG, "向上势");
		}
		return true;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:

			Intent intent = new Intent(HaFeng_customization_Activity.this, TabHostActivity.class);
			startActivity(intent);
			finish();

			break;

		case R.id.buy:
			// Nothing happens until a gallery item has been selected.
			if (mHaFenEntity != null) {
				// An isopen of "0" marks an item that cannot be customized. Any other value passes
				// the whole entity to CustomCarActivity under the "hafen" extra.
				if (mHaFenEntity.getIsopen().equals("0")) {
					AndroidUtil.showToastAtCenter(mContext, "暂不支持订制");
				} else {
					Intent intentCustomCarActivity = new Intent(HaFeng_customization_Activity.this,
							CustomCarActivity.class);
					intentCustomCarActivity.putExtra("hafen", mHaFenEntity);
					startActivity(intentCustomCarActivity);
				}
			}
			break;
		default:
			break;
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key leaves to TabHostActivity just as the back control does, and super still
		// receives the event afterwards.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(HaFeng_customization_Activity.this, TabHostActivity.class);
			startActivity(intent);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Any touch on the help overlay dismisses it for good. It is hidden, HaFenFirst is stored as
	 * false so later visits skip it, and its bitmap is recycled only after the view is hidden.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		mHaFenHelpImageView.setVisibility(View.GONE);

		SharedPreferences sp = new SharedConfig(HaFeng_customization_Activity.this).GetConfig();
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean("HaFenFirst", false);
		editor.commit();
		if (mBitmap != null && !mBitmap.isRecycled()) {
			mBitmap.recycle();
		}
		return true;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean consume = super.dispatchTouchEvent(ev);
		// The non-short-circuit | lets the detector see every event even when a child view has
		// already consumed it, so flings over the gallery are still detected.
		return consume | mDetector.onTouchEvent(ev);
	}

	@SuppressLint("NewApi")
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		int size = mList.size();
		// Wraps the position into mList's index range; for example, with 4 entities, position 9
		// reads item 1.
		HaFenEntity entity = (HaFenEntity) parent.getItemAtPosition(position % size);
		mHaFenEntity = entity;
		mHaFenEntity.setName(entity.getName());
		mHaFenEntity.setPic(entity.getPic());
		mHaFenEntity.setPrice(entity.getPrice());
		// The total price starts out equal to the unit price.
		mHaFenEntity.setTotalPrice(entity.getPrice());

		mTimeTextView.setText("预计到货  " + entity.getTime());
		mQualityTextView.setText(entity.getWord());
		mDescTextView.setText(entity.getDesc());
		mMiniOrderTextView.setText(entity.getMinorder());
		mSuccessOrderTextView.setText(entity.getOrder());
		// The same unit label follows both the minimum order count and the success order count.
		mMiniUnitTextView.setText(entity.getUnit());
		mSuccessUnitTextView.setText(entity.getUnit());

		// The buy button's background mirrors the same isopen check that onClick applies.
		if (entity.getIsopen().equals("0")) {
			mBuyTextView.setBackgroundResource(R.drawable.hafen_close);
		} else {
			mBuyTextView.setBackgroundResource(R.drawable.corner2);
		}

	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mHaFenEntity != null) {
			mHaFenEntity = null;
		}

		// Only a non-empty list is cleared and released; an empty list keeps its reference.
		if (mList.size() != 0) {
			mList.clear();
			mList = null;
		}
	}

}
