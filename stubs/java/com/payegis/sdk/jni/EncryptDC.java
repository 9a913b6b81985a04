// Stand-in for Payegis' com.payegis.sdk.jni.EncryptDC, a native (JNI) dynamic-code library that can't be had here.
// The codes are computed in Java, deterministically from the arguments, so that a verifier can compute them again:
// decimal digits of SHA-256 over the arguments joined with '|' (null counts as ""), reduced modulo 10^n.
// generateDynamicCode: all six arguments, in order; n = 20, so that a 3-character codeType makes the 23-digit code
// EGISTSCSDK.decodeTscCode reads, or 16 for a one-character version (the two-character codeType form, 18 digits in all).
// getToken: deviceId, the 30-second window (epoch seconds / 30) and userToken; n = 6.
package com.payegis.sdk.jni;

import java.math.BigInteger;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class EncryptDC {

	/** Whether a newly downloaded library is to be used; the SDK clears it when there is none. */
	public static boolean HAS_NEW_SO = true;

	public static String generateDynamicCode(String deviceId, String epochSeconds, String userToken, String userToken2,
			String partnerCode, String version) {
		int n = version != null && version.length() == 1 ? 16 : 20;
		return digits(n, deviceId, epochSeconds, userToken, userToken2, partnerCode, version);
	}

	public static String getToken(String deviceId, String epochSeconds, String userToken) {
		return digits(6, deviceId, String.valueOf(Long.parseLong(epochSeconds) / 30), userToken);
	}

	private static String digits(int n, String... parts) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < parts.length; i++) {
			sb.append(i == 0 ? "" : "|").append(parts[i] == null ? "" : parts[i]);
		}
		try {
			byte[] hash = MessageDigest.getInstance("SHA-256").digest(sb.toString().getBytes(Charset.forName("UTF-8")));
			String code = new BigInteger(1, hash).mod(BigInteger.TEN.pow(n)).toString();
			while (code.length() < n) {
				code = "0" + code;
			}
			return code;
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
