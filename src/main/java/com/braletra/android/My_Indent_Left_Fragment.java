/*
 * Shows the signed-in user's current order and lets them mark it finished, call the shop or open a
 * customer-service chat. onCreateView wires the views, registers this fragment as the listener on
 * the shared HttpConnector and requests user_order_now.php. httpSuccess parses that reply into the
 * text views and two goods lists, and stores the shop id and order code that leftSubmit later
 * signs and posts to shop_ordermanage.php. A successful submit disables the button and fetches the
 * order again, so the screen is refreshed from the server. The order entity filled by httpSuccess
 * also feeds the chat's extra user info in zkefu.
 */
package com.braletra.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mechat.mechatlibrary.MCClient;
import com.mechat.mechatlibrary.MCOnlineConfig;
import com.mechat.mechatlibrary.MCOptions;
import com.mechat.mechatlibrary.MCUserConfig;
import com.braletra.android.adapter.DiscountGoodsAdapter;
import com.braletra.android.adapter.TheCurrentOrderAdapter;
import com.braletra.android.entity.TheCurrentOrderEntity;
import com.braletra.android.entity.TheCurrentOrderShopCarEntity;
import com.braletra.android.other.MD5;
import com.braletra.android.util.AndroidUtil;
import com.braletra.android.util.GetUserIDUtil;
import com.braletra.android.util.NoScrollListView;
import com.braletra.http.helper.HttpConnector;
import com.braletra.http.helper.HttpHandler;
import com.braletra.http.helper.HttpHandler.HttpProcessListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Both server replies arrive through the one httpSuccess callback and are told apart by their
 * method name.
 */
