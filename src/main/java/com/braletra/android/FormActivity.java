/*
 * Collects a dealer application of 28 text fields and photos of the ID card front and back, then
 * posts them as one multipart request. Field views and their request keys sit in two parallel
 * arrays, so initViews and commitApplication both walk them by index. The photo flow matches
 * AgentActivity: a click sets mTag and creates an UploadPhoto, camera or gallery results reach
 * onActivityResult, crop opens the crop screen, and the cropped bitmap is saved under a fixed name
 * and kept in a File field. Commit proceeds only when both File fields are set, and an "ok" reply
 * deletes the saved files and closes the screen.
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
 * 经销商加盟申请表
 */
public class FormActivity extends Base_Activity implements View.OnClickListener {

	private static final String TAG = "FormActivity";
	/**
	 * Built once when the class loads, from the inherited base URL and the dealer-join path
	 * constant.
	 */
	private static final String URL = HttpConnector.BASE_URL + Const.Join_Dealer;

	/**
	 * 申请表的输入框和上传时对应的字段名
	 */
	private static final int[] FIELD_IDS = { R.id.applyName_EidtText, R.id.applySex_EidtText,
			R.id.applyBrithbay_EidtText, R.id.applyEducetion_EidtText, R.id.idCard_EidtText,
			R.id.applyIDCardAddress_EidtText, R.id.mobile_EidtText, R.id.phone_EidtText,
			R.id.applyCompanyName_EidtText, R.id.applyCompanyAddress_EidtText,
			R.id.applyCompanyPhone_EidtText, R.id.applyCompanyFax_EidtText,
			R.id.applyCompanyMailbox_EidtText, R.id.applyCompanyMainBusiness_EidtText,
			R.id.applyCompanyEmployeeNumber_EditText, R.id.applyCompanyDuty_EidtText,
			R.id.applyCompanyAnnualSales_EidtText, R.id.applyCompanyRegisteredCapital_EidtText,
			R.id.applyCompanyJoinInAre_EidtText, R.id.applyCompanyPutInto_EidtText,
			R.id.applyCompanyBusinessLocation_EidtText, R.id.applyCompanyArea_EidtText,
			R.id.applyCompanyPositionalAdvantages_EidtText, R.id.applyCompanyChoiceHHJReson_EidtText,
			R.id.applyCompanyWorkingExperience_EditText, R.id.applyCompanySellingNetwork_EidtText,
			R.id.applyCompanyOtherAdvantage_EidtText, R.id.applyCompanyknown_EidtText };
	/**
	 * Entry i is the request key for the view FIELD_IDS[i]; both arrays hold 28 entries and
	 * commitApplication indexes this one with FIELD_IDS.length, so a field must be added or
	 * removed at the same position in both. For example, index 4 pairs idCard_EidtText with
	 * "idcard".
	 */
	private static final String[] FIELD_KEYS = { "name", "sex",
			"birthday", "education", "idcard",
			"idcardaddress", "mobile", "phone",
			"company", "companyaddress",
			"companyphone", "fax",
			"email", "business",
			"employees", "duty",
			"sales", "capital",
			"joinarea", "invest",
			"location", "acreage",
			"advantage", "reason",
			"experience", "network",
			"otheradvantage", "known" };

	/**
	 * These are the same file names AgentActivity uses, so both forms read and write the same two
	 * external-storage files.
	 */
	private final static String ID_CARD_FRONT = "idcard_front.jpg";
	private final static String ID_CARD_BEHIND = "idcard_behind.jpg";

	/**
	 * onActivityResult picks its branch from these codes alone; crop uses PHOTO_REQUEST_CUT.
	 */
	private final static int PHOTO_REQUEST_CAMERA = 1;
	private final static int PHOTO_REQUEST_GALLERY = 2;
	private final static int PHOTO_REQUEST_CUT = 3;

	private Context mContext;
	private LinearLayout mBackLayout;
	private Button mCommitButton;
	private TextView mUploadingTextView;
	/**
	 * Sized from FIELD_IDS so that mFields[i] lines up with FIELD_IDS[i] and FIELD_KEYS[i].
	 */
	private EditText[] mFields = new EditText[FIELD_IDS.length];

	private TextView mIdFronTextView;
	private TextView mIdBehindTextView;
	private ImageView mIdFronImageView;
	private ImageView mIdBehindImageView;

	/** 已保存的照片，未拍时为 null */
	private File mID_Card_Front_File;
	/**
	 * The commit check needs both to be non-null, which happens only after a crop result has been
	 * saved.
	 */
	private File mID_Card_Behind_File;

