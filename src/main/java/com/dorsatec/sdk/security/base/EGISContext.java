/*
 * Mutable holder of the partner's settings and mode flags, with no checks on any value.
 * EGISSDK.init reads the app key from it, and FormRequestWithJSONResult uses the partner code and
 * app key for Basic authorization.
 */
package com.dorsatec.sdk.security.base;

/**
 * 合作方上下文参数: 合作方配置信息, 设备标识服务地址, Debug模式与Simulate模式标记
 */
public class EGISContext {
	/**
	 * Paired with the app key as partnerCode:appKey when a request needs authorization.
	 */
	private String partnerCode;
	private String appKey;
	private String appId;
	/**
	 * 设备标识服务地址, null 时使用默认地址
	 */
	private String deviceIdHostUrl;
	/**
	 * Both flags stay false until set.
	 */
	private boolean debugMode;
	private boolean simulateMode;

	public String getPartnerCode() {
		return partnerCode;
	}

	public void setPartnerCode(String partnerCode) {
		this.partnerCode = partnerCode;
	}

	public String getAppKey() {
		return appKey;
	}

	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getDeviceIdHostUrl() {
		return deviceIdHostUrl;
	}

	public void setDeviceIdHostUrl(String deviceIdHostUrl) {
		this.deviceIdHostUrl = deviceIdHostUrl;
	}

	public boolean isDebugMode() {
		return debugMode;
	}

	public void setDebugMode(boolean debugMode) {
		this.debugMode = debugMode;
	}

	public boolean isSimulateMode() {
		return simulateMode;
	}

	public void setSimulateMode(boolean simulateMode) {
		this.simulateMode = simulateMode;
	}
}
