package com.braletra.android.other;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

/**
 * Base64 编码（UTF-8，不换行）
 */
public class BASE64 {

	public static String base64(String str) {
		try {
			return Base64.encodeToString(str.getBytes("UTF-8"), Base64.NO_WRAP);
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}
}
