/*
 * Reads the shopping-cart rows from the local database and sends them to the server for a price
 * calculation. The user then picks a delivery address, payment type, delivery type, an optional
 * booked delivery time and a coupon, and submits the order. Every request goes through
 * httpConnector.call, and every reply comes back into httpSuccess, which picks a branch by the
 * method name. The two user_order.php calls share one method name, so mWhichCall tells them apart:
 * voucherCheck sets it to "1" and submitOrder sets it to "2" before sending. Prices come from the
 * calculation reply and are adjusted locally when the delivery type or coupon changes. Address and
 * coupon choices come back from other screens through onActivityResult, with request codes 20 and
 * 10.
 */
package com.braletra.android;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.braletra.android.adapter.FavorableAdapter;
import com.braletra.android.dialog.DatePickWheelDialog;
import com.braletra.android.entity.CalculateEntity;
import com.braletra.android.entity.FavorableEntity;
import com.braletra.android.entity.HaHaJingProductEntity;
import com.braletra.android.entity.MyAddressEntity;
import com.braletra.android.entity.OrderEntity;
import com.braletra.android.entity.RemindEntity;
import com.braletra.android.entity.ShoppingCarEntity;
import com.braletra.android.other.BASE64;
import com.braletra.android.other.MD5;
import com.braletra.android.util.AndroidUtil;
import com.braletra.android.util.DoubleOperationUtil;
import com.braletra.android.util.GetUserIDUtil;
import com.braletra.android.util.NoScrollListView;
import com.braletra.application.DataApplication;
import com.braletra.sqlite.util.DBDao;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 结算中心
 * 
 */
