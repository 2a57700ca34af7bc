/*
 * Copies an asset file to external storage. The asset is looked up by the last segment of path, so
 * "data/a.db" reads the asset "a.db" and writes it to data/a.db under external storage, creating
 * parent directories first. An existing file there is overwritten. Both streams are closed in
 * finally even if copying fails, and IO errors reach the caller.
 */
package com.torvavel.diamondprice.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件工具
 */
public class FileUtil {

	// 将assets中同名文件复制到外部存储下的path
	public static void assetsDataToSD(Context context, String path) throws IOException {
		File file = new File(Environment.getExternalStorageDirectory(), path);
		file.getParentFile().mkdirs();
		InputStream in = context.getAssets().open(file.getName());
		OutputStream out = null;
		try {
			out = new FileOutputStream(file);
			byte[] buffer = new byte[1024];
			int length;
			while ((length = in.read(buffer)) > 0) {
				out.write(buffer, 0, length);
			}
		} finally {
			in.close();
			if (out != null) {
				out.close();
			}
		}
	}
}
