// 友盟统计 Umeng SDK 的替身：不做页面统计，各方法什么也不做。
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	/**
	 * Page names are dropped, whereas Umeng times page visits by them.
	 */
	public static void onPageStart(String page) {
	}

	public static void onPageEnd(String page) {
	}
}
