package com.dorsatec.sdk.security.base;

/**
 * 供其他包读取会话中的合作方上下文
 */
public class EGISSessionManagerHelper {
	/**
	 * null until EGISSDK.init has run.
	 */
	public static EGISContext getEgisContext() {
		return EGISSessionManager.getInstance().getEgisContext();
	}
}