public class Account_center_Activity extends Base_Activity implements
		CompoundButton.OnCheckedChangeListener, View.OnClickListener {
	private static final String TAG = "Account_center_Activity";
	private LinearLayout mBackLayout;// 返回

	private TextView text_account_center_date;// 点击添加日期

	/**
	 * 支付方式
	 */
	private CheckBox check_account_center_chkbx1;// 在线支付
	private CheckBox check_account_center_chkbx2;// 货到付款

	private CheckBox check_account_center_chkbx3;// 找人代付

	/**
	 * 送货方式
	 */
	private CheckBox check_account_center_chkbx4;// 普通送货上门
	/**
	 * Boxes 4 to 6 act as one radio group through onCheckedChanged, as boxes 1 to 3 do for
	 * payment; each choice also writes mDelivertype or mPaytype.
	 */
	private CheckBox check_account_center_chkbx5;// 预约配送
	private CheckBox check_account_center_chkbx6;// 到店自提

	private TextView text_account_go;// 提交到达

	private TextView mTotalPriceTextView;// 购物金额
	private TextView mFavorablePriceTextView;// 优惠金额
	private TextView mDeliverPriceTextView;// 配送费
	private TextView mShoulePayPriceTextView;// 应付金额

	/**
	 * Used in onCreate to read the cart rows, and again after a successful submit to delete all of
	 * them.
	 */
	private DBDao dao;// 数据库的操作
	/**
	 * Created in initView, so initView must run before onCreate fills it from the database;
	 * onDestroy clears it and drops the reference.
	 */
	private ArrayList<ShoppingCarEntity> mList;// 封送商品信息的集合
	private Context mContext;// 上下文

	/**
	 * Filled by the remind.php reply. Only the first element's rs becomes the confirm dialog
	 * message, and an empty list gives an empty message.
	 */
	private ArrayList<RemindEntity> reminList = new ArrayList<RemindEntity>();
	private ArrayList<CalculateEntity> mCalculateList = new ArrayList<CalculateEntity>();// 封装结算中心的数据
	private ArrayList<FavorableEntity> mFavorableList = new ArrayList<FavorableEntity>();// 参加优惠的商品的集合

	private String mUserID = "";// 用户的ID
	private String mShopID = "";// 店铺的ID
	private String mAddressID = "";// 用户地址的ID
	private String mPaytype = "1";// 支付的方式： 1在线支付 2货到付款 3找人代付
	private String mDelivertype = "1";// 送货的方式：1普通送货上门 2预约送货上门 3到店自取
	/**
	 * Base64 of the Gson JSON array of cart items. It is also hashed into every order-related
	 * vcode, so it must be set before calculateAccount, voucherCheck or submitOrder runs.
	 */
	private String mCart = "";// 商品的集合
	/**
	 * Becomes "1" only after bookdelivery.php accepts the chosen time. It returns to "0" with
	 * ordinary delivery, self-pickup, the immediate-delivery dialog button and the back key.
	 */
	private String mIsBook = "0";// 0否 1是
	private String mBookTime = "";// 送货的时间
	private String mInfo = "";// 订单附言
	/**
	 * Base64 of a one-element JSON array holding DataApplication.mSelectID; it stays null when
	 * that id is the empty string.
	 */
	private String mCheckId;// 选中的参加优惠的商品的ID
	/**
	 * Each successful submit appends one OrderEntity, and the whole list is handed to the next
	 * screen under the key "cart".
	 */
	private ArrayList<OrderEntity> mListOrder = new ArrayList<OrderEntity>();// 存放订单数据的集合

	/**
	 * Kept in a field so its own button handlers can dismiss it.
	 */
	private Dialog mAlertDialog;// 确实是否结账的对话框

	private TextView mNameTextView;// 用户的姓名
	private TextView mPhoneTextView;// 用户的电话
	private TextView mCityTextView;// 用户的城市
	private TextView mAreaTextView;// 用户的地区
	private TextView mAddressTextView;// 用户的地址
	private RelativeLayout mChoiceAddressLayout = null;// 选择用户信息的布局

	private TextView mNoAddressTextView = null;// 没有地址提示语

	/**
	 * 参加优惠的
	 */
	private NoScrollListView mFavorableListView;// 参加优惠的ListView
	private FavorableAdapter mFavorableAdapter;// 参加优惠的适配器

	private Button mVoucherCommit;// 优惠券提交按钮

	private LinearLayout mChoiceTimeLayout;// 点击添加预约时间布局
	private LinearLayout mShowLayout;// 参加优惠布局
	private DatePickWheelDialog datePickWheelDialog;// 日期选择控件
	private EditText mInfoEditText;// 订单附言
	private TextView mVoucherTextView;// 优惠券金额
	private TextView mVoucherEditText;// 优惠券的编号
	/**
	 * Stays 0 until a voucher check succeeds; the delivery-type handlers subtract it from the
	 * calculated payable amount.
	 */
	public double mVoucher;// 优惠券金额
	private double mDeliverPrice;// 配送费
	private double mTotalPrice;// 购物金额（商品价格）
	/**
	 * Payable amount exactly as user_countorder.php returned it. The delivery handlers always
	 * start from this value and never change it, so switching delivery types back and forth does
	 * not pile up deductions.
	 */
	private double mShoulePayPrice;// 应付金额
	private String mVoucherCode;// 调用优惠券
	private String mVoucherStatus = "1";// 优惠券的验证情况: 1默认 2成功 3失败
	/**
	 * 使用标记控制接口
	 *
	 */
	private String mWhichCall = "1";// 使用标记: 1优惠券验证 2提交订单
	/**
	 * 优惠券编号清空时，优惠券金额归零
	 */
	TextWatcher mTextWatcher = new TextWatcher() {
		// Holds the text last passed to onTextChanged so afterTextChanged can test whether the
		// field became empty.
		private CharSequence temp;

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			temp = s;

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// For a single edit, onTextChanged runs before afterTextChanged, so temp holds the new
			// text at this point.
			if (temp.length() == 0) {
				mVoucherTextView.setText("￥0");
			}
		}
	};

	/**
	 * One listener serves the back layout, the coupon commit button, the date text and the submit
	 * text, and dispatches on the view id.
	 */
	View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.backLayout:
				finish();
				break;
			/**
			 * 优惠券的处理
			 */
			case R.id.commit:
				voucherCheck();
				break;
			case R.id.text_account_center_date:
				// The date picker opens only while booked delivery is checked; a click in any
				// other state does nothing.
				if (check_account_center_chkbx5.isChecked()) {
					datePickWheelDialog = new DatePickWheelDialog.Builder(
							Account_center_Activity.this)
							.setPositiveButton("确定预约",
									new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											// The picked time is formatted and sent to
											// bookdelivery.php. The dialog stays open until that
											// reply accepts the time, and the dismiss happens in
											// httpSuccess.
											Calendar c = datePickWheelDialog
													.getSetCalendar();
											mBookTime = Account_center_Activity
													.getFormatTime(c);
											checkTime(mBookTime);
										}
									}).setTitle("请选择日期与时间")
							.setNegativeButton("即时送货", new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// Checking box 4 fires onCheckedChanged, which already sets
									// type "1" and hides the time views; the lines below set the
									// same state directly and also clear mBookTime.
									check_account_center_chkbx4.setChecked(true);
									check_account_center_chkbx5
											.setChecked(false);
									mChoiceTimeLayout.setVisibility(View.GONE);
									text_account_center_date
											.setVisibility(View.GONE);
									// 送货的方式：1普通送货上门 2预约送货上门
									// 3到店自取
									mDelivertype = "1";
									mIsBook = "0";
									mBookTime = "";
									datePickWheelDialog.dismiss();

								}
							}).create();

					datePickWheelDialog.show();
				}
				break;
			case R.id.text_account_go:

				// Confirming runs the validation below and then submitOrder. The other button
				// opens the cart screen and finishes this one without sending anything.
				mAlertDialog = new AlertDialog.Builder(mContext)
						.setTitle("温馨提示！")
						.setMessage(reminList.isEmpty() ? "" : "" + reminList.get(0).getRs())
						.setPositiveButton("提交订单",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {
										mAlertDialog.dismiss();
										// 订单附言
										mInfo = mInfoEditText.getText()
												.toString();
										// The checks run in order: a payment box, then a delivery
										// box, then, for booked delivery, a time other than the
										// placeholder. The first failure shows a centered toast
										// and no request is sent.
										if (!check_account_center_chkbx1
												.isChecked()
												&& !check_account_center_chkbx2
														.isChecked()
												&& !check_account_center_chkbx3
														.isChecked()) {
											AndroidUtil
													.showToastAtCenter(
															Account_center_Activity.this,
															"请选择付款方式");
										} else if (!check_account_center_chkbx4
												.isChecked()
												&& !check_account_center_chkbx5
														.isChecked()
												&& !check_account_center_chkbx6
														.isChecked()) {
											AndroidUtil
													.showToastAtCenter(
															Account_center_Activity.this,
															"请选择配送方式");
										} else if (check_account_center_chkbx5
												.isChecked()) {
											// The date text keeps the placeholder until
											// bookdelivery.php accepts a time, so matching it
											// means no booked time has been accepted yet.
											if (text_account_center_date
													.getText()
													.equals("请添加预约时间")) {
												AndroidUtil.showToastAtCenter(
														Account_center_Activity.this,
														"请添加预约时间");
											} else {
												submitOrder();
											}
										} else {
											submitOrder();
										}
									}
								})
						.setNegativeButton("继续购物",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {
										mAlertDialog.dismiss();
										Intent intent = new Intent(mContext,
												My_Shopping_Cart_Activity.class);
										startActivity(intent);
										finish();
									}
								}).create();
				mAlertDialog.show();

				break;
			default:
				break;
			}

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.account_center_activity);
		mContext = this;// 上下文
		initView();
		// Writes "accountCenter" under "address" in the "hahajing_from" preferences when this
		// screen opens; setWhereToAddAddress writes a separate "add_address" key.
		SharedPreferences mySharedPreferences = getSharedPreferences("hahajing_from", MODE_PRIVATE);
		SharedPreferences.Editor editor = mySharedPreferences.edit();
		editor.putString("address", "accountCenter");
		editor.commit(); 
		// Its reply fills reminList in httpSuccess; while that list is empty, the confirm dialog
		// shows an empty message.
		remind();// 购物车提醒信息
		dao = new DBDao(getApplicationContext());

		/**
		 * 将数据库中的数据获取， 转换为json传送给服务器
		 */
		List<HaHaJingProductEntity> list = dao.find();
		// Each stored product becomes one cart item with count, gid and price. mShopID is
		// overwritten on every row and keeps the last row's shop id; with no rows it stays empty
		// and the item list is empty.
		for (HaHaJingProductEntity product : list) {
			ShoppingCarEntity cartItem = new ShoppingCarEntity();
			cartItem.setCount(String.valueOf(product.getmCount()));
			cartItem.setGid(product.getGid());
			cartItem.setPrice(product.getPrice());
			mList.add(cartItem);
			mShopID =  product.getShopid();
		}
		// Gson serializes the item list to a JSON array, which is then Base64 encoded; if anything
		// throws, mCart keeps its empty-string value.
		try {
			Gson gson = new Gson();
			String cart = gson.toJson(mList);
			mCart = BASE64.base64(cart);
		} catch (Exception e) {
			e.printStackTrace();
			Log.d(TAG, "错误信息：     " + e.getMessage());
		}
		// DataApplication.mSelectID must be non-null here, since equals is called on it.
		String checkID = DataApplication.mSelectID;
		if (!checkID.equals("")) {
			Gson gson = new Gson();
			List<String> listID = new ArrayList<String>();
			listID.add(checkID);
			String select = gson.toJson(listID);
			mCheckId = BASE64.base64(select);
		} else {
			Log.d(TAG, "没有选择优惠劵");
		}

		mUserID = GetUserIDUtil.getUserid(this);// 用户的Id
		/**
		 * 这里计算应付金额,配送方式,付款方式默认第一个
		 */
		Intent intent = getIntent();
		// Must run after mUserID, mShopID, mCart and mCheckId are set, because all four are sent
		// and mixed into the vcode signature.
		calculateAccount();
		// When the screen is opened with "back" true, the address arrives in the intent extras and
		// the address-list request is skipped. Otherwise user_address_list.php supplies the
		// default address.
		boolean hasBack = intent.getBooleanExtra("back", false);
		if (hasBack) {

			String name = getIntent().getStringExtra("name");
			String phone = getIntent().getStringExtra("phone");
			String city = getIntent().getStringExtra("city");
			String area = getIntent().getStringExtra("area");
			String address = getIntent().getStringExtra("address");
			String uaid = getIntent().getStringExtra("uaid");
			
			mNameTextView.setText(name);
			mPhoneTextView.setText(phone);
			mCityTextView.setText(city);
			mAreaTextView.setText(area);
			mAddressTextView.setText(address);

			// Stored Base64 encoded, the same form that onActivityResult and the address-list
			// reply produce; submitOrder sends and hashes this form.
			mAddressID = BASE64.base64(uaid);

		}else{
			getAddress();
		}

	}

	/**
	 * Binds all views and listeners and also creates mList, which onCreate needs before it reads
	 * the database.
	 */
	public void initView() {
		mNoAddressTextView = (TextView) findViewById(R.id.prompt);// 没有地址提示语
		mBackLayout = (LinearLayout) findViewById(R.id.backLayout);// 返回
		mVoucherTextView = (TextView) findViewById(R.id.text_account_voucher_price);
		mTotalPriceTextView = (TextView) findViewById(R.id.text_account_total_price);
		mFavorablePriceTextView = (TextView) findViewById(R.id.text_account_favorable_price);
		mDeliverPriceTextView = (TextView) findViewById(R.id.text_account_deliver_price);
		mShoulePayPriceTextView = (TextView) findViewById(R.id.text_account_shoule_pay_price);
		mFavorableListView = (NoScrollListView) findViewById(R.id.favorable_goods_listView);
		mShowLayout = (LinearLayout) findViewById(R.id.favorable_goods_layout);
		mChoiceTimeLayout = (LinearLayout) findViewById(R.id.choiceTime);

		mNameTextView = (TextView) findViewById(R.id.userName);
		mPhoneTextView = (TextView) findViewById(R.id.userPhone);
		mCityTextView = (TextView) findViewById(R.id.cityName);
		mAreaTextView = (TextView) findViewById(R.id.areaName);
		mAddressTextView = (TextView) findViewById(R.id.addressName);
		mChoiceAddressLayout = (RelativeLayout) findViewById(R.id.choice_address_layout);

		text_account_center_date = (TextView) findViewById(R.id.text_account_center_date);
		// 支付方式
		check_account_center_chkbx1 = (CheckBox) findViewById(R.id.check_account_center_chkbx1);
		check_account_center_chkbx2 = (CheckBox) findViewById(R.id.check_account_center_chkbx2);

		check_account_center_chkbx3 = (CheckBox) findViewById(R.id.check_account_center_chkbx3);

		// 送货方式
		check_account_center_chkbx4 = (CheckBox) findViewById(R.id.check_account_center_chkbx4);
		check_account_center_chkbx5 = (CheckBox) findViewById(R.id.check_account_center_chkbx5);
		check_account_center_chkbx6 = (CheckBox) findViewById(R.id.check_account_center_chkbx6);

		text_account_go = (TextView) findViewById(R.id.text_account_go);
		mInfoEditText = (EditText) findViewById(R.id.edit_account_center_message);// 订单附言
		mVoucherEditText = (TextView) findViewById(R.id.edit_account_center_voucher);// 优惠券编码
		// The watcher is attached before any code sets the field text, so the coupon label updates
		// from onActivityResult pass through it too.
		mVoucherEditText.addTextChangedListener(mTextWatcher);// 监测输入框内容
		mVoucherCommit = (Button) findViewById(R.id.commit);
		mVoucherCommit.setOnClickListener(listener);
		mBackLayout.setOnClickListener(listener);
		text_account_center_date.setOnClickListener(listener);
		text_account_go.setOnClickListener(listener);

		// 支付方式
		check_account_center_chkbx1.setOnCheckedChangeListener(this);
		check_account_center_chkbx2.setOnCheckedChangeListener(this);
		check_account_center_chkbx3.setOnCheckedChangeListener(this);
		// 送货方式
		check_account_center_chkbx4.setOnCheckedChangeListener(this);
		check_account_center_chkbx5.setOnCheckedChangeListener(this);
		check_account_center_chkbx6.setOnCheckedChangeListener(this);

		// Tapping the no-address prompt goes through this activity's onClick, which opens the same
		// address picker as the address layout does.
		mNoAddressTextView.setOnClickListener(this);
		mChoiceAddressLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(getApplicationContext(),
						My_Address_Activity.class);
				// Request code 20 is handled in onActivityResult as an address result; the
				// preference flag is written right after the start call.
				startActivityForResult(intent, 20);
				setWhereToAddAddress();
			}
		});
		// Opens the coupon picker with request code 10; the chosen code comes back through
		// onActivityResult into mVoucherCode.
		mVoucherEditText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(),
						Coupons_Click_Activity.class);
				/**
				 * 请求代码为10
				 */
				startActivityForResult(intent, 10);

			}
		});

		mList = new ArrayList<ShoppingCarEntity>();
	}

	/**
	 * 应付金额的计算
	 */
	public void calculateAccount() {
		/**
		 * 数字签名生成规则
		 * vcode=md5(md5(userid)+shopid+md5(cart)+md5(source))
		 */
		String vcode = MD5.md5(MD5.md5(mUserID) + mShopID + MD5.md5(mCart)
				+ MD5.md5(source));
		List<BasicNameValuePair> paramsBasicNameValuePairs = new ArrayList<BasicNameValuePair>();
		paramsBasicNameValuePairs.add(new BasicNameValuePair("userid", mUserID));
		paramsBasicNameValuePairs.add(new BasicNameValuePair("shopid", mShopID));
		paramsBasicNameValuePairs.add(new BasicNameValuePair("cart", mCart));
		paramsBasicNameValuePairs
				.add(new BasicNameValuePair("coupon", mCheckId));// 选中的优惠编码   json
		paramsBasicNameValuePairs.add(new BasicNameValuePair("source", source));
		paramsBasicNameValuePairs.add(new BasicNameValuePair("vcode", vcode));
		String method = "user_countorder.php";
		// The reply lands in the user_countorder.php branch of httpSuccess, which fills the price
		// labels, the numeric price fields and the gift list.
		httpConnector.call(method, paramsBasicNameValuePairs);
	}

	/**
	 * 优惠券的验证情况
	 */
	public void voucherCheck() {
		// Set before sending so the user_order.php reply is routed to the voucher branch of
		// httpSuccess. The flag's value when the reply arrives decides the branch.
		mWhichCall = "1";
		// action=1 进行优惠卷验证
		String action = "1";
		// Null until a coupon is chosen through onActivityResult request 10.
		String voucher = mVoucherCode;// 优惠券的一个字符串
		// Same signature formula as calculateAccount; the voucher code is sent but not signed.
		String vcode = MD5.md5(MD5.md5(mUserID) + mShopID + MD5.md5(mCart)
				+ MD5.md5(source));
		List<BasicNameValuePair> paramsBasicNameValuePairs = new ArrayList<BasicNameValuePair>();
		paramsBasicNameValuePairs.add(new BasicNameValuePair("action", action));
		paramsBasicNameValuePairs.add(new BasicNameValuePair("userid", mUserID));
		paramsBasicNameValuePairs.add(new BasicNameValuePair("shopid", mShopID));
		paramsBasicNameValuePairs.add(new BasicNameValuePair("cart", mCart));
		paramsBasicNameValuePairs.add(new BasicNameValuePair("voucher", voucher));// 优惠券编码
		paramsBasicNameValuePairs.add(new BasicNameValuePair("source", source));
		paramsBasicNameValuePairs.add(new BasicNameValuePair("vcode", vcode));

		String method = "user_order.php";
		httpConnector.call(method, paramsBasicNameValuePairs);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A picker that returns no data intent leaves every label and field unchanged for both
		// request codes.
		if(data != null){
		if (requestCode == 20) {
				boolean click = data.getBooleanExtra("click",false);
				// The "click" extra only decides whether the no-address prompt is shown. The name,
				// phone, city, area and address labels are overwritten in either case.
				if(click){
					mNoAddressTextView.setVisibility(View.GONE);
				}else{
					mNoAddressTextView.setVisibility(View.VISIBLE);
				}
				
				mNameTextView.setText(data.getStringExtra("name"));
				mPhoneTextView.setText(data.getStringExtra("phone"));
				mCityTextView.setText(data.getStringExtra("city"));
				mAreaTextView.setText(data.getStringExtra("area"));
				mAddressTextView.setText(data.getStringExtra("address"));

				mAddressID = BASE64.base64(data.getStringExtra("uaid"));
	
		}
		
		if (requestCode == 10) {
			// When "isC" equals "1", the code comes from "edt" and a generic voucher label is
			// shown. Any other value takes "code" and shows the coupon's "name". The extra must be
			// present, since equals is called on it.
			if(data.getStringExtra("isC").equals("1")){
				mVoucherCode = data.getStringExtra("edt");
				mVoucherEditText.setText("代金券");
				mVoucherEditText.setTextColor(Color.rgb(56, 56, 56));
			}else{
				mVoucherCode = data.getStringExtra("code");
				mVoucherEditText.setText(data.getStringExtra("name"));
				mVoucherEditText.setTextColor(Color.rgb(56, 56, 56));
			}
		}
	}

	}

	/**
	 * 提交订单
	 */
	public void submitOrder() {
		// Set before sending so the user_order.php reply is handled by the order-submission
		// branch, not the voucher branch.
		mWhichCall = "2";
		/**
		 * 数字签名生成规则
		 * vcode=md5(md5(userid)+shopid+md5(addrid)+md5(cart)+paytype
		 * +md5(delivertype )+md5(source))
		 */
		String voucher = mVoucherCode;
		Log.d(TAG, "优惠劵====》" + voucher);
		if (voucher == null) {
			mVoucherStatus = "1";
		}
		String vcode = MD5
				.md5(MD5.md5(mUserID) + mShopID + MD5.md5(mAddressID)
						+ MD5.md5(mCart) + mPaytype + MD5.md5(mDelivertype)
						+ MD5.md5(source));
		List<BasicNameValuePair> paramsBasicNameValuePairs = new ArrayList<BasicNameValuePair>();
		paramsBasicNameValuePairs.add(new BasicNameValuePair("userid", mUserID));
		paramsBasicNameValuePairs.add(new BasicNameValuePair("shopid", mShopID));
		paramsBasicNameValuePairs
				.add(new BasicNameValuePair("addrid", mAddressID));// 地址唯一id
		paramsBasicNameValuePairs.add(new BasicNameValuePair("cart", mCart));
		paramsBasicNameValuePairs
				.add(new BasicNameValuePair("paytype", mPaytype));// 1 2 3
		paramsBasicNameValuePairs.add(new BasicNameValuePair("delivertype",
				mDelivertype));// 1 2 3
		// isbook, booktime, info and voucher are sent but are not part of the vcode signature.
		paramsBasicNameValuePairs.add(new BasicNameValuePair("isbook", mIsBook));
		paramsBasicNameValuePairs
				.add(new BasicNameValuePair("booktime", mBookTime));
		paramsBasicNameValuePairs.add(new BasicNameValuePair("info", mInfo));
		paramsBasicNameValuePairs.add(new BasicNameValuePair("voucher", voucher));// 优惠券编码
		paramsBasicNameValuePairs.add(new BasicNameValuePair("source", source));
		paramsBasicNameValuePairs.add(new BasicNameValuePair("vcode", vcode));
		String method = "user_order.php";
		httpConnector.call(method, paramsBasicNameValuePairs);
	}

	/**
	 * 购物车提示信息
	 */
	public void remind() {

		// No parameters and no signature are sent for the reminder text.
		ArrayList<BasicNameValuePair> paramsBasicNameValuePairs = new ArrayList<BasicNameValuePair>();
		String method = "remind.php";
		httpConnector.call(method, paramsBasicNameValuePairs);
	}

	/**
	 * 选择地址
	 */
	public void getAddress() {
		/**
		 * 数字签名生成规则
		 * vcode=md5(md5(userid)+md5(source))
		 */

		String vcode = MD5.md5(MD5.md5(mUserID) + MD5.md5(source));
		ArrayList<BasicNameValuePair> paramsBasicNameValuePairs = new ArrayList<BasicNameValuePair>();
		paramsBasicNameValuePairs.add(new BasicNameValuePair("userid", mUserID));
		paramsBasicNameValuePairs.add(new BasicNameValuePair("source", source));
		paramsBasicNameValuePairs.add(new BasicNameValuePair("vcode", vcode));
		String method = "user_address_list.php";
		// The reply fills the address labels from the entry marked default and toggles the
		// no-address prompt.
		httpConnector.call(method, paramsBasicNameValuePairs);
	}

	/**
	 * 
	 * 判断选择时间是否可以提交
	 * 
	 * @param bookTime
	 */
	public void checkTime(String bookTime) {
		/**
		 * 生成规则 vocode=MD5.md5(bookTime+MD5.md5(source))
		 */
		String vocode = MD5.md5(bookTime + MD5.md5(source));
		// The reply is handled in the bookdelivery.php branch; mIsBook becomes "1" and the picker
		// closes only when the server accepts the time.
		ArrayList<BasicNameValuePair> paramsBasicNameValuePairs = new ArrayList<BasicNameValuePair>();
		paramsBasicNameValuePairs.add(new BasicNameValuePair("booktime",
				bookTime));
		paramsBasicNameValuePairs.add(new BasicNameValuePair("source", source));
		paramsBasicNameValuePairs.add(new BasicNameValuePair("vcode", vocode));
		String method = "bookdelivery.php";
		httpConnector.call(method, paramsBasicNameValuePairs);
	}

	/**
	 * Each reply is tested against every branch by method name; a user_order.php reply matches
	 * exactly one of two branches, depending on the current mWhichCall.
	 */
	@Override
	public void httpSuccess(String method, Object obj) {
		super.httpSuccess(method, obj);

		/**
		 * 返回用户地址
		 */
		if ("user_address_list.php".equals(method)) {
			try {
				JSONObject json = new JSONObject((String) obj);
				
				String successInfo = json.getString("status");
				String rs = json.getString("rs");
				
				if (successInfo.equals("ok")) {
					// "rs" is read first as a string: "0" means there are no addresses. Any other
					// value is then read again as an array.
					if (rs.equals("0")) {
						mNoAddressTextView.setVisibility(View.VISIBLE);
						AndroidUtil.showToastAtCenter(getApplicationContext(),
								"对不起，暂无数据");
					} else {
						mNoAddressTextView.setVisibility(View.GONE);
						JSONArray jsonArray1 = json.getJSONArray("rs");
						for (int i = 0; i < jsonArray1.length(); i++) {
							JSONObject json2 = jsonArray1.getJSONObject(i);
							MyAddressEntity userInfo = new MyAddressEntity();
							userInfo.setmAddress(json2.getString("address"));
							userInfo.setmAddressID(json2.getString("uaid"));
							userInfo.setmAreaID(json2.getString("areaId"));
							userInfo.setmAreaName(json2.getString("areaName"));
							userInfo.setmCityID(json2.getString("cityId"));
							userInfo.setmCityName(json2.getString("cityName"));
							userInfo.setmDefault(json2.getString("default"));
							userInfo.setmName(json2.getString("name"));
							userInfo.setmPhone(json2.getString("phone"));
							userInfo.setmPreaddr(json2.getString("preaddr"));
							userInfo.setmDefault(json2.getString("default"));

							/**
							 * 如果有默认的地址，打开时就显示默认地址 
							 */
							if (json2.getString("default").equals("1")) {
								// If several entries are marked default, the last one wins, since
								// each overwrites the labels and mAddressID.
								mNameTextView.setText(userInfo
										.getmName());
								mPhoneTextView.setText(userInfo
										.getmPhone());
								mCityTextView.setText(userInfo
										.getmCityName());
								mAreaTextView.setText(userInfo
										.getmAreaName());
								mAddressTextView.setText(userInfo
										.getmAddress());
								mAddressID = BASE64.base64(json2.getString("uaid"));
							}
						}

					}

				} else {
					AndroidUtil.showToast(mContext, json.getString("msg"));
				}

			} catch (JSONException e) {
				e.printStackTrace();
				Log.d(TAG, e.getMessage());
			}
		}
		/**
		 * 购物车的提示信息
		 */
		if ("remind.php".equals(method)) {
			try {
				// Each remind.php reply appends one entry, but only the first entry is ever shown.
				JSONObject jsonObject = new JSONObject((String) obj);
				RemindEntity remindEntity = new RemindEntity();
				remindEntity.setRs(jsonObject.getString("rs"));
				Log.d(TAG, "TTTT提示解析数据：   " + remindEntity);
				reminList.add(remindEntity);

			} catch (JSONException e) {
				e.printStackTrace();
				Log.d(TAG, "错误信息：   " + e.getMessage());
			}
		}
		/**
		 * 最终的提交订单
		 */
		if (method.equals("user_order.php") && mWhichCall.equals("2")) {
			Log.d(TAG, "用户提交订单：     " + obj.toString());
			try {
				JSONObject jsonObject = new JSONObject("" + obj);
				/**
				 * 返回成功标志
				 */
				String successInfo = jsonObject.getString("status");
				if (successInfo.equals("ok")) {
					// The "rt" object holds the order id, code, contacts and shop name; its nested
					// "fee" object holds the price breakdown as strings.
					JSONObject json1 = jsonObject.getJSONObject("rt");
					OrderEntity entity = new OrderEntity();
					entity.setOrderID(json1.getString("id"));
					entity.setOrderCode(json1.getString("code"));
					entity.setContact1(json1.getString("contact1"));
					entity.setContact2(json1.getString("contact2"));
					entity.setShopname(json1.getString("shopname"));

					JSONObject json2 = json1.getJSONObject("fee");
					entity.setTotalPrice(json2.getString("goods"));
					entity.setDeliverPrice(json2.getString("deliver"));
					entity.setDiscountPrice(json2.getString("discount"));
					entity.setPayPrice(json2.getString("pay"));// 返回的应付款金额
					entity.setVoucherFee(json2.getString("voucherFee"));
					mListOrder.add(entity);
					/**
					 * 提交订单成功
					 */

					Intent intent = new Intent(getApplicationContext(),
							Back_Activity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("cart", mListOrder);
					intent.putExtras(bundle);
					intent.putExtra("shopid", mShopID);
					startActivity(intent);
					// The local cart rows are deleted only after the next screen has been started
					// with the order list in its intent.
					dao.deleteAll();

					// My_Shopping_Cart_Activity.instance must be non-null when an order succeeds.
					My_Shopping_Cart_Activity.instance.finish();// 关闭我的购物车Activity

					finish();
				} else {
					AndroidUtil.showToast(mContext, jsonObject.getString("msg"));
				}

			} catch (JSONException e) {
				e.printStackTrace();
				Log.d(TAG, "错误信息：   " + e.getMessage());
				AndroidUtil.showToastAtCenter(mContext, e.getMessage()
						.toString());
			}
		}
		/**
		 * 购物结算
		 */
		if (method.equals("user_countorder.php")) {
			try {
				JSONObject jsonObject = new JSONObject("" + obj);
				/**
				 * 返回成功标志
				 */
				String successInfo = jsonObject.getString("status");
				if (successInfo.equals("ok")) {

					JSONObject json1 = jsonObject.getJSONObject("rt");
					CalculateEntity entity = new CalculateEntity();
					entity.setGoodsfee(json1.getString("goodsfee"));
					entity.setDeliver(json1.getString("deliver"));
					entity.setDiscount(json1.getString("discount"));
					entity.setPay(json1.getString("pay"));
					mTotalPriceTextView.setText("￥" + entity.getGoodsfee());
					mFavorablePriceTextView.setText("￥" + entity.getDiscount());
					mDeliverPriceTextView.setText("￥" + entity.getDeliver());
					/**
					 * double类型主要是后面判断使用优惠券后的应付金额使用
					 */
					mTotalPrice = Double.parseDouble(entity.getGoodsfee());
					mDeliverPrice = Double.parseDouble(entity.getDeliver());
					mShoulePayPrice = Double.parseDouble(json1.getString("pay"));
					Log.d(TAG, "should:    " + mShoulePayPrice);
					mShoulePayPriceTextView.setText("￥" + mShoulePayPrice);

					// An empty "gift" string hides the gift layout; otherwise "gift" is parsed as
					// an array. This branch appends to mFavorableList without clearing it first.
					if (json1.getString("gift").equals("")) {
						mShowLayout.setVisibility(View.GONE);
					} else {
						mShowLayout.setVisibility(View.VISIBLE);
						JSONArray json2 = json1.getJSONArray("gift");
						for (int i = 0; i < json2.length(); i++) {
							JSONObject json3 = json2.getJSONObject(i);
							FavorableEntity favorable = new FavorableEntity();
							favorable.setGid(json3.getString("gid"));
							favorable.setName(json3.getString("name"));
							favorable.setPic(json3.getString("pic"));
							favorable.setCount(json3.getString("count"));
							favorable.setPrice(json3.getString("price"));
							favorable.setPungent(json3.getString("pungent"));
							mFavorableList.add(favorable);
							entity.setFavorableList(mFavorableList);
						}
						mFavorableAdapter = new FavorableAdapter(mContext,
								mFavorableList);
						mFavorableListView.setAdapter(mFavorableAdapter);
						// The entity is kept only when gifts exist; the gift list it holds is the
						// same object the adapter shows.
						mCalculateList.add(entity);
					}

				} else {
					AndroidUtil.showToast(mContext, jsonObject.getString("msg"));
				}

			} catch (JSONException e) {
				e.printStackTrace();
				Log.d(TAG, "错误信息：   " + e.getMessage());
			}

		}
		/**
		 * 预约时间
		 */
		if (method.equals("bookdelivery.php")) {

			try {
				JSONObject jsonObject = new JSONObject("" + obj);
				/**
				 * 返回成功标志
				 */
				String successInfo = jsonObject.getString("status");
				if (successInfo.equals("ok")) {
					String result = jsonObject.getString("rs");
					if (result.equals("0")) {// 为0，表示预约时间超过7天
						AndroidUtil.showToast(getApplicationContext(),
								"添加七天以内的时间！");
					} else {
						// 时间在七天以内，标记预约状态
						mIsBook = "1";
						// Showing the accepted time in the date text is what lets the submit check
						// pass, because the text no longer equals the placeholder.
						text_account_center_date.setText(mBookTime);
						datePickWheelDialog.dismiss();
					}
				} else {
					AndroidUtil.showToast(mContext, jsonObject.getString("msg"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Log.d(TAG, "错误信息：   " + e.getMessage());
			}
		}
		/**
		 * 优惠券验证
		 */
		if (method.equals("user_order.php") && mWhichCall.equals("1")) {
			try {
				JSONObject jsonObject = new JSONObject("" + obj);
				/**
				 * 返回成功标志
				 */
				String successInfo = jsonObject.getString("status");
				if (successInfo.equals("ok")) {
					// The remaining fields of the reply are parsed after this flag is set, so a
					// parse failure later in this block still leaves it at "2".
					mVoucherStatus = "2";
					JSONObject json1 = jsonObject.getJSONObject("rt");
					AndroidUtil.showToast(mContext,
							"验证成功   " + json1.getString("remind"));
					// These labels show the server strings without the ￥ prefix; the payable label
					// is rewritten with the prefix further down.
					mTotalPriceTextView.setText("" + json1.getString("goodsfee"));
					mFavorablePriceTextView.setText("" + json1.getString("discount"));
					mVoucherTextView.setText("" + json1.getString("voucherFee"));
					// mVoucher keeps this amount for later delivery-type switches, which subtract
					// it from mShoulePayPrice.
					mVoucher = Double.parseDouble(""+ json1.getString("voucherFee"));
					mShoulePayPriceTextView.setText("" + json1.getString("pay"));

					if (json1.getString("gift").equals("")) {
						mShowLayout.setVisibility(View.GONE);
					} else {
						mShowLayout.setVisibility(View.VISIBLE);
						JSONArray json2 = json1.getJSONArray("gift");
						// 用验证后返回的优惠商品替换原有列表
						mFavorableList.clear();
						// The list was cleared just before this loop, so gifts from the voucher
						// reply replace those from the calculation reply instead of adding to
						// them.
						for (int i = 0; i < json2.length(); i++) {
							JSONObject json3 = json2.getJSONObject(i);
							FavorableEntity favorable = new FavorableEntity();
							favorable.setGid(json3.getString("gid"));
							favorable.setName(json3.getString("name"));
							favorable.setPic(json3.getString("pic"));
							favorable.setCount(json3.getString("count"));
							favorable.setPrice(json3.getString("price"));
							favorable.setPungent(json3.getString("pungent"));
							mFavorableList.add(favorable);
						}
						mFavorableAdapter = new FavorableAdapter(mContext,
								mFavorableList);
						mFavorableListView.setAdapter(mFavorableAdapter);
					}
					/**
					 * 判断优惠券后的应付金额计算：到店自提不付运费
					 */
					if (check_account_center_chkbx6.isChecked()) {
						// For self-pickup, the delivery fee from the calculation reply is taken
						// off this reply's pay: pay "45" with mDeliverPrice 5.0 shows "￥40.0".
						double pay = Double.parseDouble(json1.getString("pay"));
						mShoulePayPriceTextView.setText("￥" + DoubleOperationUtil.sub(pay, mDeliverPrice));
					} else {
						mShoulePayPriceTextView.setText("￥"+ json1.getString("pay"));

					}

				} else {
					// A rejected voucher leaves mVoucher and the shown prices as they were and
					// only shows the server message.
					mVoucherStatus = "3";
					AndroidUtil.showToast(mContext, jsonObject.getString("msg"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Log.d(TAG, "错误信息：   " + e.getMessage());
			}
		}
	}

	@Override
	public void httpFailed(String method, String errorInfo) {
		super.httpFailed(method, errorInfo);
		Log.d(TAG, "失败了");
	}

	/**
	 * Formats a Calendar as year-month-day hour:minute:second. Calendar.MONTH counts from 0, hence
	 * the + 1: MONTH 2, DATE 5, HOUR_OF_DAY 9, MINUTE 7 and SECOND 3 give "-03-05 09:07:03" after
	 * the year.
	 */
	public static String getFormatTime(Calendar c) {
		// The "00" pattern pads single-digit fields to two digits; the year is concatenated
		// without formatting.
		DecimalFormat decimal = new DecimalFormat("00");
		int year = c.get(Calendar.YEAR);
		int month = c.get(Calendar.MONTH);
		int day = c.get(Calendar.DATE);
		int hour = c.get(Calendar.HOUR_OF_DAY);
		int minute = c.get(Calendar.MINUTE);
		int second = c.get(Calendar.SECOND);
		return year + "-" + decimal.format(month + 1) + "-"
				+ decimal.format(day) + " " + decimal.format(hour) + ":"
				+ decimal.format(minute) + ":" + decimal.format(second);

	}

	@Override
	public void onCheckedChanged(CompoundButton btn, boolean isChecked) {

		// Checking a box unchecks its siblings. Each sibling that actually changes state fires
		// this method again with isChecked false and runs the matching enable method; setChecked
		// on a box already in that state fires nothing.
		switch (btn.getId()) {
		// 支付方式
		case R.id.check_account_center_chkbx1:// 在线支付
			if (check_account_center_chkbx1.isChecked()) {
				mPaytype = "1";
				// The box is already checked here, so this call changes nothing and fires no
				// callback.
				check_account_center_chkbx1.setChecked(true);
				check_account_center_chkbx2.setChecked(false);
				check_account_center_chkbx3.setChecked(false);
			} else {
				// Unchecking the only checked box leaves the group empty while mPaytype keeps its
				// last value; the submit dialog then asks for a payment type.
				enablePayTypeBoxes();
			}
			break;
		case R.id.check_account_center_chkbx2:// 货到付款
			if (check_account_center_chkbx2.isChecked()) {
				mPaytype = "2";
				check_account_center_chkbx1.setChecked(false);
				check_account_center_chkbx3.setChecked(false);
			} else {
				enablePayTypeBoxes();
			}
			break;
		case R.id.check_account_center_chkbx3:// 找人代付
			if (check_account_center_chkbx3.isChecked()) {
				mPaytype = "3";
				check_account_center_chkbx1.setChecked(false);
				check_account_center_chkbx2.setChecked(false);
			} else {
				enablePayTypeBoxes();
			}
			break;
		// 送货方式
		case R.id.check_account_center_chkbx4:// 普通送货上门
			if (check_account_center_chkbx4.isChecked()) {
				// Ordinary and booked delivery show the fee and the calculated payable minus any
				// voucher: 53.0 and 10.0 give "￥43.0".
				mDeliverPriceTextView.setText("￥"+ mDeliverPrice);

				/**
				 * 控制应付款
				 */

				mShoulePayPriceTextView.setText("￥"+ DoubleOperationUtil.sub(mShoulePayPrice, mVoucher));

				// The date text goes back to the placeholder, so after switching back to booked
				// delivery a time must be accepted again.
				mIsBook = "0";
				text_account_center_date.setText("请添加预约时间");
				mChoiceTimeLayout.setVisibility(View.GONE);
				text_account_center_date.setVisibility(View.GONE);
				// 送货的方式：1普通送货上门 2预约送货上门 3到店自取
				mDelivertype = "1";

				check_account_center_chkbx5.setChecked(false);
				check_account_center_chkbx6.setChecked(false);
			} else {
				enableDeliverTypeBoxes();
			}
			break;
		case R.id.check_account_center_chkbx5:// 预约配送
			if (check_account_center_chkbx5.isChecked()) {
				mDeliverPriceTextView.setText("￥" + mDeliverPrice);
				mShoulePayPriceTextView.setText("￥" + DoubleOperationUtil.sub(mShoulePayPrice, mVoucher));
				// The time layout and date text only become visible here; the picker itself opens
				// when the date text is tapped.
				mChoiceTimeLayout.setVisibility(View.VISIBLE);
				text_account_center_date.setVisibility(View.VISIBLE);
				// 送货的方式：1普通送货上门 2预约送货上门 3到店自取
				mDelivertype = "2";

				check_account_center_chkbx4.setChecked(false);
				check_account_center_chkbx6.setChecked(false);
			} else {
				enableDeliverTypeBoxes();
			}
			break;
		case R.id.check_account_center_chkbx6:// 到店自提
			if (check_account_center_chkbx6.isChecked()) {
				// Self-pickup shows a zero fee; the fee is removed from the displayed payable
				// amount below, not from mDeliverPrice.
				mDeliverPriceTextView.setText("￥0.0");
				/**
				 * 控制应付款
				 */
				double payWithoutDeliver = DoubleOperationUtil.sub(mShoulePayPrice, mDeliverPrice);

				// The delivery fee comes off before the voucher: 53.0 - 5.0 = 48.0, then 48.0 -
				// 10.0 shows "￥38.0".
				mShoulePayPriceTextView.setText("￥" + DoubleOperationUtil.sub(payWithoutDeliver, mVoucher));

				mIsBook = "0";
				Toast.makeText(
						mContext,
						"详细地址将被保密，商家只能看到您的姓名和电话", Toast.LENGTH_LONG).show();
				text_account_center_date.setText("请添加预约时间");
				mChoiceTimeLayout.setVisibility(View.GONE);
				text_account_center_date.setVisibility(View.GONE);
				// 送货的方式：1普通送货上门 2预约送货上门 3到店自取
				mDelivertype = "3";

				check_account_center_chkbx4.setChecked(false);// 选择到店自提，取消其他送货方式
				check_account_center_chkbx5.setChecked(false);
			} else {
				enableDeliverTypeBoxes();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 支付方式取消选中时，支付方式全部可以点击
	 */
	public void enablePayTypeBoxes() {
		// Runs whenever a payment box is unchecked, including each sibling unchecked by a new
		// choice.
		check_account_center_chkbx1.setClickable(true);
		check_account_center_chkbx2.setClickable(true);
		check_account_center_chkbx3.setClickable(true);
	}

	/**
	 * 送货方式取消选中时，送货方式全部可以点击
	 */
	public void enableDeliverTypeBoxes() {
		// Runs whenever a delivery box is unchecked, including each sibling unchecked by a new
		// choice.
		check_account_center_chkbx4.setClickable(true);
		check_account_center_chkbx5.setClickable(true);
		check_account_center_chkbx6.setClickable(true);
	}


	/**
	 * 为以后添加地址，标记位置
	 */

	public void setWhereToAddAddress(){
		// Writes "accountCenter" under "add_address" in "hahajing_from"; commit writes
		// synchronously before the method returns.
		SharedPreferences mySharedPreferences = getSharedPreferences("hahajing_from", MODE_PRIVATE);
		SharedPreferences.Editor editor = mySharedPreferences.edit();
		editor.putString("add_address", "accountCenter");
		editor.commit(); 
	}
	@Override
	public void onClick(View arg0) {
		// Shared by the no-address prompt; it uses request code 20, so the result is handled like
		// one from the address layout.
		Intent intent = new Intent(this, My_Address_Activity.class);
		startActivityForResult(intent, 20);
		setWhereToAddAddress();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops the references this screen holds; mList is also emptied before its reference is
		// cleared.
		if (datePickWheelDialog != null) {
			datePickWheelDialog = null;
		}
		if (listener != null) {
			listener = null;
		}
		if (mFavorableAdapter != null) {
			mFavorableAdapter = null;
		}
		if (dao != null) {
			dao = null;
		}
		if (mList != null) {
			mList.clear();
			mList = null;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Pressing back clears the booking flag and booked time before the default key handling
		// runs.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			mIsBook = "0";
			mBookTime = "";
		}
		return super.onKeyDown(keyCode, event);
	}
}
