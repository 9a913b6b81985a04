package com.dorsatec.sdk.security.base;

/**
 * 设备标识的读取入口
 */
public class EGISDevice {
	/**
	 * The device id that EGISSDK.init put in the session, or null before that.
	 */
	public String requestDeviceId() {
		return EGISSessionManager.getInstance().getDeviceId();
	}
}
