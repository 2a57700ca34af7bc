/*
 * Formats date text. getToday returns the current date, while strToDate and strToDate2 parse a
 * server timestamp and rewrite it, strToDate2 keeping only the yyyy-MM-dd part.
 */
package com.torvavel.diamondprice.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 时间工具（服务器时间格式 yyyy-MM-dd HH:mm:ss）
 */
public class TimeUtil {

	public static String getToday() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	// 日期和时间
	public static String strToDate(String str) {
		return format(str, "yyyy-MM-dd HH:mm:ss");
	}

	// 只取日期
	public static String strToDate2(String str) {
		return format(str, "yyyy-MM-dd");
	}

	private static String format(String str, String pattern) {
		try {
			// Input that does not match the full date-time pattern is returned unchanged.
			Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(str);
			return new SimpleDateFormat(pattern).format(date);
		} catch (Exception e) {
			return str;
		}
	}
}