	/** 正在拍的照片："2"身份证正面 "3"身份证反面 */
	private String mTag = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.online_store);
		mContext = this;
		initViews();
	}

	public void initViews() {
		mBackLayout = (LinearLayout) findViewById(R.id.backLayout);
		mCommitButton = (Button) findViewById(R.id.commit);
		mUploadingTextView = (TextView) findViewById(R.id.uploading);
		for (int i = 0; i < FIELD_IDS.length; i++) {
			// Every id in FIELD_IDS must name an EditText in the online_store layout, or this cast
			// fails.
			mFields[i] = (EditText) findViewById(FIELD_IDS[i]);
		}
		mIdFronTextView = (TextView) findViewById(R.id.idcardFront);
		mIdBehindTextView = (TextView) findViewById(R.id.idcardBehind);
		mIdFronImageView = (ImageView) findViewById(R.id.idCardPhoto_front);
		mIdBehindImageView = (ImageView) findViewById(R.id.idCardPhoto_behind);

		mBackLayout.setOnClickListener(this);
		mCommitButton.setOnClickListener(this);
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
			if (null == mID_Card_Front_File || null == mID_Card_Behind_File) {
				AndroidUtil.showToastAtCenter(mContext, "照片资料上传有误！");
				break;
			}
			// Both card photos are present, so commitApplication can add them without checks.
			commitApplication();
			break;
		case R.id.idcardFront:
			// mTag is set first because the later camera and crop results are routed by it alone.
			mTag = "2";
			// Here this form is the fourth argument and the type is "3"; AgentActivity passes
			// itself third with "2".
			new UploadPhoto(mContext, new OnLineActivity(), new AgentActivity(), this, "3", ID_CARD_FRONT);
			break;
		case R.id.idcardBehind:
			mTag = "3";
			new UploadPhoto(mContext, new OnLineActivity(), new AgentActivity(), this, "3", ID_CARD_BEHIND);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 从相册返回的数据
		if (requestCode == PHOTO_REQUEST_GALLERY) {
			// A gallery result without an intent is ignored and no crop starts.
			if (data != null) {
				crop(data.getData());
			}
		// 从相机返回的数据
		} else if (requestCode == PHOTO_REQUEST_CAMERA) {
			// Only tags "2" and "3" exist on this form; any other value leaves the camera result
			// uncropped.
			if (mTag.equals("2")) {
				crop(Uri.fromFile(new File(Environment.getExternalStorageDirectory(), ID_CARD_FRONT)));
			} else if (mTag.equals("3")) {
				crop(Uri.fromFile(new File(Environment.getExternalStorageDirectory(), ID_CARD_BEHIND)));
			}
		} else if (requestCode == PHOTO_REQUEST_CUT) {
			try {
				// The crop request set return-data, so the bitmap is in the "data" extra; any
				// exception, including a missing intent, is logged and leaves the File field
				// unset.
				Bitmap bitmap = data.getParcelableExtra("data");
				if (mTag.equals("2")) {
					mIdFronImageView.setVisibility(View.VISIBLE);
					mIdFronImageView.setImageBitmap(bitmap);
					// Both card sides are saved with 150 and 150.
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
		// Same crop request as AgentActivity: a 500 by 250 JPEG, returned inline so the "data"
		// extra holds the bitmap.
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
		RequestParams params = new RequestParams();
		String idcard = "";
		String mobile = "";
		// One pass adds every field under its key and picks out the idcard and mobile values for
		// the signature, so those two key names must stay in FIELD_KEYS.
		for (int i = 0; i < FIELD_IDS.length; i++) {
			String value = mFields[i].getText().toString();
			params.addBodyParameter(FIELD_KEYS[i], value);
			if (FIELD_KEYS[i].equals("idcard")) {
				idcard = value;
			} else if (FIELD_KEYS[i].equals("mobile")) {
				mobile = value;
			}
		}
		// The File parameters make xUtils send the request as multipart.
		params.addBodyParameter("pic_positive", mID_Card_Front_File);
		params.addBodyParameter("pic_back", mID_Card_Behind_File);

		// The signature covers idcard, mobile and the inherited source in that order; unlike the
		// agent form there is no owner mobile.
		String vcode = MD5.md5(MD5.md5(idcard) + MD5.md5(mobile) + MD5.md5(source));
		params.addBodyParameter("source", source);
		params.addBodyParameter("vcode", vcode);

		HttpUtils http = new HttpUtils();
		// The send is asynchronous; the callbacks below run when it progresses, succeeds or fails.
		http.send(HttpRequest.HttpMethod.POST, URL, params, new RequestCallBack<String>() {

			@Override
			public void onStart() {
				Log.d(TAG, "onStart");
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				if (isUploading) {
					// Whole percentage; for example 300 of 1200 bytes gives 0.25 × 100 = 25, shown
					// as "25%" after the label.
					int progress = (int) (((float) current / total) * 100);
					mUploadingTextView.setVisibility(View.VISIBLE);
					mUploadingTextView.setText(getResources().getString(R.string.uploading) + progress + "%");
				}
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					JSONObject json = new JSONObject(responseInfo.result);
					// Only "ok" counts as success; both saved card photos are deleted before the
					// screen closes.
					if (json.getString("status").equals("ok")) {
						AndroidUtil.showToastAtCenter(getApplicationContext(), "申请提交成功");
						mID_Card_Front_File.delete();
						mID_Card_Behind_File.delete();
						finish();
					} else {
						// Any other status shows the server's "msg" and keeps the form for another
						// try.
						AndroidUtil.showToast(mContext, json.getString("msg"));
					}
				} catch (JSONException e) {
					// An unparsable reply is only printed; no message is shown and the progress
					// text stays.
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				AndroidUtil.showToastAtCenter(getApplicationContext(), "上传失败！" + msg);
				// The progress text is hidden so that a retry shows fresh progress.
				mUploadingTextView.setVisibility(View.GONE);
			}
		});
	}
}
