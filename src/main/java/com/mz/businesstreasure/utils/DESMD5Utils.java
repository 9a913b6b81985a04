package com.mz.businesstreasure.utils;

import com.mz.businesstreasure.http.HttpUrls;
import com.quavelin.main.Encrypter;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Cipher;

/**
 * 请求参数的DES加密与签名.
 * DES: DES/CBC/PKCS5Padding, 密钥与IV取key的前8个字节, 输出十六进制 (Encrypter.doDESDecode 为其逆运算).
 * 签名: 参数按名称排序后拼成 name=value&..., 末尾加 &key=HttpUrls.desKey, 取MD5的十六进制.
 */
public class DESMD5Utils {

	/**
	 * DES-encrypts value (UTF-8; null counts as "") with key, as lowercase hex text.
	 */
	public static String doDESEncode(String value, String key) {
		try {
			byte[] data = Encrypter.desCipher(Cipher.ENCRYPT_MODE, key)
					.doFinal((value == null ? "" : value).getBytes("UTF-8"));
			return toHex(data);
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * The sign of the request parameters: MD5 (lowercase hex) of "a=1&b=2&key=desKey", the names
	 * in ascending order, a null value as empty.
	 */
	public static String dsigndispost(Map<String, String> map) {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> entry : new TreeMap<String, String>(map).entrySet()) {
			sb.append(entry.getKey()).append('=')
					.append(entry.getValue() == null ? "" : entry.getValue()).append('&');
		}
		sb.append("key=").append(HttpUrls.desKey);
		try {
			return toHex(MessageDigest.getInstance("MD5").digest(sb.toString().getBytes("UTF-8")));
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	private static String toHex(byte[] data) {
		StringBuilder sb = new StringBuilder(data.length * 2);
		for (byte b : data) {
			sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
		}
		return sb.toString();
	}
}
