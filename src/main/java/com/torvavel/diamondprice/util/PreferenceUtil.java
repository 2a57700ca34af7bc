/*
 * Reads and writes string values in one private SharedPreferences file named by NAME. getValue
 * returns null for a missing key, and setEdit writes with commit, which finishes before returning.
 */
package com.torvavel.diamondprice.util;

import android.content.Context;

/**
 * SharedPreferences存取
 */
public class PreferenceUtil {
	private static final String NAME = "diamondprice";

	public static String getValue(String key, Context context) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getString(key, null);
	}

	public static void setEdit(String key, String value, Context context) {
		context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}
}
