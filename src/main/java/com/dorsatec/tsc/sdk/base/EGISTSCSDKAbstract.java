/*
 * Declares the lifecycle that both the public SDK base and its internal delegate implement: init,
 * login, hasLogined, logout and destroy. Also holds the SharedPreferences file name and the keys
 * used to store the user token and the time it was saved. baseBindUrl holds the bind endpoint.
 */
package com.dorsatec.tsc.sdk.base;

import android.content.Context;

import com.dorsatec.sdk.security.base.EGISActionCallback;

abstract class EGISTSCSDKAbstract {
	public static final String CURRENTTIME = "currentTime";
	public static final String USERTOKEN = "userToken";
	public static final String SHAREDPREFERENCESNAME = "TSC_SDK";

	protected String baseBindUrl;

	protected abstract void init(Context context, EGISTSCContext pgsContext, EGISActionCallback pgsActionCallback);

	protected abstract void login(String codeType, String userAccount, EGISActionCallback pgsActionCallback);

	protected abstract void hasLogined(String codeType, String userAccount, EGISActionCallback pgsActionCallback);

	protected abstract void logout(EGISActionCallback pgsActionCallback);

	protected abstract void destroy();

}
