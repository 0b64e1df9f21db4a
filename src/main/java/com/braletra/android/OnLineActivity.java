/*
 * Runs an application form: the user fills in text fields, picks a bank from a popup list, and
 * captures five photos, then everything is posted as one multipart request. Each photo control
 * stores a slot code in mTag and creates an UploadPhoto. Results that come back under the camera
 * or gallery request codes are sent to the system crop activity. The crop result is shown in that
 * slot's view and saved under the slot's file name through BitmapUtil. The commit button only
 * submits once all five slot files exist; on an "ok" reply, uploadMethod deletes them and closes
 * the screen.
 */
package com.braletra.android;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.braletra.android.other.MD5;
import com.braletra.android.util.AndroidUtil;
import com.braletra.android.util.BitmapUtil;
import com.braletra.android.util.UploadPhoto;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上传申请表
 * 
 */
public class OnLineActivity extends Base_Activity implements View.OnClickListener{
	
	private static final String TAG = "FormActivity";
	/**
	 * Endpoint that commitApplication hands to uploadMethod as the POST target.
	 */
	private static final String URL = "http://www.shop.example/api/joinshop_new.php";

	/**
	 * Bank picker. It is reset to null after a bank row is picked or the back key closes it, and
	 * getPopupWindowInstance builds a new one only while it is null.
	 */
	private PopupWindow mPopupWindow = null;

	private Button mCommitButton = null;
	private LinearLayout mBackLayout = null;
	
	private RelativeLayout mBankOfChina;
	private RelativeLayout mChinaConstructionBank;
	private RelativeLayout mIndustrialAndCommercialBankOfChina;
	private RelativeLayout mBankOfCommunications;
	private RelativeLayout mTheAgriculturalBankOfChina;
	
	private Context mContext;
	
	/**
	 * Photo slot files. All five are assigned together at the start of onActivityResult, so they
	 * stay null until the first activity result arrives, and once mTempFile is non-null the other
	 * four are too.
	 */
	private File mTempFile;
	private File mID_Card_Front_File;
	private File mID_Card_Behind_File;
	private File mLICENSE_File;
	private File mBank_File;
	
	/**
	 * 图片文件名常量
	 */
	private final static String PHOTO_FILE_NAME = "idcard.jpg";
	/**
	 * Slot file names, paired with the mTag codes: PHOTO_FILE_NAME is slot 1, then front 2, back
	 * 3, license 4, bank card 5.
	 */
	private final static String ID_CARD_FRONT = "idcard_front.jpg";
	private final static String ID_CARD_BEHIND = "idcard_behind.jpg";
	private final static String LICENSE = "license.jpg";
	private final static String BANK = "bank.jpg";
	
	/**
	 * 调用系统相机的返回码
	 */
	private final static int PHOTO_REQUEST_CAMERA = 1;
	/**
	 * 调用系统相册的返回码
	 */
	private final static int PHOTO_REQUEST_GALLERY = 2;
	
	/**
	 * Request code for the crop activity started by crop; its result carries the cropped bitmap
	 * under the "data" extra.
	 */
	private final static int PHOTO_REQUEST_CUT = 3;
	
	private TextView mUploadingTextView;
	
	private ImageView mIdFronImageView;
	private ImageView mIdBehindImageView;
	private ImageView mBankImageView;
	private ImageView mLicenseNumberPhotoImageView;
	private ImageView mIdPhoto;
	
	private TextView mIdFronTextView;
	private TextView mIdBehindTextView;
	private TextView mLicenseTextView;
	private TextView mBankFrontTextView;
	private TextView mExample;
	private TextView mHoldTextView;
	
	private EditText mApplyNameEditText = null;
	private EditText mIdCardEditText = null;
	private EditText mApplyMobileEditText = null;
	private EditText mApplyPhoneEditText = null;
	
