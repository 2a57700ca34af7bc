// 腾讯 Bugly SDK 的替身：不上报崩溃，初始化什么也不做。
package com.tencent.bugly.crashreport;

import android.content.Context;

public class CrashReport {
	/**
	 * appId and debug are ignored, whereas Bugly installs its crash handler under that appId.
	 */
	public static void initCrashReport(Context context, String appId, boolean debug) {
	}
}
