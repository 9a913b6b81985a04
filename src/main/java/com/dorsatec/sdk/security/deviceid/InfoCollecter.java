/*
 * Single entry point for stored device values and key info. Reads and key info come from
 * AccessStrategy2 alone, while each save writes the map to AccessStrategy2 first and then to
 * AccessStrategy1.
 */
package com.dorsatec.sdk.security.deviceid;

import android.content.Context;

import java.util.List;
import java.util.Map;

/**
 * 设备信息与设备标识的存取入口. 读写走 {@link AccessStrategy2} (外部存储的加密分片),
 * 写入时同时存一份到 {@link AccessStrategy1} (应用私有存储), 外部存储不可用时仍可读回.
 */
public class InfoCollecter {
	/**
	 * Map keys under which the device id and uuid are stored.
	 */
	public static final String KEY_DEVICE_ID = "deviceId";
	public static final String KEY_UUID = "uuid";

	public static String getStoredValue(Context context, String key) {
		return AccessStrategy2.getStoredValue(context, key);
	}

	public static Map<String, String> getStoredValue(Context context, List<String> keys) {
		return AccessStrategy2.getStoredValue(context, keys);
	}

	public static Map<String, String> getKeyInfo(Context context) {
		return AccessStrategy2.getKeyInfo(context);
	}

	public static void saveStoredValue(Context context, Map<String, String> map) {
		AccessStrategy2.saveStoredValue(context, map);
		AccessStrategy1.saveStoredValue(context, map);
	}
}
