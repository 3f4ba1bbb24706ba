/*
 * Stand-in for the JPush (push service) SDK, which can't be had: the callback that setAlias
 * reports to. Only the member the app calls.
 */
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {

	/** responseCode 0 = success; 6002 = timed out (the app then tries again). */
	void gotResult(int responseCode, String alias, Set<String> tags);
}
