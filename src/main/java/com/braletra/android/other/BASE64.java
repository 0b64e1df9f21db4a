/*
 * Encodes the string's UTF-8 bytes with Android's Base64 without line breaks, e.g. "hi" becomes
 * "aGk=".
 */
package com.braletra.android.other;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

/**
 * Base64 编码（UTF-8，不换行）；null 仍为 null（如未选地址时的 uaid）
 */
public class BASE64 {

	public static String base64(String str) {
		if (str == null) {
			return null;
		}
		try {
			return Base64.encodeToString(str.getBytes("UTF-8"), Base64.NO_WRAP);
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is always supported on Java, so this checked exception is rethrown as
			// unchecked.
			throw new RuntimeException(e);
		}
	}
}
