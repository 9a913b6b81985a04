/*
 * Holds one app's name, package name, system-app flag and three timestamps, set through the
 * protected setters, and turns them into JSON. getJSONObject writes the name, package name and
 * timestamps under hyphenated keys, and the system-app flag is not included. getJSONString returns
 * that object's text.
 */
package com.dorsatec.sdk.security.deviceid;

import com.dorsatec.sdk.security.base.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * app信息类  
 */
public class AppInfo {
	private static final String TAG = AppInfo.class.getSimpleName();

	private static String APP_PACKAGE_NAME = "app-package-name";
	private static String APP_NAME = "app-name";
	private static String APP_INSTALL_TIME = "install-time";
	private static String APP_LAST_UPDATE_TIME = "last-update-time";
	private static String APP_LAST_MODIFIED_TIME = "last-modified-time";

	private String appName;

	private String packageName;

	private boolean isSystemApp;

	private long installedTime;

	private long updateTime;

	private long lastModified;

	protected String getAppName() {
		return appName;
	}

	protected void setAppName(String appName) {
		this.appName = appName;
	}

	protected String getPackageName() {
		return packageName;
	}

	protected void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	protected boolean isSystemApp() {
		return isSystemApp;
	}

	protected void setSystemApp(boolean isSystemApp) {
		this.isSystemApp = isSystemApp;
	}

	protected long getInstalledTime() {
		return installedTime;
	}

	protected void setInstalledTime(long installedTime) {
		this.installedTime = installedTime;
	}

	protected long getUpdateTime() {
		return updateTime;
	}

	protected void setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
	}

	protected long getLastModified() {
		return lastModified;
	}

	protected void setLastModified(long lastModified) {
		this.lastModified = lastModified;
	}

	public JSONObject getJSONObject() {
		JSONObject jobj = new JSONObject();
		try {
			// JSONObject.put with a null value removes the key, so an unset name or package name
			// is left out, while unset times appear as 0.
			jobj.put(APP_NAME, appName);
			jobj.put(APP_PACKAGE_NAME, packageName);
			jobj.put(APP_INSTALL_TIME, installedTime);
			jobj.put(APP_LAST_UPDATE_TIME, updateTime);
			jobj.put(APP_LAST_MODIFIED_TIME, lastModified);
		} catch (JSONException e) {
			// A JSONException goes to the silenced Log wrapper, and the object built so far is
			// returned.
			Log.e(TAG, TAG, e);
		}
		return jobj;
	}

	public String getJSONString() {
		return getJSONObject().toString();
	}
}
