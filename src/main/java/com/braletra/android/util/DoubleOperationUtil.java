/*
 * Each value is turned into a BigDecimal through Double.toString, which gives its shortest decimal
 * form, so add(0.1, 0.2) returns 0.3 rather than 0.30000000000000004 before converting back to
 * double.
 */
package com.braletra.android.util;

import java.math.BigDecimal;

/**
 * 精确的加、减、乘运算（避免double的二进制误差）
 */
public class DoubleOperationUtil {

	public static double add(double v1, double v2) {
		BigDecimal b1 = new BigDecimal(Double.toString(v1));
		BigDecimal b2 = new BigDecimal(Double.toString(v2));
		return b1.add(b2).doubleValue();
	}

	public static double sub(double v1, double v2) {
		BigDecimal b1 = new BigDecimal(Double.toString(v1));
		BigDecimal b2 = new BigDecimal(Double.toString(v2));
		return b1.subtract(b2).doubleValue();
	}

	public static double mul(double v1, double v2) {
		BigDecimal b1 = new BigDecimal(Double.toString(v1));
		BigDecimal b2 = new BigDecimal(Double.toString(v2));
		return b1.multiply(b2).doubleValue();
	}
}
