// 极光推送 JPush SDK 的替身：不连推送服务，只记下应用交给它的注册号、别名、标签和通知样式，供测试读取。
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class JPushInterface {
	private static String alias;
	private static Set<String> tags;
	private static Map<Integer, BasicPushNotificationBuilder> builders = new HashMap<Integer, BasicPushNotificationBuilder>();

	/**
	 * Does nothing in this stub, whereas JPush switches its debug logging.
	 */
	public static void setDebugMode(boolean debug) {
	}

	// 进程启动时替身的记忆从空开始
	public static void init(Context context) {
		alias = null;
		tags = null;
		builders.clear();
	}

	// 每次安装生成一次，存在应用的 SharedPreferences 中
	public static String getRegistrationID(Context context) {
		SharedPreferences sp = context.getSharedPreferences("jpush", Context.MODE_PRIVATE);
		String id = sp.getString("registrationId", null);
		if (id == null) {
			id = UUID.randomUUID().toString().replace("-", "");
			sp.edit().putString("registrationId", id).commit();
		}
		return id;
	}

	public static void setPushNotificationBuilder(Integer id, BasicPushNotificationBuilder builder) {
		builders.put(id, builder);
	}

	// null 表示该项不变；回调以 0（成功）作答
	public static void setAliasAndTags(Context context, String alias, Set<String> tags, TagAliasCallback callback) {
		if (alias != null) JPushInterface.alias = alias;
		if (tags != null) JPushInterface.tags = tags;
		// Here the callback runs at once on the calling thread; JPush calls it later, once its
		// server answers.
		if (callback != null) callback.gotResult(0, alias, tags);
	}

	public static String getAlias() {
		return alias;
	}

	public static Set<String> getTags() {
		return tags;
	}

	public static BasicPushNotificationBuilder getPushNotificationBuilder(int id) {
		return builders.get(id);
	}
}
