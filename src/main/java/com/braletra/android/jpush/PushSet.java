/*
 * Wraps JPush alias and tag registration for one context; both methods send through
 * setAliasAndTags with a shared callback that only logs the result code and values.
 */
package com.braletra.android.jpush;

import android.content.Context;
import android.util.Log;

import java.util.LinkedHashSet;
import java.util.Set;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

/**
 * 设置推送的别名（用户名）与标签（省份、城市）
 */
public class PushSet {

	private static final String TAG = "PushSet";

	private Context mContext;

	private final TagAliasCallback mCallback = new TagAliasCallback() {
		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			Log.d(TAG, "code: " + code + " alias: " + alias + " tags: " + tags);
		}
	};

	public PushSet(Context context) {
		mContext = context;
	}

	/**
	 * 只设置别名，标签不变（tags 传 null）
	 */
	public void setAlias(String alias) {
		JPushInterface.setAliasAndTags(mContext, alias, null, mCallback);
	}

	/**
	 * 以逗号分隔的标签，只设置标签，别名不变（alias 传 null）
	 */
	public void setTag(String tag) {
		Set<String> tagSet = new LinkedHashSet<String>();
		// tag must be non-null. Pieces are trimmed and blanks dropped; the LinkedHashSet keeps
		// first-seen order and removes repeats, so " a, b,,a" yields [a, b].
		for (String t : tag.split(",")) {
			if (!ExampleUtil.isEmpty(t)) {
				tagSet.add(t.trim());
			}
		}
		JPushInterface.setAliasAndTags(mContext, null, tagSet, mCallback);
	}
}
