package com.dorsatec.sdk.security.deviceid;

import com.dorsatec.sdk.security.base.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.ArrayList;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 设备标识在外部存储中的文件格式 (3.4版): 内容AES加密后按十六进制分成若干片, 每片存入一个文件.
 */
public class NativeStoreStrategy {
	private static final String TAG = "NativeStoreStrategy";
	private static final String VERSION_PREFIX = "v3_4:";
	private static final String KEY_SEED = "com.dorsatec.sdk.security.deviceid.3_4";
	private static final String[] FILES = { ".dorsatec/.dst0", ".dorsatec/.dst1", ".dorsatec/.dst2",
			".dorsatec/.dst3", ".dorsatec/.dst4" };

	/**
	 * One entry per storage file, in order; "" for a file that is missing or unreadable.
	 */
	public static ArrayList<String> getFileListValues3_4(String rootPath) {
		ArrayList<String> values = new ArrayList<String>();
		for (String name : FILES) {
			File file = new File(rootPath, name);
			String value = "";
			if (file.isFile()) {
				InputStream in = null;
				try {
					in = new FileInputStream(file);
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					byte[] buf = new byte[1024];
					int n;
					while ((n = in.read(buf)) != -1) {
						out.write(buf, 0, n);
					}
					value = out.toString("UTF-8");
				} catch (IOException e) {
					Log.e(TAG, "read " + file, e);
				} finally {
					close(in);
				}
			}
			values.add(value);
		}
		return values;
	}

	public static void deleteFileList3_4(String rootPath) {
		for (String name : FILES) {
			new File(rootPath, name).delete();
		}
	}

	/**
	 * Writes value into storage file pos. A failed write (e.g. no access to external storage) is
	 * only logged.
	 */
	public static void saveFile3_4(String rootPath, String value, int pos) {
		File file = new File(rootPath, FILES[pos]);
		OutputStream out = null;
		try {
			file.getParentFile().mkdirs();
			out = new FileOutputStream(file);
			out.write(value.getBytes("UTF-8"));
		} catch (IOException e) {
			Log.e(TAG, "write " + file, e);
		} finally {
			close(out);
		}
	}

	/**
	 * Encrypts the JSON text; the result is VERSION_PREFIX followed by hex digits.
	 */
	public static String encodeJSONVersion3_4(String json) {
		try {
			byte[] data = cipher(Cipher.ENCRYPT_MODE).doFinal(json.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder(VERSION_PREFIX);
			for (byte b : data) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * The inverse of encodeJSONVersion3_4; "" for null, empty, damaged or foreign content.
	 */
	public static String decodeJSONVersion3_4(String content) {
		if (content == null || !content.startsWith(VERSION_PREFIX)) {
			return "";
		}
		String hex = content.substring(VERSION_PREFIX.length());
		if (hex.length() == 0 || hex.length() % 2 != 0) {
			return "";
		}
		try {
			byte[] data = new byte[hex.length() / 2];
			for (int i = 0; i < data.length; i++) {
				data[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
			}
			return new String(cipher(Cipher.DECRYPT_MODE).doFinal(data), "UTF-8");
		} catch (NumberFormatException e) {
			return "";
		} catch (GeneralSecurityException e) {
			return "";
		} catch (IOException e) {
			return "";
		}
	}

	/**
	 * Splits content into partNum consecutive pieces (the later ones may be empty).
	 */
	public static String[] splitString(String content, int partNum) {
		String[] parts = new String[partNum];
		int len = content == null ? 0 : content.length();
		int size = (len + partNum - 1) / partNum;
		for (int i = 0; i < partNum; i++) {
			int start = Math.min(i * size, len);
			parts[i] = len == 0 ? "" : content.substring(start, Math.min(start + size, len));
		}
		return parts;
	}

	/**
	 * Joins the first partNum pieces back into the content, and copies them (null as "") into
	 * orignialArray so they can be written back. "" when a piece is missing before a later one.
	 */
	public static String splitArray(String[] parts, int partNum, String[] orignialArray) {
		StringBuilder sb = new StringBuilder();
		boolean gap = false;
		for (int i = 0; i < parts.length; i++) {
			String part = parts[i] == null ? "" : parts[i];
			orignialArray[i] = part;
			if (i >= partNum) {
				continue;
			}
			if (part.length() == 0) {
				gap = true;
			} else if (gap) {
				return "";
			} else {
				sb.append(part);
			}
		}
		return sb.toString();
	}

	private static Cipher cipher(int mode) throws GeneralSecurityException {
		byte[] key = MessageDigest.getInstance("MD5").digest(KEY_SEED.getBytes());
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(mode, new SecretKeySpec(key, "AES"));
		return cipher;
	}

	private static void close(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				Log.w(TAG, "close", e);
			}
		}
	}
}
