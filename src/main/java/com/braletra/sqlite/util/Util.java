/*
 * Downloads an image with a plain GET and decodes it to a Bitmap, returning null on a non-200
 * status or on any exception.
 */
package com.braletra.sqlite.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 网络图片
 */
public class Util {

	/**
	 * GET 下载图片（在后台线程调用）；失败返回 null
	 */
	public static Bitmap loadImgGet(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(20000);
			conn.setReadTimeout(20000);
			conn.setDoInput(true);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream is = conn.getInputStream();
			try {
				// decodeStream itself returns null for data it cannot decode. The inner finally
				// closes the stream before the outer finally disconnects.
				return BitmapFactory.decodeStream(is);
			} finally {
				is.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
