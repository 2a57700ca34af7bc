/*
 * Returns the display height in pixels from the context's display metrics.
 */
package com.torvavel.diamondprice.util;

import android.content.Context;

/**
 * 屏幕尺寸
 */
public class ScreenShot {

	// 屏幕高度(px)
	public static int getHeigth(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}
}
