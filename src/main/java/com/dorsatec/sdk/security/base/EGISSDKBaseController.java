/*
 * Base for server controllers, holding the listener a device-id fetch reports to.
 */
package com.dorsatec.sdk.security.base;

/**
 * 向服务端请求数据的控制器基类
 */
class EGISSDKBaseController {

	interface ObtainListener {
		void obtainSucceed(String deviceId);

		void obtainFailed();
	}
}
