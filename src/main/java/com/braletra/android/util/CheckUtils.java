/*
 * The regular expression must match the whole string; a null argument throws.
 */
package com.braletra.android.util;

import java.util.regex.Pattern;

/**
 * 输入检查
 */
public class CheckUtils {

	/**
	 * 手机号：11位，以13、14、15、17、18开头
	 */
	public static boolean isMobileNO(String mobiles) {
		return Pattern.matches("^1[34578]\\d{9}$", mobiles);
	}
}
