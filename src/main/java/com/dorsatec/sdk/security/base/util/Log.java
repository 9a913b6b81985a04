/*
 * Wraps android.util.Log behind the LOG switch. Because LOG is false, every method here returns
 * without logging, so log calls made through this class print nothing.
 */
package com.dorsatec.sdk.security.base.util;

/**
 * Log Util
 */
public class Log {
	/**
	 * Setting this to true forwards each call unchanged to the matching android.util.Log method,
	 * including the Throwable overloads.
	 */
	static final boolean LOG = false;
	
	public static void i(String tag, String string) {
		if (LOG)
			android.util.Log.i(tag, string);
	}
	
	public static void e(String tag, String string) {
		if (LOG)
			android.util.Log.e(tag, string);

	}
	
	public static void e(String tag, String string, Throwable tr) {
		if (LOG)
			android.util.Log.e(tag, string, tr);
	}
	
	public static void d(String tag, String string) {
		if (LOG)
			android.util.Log.d(tag, string);
	}
	
	public static void d(String tag, String string, Throwable tr) {
		if (LOG)
			android.util.Log.d(tag, string, tr);
	}
	
	public static void v(String tag, String string) {
		if (LOG)
			android.util.Log.v(tag, string);
	}
	
	public static void w(String tag, String string) {
		if (LOG)
			android.util.Log.w(tag, string);
	}
	
	public static void w(String tag, String string, Throwable tr) {
		if (LOG)
			android.util.Log.w(tag, string, tr);
	}
}
