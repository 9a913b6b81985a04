package com.dorsatec.sdk.security.base;

import android.content.Context;

/**
 * 设备DID SDK的基类, 把调用交给 {@link EGISSDKReal}.
 */
public class EGISSDK extends EGISSDKAbstract {
	protected Context context;
	private String sdkId;
	private EGISSDKReal pgsSDKReal;

	protected void setContext(Context context) {
		this.context = context;
	}

	protected void setSDKId(String sdkId) {
		this.sdkId = sdkId;
		pgsSDKReal = new EGISSDKReal(sdkId);
	}

	/**
	 * The context given to the last init, or null before it.
	 */
	public EGISContext getEgisContext() {
		return EGISSessionManager.getInstance().getEgisContext();
	}

	/**
	 * Resolves the device id (see EGISSDKReal.init). A null context falls back to the one this
	 * SDK was created with.
	 */
	@Override
	public void init(Context context, EGISContext pgsContext, EGISActionCallback pgsActionCallback) {
		Context ctx = context != null ? context : this.context;
		EGISSessionManager.getInstance().addSdkId2UserAppkeyMapping(sdkId, pgsContext.getAppKey());
		pgsSDKReal.setContext(ctx);
		pgsSDKReal.init(ctx, pgsContext, pgsActionCallback);
	}

	@Override
	public void logout(EGISActionCallback pgsActionCallback) {
		pgsSDKReal.logout(pgsActionCallback);
	}

	@Override
	public void destroy() {
		pgsSDKReal.destroy();
	}
}
