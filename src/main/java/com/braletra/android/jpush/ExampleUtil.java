/*
 * Treats null, empty and whitespace-only strings alike as empty.
 */
package com.braletra.android.jpush;

/**
 * 推送相关的小工具
 */
public class ExampleUtil {

	public static boolean isEmpty(String s) {
		return s == null || s.trim().length() == 0;
	}
}
