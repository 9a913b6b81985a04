/*
 * Declares the init, logout and destroy steps each SDK implements, and a default device-id address
 * computed once when the class loads, by appending /did to the egis.url system property or its
 * built-in fallback.
 */
package com.dorsatec.sdk.security.base;

import android.content.Context;

/**
 * 设备DID SDK的接口抽象
 */
abstract class EGISSDKAbstract {
	/**
	 * 默认的设备标识服务地址 (AccessStrategy2 的默认地址之一); 系统属性 egis.url 设置时替换其协议和主机
	 */
	public static final String DEFAULT_DEVICEID_HOST_URL = System.getProperty("egis.url", "https://pws.did-service.example") + "/did";

	protected abstract void init(Context context, EGISContext pgsContext, EGISActionCallback pgsActionCallback);

	protected abstract void logout(EGISActionCallback pgsActionCallback);

	protected abstract void destroy();
}
