// Stand-in for JPush's cn.jpush.android.api.TagAliasCallback (JPush push SDK, a service that can't be had here):
// told the result of JPushInterface.setAliasAndTags.
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {

	void gotResult(int code, String alias, Set<String> tags);
}
