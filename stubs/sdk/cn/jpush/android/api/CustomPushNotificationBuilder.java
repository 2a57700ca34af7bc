// 极光推送 JPush SDK 的替身：自定义布局的通知样式，只保存应用设置的字段。
package cn.jpush.android.api;

import android.content.Context;

public class CustomPushNotificationBuilder extends BasicPushNotificationBuilder {
	public int layoutIconDrawable;

	/**
	 * The layout and view ids are dropped in this stub, whereas JPush uses them to build the
	 * notification.
	 */
	public CustomPushNotificationBuilder(Context context, int layout, int iconId, int titleId, int textId) {
		super(context);
	}
}