	private EditText mShopNameEditText = null;
	private EditText mLicenseNumberEditText = null;
	private EditText mShopkeeperNameEditText = null;
	private EditText mShopkeeperPhoneEditText = null;
	private EditText mShopkeeperMobileEditText = null;
	private EditText mShopAddressEditText = null;
	private EditText mBankUserNameEidtText = null;

	private TextView mBankNameTextView = null;
	private EditText mSubBranchEidtText = null;
	private EditText mBankCardEidtText = null;
	
	/**
	 * Overlay made visible while the bank picker is open and hidden again when a bank is picked or
	 * the back key closes the picker.
	 */
	private ImageView mNoFocusImageView = null;
	
	private String mName = "";
	private String mIdentity = "";
	private String mMobile = "";
	private String mPhone = "";
	
	private String mShopname = "";
	private String mLicense = "";
	private String mOwner = "";
	private String mOwnermobile = "";
	private String mOwnerphone = "";
	private String mAddress = "";
	/**
	 * Bank code sent as the "bank" parameter. It is "1" until a bank row is picked; the picker
	 * sets a code from "1" to "5".
	 */
	private String mBank = "1";
	private String mBankname = "";
	private String mBankbranch = "";
	private String mBankaccount = "";
	
	/**
	 * mContext is assigned after initViews. Nothing in initViews reads it; it is only used later,
	 * from clicks and network callbacks.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.online);

		initViews();
		mContext = this;
	}
	
	/**
	 * 初始化控件
	 */
	public void initViews() {

		mUploadingTextView = (TextView) findViewById(R.id.uploading);
		mExample = (TextView) findViewById(R.id.example);
		
		mBackLayout = (LinearLayout) findViewById(R.id.backLayout);
		mCommitButton = (Button) findViewById(R.id.commit);

		// 申请人姓名
		mApplyNameEditText= (EditText) findViewById(R.id.applyName_EidtText);
		// 身份证号
		mIdCardEditText = (EditText) findViewById(R.id.idCard_EidtText);
		// 申请人手机
		mApplyMobileEditText= (EditText) findViewById(R.id.mobile_EidtText);
		// 申请人固定电话
		mApplyPhoneEditText= (EditText) findViewById(R.id.phone_EidtText);
		
		mIdPhoto= (ImageView) findViewById(R.id.userPhotoImageView);
		mIdFronTextView= (TextView) findViewById(R.id.idcardFront);
		mIdBehindTextView= (TextView) findViewById(R.id.idcardBehind);
		mHoldTextView= (TextView) findViewById(R.id.idPhoto);
		
		mLicenseTextView= (TextView) findViewById(R.id.licensePhoto);
		mBankFrontTextView= (TextView) findViewById(R.id.uploadBankCard);
		
		mIdFronImageView= (ImageView) findViewById(R.id.idCardPhoto_front);
		mIdBehindImageView= (ImageView) findViewById(R.id.idCardPhoto_behind);
		
		mLicenseNumberPhotoImageView= (ImageView) findViewById(R.id.licenseNumber_Photo_ImageView);
		mBankImageView= (ImageView) findViewById(R.id.bankCard_Photo);

		// 门店名称
		mShopNameEditText= (EditText) findViewById(R.id.applyStoreName_EidtText);
		// 营业执照号
		mLicenseNumberEditText= (EditText) findViewById(R.id.licenseNumber_EidtText);
		// 店主姓名
		mShopkeeperNameEditText= (EditText) findViewById(R.id.shopkeeperName_EidtText);
		// 店主固定电话
		mShopkeeperPhoneEditText= (EditText) findViewById(R.id.shopkeeperPhone_EidtText);
		// 店主手机号
		mShopkeeperMobileEditText= (EditText) findViewById(R.id.shopkeeperMobile_EidtText);
		// 门店详细地址
		mShopAddressEditText= (EditText) findViewById(R.id.shopAddress_EidtText);
		
		// 银行开户姓名
		mBankUserNameEidtText= (EditText) findViewById(R.id.bankUserName_EidtText);
		// 开户支行
		mSubBranchEidtText = (EditText) findViewById(R.id.sub_branch_EidtText);
		// 开户银行
		mBankNameTextView = (TextView) findViewById(R.id.bank);
		// 银行账号
		mBankCardEidtText = (EditText) findViewById(R.id.bankCard_EidtText);
		
		// The overlay starts in whatever visibility the layout gives it; onClick and the popup's
		// back handling toggle it.
		mNoFocusImageView = (ImageView) findViewById(R.id.haveNoFocus);
		
		
		mHoldTextView.setOnClickListener(this);
		mBankNameTextView.setOnClickListener(this);
		mCommitButton.setOnClickListener(this);
		mIdPhoto.setOnClickListener(this);
		mBackLayout.setOnClickListener(this);
		mIdFronTextView.setOnClickListener(this);
		mIdBehindTextView.setOnClickListener(this);
		mLicenseTextView.setOnClickListener(this);
		mBankFrontTextView.setOnClickListener(this);
		mLicenseNumberPhotoImageView.setOnClickListener(this);
		mBankImageView.setOnClickListener(this);
		
	}
	
