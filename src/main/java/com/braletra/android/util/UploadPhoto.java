/*
 * Constructing an instance chooses the target activity from type, stores the photo file name and
 * shows the choice dialog straight away. The dialog's choice launches the camera or the gallery
 * through that activity's startActivityForResult, so results arrive in its onActivityResult with
 * the request codes below.
 */
package com.braletra.android.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.braletra.android.AgentActivity;
import com.braletra.android.FormActivity;
import com.braletra.android.OnLineActivity;

import java.io.File;

/**
 * 上传照片：让用户选择拍照或从相册选取，结果回到申请表页面的 onActivityResult
 * （拍照 requestCode 1，照片存到存储卡根目录下的 fileName；相册 requestCode 2）。
 * type "1" 网店申请(OnLineActivity)，"2" 代理申请(AgentActivity)，"3" 经销商申请(FormActivity)。
 */
public class UploadPhoto {

	private static final int PHOTO_REQUEST_CAMERA = 1;
	private static final int PHOTO_REQUEST_GALLERY = 2;
	private static final String IMAGE_TYPE = "image/*";

	private Activity mActivity;
	private String mFileName;

	public UploadPhoto(Context context, OnLineActivity onLineActivity,
			AgentActivity agentActivity, FormActivity formActivity, String type,
			String fileName) {
		// Any type other than "1" or "2", null included, selects formActivity; the two activities
		// not chosen may be passed as null.
		if ("1".equals(type)) {
			mActivity = onLineActivity;
		} else if ("2".equals(type)) {
			mActivity = agentActivity;
		} else {
			mActivity = formActivity;
		}
		mFileName = fileName;

		new AlertDialog.Builder(context).setTitle("上传照片")
				.setItems(new String[] { "拍照", "从相册选择" },
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								// which is the item index, so 0 is the first entry, taking a
								// photo.
								if (which == 0) {
									camera();
								} else {
									gallery();
								}
							}
						}).create().show();
	}

	private void camera() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// EXTRA_OUTPUT makes the camera write the full-size picture to this file, so the receiving
		// activity reads it back from the same path rather than from the result data.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment
				.getExternalStorageDirectory(), mFileName)));
		mActivity.startActivityForResult(intent, PHOTO_REQUEST_CAMERA);
	}

	private void gallery() {
		Intent intent = new Intent(Intent.ACTION_PICK);
		// ACTION_PICK with an image type asks the system for a picker limited to images.
		intent.setType(IMAGE_TYPE);
		mActivity.startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
	}
}
