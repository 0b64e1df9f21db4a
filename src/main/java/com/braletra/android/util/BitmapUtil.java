/*
 * Decodes packaged image resources with low-memory options and writes scaled bitmaps as JPEG files
 * to the root of external storage.
 */
package com.braletra.android.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 图片读取与保存
 */
public class BitmapUtil {

	/**
	 * 以最省内存的方式读取本地资源的图片
	 */
	public static Bitmap readBitMap(Context context, int resId) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		// RGB_565 uses 2 bytes per pixel instead of 4 for ARGB_8888, halving memory at the cost of
		// any alpha channel.
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		opt.inPurgeable = true;
		opt.inInputShareable = true;
		InputStream is = context.getResources().openRawResource(resId);
		return BitmapFactory.decodeStream(is, null, opt);
	}

	/**
	 * 把图片缩放为 width x height 后以JPEG保存到存储卡根目录下的 fileName，
	 * 上传时再从同一路径读取。
	 */
	public static void sdkSetBitmap(Bitmap bitmap, String fileName, int width, int height)
			throws IOException {
		// Scaling ignores the aspect ratio, so width and height decide the output shape exactly.
		Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, height, true);
		File file = new File(Environment.getExternalStorageDirectory(), fileName);
		FileOutputStream out = new FileOutputStream(file);
		try {
			// Quality 100 keeps JPEG loss to the minimum; the finally block closes the stream even
			// when writing fails.
			scaled.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();
		} finally {
			out.close();
		}
	}
}