public class My_Indent_Left_Fragment extends Fragment implements
		HttpProcessListener, OnClickListener {
	private static final String TAG = "My_Indent_Left_Fragment";
	private Context mContext = null;
	private Button left_submit = null;
	public HttpConnector httpConnector;
	private static final String source = "2";
	
	private TextView mBookTimeTextView = null;
	private TextView mDeliverTimeTextView = null;
	private TextView mDiscountView = null;
	private TextView mDeliverTypeTextView = null;
	private LinearLayout mDiscountLayout = null;
	private TextView mOrderCodeTextView = null;
	private TextView mOrderStatusTextView = null;
	private TextView mTotalPriceTextView = null;
	private TextView mDeliverfeeTextView = null;
	private TextView mVoucherFeeTextView = null;
	private TextView mShouldPayTextView = null;
	private TextView mPayTypeTextView = null;
	private TextView mShopNameTextView = null;
	private TextView mPhoneTextView = null;
	private String mShouldPay = "";
	private String mUserID = "";
	/**
	 * Last order parsed from the reply. It stays null until a successful load, which zkefu checks
	 * before reading it.
	 */
	private TheCurrentOrderEntity entity;
	/**
	 * Set only by httpSuccess; while null the submit button does nothing.
	 */
	private String mOrderCode;
	private String mShopid;
	private AlertDialog mAlertDialog;
	private TheCurrentOrderAdapter adapter = null;
	private DiscountGoodsAdapter mDiscountGoodsAdapter = null;
	private String mStatusid;
	/**
	 * Cart lines whose isdiscount is "1"; lines with "0" go to mListShopCar instead. Both lists
	 * are cleared on each order reload.
	 */
	private ArrayList<TheCurrentOrderShopCarEntity> mDiscountList = new ArrayList<TheCurrentOrderShopCarEntity>();
	private ArrayList<TheCurrentOrderShopCarEntity> mListShopCar = new ArrayList<TheCurrentOrderShopCarEntity>();
	private NoScrollListView mShopCarListView = null;
	private NoScrollListView mDisCountListView = null;
	private TextView zxkf;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater
				.inflate(R.layout.my_indent_left_fragment, null); 
		// The application context outlives the activity and is used for preferences and toasts.
		// The dialog in onClick uses the activity itself.
		mContext = getActivity().getApplicationContext();
		// Views are bound before the request is sent, so they exist when its reply is parsed.
		initViews(view);
		httpConnector = HttpConnector.getInstance();
		// The handler is installed before the first call, so the reply is routed to this
		// fragment's httpStart, httpSuccess and httpFailed.
		httpConnector.initHandler(new HttpHandler(this));
		mUserID = GetUserIDUtil.getUserid(getActivity().getApplicationContext());
		getCurrentOrderInformation(mUserID);
		return view;
	}

	public void initViews(View view) {
		mBookTimeTextView = (TextView) view.findViewById(R.id.book_time);
		mDeliverTimeTextView = (TextView) view.findViewById(R.id.deliver_time);
		mDiscountLayout = (LinearLayout) view.findViewById(R.id.layout_my_indent_seven);
		mOrderCodeTextView = (TextView) view.findViewById(R.id.order_code);
		mOrderStatusTextView = (TextView) view.findViewById(R.id.order_status);
		mPayTypeTextView = (TextView) view.findViewById(R.id.pay_type);
		mShopNameTextView = (TextView) view.findViewById(R.id.shop_name);
		mPhoneTextView = (TextView) view.findViewById(R.id.phone);
		mTotalPriceTextView = (TextView) view.findViewById(R.id.total_price);
		mDiscountView = (TextView) view.findViewById(R.id.discount_price);
		mDeliverTypeTextView = (TextView) view.findViewById(R.id.deliverType);
		mShouldPayTextView = (TextView) view.findViewById(R.id.should_pay);
		mDeliverfeeTextView  = (TextView) view.findViewById(R.id.order_deliverfee);
		mVoucherFeeTextView = (TextView) view.findViewById(R.id.order_voucherFee);
		mShopCarListView = (NoScrollListView) view.findViewById(R.id.goods_list);
		mDisCountListView = (NoScrollListView) view.findViewById(R.id.discount_list);
		left_submit = (Button) view
				.findViewById(R.id.my_indent_left_fragment_submit); 
		zxkf=(TextView) view.findViewById(R.id.zxkf);
		zxkf.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				zkefu();
			}
		});
		
	    mPhoneTextView.setOnClickListener(this);
		left_submit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// mOrderCode is null until an order reply has been parsed. Submitting earlier
				// would sign and send a null code.
				if(mOrderCode == null) {
					return;
				}
				leftSubmit();
			}
		});
	}
     /**
      * Opens a chat conversation. It passes the user's name and id from the "my_user" preferences,
      * which are null if never stored, and adds order details only once an order has loaded.
      */
     public void zkefu(){
		SharedPreferences mySharedPreferences = mContext.getSharedPreferences("my_user", Activity.MODE_PRIVATE);
		String Mname=mySharedPreferences.getString("Mname", null);
		String Mid=mySharedPreferences.getString("Mid", null);
		   
		MCOnlineConfig onlineConfig=new MCOnlineConfig();
		MCOptions options=new MCOptions(mContext);
		options.setShowAgentJoinEvent(true);
		options.setShowVoiceMessage(true);
		MCUserConfig mcUserConfig=new MCUserConfig();
		Map<String, String> userInfo=new HashMap<String, String>();
        userInfo.put("appUserName", Mname);
        userInfo.put("appUserId", Mid);
        Map<String, String> userInfoExtra = new HashMap<String, String>();
        // Before the first successful order reply, only the user id and account go into the extra
        // info.
        if (entity != null) {
            userInfoExtra.put("配送网店", entity.getShopname());
            // This is the amount paid (payfee), stored under the goods-amount label. The order
            // total uses goodsfee.
            userInfoExtra.put("商品金额", mShouldPay);
            userInfoExtra.put("运费", entity.getDeliverfee());
            userInfoExtra.put("代金券金额", entity.getVoucherFee());
            userInfoExtra.put("订单总金额", entity.getGoodsfee());
            userInfoExtra.put("订单编号", entity.getCode());
        }
        userInfoExtra.put("用户ID", Mid);
        userInfoExtra.put("用户账号", Mname);
        mcUserConfig.setUserInfo(mContext, userInfo , userInfoExtra, null);
        MCClient.getInstance().startMCConversationActivity(onlineConfig);
	
     }
	/**
	 * 提交订单，将状态设为5（已完成）
	 */
	public void leftSubmit() {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		// The signature hashes the shop id, the status "5" and the source, but appends the order
		// code raw. For example, it is md5(md5(shopid) + md5("5") + code + md5("2")). The same
		// values are sent as plain parameters beside it.
		String vcode = MD5.md5(MD5.md5(mShopid) + MD5.md5("5") + mOrderCode + MD5.md5(source));
		params.add(new BasicNameValuePair("shopid", mShopid));
		params.add(new BasicNameValuePair("code", mOrderCode));
		params.add(new BasicNameValuePair("status", "5"));
		params.add(new BasicNameValuePair("source", source));
		params.add(new BasicNameValuePair("vcode", vcode));
		httpConnector.call("shop_ordermanage.php", params);
	}

	/**
	 * 得到当前订单信息
	 * 
	 * @param userid
	 */
	public void getCurrentOrderInformation(String userid) {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		// For example, with userid "42" the request carries vcode = md5(md5("42") + md5("2")).
		String vcode = MD5.md5(MD5.md5(userid) + MD5.md5(source));
		params.add(new BasicNameValuePair("userid", userid));
		params.add(new BasicNameValuePair("source", source));
		params.add(new BasicNameValuePair("vcode", vcode));
		httpConnector.call("user_order_now.php", params);
	}

	@Override
	public void httpStart(String method) {

	}

	@Override
	public void httpSuccess(String method, Object obj) {
		Log.d(TAG, "obj=====>        \n" +  obj);
		JSONObject object = null;
		try {
			object = new JSONObject((String) obj);
			// If the submit reply is not "ok", this test fails, the next test also fails on the
			// same status, and the server's msg is shown as a toast.
			if (method.equals("shop_ordermanage.php") && object.getString("status").equals("ok")) {
				left_submit.setBackgroundResource(R.drawable.my_indent_left_fragment1);
				left_submit.setTextColor(Color.rgb(0, 0, 0));
				left_submit.setText("已完成");
				left_submit.setClickable(false);
				// Reloads the order so the status text and fields reflect the server after the
				// change.
				getCurrentOrderInformation(mUserID);
			} else if (object.getString("status").equals("ok")) {
				// Clearing first keeps a reload, such as the one after submit, from duplicating
				// cart lines.
				mDiscountList.clear();
				mListShopCar.clear();
				JSONArray array = object.getJSONArray("rt");
				// Each element of rt overwrites entity, mShopid, mOrderCode and every text view.
				// With several orders, only the last is displayed and submitted, while cart lines
				// from all of them accumulate in the two lists.
				for (int i = 0; i < array.length(); i++) {
					entity = new TheCurrentOrderEntity();
					JSONObject orderObject = array.getJSONObject(i);
					entity.setCode(orderObject.getString("code"));
					entity.setPaytime_ymd(orderObject.getString("paytime-ymd"));
					entity.setPaytime_hi(orderObject.getString("paytime-hi"));
					entity.setShopid(orderObject.getString("shopid"));
					entity.setShopname(orderObject.getString("shopname"));
					entity.setShopphone(orderObject.getString("shopphone"));
					entity.setPaytypeid(orderObject.getString("paytypeid"));
					entity.setPaytype(orderObject.getString("paytype"));
					entity.setStatusid(orderObject.getString("statusid"));
					entity.setStatus(orderObject.getString("status"));
					entity.setPayfee(orderObject.getString("payfee"));
					entity.setDeliverfee(orderObject.getString("deliverfee"));
					entity.setDeliverType(orderObject.getString("delivertype"));
					entity.setBooktime(orderObject.getString("booktime"));
					entity.setVoucherFee(orderObject.getString("voucherFee"));
					entity.setGoodsfee(orderObject.getString("goodsfee"));
					
					entity.setDiscountfee(orderObject.getString("discountfee"));
					mShouldPay = orderObject.getString("payfee");
					mShopid = orderObject.getString("shopid");
					// Hidden per order and shown again only when that order has a line whose
					// isdiscount is not "0".
					mDiscountLayout.setVisibility(View.INVISIBLE);
					JSONArray cartArray = orderObject.getJSONArray("cartinfo");
					for (int j = 0; j < cartArray.length(); j++) {
						JSONObject jsonObject = cartArray.getJSONObject(j);
						TheCurrentOrderShopCarEntity shopCarEntity = new TheCurrentOrderShopCarEntity();
						shopCarEntity.setGoodsid(jsonObject.getString("goodsid"));
						shopCarEntity.setGoodsname(jsonObject.getString("goodsname"));
						shopCarEntity.setGoodspic(jsonObject.getString("goodspic"));
						shopCarEntity.setOriginprice(jsonObject.getString("originprice"));
						shopCarEntity.setIsdiscount(jsonObject.getString("isdiscount"));
						shopCarEntity.setPrice(jsonObject.getString("price"));
						shopCarEntity.setCount(jsonObject.getString("count"));
						// A line with isdiscount "2" goes into neither list, yet the check below
						// still makes the discount section visible.
						if(jsonObject.getString("isdiscount").equals("0")) {
							mListShopCar.add(shopCarEntity);
						}else if(jsonObject.getString("isdiscount").equals("1")) {
							mDiscountList.add(shopCarEntity);
						}
						if(!shopCarEntity.getIsdiscount().equals("0")) {
							mDiscountLayout.setVisibility(View.VISIBLE);
						}
					}
					mStatusid = entity.getStatusid();
					// Status "5" is the completed state set by leftSubmit. An order already
					// completed gets the same disabled, completed-looking button.
					if(mStatusid.equals("5")) {
						left_submit.setBackgroundResource(R.drawable.my_indent_left_fragment1);
						left_submit.setTextColor(Color.rgb(0, 0, 0));
						left_submit.setText("已完成");
						left_submit.setClickable(false);
					}
					mOrderCode = entity.getCode();
					mOrderCodeTextView.setText(entity.getCode() + "");
					mDeliverTypeTextView.setText(entity.getDeliverType() + "");
					mOrderStatusTextView.setText(entity.getStatus() +"");
					mTotalPriceTextView.setText("￥" + entity.getGoodsfee());
					mDiscountView.setText("￥" + entity.getDiscountfee());
					mDeliverfeeTextView.setText("￥" + entity.getDeliverfee());
					mShouldPayTextView.setText("￥" + mShouldPay);
					mVoucherFeeTextView.setText("-￥" + entity.getVoucherFee());
					mPayTypeTextView.setText(entity.getPaytype() +"");
					mShopNameTextView.setText(entity.getShopname());
					mPhoneTextView.setText(entity.getShopphone() + "");
					mBookTimeTextView.setText(entity.getBooktime());
					mDeliverTimeTextView.setText(entity.getPaytime_ymd() + " " + entity.getPaytime_hi());
				}
				// Adapters are rebuilt after the loop from the accumulated lists. An empty rt
				// leaves both lists empty while the text views keep their earlier values.
				adapter = new TheCurrentOrderAdapter(getActivity().getApplicationContext(), mListShopCar);
				mShopCarListView.setAdapter(adapter);
				mDiscountGoodsAdapter = new DiscountGoodsAdapter(getActivity().getApplicationContext(), mDiscountList);
				mDisCountListView.setAdapter(mDiscountGoodsAdapter);
			} else {
				AndroidUtil.showToast(mContext, object.getString("msg"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Log.d(TAG, "当前订单的错误信息：     " + e.getMessage());
		}
	}

	@Override
	public void httpFailed(String method, String errorInfo) {
		Log.d(TAG, "失败了：" + errorInfo.toString());
	}

	@Override
	public void onClick(View v) {
		// The number is read back from the text view, which httpSuccess fills from shopphone.
		final String phoneNumber = mPhoneTextView.getText().toString();
		// The dialog is stored in a field so both button listeners can dismiss it. It is assigned
		// before show, so the field is set by the time either button is pressed.
		mAlertDialog = new AlertDialog.Builder(getActivity())
								      .setMessage(phoneNumber)
								      .setPositiveButton("拨打", new DialogInterface.OnClickListener() {
								    	  
								    	  @Override
								    	  public void onClick(DialogInterface dialog, int which) {
								    		  mAlertDialog.dismiss();
											  if (!TextUtils.isEmpty(phoneNumber)) {
												  // ACTION_CALL dials directly and requires the
												  // CALL_PHONE permission. Without it, startActivity
												  // throws a SecurityException.
												  Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+ phoneNumber));
												  startActivity(callIntent);
											  }else {
												  AndroidUtil.showToast(mContext, "电话号码不能为空!");
											  }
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
