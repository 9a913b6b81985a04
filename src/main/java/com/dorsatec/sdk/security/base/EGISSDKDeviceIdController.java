/*
 * Asks the device-id server for an id on a background thread and reports to an ObtainListener on
 * the main thread. getDeviceId builds the form parameters and hands them to a SendRequestRunnable
 * on a new thread. That runnable's message carries the reply under KEY, and a main-looper Handler
 * parses it to decide success or failure.
 */
package com.dorsatec.sdk.security.base;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.dorsatec.sdk.security.base.util.Log;
import com.dorsatec.sdk.security.deviceid.InfoCollecter;
import com.dorsatec.sdk.security.deviceid.SendRequestRunnable;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 从设备标识服务端获取DeviceId. 请求在后台线程执行, 服务端返回的 uuid 与 deviceId 由
 * {@link SendRequestRunnable} 存入本地, 结果在主线程回调.
 */
class EGISSDKDeviceIdController extends EGISSDKBaseController {
	private static final String TAG = "EGISSDKDeviceIdController";
	private static final String KEY = "deviceId";
	/**
	 * Created on the first getInstance call and reused after.
	 */
	private static EGISSDKDeviceIdController controller;

	private EGISSDKDeviceIdController() {
	}

	static EGISSDKDeviceIdController getInstance() {
		if (controller == null) {
			controller = new EGISSDKDeviceIdController();
		}
		return controller;
	}

	/**
	 * POSTs partnerCode, appKey and deviceInfo (the device's key info as JSON) to url. Succeeds
	 * only on a reply {"status":"1","deviceId":"..."}; anything else, or a network error, fails.
	 */
	void getDeviceId(Context context, String partnerCode, String appKey, final ObtainListener listener, String url) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("partnerCode", partnerCode);
		params.put("appKey", appKey);
		// The device's key info map, serialized as one JSON string.
		params.put("deviceInfo", new JSONObject(InfoCollecter.getKeyInfo(context)).toString());

		Handler handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				String deviceId = null;
				try {
					JSONObject result = new JSONObject(msg.getData().getString(KEY));
					// Example: {"code":"ERR-000","data":{"status":"1","deviceId":"d1"}} yields d1;
					// any other code is logged and fails.
					if ("ERR-000".equals(result.optString("code"))) {
						JSONObject data = new JSONObject(result.getString("data"));
						if ("1".equals(data.optString("status"))) {
							deviceId = data.optString("deviceId");
						}
					} else {
						Log.e(TAG, result.toString());
					}
				} catch (JSONException e) {
					Log.e(TAG, "bad reply", e);
				}
				if (listener != null) {
					// optString gives "" for a missing deviceId, so that case fails just like a
					// wrong status or bad JSON.
					if (TextUtils.isEmpty(deviceId)) {
						listener.obtainFailed();
					} else {
						listener.obtainSucceed(deviceId);
					}
				}
				return true;
			}
		});
		// A new thread per call; nothing limits how many run at once.
		new Thread(new SendRequestRunnable(context, url, params, "post", handler, KEY)).start();
	}
}
