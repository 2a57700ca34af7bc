// 极光推送 JPush SDK 的替身：基本通知样式，只保存应用设置的字段。
package cn.jpush.android.api;

import android.content.Context;

public class BasicPushNotificationBuilder {
	public int statusBarDrawable;
	public int notificationFlags;
	public int notificationDefaults;
	public String developerArg0;

	public BasicPushNotificationBuilder(Context context) {
	}
}
