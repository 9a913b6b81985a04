package com.mz.businesstreasure.utils;

import android.util.Base64;

public class Base64Coder {

	/**
	 * Base64 text of the bytes, broken into lines of 76 characters.
	 */
	public static String encodeLines(byte[] in) {
		return Base64.encodeToString(in, Base64.DEFAULT);
	}
}
