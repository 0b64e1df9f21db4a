// Stand-in for the push client's TagAliasCallback: told the outcome of setting an alias and/or tags.
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {

	/** responseCode 0 means the alias and tags were set. */
	void gotResult(int responseCode, String alias, Set<String> tags);
}
