/*
 * Performs one HTTP GET or POST and reports the outcome to a Handler. The SSL-capable variant is
 * used only when the ssl flag and store settings were set through the setters before run. A reply
 * with status "1" is parsed as JSON, and its uuid and deviceId are compared with values stored by
 * InfoCollecter; only what differs, or everything on a first run, is written back. Success and
 * failure both end as one Message whose Bundle holds, under the caller's key, a JSON string with
 * code, message and data fields.
 */
package com.dorsatec.sdk.security.deviceid;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.dorsatec.sdk.security.base.util.Log;

import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;
import org.json.JSONException;
import org.json.JSONObject;

public class SendRequestRunnable implements Runnable,Constants{
	
	private String url;
	private Map<String,String> params;
	private Handler handler;
	private String key;
	private String type;
	private Context context;
	
	//ssl支持
    private boolean ssl;
    /**
     * These are read only when ssl is true, and they stay null unless set through the setters,
     * because the constructor never assigns them.
     */
    private URL keystoreUrl;
    private String keystorePassword;
    private URL truststoreUrl;
    private String truststorePassword;
	
	/**
	 * SSL fields keep their defaults here, so a plain request is made unless setSsl(true) and the
	 * store setters are called before run.
	 */
	public SendRequestRunnable(final Context context,final String url,final Map<String,String> params,final String type, final Handler handler,final String key){
		this.handler = handler;
		this.url = url;
		this.params = params;
		this.key = key;
		this.type = type;
		this.context = context;
	}
	
	@Override
	public void run() {
		try{
			String responseStr = "";
			// Any type other than exactly "get", including null or "GET", falls through to a POST.
			if("get".equals(type)){
				if(ssl){
					responseStr = HttpClientUtil.get(url, params, null, keystoreUrl, keystorePassword, truststoreUrl, truststorePassword);
				}else{
					responseStr = HttpClientUtil.get(url, params);
				}
			}else{
				if(ssl){
					responseStr = HttpClientUtil.post(url, params, null, keystoreUrl, keystorePassword, truststoreUrl, truststorePassword);
				}else{
					responseStr = HttpClientUtil.post(url, params, null);
				}
			}
			Log.d("Payegis.log", "Key:"+key+",Response from caesar:"+responseStr);

			//解析返回报文,判断是否存入本地
			boolean flag = false;
			// A reply that is not a JSON object throws JSONException here, so it is reported
			// through handleException as ERR-1002 instead of success.
			JSONObject object = new JSONObject(responseStr);
			// A reply without status, or with any value other than the string "1", skips the local
			// update but is still reported as ERR-000 below.
			if(object.has("status") && "1".equals(object.getString("status"))){
				Map<String,String> saveMap = new HashMap<String, String>();
				ArrayList<String> getKeyList = new ArrayList<String>();
				getKeyList.add("app-type");
				getKeyList.add(InfoCollecter.KEY_UUID);
				getKeyList.add(InfoCollecter.KEY_DEVICE_ID);
				Map<String,String> getValueMap = InfoCollecter.getStoredValue(context, getKeyList);
				String valueAppType = getValueMap.get("app-type");

				// An empty or missing stored app-type counts as a first run. Then flag becomes
				// true and the map from getKeyInfo is the base, so uuid and deviceId are written
				// even when they equal the stored ones.
				if(valueAppType == null || "".equals(valueAppType)){
					flag = true;
					saveMap = InfoCollecter.getKeyInfo(context);
				}

				if(object.has("uuid")){
					String uuid = object.getString("uuid");
					String valueUUID = getValueMap.get(InfoCollecter.KEY_UUID);
					// Example: with stored uuid "a", a reply of "a" and flag false, nothing is
					// put; a reply of "b", or no stored value, is written.
					if(valueUUID==null||!valueUUID.equals(uuid)||flag){
						saveMap.put(InfoCollecter.KEY_UUID, uuid);
					}
				}

				if(object.has("deviceId")){
					String deviceid = object.getString("deviceId");
					String valueDeviceId = getValueMap.get(InfoCollecter.KEY_DEVICE_ID);
					if(valueDeviceId==null||!valueDeviceId.equals(deviceid)||flag){
						saveMap.put(InfoCollecter.KEY_DEVICE_ID, deviceid);
					}
				}

				// The store is not written when nothing changed and no first-run map was built.
				if(!saveMap.isEmpty()){
					InfoCollecter.saveStoredValue(context,saveMap);
				}
			}
			// The raw response text travels as data, whether or not the status was "1".
			handler.sendMessage(buildMessage(key, "ERR-000", "Success", responseStr));
		}catch(Exception e){
			handleException(e);
		}
	}
	
	/**
	 * No what code is set, so receivers can tell replies apart only by the Bundle key. A
	 * JSONException from put is only printed, and the partly filled object is still sent.
	 */
	private Message buildMessage(String key,String codeVal,String message,String data){
		Message msg = new Message();
		Bundle bundle = new Bundle();
		JSONObject jo = new JSONObject();	
		try {
			jo.put("code", codeVal);
			jo.put("message", message);
			jo.put("data", data);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		bundle.putString(key, jo.toString());
		msg.setData(bundle);
		return msg;
	}
	
	private void handleException(Throwable t){
		Log.d("Payegis.log", "Exception."+t.getCause()+t.getMessage());
		String message = t.getMessage();
		String errCode = null;
		// Host-connect and unknown-host failures share ERR-1000. Anything unmatched becomes
		// ERR-1002, and the message passed on may be null.
		if(t instanceof HttpHostConnectException){
			errCode = "ERR-1000";
		}else if(t instanceof UnknownHostException){
			errCode = "ERR-1000";
		}else if(t instanceof SocketTimeoutException){
			errCode = "ERR-1005";
		}else if(t instanceof ConnectTimeoutException){
			errCode = "ERR-1006";
		}else{
			errCode = "ERR-1002";
		}
		handler.sendMessage(buildMessage(key, errCode, message, ""));
		
	}
	
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public Map<String, String> getParams() {
		return params;
	}
	public void setParams(Map<String, String> params) {
		this.params = params;
	}
	public Handler getHandler() {
		return handler;
	}
	public void setHandler(Handler handler) {
		this.handler = handler;
	}
	public String getKey() {
		return key;
	}
	public void setKey(String key) {
		this.key = key;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public boolean isSsl() {
		return ssl;
	}

	public void setSsl(boolean ssl) {
		this.ssl = ssl;
	}

	public URL getKeystoreUrl() {
		return keystoreUrl;
	}

	public void setKeystoreUrl(URL keystoreUrl) {
		this.keystoreUrl = keystoreUrl;
	}

	public String getKeystorePassword() {
		return keystorePassword;
	}

	public void setKeystorePassword(String keystorePassword) {
		this.keystorePassword = keystorePassword;
	}

	public URL getTruststoreUrl() {
		return truststoreUrl;
	}

	public void setTruststoreUrl(URL truststoreUrl) {
		this.truststoreUrl = truststoreUrl;
	}

	public String getTruststorePassword() {
		return truststorePassword;
	}

	public void setTruststorePassword(String truststorePassword) {
		this.truststorePassword = truststorePassword;
	}
}
