package com.dorsatec.sdk.security.base.util;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;

/**
 * 文件工具
 */
public class FileUtil {
	/**
	 * True when the file is gone afterwards (deleted now or never there).
	 */
	public static boolean deleteFile(String path) {
		File file = new File(path);
		return !file.exists() || file.delete();
	}

	static void close(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				Log.w("FileUtil", "close", e);
			}
		}
	}
}
