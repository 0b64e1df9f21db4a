/*
 * Process-wide static screen size in pixels and auth token; they hold 0 and null until some code
 * assigns them.
 */
package com.braletra.android.other;

import android.app.Application;

public class App extends Application {

	/**
	 * android 程序全局参数
	 */
	public static int SCREEN_HEIGHT;
	public static int SCREEN_WIDTH;
	/**
	 * Token
	 */
	public static String AUTH;

}
