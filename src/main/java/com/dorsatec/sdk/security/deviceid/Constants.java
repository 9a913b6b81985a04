/*
 * Timeouts in milliseconds and the charset that HttpClientUtil uses unqualified by implementing
 * this interface.
 */
package com.dorsatec.sdk.security.deviceid;

/**
 * 设备标识网络请求的公共常量
 */
public interface Constants {
	int CONNECT_TIMEOUT = 15000;
	int READ_TIMEOUT = 15000;
	String CHARSET = "UTF-8";
}
