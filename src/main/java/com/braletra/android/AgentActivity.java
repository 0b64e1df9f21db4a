/*
 * Collects a sales-agent application of ten text fields and three photos: a hand-held ID photo and
 * the front and back of the ID card. It then posts everything as one multipart request. Each photo
 * goes through the same chain: a click sets mTag and creates an UploadPhoto, a camera or gallery
 * result reaches onActivityResult, crop opens the crop screen, and the cropped bitmap is shown,
 * saved under a fixed file name and kept in one of three File fields. mTag routes every result to
 * its slot, so only one photo can be in progress at a time. Submission needs all three File fields
 * set, and an "ok" reply deletes the saved files and closes the screen.
 */
package com.braletra.android;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.braletra.android.other.Const;
import com.braletra.android.other.MD5;
import com.braletra.android.util.AndroidUtil;
import com.braletra.android.util.BitmapUtil;
import com.braletra.android.util.UploadPhoto;
import com.braletra.http.helper.HttpConnector;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 代售点加盟申请表
 */
public class AgentActivity extends Base_Activity implements View.OnClickListener {

	private static final String TAG = "AgentActivity";
	/**
	 * Built once when the class loads, from the inherited base URL and the agent-join path
	 * constant.
	 */
	private static final String URL = HttpConnector.BASE_URL + Const.Join_Sale;

	/**
	 * 图片文件名常量
	 */
	private final static String PHOTO_FILE_NAME = "idcard.jpg";
	/**
	 * Each name is both the external-storage file a camera result is read from and the file the
	 * cropped bitmap is saved to, so each photo slot always uses one fixed file.
	 */
	private final static String ID_CARD_FRONT = "idcard_front.jpg";
	private final static String ID_CARD_BEHIND = "idcard_behind.jpg";

	/**
	 * onActivityResult picks its branch from these codes alone; crop starts its screen with
	 * PHOTO_REQUEST_CUT so the cropped result lands in the third branch.
	 */
	private final static int PHOTO_REQUEST_CAMERA = 1;
	private final static int PHOTO_REQUEST_GALLERY = 2;
	private final static int PHOTO_REQUEST_CUT = 3;

	private Context mContext;
	private LinearLayout mBackLayout;
	private Button mCommitButton;
	private TextView mUploadingTextView;

	private EditText mApplyNameEditText;
	private EditText mIdCardEditText;
	private EditText mApplyMobileEditText;
	private EditText mApplyPhoneEditText;
	private EditText mShopNameEditText;
	private EditText mLicenseNumberEditText;
	private EditText mShopkeeperNameEditText;
	private EditText mShopkeeperPhoneEditText;
	private EditText mShopkeeperMobileEditText;
	private EditText mShopAddressEditText;

	private ImageView mIdPhoto;
	private TextView mHoldTextView;
	private TextView mExample;
	private TextView mIdFronTextView;
	private TextView mIdBehindTextView;
	private ImageView mIdFronImageView;
	private ImageView mIdBehindImageView;

	/** 已保存的照片，未拍时为 null */
	private File mTempFile;
	/**
	 * Like mTempFile, each of these stays null until its crop result has been saved; the commit
	 * check tests all three.
	 */
	private File mID_Card_Front_File;
	private File mID_Card_Behind_File;

