package com.quavelin.main;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * 加解密工具.
 * DES 方案 (与 com.mz.businesstreasure.utils.DESMD5Utils.doDESEncode 相同): DES/CBC/PKCS5Padding,
 * 密钥与IV都取 key 的前8个UTF-8字节, 明文UTF-8, 密文为十六进制文本.
 */
public class Encrypter {

	/**
	 * Base64 text of the bytes, on one line.
	 */
	public static String BASE64Encoder(byte[] data) {
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}

	/**
	 * The inverse of DESMD5Utils.doDESEncode(value, key). Throws IllegalArgumentException when
	 * value is not such a cipher text for this key.
	 */
	public static String doDESDecode(String value, String key) {
		if (value == null || value.length() % 2 != 0) {
			throw new IllegalArgumentException("not a DES hex text");
		}
		byte[] data = new byte[value.length() / 2];
		for (int i = 0; i < data.length; i++) {
			int hi = Character.digit(value.charAt(2 * i), 16);
			int lo = Character.digit(value.charAt(2 * i + 1), 16);
			if (hi < 0 || lo < 0) {
				throw new IllegalArgumentException("not a DES hex text");
			}
			data[i] = (byte) ((hi << 4) | lo);
		}
		try {
			return new String(desCipher(Cipher.DECRYPT_MODE, key).doFinal(data), "UTF-8");
		} catch (GeneralSecurityException e) {
			throw new IllegalArgumentException(e);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * The DES cipher of this scheme, shared with DESMD5Utils.doDESEncode. The key needs at least 8
	 * UTF-8 bytes.
	 */
	public static Cipher desCipher(int mode, String key) throws GeneralSecurityException {
		byte[] keyBytes;
		try {
			keyBytes = key.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
		cipher.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(keyBytes)),
				new IvParameterSpec(keyBytes, 0, 8));
		return cipher;
	}
}
