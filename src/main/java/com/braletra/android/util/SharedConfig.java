/*
 * Returns the private preferences file "config", looked up through the stored context on each
 * call.
 */
package com.braletra.android.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 配置文件 "config"（首次启动、帮助页是否显示等标记）
 */
public class SharedConfig {

	private Context mContext;

	public SharedConfig(Context context) {
		mContext = context;
	}

	public SharedPreferences GetConfig() {
		return mContext.getSharedPreferences("config", Context.MODE_PRIVATE);
	}
}
