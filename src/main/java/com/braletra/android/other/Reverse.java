/*
 * Returns the characters of str in reverse order; a null str throws.
 */
package com.braletra.android.other;

/**
 * 字符串倒序
 */
public class Reverse {

	public static String reverse(String str) {
		return new StringBuilder(str).reverse().toString();
	}
}
