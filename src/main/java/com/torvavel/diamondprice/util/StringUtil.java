/*
 * Static helpers: emptiness, email and phone checks, a connectivity check, "null" text cleanup,
 * comma joining and DecimalFormat number formatting.
 */
package com.torvavel.diamondprice.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 字符串工具
 */
public class StringUtil {

	public static boolean isEmpty(String str) {
		// Only null and "" count as empty; whitespace such as " " does not.
		return str == null || str.length() == 0;
	}

	public static boolean isEmail(String email) {
		return email != null && email.matches("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
	}

	// 大陆11位手机号
	public static boolean isPhone(String phone) {
		// "13800138000" passes; 10 or 12 digits, or a second digit of 0 to 2, fail.
		return phone != null && phone.matches("^1[3-9]\\d{9}$");
	}

	public static boolean isConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		// Returns false when there is no connectivity service or no active network.
		return info != null && info.isConnected();
	}

	// null或"null"转为""
	public static String ChangeText(String str) {
		// Treats the four-letter text "null" like a real null, so it is never displayed.
		return str == null || str.equals("null") ? "" : str;
	}

	// 以逗号连接
	public static String listToString(List<String> list) {
		return TextUtils.join(",", list);
	}

	// 千分位
	public static String saveComma(float f) {
		// "#,###" groups thousands and drops decimals: 1234567.8f, stored as 1234567.75, prints as
		// "1,234,568".
		return new DecimalFormat("#,###").format(f);
	}

	// 保留两位小数
	public static String saveTwoPointNumber(float f) {
		// For example, 3.456f gives "3.46", and 2f gives "2.00".
		return new DecimalFormat("0.00").format(f);
	}

	// 不带逗号的小数（可被Float.valueOf读回）
	public static String savePointNumber(float f) {
		return new DecimalFormat("0.00").format(f);
	}

	// 保留四位小数
	public static String saveFour(String str) {
		try {
			return new DecimalFormat("0.0000").format(Double.valueOf(str));
		} catch (NumberFormatException e) {
			// A non-numeric string comes back unchanged; "1.5" becomes "1.5000".
			return str;
		}
	}
}
