/*
 * Starts an activity of the given class, optionally carrying a Bundle of extras;
 * FLAG_ACTIVITY_CLEAR_TOP means that if that activity is already in the task, the activities above
 * it are closed so it returns to the top.
 */
package com.torvavel.diamondprice.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * 公共函数类
 * 
 */
public class BaseFunction {

	/**
	 * 跳转Activity
	 * @param context
	 * @param cls
	 */
	public static void intentClass(Context context, Class<?> cls) {
		Intent intent = new Intent(context, cls);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(intent);
	}
	
	/**
	 * 跳转Activity
	 * @param context
	 * @param cls
	 * @param bundle
	 */
	public static void intentClass(Context context, Class<?> cls, Bundle bundle) {
		Intent intent = new Intent(context, cls);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}

}
