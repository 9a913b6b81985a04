/*
 * Public entry point that hands out one EgisDID per process, set up with the fixed SDK id
 * "egis_security". destorySDK resets the shared session state and drops the instance, so the next
 * getInstance builds a new one.
 */
package com.dorsatec.sdk.security.base;

import android.content.Context;

/**
 * 设备识别SDK入口, 以单例方式提供.
 */
public class EgisDID extends EGISSDK {
	/**
	 * SDK Id
	 */
	private static final String SDK_ID = "egis_security";
	/**
	 * 本类型单例
	 */
	private static EgisDID egisSecurity;
	
	public static EgisDID getInstance(Context context) {
		 if (egisSecurity == null) {
			 egisSecurity = new EgisDID();
			 egisSecurity.setContext(context);
			 egisSecurity.setSDKId(SDK_ID);
		 }
		 
		 // A later call supplies a context only when none is held, so an existing context is never
		 // replaced.
		 if (egisSecurity.context == null) {
			 egisSecurity.setContext(context);
		 }

		return egisSecurity;
	}

	public void destorySDK() {
		EGISSessionManager pgsSessionManager = EGISSessionManager.getInstance();
		pgsSessionManager.recycleIntance();

		egisSecurity = null;
	}

}
