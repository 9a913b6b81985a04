/*
 * Holds process-wide SDK state in one lazily created instance: a map from SDK id to app key, the
 * current device ID and the partner context. Init code stores the ID and the context here, and
 * logout removes map entries. recycleIntance empties everything and discards the instance.
 */
package com.dorsatec.sdk.security.base;

import android.annotation.SuppressLint;

import java.util.HashMap;
import java.util.Map;

/**
 * 设备标识SDK管理器
 */
class EGISSessionManager {

	private static EGISSessionManager sessionManager;

	protected EGISSessionManager() {
	}

	/**
	 * The instance is created on the first call. After recycleIntance, the next call returns a
	 * fresh, empty manager.
	 */
	protected static EGISSessionManager getInstance() {
		if (sessionManager == null) {
			sessionManager = new EGISSessionManager();
		}

		return sessionManager;
	}

	/**
	 * 保存AppKey
	 */
	private Map<String, String> appKeys = new HashMap<String, String>();

	/**
	 * This returns the live map, so removals by callers, as in logout, change the stored mappings.
	 */
	protected Map<String, String> getAppKeys() {
		return appKeys;
	}

	@SuppressLint("UseSparseArrays")
	protected void addSdkId2UserAppkeyMapping(String sdkId, String appKey) {
		if (appKeys == null) {
			appKeys = new HashMap<String, String>();
		}

		// A second call with the same sdkId replaces the earlier app key.
		appKeys.put(sdkId, appKey);
	}

	/**
	 * This works on the static instance rather than on this object, then clears the static
	 * reference.
	 */
	protected void recycleIntance() {
		sessionManager.getAppKeys().clear();
		sessionManager.setDeviceId(null);
		sessionManager = null;
	}

	/**
	 * Sdk运行依赖的DeviceId, 由DIDSDK初始化方法设置, 参数SDK接口需要时使用.
	 */
	private String deviceId;

	protected String getDeviceId() {
		return deviceId;
	}

	protected void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	/**
	 * 合作方上下文参数, 包括Simulate模式,Debug模式标记变量,以及配置了合作方配置信息的{@link EGISContext}对象.
	 * <br>
	 */
	private EGISContext egisContext;

	protected EGISContext getEgisContext() {
		return egisContext;
	}

	protected void setEgisContext(EGISContext egisContext) {
		this.egisContext = egisContext;
	}
}
