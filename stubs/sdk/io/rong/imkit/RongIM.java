// 融云 RongCloud IMKit 的替身：聊天服务不重建，初始化什么也不做。
package io.rong.imkit;

import android.content.Context;

public class RongIM {
	public static void init(Context context) {
	}
}
