// 极光推送 JPush SDK 的替身：设置别名和标签的回调。
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
	void gotResult(int code, String alias, Set<String> tags);
}
