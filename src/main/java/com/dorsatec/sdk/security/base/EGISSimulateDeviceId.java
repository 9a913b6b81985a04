/*
 * Supplies one fixed device id, touching neither storage nor the server.
 */
package com.dorsatec.sdk.security.base;

/**
 * DEBUG模式下使用的模拟设备标识, 不读存储也不访问服务端
 */
class EGISSimulateDeviceId {
	private static final String SIMULATE_DEVICE_ID = "SIMULATE000000000000000000000000";

	static String getSimulateDeviceId() {
		return SIMULATE_DEVICE_ID;
	}
}