	/** 正在拍的照片："1"手持身份证 "2"身份证正面 "3"身份证反面 */
	private String mTag = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.agent);
		mContext = this;
		initViews();
	}

	public void initViews() {
		mBackLayout = (LinearLayout) findViewById(R.id.backLayout);
		mCommitButton = (Button) findViewById(R.id.commit);
		mUploadingTextView = (TextView) findViewById(R.id.uploading);

		mApplyNameEditText = (EditText) findViewById(R.id.applyName_EidtText);
		mIdCardEditText = (EditText) findViewById(R.id.idCard_EidtText);
		mApplyMobileEditText = (EditText) findViewById(R.id.mobile_EidtText);
		mApplyPhoneEditText = (EditText) findViewById(R.id.phone_EidtText);
		mShopNameEditText = (EditText) findViewById(R.id.applyStoreName_EidtText);
		mLicenseNumberEditText = (EditText) findViewById(R.id.licenseNumber_EidtText);
		mShopkeeperNameEditText = (EditText) findViewById(R.id.shopkeeperName_EidtText);
		mShopkeeperPhoneEditText = (EditText) findViewById(R.id.shopkeeperPhone_EidtText);
		mShopkeeperMobileEditText = (EditText) findViewById(R.id.shopkeeperMobile_EidtText);
		mShopAddressEditText = (EditText) findViewById(R.id.shopAddress_EidtText);

		mIdPhoto = (ImageView) findViewById(R.id.userPhotoImageView);
		mHoldTextView = (TextView) findViewById(R.id.idPhoto);
		mExample = (TextView) findViewById(R.id.example);
		mIdFronTextView = (TextView) findViewById(R.id.idcardFront);
		mIdBehindTextView = (TextView) findViewById(R.id.idcardBehind);
		mIdFronImageView = (ImageView) findViewById(R.id.idCardPhoto_front);
		mIdBehindImageView = (ImageView) findViewById(R.id.idCardPhoto_behind);

		mBackLayout.setOnClickListener(this);
		mCommitButton.setOnClickListener(this);
		mIdPhoto.setOnClickListener(this);
		mHoldTextView.setOnClickListener(this);
		mIdFronTextView.setOnClickListener(this);
		mIdBehindTextView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backLayout:
			finish();
			break;
		case R.id.commit:
			// 检查照片是否都已拍好
			if (null == mTempFile || null == mID_Card_Front_File || null == mID_Card_Behind_File) {
				AndroidUtil.showToastAtCenter(mContext, "照片资料上传有误！");
				break;
			}
			// Reached only when all three files are set, so commitApplication can add them to the
			// request without further checks.
			commitApplication();
			break;
		case R.id.userPhotoImageView:
		case R.id.idPhoto:
			// mTag must be set before UploadPhoto is created, because the later camera and crop
			// results carry no marker of their own and are routed by this value.
			mTag = "1";
			// This form passes itself as the third argument with "2"; FormActivity passes itself
			// as the fourth with "3".
			new UploadPhoto(mContext, new OnLineActivity(), this, new FormActivity(), "2", PHOTO_FILE_NAME);
			break;
		case R.id.idcardFront:
			mTag = "2";
			new UploadPhoto(mContext, new OnLineActivity(), this, new FormActivity(), "2", ID_CARD_FRONT);
			break;
		case R.id.idcardBehind:
			mTag = "3";
			new UploadPhoto(mContext, new OnLineActivity(), this, new FormActivity(), "2", ID_CARD_BEHIND);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 从相册返回的数据
		if (requestCode == PHOTO_REQUEST_GALLERY) {
			// A gallery result without an intent is ignored, so nothing is cropped and the photo
			// slot keeps its previous file.
			if (data != null) {
				crop(data.getData());
			}
		// 从相机返回的数据
		} else if (requestCode == PHOTO_REQUEST_CAMERA) {
			// The camera branch rebuilds the Uri from the fixed file name chosen by mTag, so it
			// relies on the photo having been written there; an empty or unknown mTag starts no
			// crop.
			if (mTag.equals("1")) {
				crop(Uri.fromFile(new File(Environment.getExternalStorageDirectory(), PHOTO_FILE_NAME)));
			} else if (mTag.equals("2")) {
				crop(Uri.fromFile(new File(Environment.getExternalStorageDirectory(), ID_CARD_FRONT)));
			} else if (mTag.equals("3")) {
				crop(Uri.fromFile(new File(Environment.getExternalStorageDirectory(), ID_CARD_BEHIND)));
			}
		} else if (requestCode == PHOTO_REQUEST_CUT) {
			try {
				// The crop request set return-data, so the bitmap comes back in the "data" extra.
				// Any exception here, including a missing result intent, is logged and the File
				// field stays unset, which keeps the commit button blocked.
				Bitmap bitmap = data.getParcelableExtra("data");
				if (mTag.equals("1")) {
					// Once the hand-held photo exists, the prompt text and the example are hidden
					// and the image view shows the crop.
					mHoldTextView.setVisibility(View.GONE);
					mExample.setVisibility(View.GONE);
					mIdPhoto.setImageBitmap(bitmap);
					// The hand-held photo is saved with 500 and 250, while the card sides below
					// use 150 and 150.
					BitmapUtil.sdkSetBitmap(bitmap, PHOTO_FILE_NAME, 500, 250);
					// The File field is assigned only after the save call, so a non-null field
					// means the bitmap was written to this name.
					mTempFile = new File(Environment.getExternalStorageDirectory(), PHOTO_FILE_NAME);
				} else if (mTag.equals("2")) {
					mIdFronImageView.setVisibility(View.VISIBLE);
					mIdFronImageView.setImageBitmap(bitmap);
					BitmapUtil.sdkSetBitmap(bitmap, ID_CARD_FRONT, 150, 150);
					mID_Card_Front_File = new File(Environment.getExternalStorageDirectory(), ID_CARD_FRONT);
				} else if (mTag.equals("3")) {
					mIdBehindImageView.setVisibility(View.VISIBLE);
					mIdBehindImageView.setImageBitmap(bitmap);
					BitmapUtil.sdkSetBitmap(bitmap, ID_CARD_BEHIND, 150, 150);
					mID_Card_Behind_File = new File(Environment.getExternalStorageDirectory(), ID_CARD_BEHIND);
				}
			} catch (Exception e) {
				e.printStackTrace();
				Log.d(TAG, String.valueOf(e.getMessage()));
			}
		}
		// The superclass is called after this handling, for every request code.
		super.onActivityResult(requestCode, resultCode, data);
	}

	// 启动系统裁剪功能
	private void crop(Uri uri) {
		// Asks for a 500 by 250 JPEG crop with the bitmap returned inline in the result intent,
		// which is where onActivityResult reads it.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("outputX", 500);
		intent.putExtra("outputY", 250);
		intent.putExtra("outputFormat", "JPEG");
		intent.putExtra("noFaceDetection", true);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, PHOTO_REQUEST_CUT);
	}

	/**
	 * 提交申请资料
	 */
	public void commitApplication() {
		String idcard = mIdCardEditText.getText().toString();
		String mobile = mApplyMobileEditText.getText().toString();
		String ownermobile = mShopkeeperMobileEditText.getText().toString();
		// The vcode is the MD5 of four concatenated MD5 digests in the order idcard, mobile,
		// ownermobile, source; changing the order or the values changes the signature the server
		// checks.
		String vcode = MD5.md5(MD5.md5(idcard) + MD5.md5(mobile) + MD5.md5(ownermobile) + MD5.md5(source));

		RequestParams params = new RequestParams();
		params.addBodyParameter("name", mApplyNameEditText.getText().toString());
		params.addBodyParameter("idcard", idcard);
		params.addBodyParameter("mobile", mobile);
		params.addBodyParameter("phone", mApplyPhoneEditText.getText().toString());

		// Adding File objects as body parameters makes xUtils send the request as multipart, with
		// each photo under its own key.
		params.addBodyParameter("pic_card", mTempFile);
		params.addBodyParameter("pic_positive", mID_Card_Front_File);
		params.addBodyParameter("pic_back", mID_Card_Behind_File);

		params.addBodyParameter("shopname", mShopNameEditText.getText().toString());
		params.addBodyParameter("license", mLicenseNumberEditText.getText().toString());
		params.addBodyParameter("owner", mShopkeeperNameEditText.getText().toString());
		params.addBodyParameter("ownermobile", ownermobile);
		params.addBodyParameter("ownerphone", mShopkeeperPhoneEditText.getText().toString());
		params.addBodyParameter("address", mShopAddressEditText.getText().toString());

		// source is not declared in this class; it comes from Base_Activity and also feeds the
		// vcode above.
		params.addBodyParameter("source", source);
		params.addBodyParameter("vcode", vcode);

		HttpUtils http = new HttpUtils();
		// The send is asynchronous, and the callbacks below report progress, success and failure.
		http.send(HttpRequest.HttpMethod.POST, URL, params, new RequestCallBack<String>() {

			@Override
			public void onStart() {
				Log.d(TAG, "onStart");
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				if (isUploading) {
					// Progress is a whole percentage; for example current 512 of total 2048 gives
					// 0.25 × 100 = 25, shown after the uploading label as "25%".
					int progress = (int) (((float) current / total) * 100);
					mUploadingTextView.setVisibility(View.VISIBLE);
					mUploadingTextView.setText(getResources().getString(R.string.uploading) + progress + "%");
				}
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					JSONObject json = new JSONObject(responseInfo.result);
					// Only a "status" of "ok" counts as success; the three saved files are then
					// deleted from storage before the screen closes.
					if (json.getString("status").equals("ok")) {
						AndroidUtil.showToastAtCenter(getApplicationContext(), "申请提交成功");
						mTempFile.delete();
						mID_Card_Front_File.delete();
						mID_Card_Behind_File.delete();
						finish();
					} else {
						// Any other status shows the server's "msg" and keeps the files and the
						// form, so the user can submit again.
						AndroidUtil.showToast(mContext, json.getString("msg"));
					}
				} catch (JSONException e) {
					// A reply that is not valid JSON or lacks "status" is only printed; the user
					// sees no message and the progress text stays visible.
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				AndroidUtil.showToastAtCenter(getApplicationContext(), "上传失败！" + msg);
				// Hiding the progress text after a failure lets a retry show fresh progress.
				mUploadingTextView.setVisibility(View.GONE);
			}
		});
	}
}
