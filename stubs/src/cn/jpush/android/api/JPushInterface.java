// Stand-in for the push client's JPushInterface: no push service runs here; the alias and tags the app
// sets are kept, and every set is answered with code 0 on the main thread.
package cn.jpush.android.api;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.regex.Pattern;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class JPushInterface {

	/** Letters, digits, CJK characters and _!@#$&*+=.| are allowed in a tag. */
	private static final Pattern VALID_TAG = Pattern.compile("^[\\u4E00-\\u9FA50-9a-zA-Z_!@#$&*+=.|]+$");

	private static String sAlias;
	private static Set<String> sTags;

	public static void setDebugMode(boolean debug) {
	}

	public static void init(Context context) {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void setAlias(Context context, String alias, TagAliasCallback callback) {
		setAliasAndTags(context, alias, null, callback);
	}

	public static void setTags(Context context, Set<String> tags, TagAliasCallback callback) {
		setAliasAndTags(context, null, tags, callback);
	}

	/** A null alias or null tags leaves that one unchanged. */
	public static void setAliasAndTags(Context context, final String alias, final Set<String> tags,
			final TagAliasCallback callback) {
		if (alias != null) {
			sAlias = alias;
		}
		if (tags != null) {
			sTags = new LinkedHashSet<String>(tags);
		}
		if (callback != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					callback.gotResult(0, alias, tags);
				}
			});
		}
	}

	public static Set<String> filterValidTags(Set<String> tags) {
		Set<String> valid = new LinkedHashSet<String>();
		for (String tag : tags) {
			if (VALID_TAG.matcher(tag).matches()) {
				valid.add(tag);
			}
		}
		return valid;
	}

	/** Stand-in only: the alias last set, for tests. */
	public static String getAlias() {
		return sAlias;
	}

	/** Stand-in only: the tags last set, for tests. */
	public static Set<String> getTags() {
		return sTags;
	}
}
