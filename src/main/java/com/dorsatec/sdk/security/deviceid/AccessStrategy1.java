/*
 * Keeps key-value strings in the app-private SharedPreferences file egis_did.
 */
package com.dorsatec.sdk.security.deviceid;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/** 设备标识存储策略: 保存在应用私有的SharedPreferences中 */
public class AccessStrategy1 {
	private static final String PREFS_NAME = "egis_did";

	/**
	 * null when the key was never saved.
	 */
	public static String getStoredValue(Context context, String key) {
		return prefs(context).getString(key, null);
	}

	public static void saveStoredValue(Context context, Map<String, String> map) {
		SharedPreferences.Editor editor = prefs(context).edit();
		for (Map.Entry<String, String> entry : map.entrySet()) {
			// A null value removes that key rather than storing null.
			editor.putString(entry.getKey(), entry.getValue());
		}
		// commit writes synchronously on the calling thread.
		editor.commit();
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}
}
