package com.dorsatec.sdk.security.base.util;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 文件MD5
 */
public class MD5Util {
	/**
	 * The MD5 of the file as 32 lowercase hex digits, as md5sum prints it; "" when it cannot be
	 * read.
	 */
	public static String md5sum(String path) {
		InputStream in = null;
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			in = new FileInputStream(path);
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				md.update(buf, 0, n);
			}
			StringBuilder sb = new StringBuilder();
			for (byte b : md.digest()) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (IOException e) {
			Log.e("MD5Util", "md5sum " + path, e);
			return "";
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		} finally {
			FileUtil.close(in);
		}
	}
}
