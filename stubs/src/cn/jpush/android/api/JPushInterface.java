// Stand-in for the push client's JPushInterface: no push service runs here; the tags the app sets are
// kept, and every set is answered with code 0 on the main thread.
package cn.jpush.android.api;

import java.util.LinkedHashSet;
import java.util.Set;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class JPushInterface {

	private static Set<String> sTags;

	public static void setDebugMode(boolean debug) {
	}

	public static void init(Context context) {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	/** Null tags leave the tags unchanged. */
	public static void setAliasAndTags(Context context, final String alias, final Set<String> tags,
			final TagAliasCallback callback) {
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

	/** Stand-in only: the tags last set, for tests. */
	public static Set<String> getTags() {
		return sTags;
	}
}
