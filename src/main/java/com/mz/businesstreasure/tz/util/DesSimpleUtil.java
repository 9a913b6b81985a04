package com.mz.businesstreasure.tz.util;

import android.util.Base64;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES (ECB, PKCS5 padding) over UTF-8 text, with the first 8 bytes of the key; the cipher text is
 * written as Base64 without line breaks.
 */
public class DesSimpleUtil {

	private static final Charset UTF8 = Charset.forName("UTF-8");

	/**
	 * Returns null when the text cannot be encoded.
	 */
	public static String encode(String data, String key) {
		try {
			return Base64.encodeToString(cipher(Cipher.ENCRYPT_MODE, key).doFinal(data.getBytes(UTF8)), Base64.NO_WRAP);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Returns null when the text is not a cipher text of this key.
	 */
	public static String decode(String data, String key) {
		try {
			return new String(cipher(Cipher.DECRYPT_MODE, key).doFinal(Base64.decode(data, Base64.NO_WRAP)), UTF8);
		} catch (Exception e) {
			return null;
		}
	}

	private static Cipher cipher(int mode, String key) throws Exception {
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		cipher.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key.getBytes(UTF8))));
		return cipher;
	}
}
