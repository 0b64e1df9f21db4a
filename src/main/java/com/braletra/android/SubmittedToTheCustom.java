/*
 * Order-confirmation screen for one item, which takes the item entity and a count from the
 * launching intent. It fills the delivery address either from intent extras (when "back" is true)
 * or from a requested address list. It then lets the user pick a shop and a delivery type, and
 * posts the order. Click handlers and activity results write the shared fields mShopid,
 * mAddressID, mDeliverType and mComment, and submitOrder reads them when the submit text is
 * tapped. Each server reply comes back through httpSuccess, keyed by script name, and a successful
 * order opens HaFenOrderSuccessActivity with the parsed result.
 */
package com.braletra.android;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braletra.android.entity.HaFenEntity;
import com.braletra.android.entity.HaFenOrderSuccessEntity;
import com.braletra.android.entity.MyAddressEntity;
import com.braletra.android.other.BASE64;
import com.braletra.android.other.MD5;
import com.braletra.android.util.AndroidUtil;
import com.braletra.android.util.AutoScaleTextView;
import com.braletra.android.util.GetUserIDUtil;
import com.braletra.android.util.RoundConnerImageView;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubmittedToTheCustom extends Base_Activity implements
		View.OnClickListener {

	private final static String TAG = "SubmittedToTheCustom";
	private Context mContext;

	/**
	 * Singleton loader configured in onCreate, with display options rebuilt on every imageLoader
	 * call.
	 */
	private ImageLoader mImageLoader;
	private DisplayImageOptions mOptions;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.submitted_to_the_custom);
		mContext = this;

		// Kept so the address click can hide the soft keyboard that the comment field may have
		// opened.
		mInputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

		// The user id feeds both request signatures, so it must be read before getAddress or
		// submitOrder run.
		mUserId = GetUserIDUtil.getUserid(mContext);
		mHaFenEntity = (HaFenEntity) getIntent().getSerializableExtra("hafen");
		// The int extra is turned into text because it is hashed and posted as a string; a count
		// of 3 becomes "3", and a missing extra becomes "0".
		mCount = String.valueOf(getIntent().getIntExtra("count", 0));

		// Views must be bound here, before the "back" branch below writes into the address text
		// views, or those writes would hit null fields.
		initViews();

		mImageLoader = ImageLoader.getInstance();

		// 图片缓存配置
		File cacheDir = StorageUtils.getOwnCacheDirectory(mContext,
				"imageloader/Cache");
		// Bitmaps are decoded at up to 480x800 in memory, and the disk cache in the app's own
		// "imageloader/Cache" directory is capped at 1000 files.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				mContext).memoryCacheExtraOptions(480, 800)
				.diskCacheFileCount(1000)
				.diskCache(new UnlimitedDiscCache(cacheDir)).build();

		mImageLoader.init(config);

		// When "back" is true, the address comes ready-made in the intent and no address request
		// is sent.
		boolean fromBack = getIntent().getBooleanExtra("back", false);
		if (fromBack) {
			String nameString = getIntent().getStringExtra("name");
			String phoneString = getIntent().getStringExtra("phone");
			String cityString = getIntent().getStringExtra("city");
			String areaString = getIntent().getStringExtra("area");
			String addressString = getIntent().getStringExtra("address");
			String uaidString = getIntent().getStringExtra("uaid");
			mAddressUserNameTextView.setText(nameString);
			mAddressUserPhoneTextView.setText(phoneString);
			mAddressCityNameTextView.setText(cityString);
			mAddressAreaNameTextView.setText(areaString);
			mAddressDetailTextView.setText(addressString);
			// The id is stored as the result of BASE64.base64, the same form that onActivityResult
			// and the address-list parser store.
			mAddressID = com.braletra.android.other.BASE64.base64(uaidString);
		} else {
			// The address arrives later in httpSuccess, so the address views stay empty until
			// then.
			getAddress();
		}
	}

	InputMethodManager mInputMethodManager = null;

	// 标题栏
	private LinearLayout mBackLayout = null;

	// 物流信息
	private RelativeLayout mChoiceAddressLayout;
	private TextView mAddressUserNameTextView;
	private TextView mAddressUserPhoneTextView;
	private TextView mAddressCityNameTextView;
	private TextView mAddressAreaNameTextView;
	private TextView mAddressDetailTextView;
	private ImageView mChoiceAddressImageView;
	/**
	 * Shown only when the server reports no saved address, and hidden once an address is filled
	 * in.
	 */
	private TextView mNoAddressTextView = null;


	// 选择密店
	private RelativeLayout mChoiceShopHintLayout;
	private RelativeLayout mChoiceShopLayout;
	private TextView mPromotShopTextView;
	private RoundConnerImageView mShopPictureConnerImageView;
	private AutoScaleTextView mShopNameAutoScaleTextView;
	private AutoScaleTextView mShopPhoneAutoScaleTextView;
	private AutoScaleTextView mShopMobileAutoScaleTextView;
	private AutoScaleTextView mShopHoursAutoScaleTextView;
	private AutoScaleTextView mShopDeliveryTimeAutoScaleTextView;

	// 配送方式
	private CheckBox mCashOnDeliveryCheckBox;
	private CheckBox mHomeDeliveryServiceCheckBox;
	private CheckBox mToTheShopCheckBox;

	// 支付方式
	private CheckBox mAlipayCheckBox;

	// 其他
	private EditText mCommentEditText;
	private TextView mSubmitTextView;


	private String mUserId;

	/**
	 * Stays empty until a shop comes back from Collection_Store_Activity, and is posted and hashed
	 * as it is.
	 */
	private String mShopid = "";

	private HaFenEntity mHaFenEntity = null;
	private String mCount = "";

	/**
	 * Only "1" and "3" are ever assigned, by the two delivery checkboxes in onClick, and the value
	 * is part of the signature.
	 */
	private String mDeliverType = "1";// 1 送货上门，3 到店自提
	/**
	 * Stays "1", since no handler in this class assigns it.
	 */
	private String mPayType = "1";

	/**
	 * Empty until an address is picked, and posted as "addr" in submitOrder.
	 */
	private String mAddressID = "";

	/**
	 * Captured from the edit box only at the moment submit is tapped.
	 */
	private String mComment = "";
	
	/**
	 * Binds every view and routes all clickable ones to the single onClick switch below.
	 */
	public void initViews() {
		mNoAddressTextView = (TextView) findViewById(R.id.prompt);// 暂无收货地址
		// 物流信息
		mChoiceAddressLayout = (RelativeLayout) findViewById(R.id.address);
		mBackLayout = (LinearLayout) findViewById(R.id.backLayout);
		mChoiceAddressImageView = (ImageView) findViewById(R.id.choice_another_address);
		mAddressUserNameTextView = (TextView) findViewById(R.id.userName);
		mAddressUserPhoneTextView = (TextView) findViewById(R.id.userPhone);
		mAddressCityNameTextView = (TextView) findViewById(R.id.cityName);
		mAddressAreaNameTextView = (TextView) findViewById(R.id.areaName);
		mAddressDetailTextView = (TextView) findViewById(R.id.addressName);

		// 选择密店
		mChoiceShopHintLayout = (RelativeLayout) findViewById(R.id.relativeLayout1);
		mChoiceShopLayout = (RelativeLayout) findViewById(R.id.choiceShop);
		mPromotShopTextView = (TextView) findViewById(R.id.prompt_shop);
		mShopPictureConnerImageView = (RoundConnerImageView) findViewById(R.id.shopPicture);
		mShopNameAutoScaleTextView = (AutoScaleTextView) findViewById(R.id.shopName);
		mShopPhoneAutoScaleTextView = (AutoScaleTextView) findViewById(R.id.shopPhone);
		mShopMobileAutoScaleTextView = (AutoScaleTextView) findViewById(R.id.shopMobile);
		mShopHoursAutoScaleTextView = (AutoScaleTextView) findViewById(R.id.shopHours);
		mShopDeliveryTimeAutoScaleTextView = (AutoScaleTextView) findViewById(R.id.shopDeliveryTime);

		// 配送方式
		mCashOnDeliveryCheckBox = (CheckBox) findViewById(R.id.cashOnDelivery);
		mHomeDeliveryServiceCheckBox = (CheckBox) findViewById(R.id.homeDeliveryService);
		mToTheShopCheckBox = (CheckBox) findViewById(R.id.toTheShop);

		// 其他
		mCommentEditText = (EditText) findViewById(R.id.edit_account_center_message);
		mSubmitTextView = (TextView) findViewById(R.id.text_account_go);

		// Both the no-address prompt and the address row open the address screen with request code
		// 20.
		mNoAddressTextView.setOnClickListener(this);// 暂无收货地址
		mPromotShopTextView.setOnClickListener(this);
		mChoiceAddressLayout.setOnClickListener(this);// RelativeLayout跳转收货地址
		mChoiceShopLayout.setOnClickListener(this);
		mChoiceAddressImageView.setOnClickListener(this);
		mHomeDeliveryServiceCheckBox.setOnClickListener(this);
		mToTheShopCheckBox.setOnClickListener(this);
		mSubmitTextView.setOnClickListener(this);
		mBackLayout.setOnClickListener(this);
	}

	/*
	 * 判断是从哪个界面跳转到填写收货地址界面
	 */
	public void setWhereToAddAddress() {
		// Records in "hahajing_from" that the address screen was opened from here, so that screen
		// can tell its caller. commit writes synchronously, so the value is stored before the next
		// activity starts.
		SharedPreferences mySharedPreferences = getSharedPreferences(
				"hahajing_from", MODE_PRIVATE);
		SharedPreferences.Editor editor = mySharedPreferences.edit();
		editor.putString("add_address", "hafen");
		editor.commit();
		// Reads the flag back through GetUserIDUtil, only to log it.
		Log.d(TAG,"-----------> "+GetUserIDUtil.getWhereToAddAddress(this.getApplicationContext()));
	}
	
	/*
	 * 选择便利店
	 */
	public void setWhereToConvenience() {
		// Same pattern for the store list, which uses the "from" key in "collectionStore".
		SharedPreferences mySharedPreferences = getSharedPreferences(
				"collectionStore", MODE_PRIVATE);
		SharedPreferences.Editor editor = mySharedPreferences.edit();
		editor.putString("from", "hafen");
		editor.commit();
	}

	@Override
	public void onClick(View v) {
		// Dispatch is by view id, so each id registered in initViews needs a case here.
		switch (v.getId()) {
		case R.id.backLayout:
			finish();
			break;
		// With no saved address, the flag is set first and then the address screen is opened for a
		// result.
		case R.id.prompt: 
			//暂无收货地址的情况
			setWhereToAddAddress();
			Intent intent0 = new Intent(getApplicationContext(),
					My_Address_Activity.class);
			startActivityForResult(intent0, 20);
			break;
		case R.id.text_account_go:
			//提交订单
			mComment = mCommentEditText.getText().toString();
			submitOrder();
			break;
		case R.id.address:
			setWhereToAddAddress();
			// The keyboard is closed before leaving, so it does not stay over the next screen.
			mInputMethodManager.hideSoftInputFromWindow(
					mCommentEditText.getWindowToken(), 0);
			Intent intent = new Intent(getApplicationContext(),
					My_Address_Activity.class);
			startActivityForResult(intent, 20);
			break;
		case R.id.choiceShop:
			setWhereToConvenience();
			Intent intent1 = new Intent(getApplicationContext(),
					Collection_Store_Activity.class);
			// Both shop entries start the store list with the "right" extra and request code 30,
			// which onActivityResult handles.
			intent1.putExtra("right", true);
			startActivityForResult(intent1, 30);
			break;
		case R.id.prompt_shop:
			setWhereToConvenience();
			Intent intent2 = new Intent(getApplicationContext(),
					Collection_Store_Activity.class);
			intent2.putExtra("right", true);
			startActivityForResult(intent2, 30);
			break;
		case R.id.homeDeliveryService:
			// A CheckBox toggles itself before this runs, so both boxes are set explicitly to act
			// like a radio pair. Tapping the already-checked box re-checks it instead of leaving
			// both boxes clear.
			mHomeDeliveryServiceCheckBox.setChecked(true);
			mToTheShopCheckBox.setChecked(false);
			mDeliverType = "1";
			break;
		case R.id.toTheShop:
			mHomeDeliveryServiceCheckBox.setChecked(false);
			mToTheShopCheckBox.setChecked(true);
			mDeliverType = "3";
			break;
		default:
			break;
		}
	}

	/*
	 * 图片加载
	 */
	public void imageLoader(String imgUrl, ImageView imageView) {
		// Shows the hahajing drawable while the image loads, and the icon drawable for an empty
		// URI or a failed load. Images are cached in memory and on disk.
		mOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.hahajing)
				.showImageForEmptyUri(R.drawable.icon)
				.showImageOnFail(R.drawable.icon).cacheInMemory(true)
				.cacheOnDisk(true).build();

		mImageLoader.displayImage(imgUrl, imageView, mOptions, null);
	}

	/*
	 * 获取物流信息
	 */
	public void getAddress() {
		// The signature is md5(md5(userid) + md5(source)), with each part hashed on its own before
		// the outer hash.
		String vcode = MD5.md5(MD5.md5(mUserId) + MD5.md5(source));

		ArrayList<BasicNameValuePair> paramsBasicNameValuePairs = new ArrayList<BasicNameValuePair>();
		paramsBasicNameValuePairs.add(new BasicNameValuePair("userid", mUserId));
		paramsBasicNameValuePairs.add(new BasicNameValuePair("source", source));
		paramsBasicNameValuePairs.add(new BasicNameValuePair("vcode", vcode));
		// The reply is handled in httpSuccess under the name "user_address_list.php".
		httpConnector.call("user_address_list.php", paramsBasicNameValuePairs);
	}

	public void submitOrder() {
		// Relies on the "hafen" extra having been given, since the entity is read without a null
		// check.
		String goodsid = mHaFenEntity.getFgid();

		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		// Unlike the other parts, the shop id is joined in without its own hash. For example, with
		// shop "7" and delivery type "3" the input is md5(user) + "7" + md5(goods) + md5(count) +
		// md5("3") + md5(source).
		String vcode = MD5.md5(MD5.md5(mUserId) + mShopid
				+ MD5.md5(goodsid) + MD5.md5(mCount) + MD5.md5(mDeliverType)
				+ MD5.md5(source));
		params.add(new BasicNameValuePair("userid", mUserId));
		params.add(new BasicNameValuePair("shopid", mShopid));
		params.add(new BasicNameValuePair("addr", mAddressID));
		params.add(new BasicNameValuePair("goodsid", goodsid));
		params.add(new BasicNameValuePair("paytype", mPayType));
		params.add(new BasicNameValuePair("delivertype", mDeliverType));
		params.add(new BasicNameValuePair("count", mCount));
		// The comment and the address are posted but are not part of the signature.
		params.add(new BasicNameValuePair("info", mComment));
		params.add(new BasicNameValuePair("source", source));
		params.add(new BasicNameValuePair("vcode", vcode));

		httpConnector.call("user_fansorder.php", params);
	}

	@Override
	public void httpSuccess(String method, Object obj) {
		super.httpSuccess(method, obj);
		// Every reply is logged here, whichever request produced it.
		Log.d(TAG, "订单提交：" + obj.toString());

		// Order replies with status "ok" carry an "rt" object with a nested "fee" object. Any
		// other status shows the server's "msg".
		if ("user_fansorder.php".equals(method)) {
			try {
				JSONObject object = new JSONObject((String) obj);
				String status = object.getString("status");

				if (status.equals("ok")) {// 判断是否是OK还是false
					JSONObject rtObject = object.getJSONObject("rt");
					HaFenOrderSuccessEntity entity = new HaFenOrderSuccessEntity();
					entity.setId(rtObject.getString("id"));
					entity.setCode(rtObject.getString("code"));
					entity.setGoodsname(rtObject.getString("goodsname"));
					entity.setPredict(rtObject.getString("arrive"));
					entity.setCount(rtObject.getString("count"));
					entity.setIspay(rtObject.getString("ispay"));
					entity.setPaystatus(rtObject.getString("paystatus"));

					JSONObject feeObject = rtObject.getJSONObject("fee");
					entity.setGoods(feeObject.getString("goods"));
					entity.setDeliver(feeObject.getString("deliver"));
					entity.setPay(feeObject.getString("pay"));

					entity.setDelivertype(rtObject.getString("delivertype"));
					entity.setTime(rtObject.getString("time"));

					// The parsed entity is passed as an extra, so HaFenOrderSuccessEntity must be
					// serializable or parcelable.
					Intent intent = new Intent(this,
							HaFenOrderSuccessActivity.class);
					intent.putExtra("success", entity);
					startActivity(intent);

					AndroidUtil.showToastAtCenter(getApplicationContext(),
							"订单提交成功");

				} else {
					AndroidUtil.showToast(mContext, object.getString("msg"));
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		// Both checks use separate if blocks, so a reply matches at most one name.
		if ("user_address_list.php".equals(method)) {
			try {
				JSONObject object = new JSONObject((String) obj);
				String status = object.getString("status");
				// "rs" is read as a string first: the value "0" means no saved addresses, and
				// anything else is parsed again as a JSON array.
				String rs = object.getString("rs");
				if (status.equals("ok")) {// 判断是否是OK还是false
					if (rs.equals("0")) {
						mNoAddressTextView.setVisibility(View.VISIBLE);
						Log.d(TAG, "对不起，暂无数据");
						AndroidUtil.showToastAtCenter(getApplicationContext(),
								"对不起，暂无数据");
					} else {
						mNoAddressTextView.setVisibility(View.GONE);
						JSONArray objArray = object.getJSONArray("rs");
						// Every entry whose "default" is "1" overwrites the address views, so if
						// several are marked, the last one shown wins.
						for (int i = 0; i < objArray.length(); i++) {
							JSONObject objSon = objArray.getJSONObject(i);
							MyAddressEntity entity = new MyAddressEntity();
							entity.setmAddress(objSon.getString("address"));
							entity.setmAddressID(objSon.getString("uaid"));
							entity.setmAreaID(objSon.getString("areaId"));
							entity.setmAreaName(objSon.getString("areaName"));
							entity.setmCityID(objSon.getString("cityId"));
							entity.setmCityName(objSon.getString("cityName"));
							entity.setmDefault(objSon.getString("default"));
							entity.setmName(objSon.getString("name"));
							entity.setmPhone(objSon.getString("phone"));
							entity.setmPreaddr(objSon.getString("preaddr"));
							entity.setmDefault(objSon.getString("default"));

							// Entries that are not marked default are parsed but change nothing on
							// screen.
							if (objSon.getString("default").equals("1")) {
								mAddressUserNameTextView.setText(entity
										.getmName());
								mAddressUserPhoneTextView.setText(entity
										.getmPhone());
								mAddressCityNameTextView.setText(entity
										.getmCityName());
								mAddressAreaNameTextView.setText(entity
										.getmAreaName());
								mAddressDetailTextView.setText(entity
										.getmAddress());
								mAddressID = com.braletra.android.other.BASE64
										.base64(objSon.getString("uaid"));
							}
						}
					}
				} else {
					AndroidUtil.showToast(mContext, object.getString("msg"));
				}

			} catch (JSONException e) {
				e.printStackTrace();
				// Logs the parse error text after printing the stack trace.
				Log.d(TAG, e.getMessage());
			}
		}
	}

	@Override
	public void httpFailed(String method, String errorInfo) {
		super.httpFailed(method, errorInfo);
		// Failures are only logged here beyond what the superclass does, and the screen state
		// stays unchanged.
		Log.d(TAG, "httpFailed: " + errorInfo + "       method:    " + method);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A null result, such as when the user backs out with no data, leaves the current address
		// and shop in place.
		if (data != null) {
			// An address result is applied only when the address screen sets "click" to true.
			if (requestCode == 20 && data.getBooleanExtra("click", false)) {
				boolean click = data.getBooleanExtra("click", false);
				if (click) {
					mNoAddressTextView.setVisibility(View.GONE);
				} else {
					mNoAddressTextView.setVisibility(View.VISIBLE);
				}
				// The prompt is hidden in all cases once an address result is applied.
				mNoAddressTextView.setVisibility(View.GONE);
				mAddressUserNameTextView.setText(data.getStringExtra("name"));
				mAddressUserPhoneTextView.setText(data.getStringExtra("phone"));
				mAddressCityNameTextView.setText(data.getStringExtra("city"));
				mAddressAreaNameTextView.setText(data.getStringExtra("area"));
				mAddressDetailTextView.setText(data.getStringExtra("address"));
				mAddressID = com.braletra.android.other.BASE64
						.base64(data.getStringExtra("uaid"));
			}

			// Shop results use request code 30, the code that both shop entries in onClick start
			// with.
			if (requestCode == 30) {
				if (data == null) {
					mPromotShopTextView.setVisibility(View.VISIBLE);
				} else if (data.getBooleanExtra("noChoice", false)) {
					mPromotShopTextView.setVisibility(View.VISIBLE);
					mChoiceShopHintLayout.setVisibility(View.GONE);
				} else {
					mPromotShopTextView.setVisibility(View.GONE);
					mChoiceShopHintLayout.setVisibility(View.VISIBLE);

					// The shop picture goes through imageLoader, which shows the icon drawable
					// when the URL is missing or fails.
					imageLoader(data.getStringExtra("picture"),
							mShopPictureConnerImageView);

					// The shop id is stored for submitOrder, which posts it and joins it into the
					// signature.
					mShopid = data.getStringExtra("shopid");
					mShopNameAutoScaleTextView
							.setText(data.getStringExtra("name"));
					mShopPhoneAutoScaleTextView.setText(data
							.getStringExtra("phone"));
					mShopMobileAutoScaleTextView.setText(data
							.getStringExtra("mobile"));
					mShopHoursAutoScaleTextView.setText(data
							.getStringExtra("opentime"));
					mShopDeliveryTimeAutoScaleTextView.setText(data
							.getStringExtra("delivery"));

				}
			}
		}
	}
}
