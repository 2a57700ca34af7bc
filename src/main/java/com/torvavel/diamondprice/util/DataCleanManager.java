/*
 * Measures and clears the app's internal and external cache directories. Both operations walk the
 * directory trees recursively. A null directory, for example when external storage is unavailable,
 * counts as empty, as does one whose listing fails.
 */
package com.torvavel.diamondprice.util;

import android.content.Context;

import java.io.File;
import java.text.DecimalFormat;

/**
 * 缓存大小与清除
 */
public class DataCleanManager {

	public static String getTotalCacheSize(Context context) {
		double size = getFolderSize(context.getCacheDir()) + getFolderSize(context.getExternalCacheDir());
		String[] units = { "B", "KB", "MB", "GB" };
		int i = 0;
		// Divides by 1024 until the value is below 1024 or GB is reached. For example, 1,572,864
		// bytes gives 1.5 at index 2, printed "1.50MB", while 800 bytes stays "800B" with no
		// decimals.
		while (size >= 1024 && i < units.length - 1) {
			size /= 1024;
			i++;
		}
		return new DecimalFormat(i == 0 ? "0" : "0.00").format(size) + units[i];
	}

	public static void clearAllCache(Context context) {
		deleteDir(context.getCacheDir());
		deleteDir(context.getExternalCacheDir());
	}

	private static long getFolderSize(File file) {
		long size = 0;
		File[] files = file == null ? null : file.listFiles();
		if (files != null) {
			for (File f : files) {
				size += f.isDirectory() ? getFolderSize(f) : f.length();
			}
		}
		return size;
	}

	// 删除目录下的内容
	private static void deleteDir(File dir) {
		File[] files = dir == null ? null : dir.listFiles();
		if (files != null) {
			for (File f : files) {
				deleteDir(f);
				// Contents are removed before their own directory, because File.delete fails on a
				// non-empty directory. The two cache roots themselves are never deleted, only
				// emptied.
				f.delete();
			}
		}
	}
}