	/**
	 * 获取mPopupWindow实例
	 */
	private void getPopupWindowInstance() {
		if (null != mPopupWindow) {
			mPopupWindow.dismiss();
			return;
		} else {
			initPopuptWindow();
		}
	}

	/**
	 * 创建mPopupWindow
	 */
	private void initPopuptWindow() {

		// 获取自定义布局文件popup_window.xml的视图
		View popupWindow = LayoutInflater.from(this).inflate(R.layout.popup_window, null);
		// 创建PopupWindow实例
		mPopupWindow = new PopupWindow(popupWindow, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		
		mBankOfChina = (RelativeLayout) popupWindow.findViewById(R.id.bank_of_china);
		mChinaConstructionBank = (RelativeLayout) popupWindow.findViewById(R.id.china_construction_bank);
		mIndustrialAndCommercialBankOfChina = (RelativeLayout) popupWindow.findViewById(R.id.industrial_and_commercial_bank_of_china);
		mBankOfCommunications = (RelativeLayout) popupWindow.findViewById(R.id.bank_of_communications);
		mTheAgriculturalBankOfChina = (RelativeLayout) popupWindow.findViewById(R.id.the_agricultural_bank_of_china);
		
		mBankOfChina.setOnClickListener(this);
		mChinaConstructionBank.setOnClickListener(this);
		mIndustrialAndCommercialBankOfChina.setOnClickListener(this);
		mBankOfCommunications.setOnClickListener(this);
		mTheAgriculturalBankOfChina.setOnClickListener(this);

		mPopupWindow.setFocusable(true);
		// 获取系统返回键监听事件
		popupWindow.setFocusable(true);
		popupWindow.setFocusableInTouchMode(true);
		// Back key: if the picker is showing, it is dismissed, nulled and the overlay hidden, so
		// the next getPopupWindowInstance builds a fresh one. If it is not showing, the back key
		// finishes the activity.
		popupWindow.setOnKeyListener(new View.OnKeyListener() {

			public boolean onKey(View v, int keyCode, KeyEvent event) {

				if (keyCode == KeyEvent.KEYCODE_BACK) {
					if (null != mPopupWindow && mPopupWindow.isShowing()) {
						mPopupWindow.dismiss();
						mPopupWindow = null;
						
						mNoFocusImageView.setVisibility(View.GONE);
					} else
						finish();
				}
				// Returning false leaves the key event unconsumed for any further handling.
				return false;
			}
		});

		
	}

	/**
	 * Single click dispatcher for the form controls and the popup's bank rows, keyed on the view
	 * id.
	 */
	public void onClick(View v) {
		
		switch (v.getId()) {
		/**
		 * 返回
		 */
		case R.id.backLayout:
			this.finish();
			break;
		// 提交
		case R.id.commit:
			/**
			 * 获取输入框中的内容
			 */
			mName = mApplyNameEditText.getText().toString();
			mIdentity = mIdCardEditText.getText().toString();
			mMobile = mApplyMobileEditText.getText().toString();
			mPhone = mApplyPhoneEditText.getText().toString();
			
			mShopname = mShopNameEditText.getText().toString();
			mLicense = mLicenseNumberEditText.getText().toString();
			mOwner = mShopkeeperNameEditText.getText().toString();
			mOwnermobile = mShopkeeperMobileEditText.getText().toString();
			mOwnerphone = mShopkeeperPhoneEditText.getText().toString();
			mAddress = mShopAddressEditText.getText().toString();
			// The "bankname" value comes from the account-holder name field, while the chosen bank
			// travels separately as the mBank code.
			mBankname = mBankUserNameEidtText.getText().toString();
			mBankbranch = mSubBranchEidtText.getText().toString();
			mBankaccount = mBankCardEidtText.getText().toString();
			//检查图片是否上传成功
			if(null == mTempFile || !mTempFile.exists() || !mID_Card_Front_File.exists() || !mID_Card_Behind_File.exists() || !mBank_File.exists() || !mLICENSE_File.exists()){
				AndroidUtil.showToastAtCenter(mContext, "照片资料上传有误！");
				break;
			}
			// Absolute paths are passed on, and commitApplication wraps them back into File parts.
			String idcardPath = mTempFile.getAbsolutePath();
			String idCardFrontPhotoPath = mID_Card_Front_File.getAbsolutePath();
			String idCardBehindPhotoPath = mID_Card_Behind_File.getAbsolutePath();
			String bankCardPhotoPath = mBank_File.getAbsolutePath();
			String licensePhotoPath = mLICENSE_File.getAbsolutePath();
			/**
			 * 上传资料
			 */
			commitApplication(mName, mIdentity, idcardPath, idCardFrontPhotoPath, idCardBehindPhotoPath, bankCardPhotoPath, licensePhotoPath, mMobile, mPhone,
				mShopname, mLicense, mOwner, mOwnermobile, mOwnerphone, mAddress,
				mBank, mBankname, mBankbranch, mBankaccount);
			
			break;
		case R.id.idcardFront:
			// mTag records which slot the next activity result belongs to. onActivityResult reads
			// it for both the camera and the crop step, so it must be set before UploadPhoto is
			// created.
			mTag = "2";
			new UploadPhoto(mContext, this, new AgentActivity(), new FormActivity(), "1", ID_CARD_FRONT);
			break;
		case R.id.idcardBehind:
			mTag = "3";
			new UploadPhoto(mContext, this, new AgentActivity(), new FormActivity(), "1", ID_CARD_BEHIND);
			break;
		case R.id.userPhotoImageView:
		// The photo view and its caption both target slot 1.
		case R.id.idPhoto:
			mTag = "1";
			new UploadPhoto(mContext, this, new AgentActivity(), new FormActivity(), "1", PHOTO_FILE_NAME);
			break;
		case R.id.licensePhoto:
		// The license caption and the license image view both target slot 4.
		case R.id.licenseNumber_Photo_ImageView:
			mTag = "4";
			new UploadPhoto(mContext, this, new AgentActivity(), new FormActivity(), "1", LICENSE);
			break;
		// 开户银行
		case R.id.bank:
			// The overlay is shown before the picker. getPopupWindowInstance never leaves
			// mPopupWindow null, so showAtLocation cannot hit null here.
			mNoFocusImageView.setVisibility(View.VISIBLE);
			getPopupWindowInstance();
			mPopupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
			break;
		// 上传银行卡
		case R.id.bankCard_Photo:
		// The bank card view and its upload caption both target slot 5.
		case R.id.uploadBankCard:
			mTag = "5";
			new UploadPhoto( mContext, this, new AgentActivity(), new FormActivity(), "1", BANK); 
			break;
		// Each bank row does the same four things: it closes and nulls the picker, shows the
		// bank's name in the bank field, hides the overlay, and stores its code. The codes run
		// from 1 to 5 in this switch.
		case R.id.bank_of_china:
			if (null != mPopupWindow) {
				mPopupWindow.dismiss();
				mPopupWindow = null;
				mBankNameTextView.setText("中国银行");
				mNoFocusImageView.setVisibility(View.GONE);
				mBank = "1";
			}
			break;
		case R.id.china_construction_bank:
			if (null != mPopupWindow) {
				mPopupWindow.dismiss();
				mPopupWindow = null;
				mBankNameTextView.setText("建设银行");
				mNoFocusImageView.setVisibility(View.GONE);
				mBank = "2";
			}
			break;
		case R.id.bank_of_communications:
			if (null != mPopupWindow) {
				mPopupWindow.dismiss();
				mPopupWindow = null;
				mBankNameTextView.setText("交通银行");
				mNoFocusImageView.setVisibility(View.GONE);
				mBank = "4";
			}
			break;
		case R.id.the_agricultural_bank_of_china:
			if (null != mPopupWindow) {
				mPopupWindow.dismiss();
				mPopupWindow = null;
				mBankNameTextView.setText("农业银行");
				mNoFocusImageView.setVisibility(View.GONE);
				mBank = "5";
			}
			break;
		case R.id.industrial_and_commercial_bank_of_china:
			if (null != mPopupWindow) {
				mPopupWindow.dismiss();
				mPopupWindow = null;
				mBankNameTextView.setText("工商银行");
				mNoFocusImageView.setVisibility(View.GONE);
				mBank = "3";
			}
			break;
		default:
			break;
		}
	}
	/**
	 * Slot code "1" to "5", or empty before any photo control is clicked; with an empty code, a
	 * camera result matches no branch and is ignored.
	 */
	private String mTag = "";
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// All five slot files are rebuilt on every result, under the external storage root, before
		// any branch uses them.
		mTempFile = new File(Environment.getExternalStorageDirectory(), PHOTO_FILE_NAME);
		mID_Card_Front_File= new File(Environment.getExternalStorageDirectory(), ID_CARD_FRONT);
		mID_Card_Behind_File= new File(Environment.getExternalStorageDirectory(), ID_CARD_BEHIND);
		mLICENSE_File = new File(Environment.getExternalStorageDirectory(), LICENSE);
		mBank_File = new File(Environment.getExternalStorageDirectory(), BANK);
		// 从相册返回的数据
		if (requestCode == PHOTO_REQUEST_GALLERY) {
			if (data != null) {
				// 得到图片的全路径
				crop(data.getData());
			}
			
		// 从相机返回的数据
		} else if (requestCode == PHOTO_REQUEST_CAMERA) {
			// Camera result: there is no returned Uri here, so the image is read from the slot
			// file chosen by mTag. For example, with mTag "4" the license file is cropped.
			if(mTag.equals("1")){
				crop(Uri.fromFile(mTempFile));
			}else if (mTag.equals("2")) {
				crop(Uri.fromFile(mID_Card_Front_File));
			} else if (mTag.equals("3")) {
				crop(Uri.fromFile(mID_Card_Behind_File));
			} else if (mTag.equals("4")) {
				crop(Uri.fromFile(mLICENSE_File));
			} else if (mTag.equals("5")) {
				crop(Uri.fromFile(mBank_File));
			}
			
		} else if(requestCode == PHOTO_REQUEST_CUT){
			try {
				// The crop activity returns the bitmap inline because crop sets "return-data". If
				// the intent or bitmap is missing, the exception is caught below and only logged.
				Bitmap bitmap = data.getParcelableExtra("data");
				if (mTag.equals("1")) {
					// Slot 1 is widened to 500 by 250 pixels, matching the crop output, and its
					// caption and example text are hidden once a photo exists.
					mIdPhoto.setLayoutParams(new LinearLayout.LayoutParams(500, 250));
					mHoldTextView.setVisibility(View.GONE);
					mExample.setVisibility(View.GONE);
					mIdPhoto.setImageBitmap(bitmap);
					// Slot 1 is saved at 500 by 250, while the other four slots pass 150 by 150 to
					// BitmapUtil.sdkSetBitmap.
					BitmapUtil.sdkSetBitmap(bitmap, PHOTO_FILE_NAME, 500, 250);
				} else if (mTag.equals("2")) {
					// Either ID card side makes both ID image views visible, so the front and back
					// previews appear as a pair.
					mIdFronImageView.setVisibility(View.VISIBLE);
					mIdBehindImageView.setVisibility(View.VISIBLE);
					mIdFronImageView.setImageBitmap(bitmap);
					
					BitmapUtil.sdkSetBitmap(bitmap, ID_CARD_FRONT, 150, 150);
				} else if (mTag.equals("3")) {
					mIdBehindImageView.setVisibility(View.VISIBLE);
					mIdFronImageView.setVisibility(View.VISIBLE);
					mIdBehindImageView.setImageBitmap(bitmap);
					
					BitmapUtil.sdkSetBitmap(bitmap, ID_CARD_BEHIND, 150, 150);
				} else if (mTag.equals("4")) {
					mLicenseNumberPhotoImageView.setLayoutParams(new LinearLayout.LayoutParams(500, 250));
					mLicenseNumberPhotoImageView.setVisibility(View.VISIBLE);
					mLicenseTextView.setVisibility(View.GONE);
					mLicenseNumberPhotoImageView.setImageBitmap(bitmap);
					BitmapUtil.sdkSetBitmap(bitmap, LICENSE, 150, 150);
				} else if (mTag.equals("5")) {
					mBankImageView.setLayoutParams(new LinearLayout.LayoutParams(500, 250));
					mBankImageView.setVisibility(View.VISIBLE);
					mBankFrontTextView.setVisibility(View.GONE);
					mBankImageView.setImageBitmap(bitmap);
					
					BitmapUtil.sdkSetBitmap(bitmap, BANK, 150, 150);
				}
			} catch (Exception e) {
				e.printStackTrace();
				Log.d(TAG, e.getMessage());
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	

	//启动系统裁剪功能
	private void crop(Uri uri) {
		// Starts the system crop activity on the given image. It asks for a 500 by 250 JPEG with
		// face detection off, returned inline in the result intent, under PHOTO_REQUEST_CUT.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");//设置uri和mineType
		intent.putExtra("crop", "true");
		intent.putExtra("outputX", 500);
		intent.putExtra("outputY", 250);
		intent.putExtra("outputFormat", "JPEG");
		intent.putExtra("noFaceDetection", true);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, PHOTO_REQUEST_CUT);
	}
	
	/**
	 * 提交上传资料
	 */
	public void commitApplication(String name, String identity, String cardPath, String frontPath, String behindPath, String bankPath,
			String licensePath, String mobile, String phone, String shopname, String license,
			String owner, String ownermobile, String ownerphone, String address,
			String bank, String bankname, String bankbranch, String bankaccount) {
		// Packs the text fields, five photo files, source and vcode into one multipart body, then
		// hands it to uploadMethod with URL.
		RequestParams params = new RequestParams();
		
		// vcode is MD5.md5 of the concatenated MD5.md5 results of identity, mobile, owner mobile
		// and source, in that order. Reordering or changing any of those four values changes the
		// code.
		String vcode = MD5.md5(MD5.md5(identity) + MD5.md5(mobile) + MD5.md5(ownermobile) + MD5.md5(source));
		
		params.addBodyParameter("name", name);
		params.addBodyParameter("idcard", identity);
		params.addBodyParameter("mobile", mobile);
		
		// The five photos are attached as file parts under their own keys; the paths were checked
		// for existence in onClick.
		params.addBodyParameter("pic_card", new File(cardPath));
		params.addBodyParameter("pic_positive", new File(frontPath));
		params.addBodyParameter("pic_back", new File(behindPath));
		params.addBodyParameter("pic_license", new File(licensePath));
		params.addBodyParameter("pic_bank", new File(bankPath));
		
		params.addBodyParameter("phone", phone);
		params.addBodyParameter("shopname", shopname);
		params.addBodyParameter("license", license);
		
		params.addBodyParameter("owner", owner);
		params.addBodyParameter("ownermobile", ownermobile);
		params.addBodyParameter("ownerphone", ownerphone);
		
		params.addBodyParameter("address", address);
		params.addBodyParameter("bank", bank);
		params.addBodyParameter("bankname", bankname);
		
		params.addBodyParameter("bankbranch", bankbranch);
		params.addBodyParameter("bankaccount", bankaccount);
		
		// source is sent both on its own and folded into vcode, so both uses must see the same
		// value.
		params.addBodyParameter("source", source);
		params.addBodyParameter("vcode", vcode);
		
		uploadMethod(params, URL);
	}
	
	/**
	 * 上传方法
	 * 
	 * @param params
	 *            请求参数
	 * @param uploadHost
	 *            上传地址
	 */
	public void uploadMethod(RequestParams params, String uploadHost) {
		// Posts params to uploadHost and drives the upload label from the callbacks. A new
		// HttpUtils is created for each call.
		HttpUtils http = new HttpUtils();
				http.send(HttpRequest.HttpMethod.POST, uploadHost, params, new RequestCallBack<String>() {

					@Override
					public void onStart() {
						Log.d(TAG, "onStart");
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
						if (isUploading) {
							// Progress is a float ratio cut to a whole percent: 512 of 2048 bytes
							// gives 25. If total were 0, the division yields NaN or infinity,
							// which the int cast turns into 0 or Integer.MAX_VALUE.
							int progress = (int) (((float) current / total) * 100);
							mUploadingTextView.setVisibility(View.VISIBLE);
							try {
								// Sleeps 100 ms before each progress update while uploading.
								Thread.sleep(100);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							mUploadingTextView.setText(getResources().getString(R.string.uploading)
									+ progress + "%");
							
							Log.d(TAG, "onLoading     current:  " + current + "  total:   "
									+ total);
						}
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.d(TAG, "onSuccess   " + responseInfo.toString()
								+ "-----" + responseInfo.result.concat("ok"));

						try {
							// The reply must be a JSON object with a "status" string. Any other
							// value counts as rejection, and its "msg" is shown.
							JSONObject json = new JSONObject(responseInfo.result);
							String status = json.getString("status");
							if (status.equals("ok")) {
								AndroidUtil.showToastAtCenter(getApplicationContext(),
										"申请提交成功");
								
								// On acceptance, the five slot files are deleted before finish, so
								// a later visit starts with no leftover photos on storage.
								mTempFile.delete();
								mID_Card_Front_File.delete();
								mID_Card_Behind_File.delete();
								mLICENSE_File.delete();
								mBank_File.delete();
								
								finish();
							} else {
								AndroidUtil.showToast(mContext, json.getString("msg"));
							}
						} catch (JSONException e1) {
							// An unparsable reply is only printed; no toast is shown and the
							// upload label stays visible.
							e1.printStackTrace();
						}

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						Log.d(TAG, "onFailure   ");
						// On transport failure, the library's message is appended to the toast and
						// the progress label is hidden, so the user can press commit again.
						AndroidUtil.showToastAtCenter(getApplicationContext(), "上传失败！" + msg);
						mUploadingTextView.setVisibility(View.GONE);
					}

				});

	}

	@SuppressWarnings("unused")
	private void showDownloadDialog(int progress) {
		Log.d(TAG, "progress:     " + progress);
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle("正在下载，请稍后...");
		// 给下载对话框增加进度条
		final LayoutInflater inflater = LayoutInflater.from(mContext);
		View v = inflater.inflate(R.layout.progress, null);
		ProgressBar mProgress = (ProgressBar) v.findViewById(R.id.progress);
		mProgress.setProgress(progress);

		builder.setView(v);
		builder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		Dialog mDownloadDialog = builder.create();
		mDownloadDialog.show();

	}

}
