/*
 * Collects device and host-app facts into a string map. getInstant keeps one instance for the
 * process. getInfoMap reads build properties and the Android ID on each call, and adds the app's
 * package details as the JSON text of an AppInfo.
 */
package com.dorsatec.sdk.security.deviceid;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 采集本机的设备信息
 */
public class HmMobileClientStub {
	/**
	 * Created lazily once; the context passed to later getInstant calls is ignored.
	 */
	private static HmMobileClientStub stub;
	private final Context context;

	private HmMobileClientStub(Context context) {
		// Keeps the application context when there is one, so the singleton does not hold the
		// caller's activity.
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public static HmMobileClientStub getInstant(Context context) {
		if (stub == null) {
			stub = new HmMobileClientStub(context);
		}
		return stub;
	}

	/**
	 * A new mutable map on each call. Values may be null or empty when the device does not tell.
	 */
	public Map<String, String> getInfoMap() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("app-type", "android");
		map.put("os-version", Build.VERSION.RELEASE);
		map.put("sdk-int", String.valueOf(Build.VERSION.SDK_INT));
		map.put("brand", Build.BRAND);
		map.put("model", Build.MODEL);
		map.put("manufacturer", Build.MANUFACTURER);
		map.put("android-id", Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
		map.put("app-info", getAppInfo().getJSONString());
		return map;
	}

	private AppInfo getAppInfo() {
		AppInfo appInfo = new AppInfo();
		appInfo.setPackageName(context.getPackageName());
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
			ApplicationInfo ai = pi.applicationInfo;
			appInfo.setAppName(String.valueOf(ai.loadLabel(pm)));
			// True when the host is installed as a system app.
			appInfo.setSystemApp((ai.flags & ApplicationInfo.FLAG_SYSTEM) != 0);
			appInfo.setInstalledTime(pi.firstInstallTime);
			appInfo.setUpdateTime(pi.lastUpdateTime);
			if (ai.sourceDir != null) {
				// Modification time of the installed package file in milliseconds; File gives 0
				// when it cannot be read.
				appInfo.setLastModified(new File(ai.sourceDir).lastModified());
			}
		} catch (PackageManager.NameNotFoundException e) {
			// only the package name is known
		}
		return appInfo;
	}
}
