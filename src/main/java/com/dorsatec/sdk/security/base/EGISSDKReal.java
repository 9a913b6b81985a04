/*
 * Resolves the device ID when the SDK starts and puts it in the shared EGISSessionManager, then
 * reports the outcome through the optional EGISActionCallback. Debug mode uses a simulated ID at
 * once. Simulate and normal mode first read the stored ID through InfoCollecter, and if it is
 * empty they ask EGISSDKDeviceIdController for one from the server. The callback receives status 0
 * on success or 101 when the server request fails. logout removes this SDK's app key mapping, and
 * destroy does nothing.
 */
package com.dorsatec.sdk.security.base;

import android.content.Context;
import android.text.TextUtils;

import com.dorsatec.sdk.security.base.util.Log;
import com.dorsatec.sdk.security.deviceid.InfoCollecter;

/**
 * 设备识别设备DID的控制层, 面向设备DID SDK的接口抽象类的最底层实现.
 */
class EGISSDKReal extends EGISSDKAbstract {
	@SuppressWarnings("unused")
	private Context context;
	
	/**
	 * 各接口实现类对应的SDKId
	 */
	private String sdkId;
	/**
	 * 合作方的名称
	 */
	@SuppressWarnings("unused")
	private String appPartner;
	/**
	 * 设备标识服务实体的主机名称
	 */
	private String deviceIdHostUrl;
	
	EGISSDKReal(String sdkId) {
		this.sdkId = sdkId;
	}
	
	public void setContext(Context context) {
		this.context = context;
	}

	public void setAppPartner(String appPartner) {
		this.appPartner = appPartner;
	}

	public void setDeviceIdHostUrl(String deviceIdHostUrl) {
		this.deviceIdHostUrl = deviceIdHostUrl;
	}
	
	@Override
	protected void init(Context context, final EGISContext pgsContext, final EGISActionCallback pgsActionCallback) {
		// init overwrites both fields from pgsContext, so values passed to setAppPartner or
		// setDeviceIdHostUrl beforehand never reach the host URL used below.
		appPartner = pgsContext.getPartnerCode();
		deviceIdHostUrl = pgsContext.getDeviceIdHostUrl();
		
		final EGISSessionManager pgsSessionManager = EGISSessionManager.getInstance();
		// The context is stored before any branch, so every mode leaves it in the session manager.
		pgsSessionManager.setEgisContext(pgsContext);

		// Debug mode reports success right away and reads neither storage nor network. The Log
		// wrapper's flag is false, so the Log.d calls print nothing.
		if (pgsContext.isDebugMode()) {//DEBUG模式，采用模拟的DeviceId
			pgsSessionManager.setDeviceId(EGISSimulateDeviceId.getSimulateDeviceId());

			Log.d("DEBUG_MODE:SimulateDeviceId", EGISSimulateDeviceId.getSimulateDeviceId());

			final EGISMessage pgsMessage = new EGISMessage();
			pgsMessage.setStatus(0);

			if (pgsActionCallback != null) {
				pgsActionCallback.actionSucceed(pgsMessage);
			}
		} else {
			// A non-empty stored ID ends init with success. A null or empty one falls through to
			// the server fetch below, so simulate mode with nothing stored behaves like normal
			// mode.
			if (pgsContext.isSimulateMode()) {//Simulate模式

				String deviceId = InfoCollecter.getStoredValue(context, InfoCollecter.KEY_DEVICE_ID);

				if (!TextUtils.isEmpty(deviceId)) {
					pgsSessionManager.setDeviceId(deviceId);
					Log.d("SIMULATE_MODE:SimulateDeviceId", deviceId);

					EGISMessage pgsMessage = new EGISMessage();
					pgsMessage.setStatus(0);

					if (pgsActionCallback != null) {
						pgsActionCallback.actionSucceed(pgsMessage);
					}

					return;
				}

			} else {//正常运行模式

				String deviceId = InfoCollecter.getStoredValue(context, InfoCollecter.KEY_DEVICE_ID);

				if (!TextUtils.isEmpty(deviceId)) {
					pgsSessionManager.setDeviceId(deviceId);

					Log.d("did_from_store", deviceId);

					EGISMessage pgsMessage = new EGISMessage();
					pgsMessage.setStatus(0);

					if (pgsActionCallback != null) {
						pgsActionCallback.actionSucceed(pgsMessage);
					}

					// Returning here skips the server fetch.
					return;
				}
			}

			// 本地没有存储的DeviceId, 从服务端获取
			final EGISSDKDeviceIdController pgsSDKController = EGISSDKDeviceIdController.getInstance();
			// When pgsContext gave no host URL, DEFAULT_DEVICEID_HOST_URL is used. The call
			// appends "/rest/device/deviceId", so host "h" gives "h/rest/device/deviceId".
			String realDeviceIdHOstUrl = deviceIdHostUrl == null ? DEFAULT_DEVICEID_HOST_URL : deviceIdHostUrl;
			pgsSDKController.getDeviceId(context, pgsContext.getPartnerCode(),
					pgsContext.getAppKey(), new EGISSDKBaseController.ObtainListener() {

						@Override
						public void obtainSucceed(String deviceId) {
							// A fetched ID is reported exactly like a stored one: it goes into the
							// session manager and the callback gets status 0.
							pgsSessionManager.setDeviceId(deviceId);

							EGISMessage pgsMessage = new EGISMessage();
							pgsMessage.setStatus(0);

							if (pgsActionCallback != null) {
								pgsActionCallback.actionSucceed(pgsMessage);
							}
						}

						@Override
						public void obtainFailed() {
							// Failure is reported with status 101, and only when a callback was
							// given.
							if (pgsActionCallback != null) {
								EGISMessage pgsMessage = new EGISMessage();
								pgsMessage.setStatus(101);

								pgsActionCallback.actionFailed(pgsMessage);
							}
						}

					}, realDeviceIdHOstUrl + "/rest/device/deviceId");
		}
	}

	@Override
	protected void logout(EGISActionCallback pgsActionCallback) {
		EGISSessionManager pgsSessionManager = EGISSessionManager.getInstance();
		// Only this SDK's app key mapping is dropped. The device ID stays in the session manager
		// and the callback is not called.
		pgsSessionManager.getAppKeys().remove(sdkId);
	}


	@Override
	protected void destroy() {
	}

}
