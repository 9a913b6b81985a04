/*
 * Keeps a downloadable native library, named libdcview_NN.so, in step with the server. updateSo
 * posts device and app details, fills a PGSSoModel from the reply and calls checkUpdate.
 * checkUpdate either reports success at once or obtains the file for the server version,
 * downloading on a background thread. Results reach handleMessage as codes 0 (no update), 1
 * (download failed) and 2 (verify MD5), which are forwarded to the registered EGISActionCallback.
 * The installed version is kept in private SharedPreferences, and the path getters read it only
 * after updateSo has opened them.
 */
package com.dorsatec.tsc;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;

import com.dorsatec.sdk.security.base.EGISActionCallback;
import com.dorsatec.sdk.security.base.EGISMessage;
import com.dorsatec.sdk.security.base.util.DownloadHelper;
import com.dorsatec.sdk.security.base.util.FileUtil;
import com.dorsatec.sdk.security.base.util.MD5Util;
import com.dorsatec.sdk.security.base.volley.Request;
import com.dorsatec.sdk.security.base.volley.RequestQueue;
import com.dorsatec.sdk.security.base.volley.Response;
import com.dorsatec.sdk.security.base.volley.VolleyError;
import com.dorsatec.sdk.security.base.volley.toolbox.FormRequestWithJSONResult;
import com.dorsatec.sdk.security.base.volley.toolbox.Volley;
import com.dorsatec.tsc.sdk.base.EGISTSCSDKBaseController;
import com.payegis.sdk.jni.EncryptDC;

import java.io.File;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class EGISSDKSoController extends EGISTSCSDKBaseController implements Handler.Callback {
	protected static final String SO_VERSION = "so_version";
	protected static final String SO_VERSION_FILE = "so_versionfile";
	/**
	 * This is the default stored version and also the version whose file updateSo checks on first
	 * run.
	 */
	public static final String SO_FIRST_VERSION = "10";
	private SharedPreferences sharedPreferences;
	private RequestQueue mRequestQueue;
	private static final String SO_NAME = "libdcview";
	/**
	 * Matches names such as libdcview_15.so and captures the two-digit version.
	 */
	public static final String LIB_FILE_REGEX = "^libdcview_{1}(\\d{2})\\.so$";
    @SuppressLint("SdCardPath")
	private static String soDir;
	private PGSSoModel pgsSoModel;
	private static EGISSDKSoController pgsSDKSoController;
	private Handler handler = new Handler(this);
	private EGISActionCallback pgsActionCallback;
	
	private EGISSDKSoController() {
	}
	
	/**
	 * Creates the single instance lazily on the first call and returns the same one afterwards.
	 */
	public static EGISSDKSoController getInstance(){
		if(pgsSDKSoController == null){
			pgsSDKSoController = new EGISSDKSoController();
		}
		return pgsSDKSoController;
	}

	public void setSoDir(String pgsSoDir) {
		EGISSDKSoController.soDir = pgsSoDir;
	}

	public void setEGISActionCallback(EGISActionCallback pgsActionCallback) {
		this.pgsActionCallback = pgsActionCallback;
	}

	protected void updateSo(final Context context, final String serverURL,
			final String deviceId, String appPartner, String appId,
			String securityKey, String language) {
		// The preferences are kept in a field because the getters and checkUpdate read the
		// installed version from them.
		sharedPreferences = context.getSharedPreferences(SO_VERSION_FILE,Context.MODE_PRIVATE);
		String version = "";
		if(sharedPreferences!=null){
			version = sharedPreferences.getString(SO_VERSION, SO_FIRST_VERSION);
		}
		File file = new File(getSoDirPath()+SO_NAME+"_"+SO_FIRST_VERSION+".so");
		// If no version beyond the default is stored and libdcview_10.so is not on disk,
		// HAS_NEW_SO is cleared before the server is asked.
		if(SO_FIRST_VERSION.equals(version)&&!file.exists()){
			EncryptDC.HAS_NEW_SO = false;
		}
		JSONObject jsonParams = new JSONObject();
		try {
			jsonParams.put("deviceId", deviceId);
			jsonParams.put("appPartner", appPartner);
			jsonParams.put("appId", appId);
			jsonParams.put("securityKey", securityKey);
			jsonParams.put("language", language);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		HashMap<String, String> params = new HashMap<String, String>();
		// The whole JSON object is sent as a single form field named requestData.
		params.put("requestData", jsonParams.toString());
		FormRequestWithJSONResult formRequestWithJSONResult = new FormRequestWithJSONResult(Request.Method.POST,
				serverURL+EGISTSCSDK.CHECK_SO_URL, params, null, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						if (response.has("status")) {
							try {
								// A status other than "0" reports ERROR_SO_FAILED. A "0" reply
								// without data, or a reply without a status, ends with no
								// callback.
								if ("0".equals(response.getString("status"))) {
									if (response.has("data")) {
										JSONObject data = response.getJSONObject("data");
										pgsSoModel = new PGSSoModel();
										if (data.has("id")) {
											pgsSoModel.setId(data.getString("id"));
										}
										if (data.has("md5")) {
											pgsSoModel.setMd5(data.getString("md5"));
										}
										if (data.has("fileSize")) {
											pgsSoModel.setFileSize(data.getString("fileSize"));
										}
										if (data.has("version")) {
											String v = data.getString("version");
											// Decimal server versions are scaled to tenths. For
											// example, "1.5" becomes "15", which gives the file
											// name libdcview_15.so.
											float ff = Float.parseFloat(v) * 10;
											int f = Float.valueOf(ff).intValue();
											pgsSoModel.setVersion(f+"");
										}
										checkUpdate(context, serverURL);
									}
								} else {
									// 获取服务器数据失败
                                    EGISMessage pgsMessage = new EGISMessage();
                                    pgsMessage.setStatus(EGISTSCViewMessageCode.ERROR_SO_FAILED);
									if (pgsActionCallback != null) {
										pgsActionCallback.actionFailed(pgsMessage);
									}
								}
							} catch (JSONException e) {
								EGISMessage pgsMessage = new EGISMessage();
								pgsMessage.setStatus(EGISTSCViewMessageCode.ERROR_SO_FAILED);
								if (pgsActionCallback != null) {
									pgsActionCallback.actionFailed(pgsMessage);
								}
								e.printStackTrace();
							}
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// 获取服务器数据失败
                        EGISMessage pgsMessage = new EGISMessage();
                        pgsMessage.setStatus(EGISTSCViewMessageCode.ERROR_SO_FAILED);
						if (pgsActionCallback != null) {
							pgsActionCallback.actionFailed(pgsMessage);
						}
					}
				});
		formRequestWithJSONResult.setNeedAuth(true);
		// The queue is created once and reused by later calls.
		if(mRequestQueue==null){
			mRequestQueue = Volley.newRequestQueue(context);
		}
		this.mRequestQueue.add(formRequestWithJSONResult);
	}
	
	protected boolean isSoFileExist(){
		String version = "";
		if(sharedPreferences!=null){
			version = sharedPreferences.getString(SO_VERSION, SO_FIRST_VERSION);
		}
		// Before updateSo runs, sharedPreferences is null and version stays empty, so the name
		// checked is libdcview_.so.
		File file = new File(getSoDirPath()+SO_NAME+"_"+version+".so");
		return file.exists();
	}
	
	public String getSoFilePath(){
		String version = "";
		if(sharedPreferences!=null){
			version = sharedPreferences.getString(SO_VERSION, SO_FIRST_VERSION);
		}
		return getSoDirPath()+SO_NAME+"_"+version+".so";
	}
	
	public String getSoDirPath(){
		return soDir+"/";
	}

	@Override
	public void recycle() {

	}

	private void downloadSo(final String url){
		final DownloadHelper downloadHelper = new DownloadHelper();
		Thread thread = new Thread(new Runnable() {
			
			@Override
			public void run() {
				// Any existing file for the target version is deleted before downloading under the
				// same name.
				File fileOld = new File(getSoDirPath()+SO_NAME+"_"+pgsSoModel.getVersion()+".so");
				if(fileOld.exists()){
					fileOld.delete();
				}
				int status = downloadHelper.downFile(url, soDir, SO_NAME+"_"+pgsSoModel.getVersion()+".so");
				// The version is committed before message 2 is sent. checkFile hashes the file
				// named by the stored version, so an earlier message would check the old library.
				if(status==0){
					if(sharedPreferences!=null){
						SharedPreferences.Editor editor = sharedPreferences.edit();
						editor.putString(SO_VERSION, pgsSoModel.getVersion());
						editor.commit();
					}
					Message msg = handler.obtainMessage();
					msg.what = 2;
					handler.sendMessage(msg);
				}else{
					// Any nonzero status from downFile is reported as failure through message 1.
					handler.sendEmptyMessage(1);
				}
			}
		});
		
		thread.start();
	}
	
	@SuppressLint("CommitPrefEdits")
	private void checkUpdate(Context context, String serverURL) {
		String version = sharedPreferences.getString(SO_VERSION, SO_FIRST_VERSION);
		// Updates only when the server sent both md5 and id and the stored version differs. For
		// example, stored "10" against server "15" starts an update.
		if ((pgsSoModel.getMd5() != null && pgsSoModel.getId() != null)
				&& ("".equals(version) || !version.equals(pgsSoModel.getVersion()))) {
			String url = serverURL+EGISTSCSDK.CHECK_SO_DOWNLOAD + "/" + pgsSoModel.getId();
			File desFile = new File(getSoDirPath()+SO_NAME+"_"+pgsSoModel.getVersion()+".so");
			if (!desFile.exists()) {
				downloadSo(url);
			}else{
				// 已下载过: 记下版本, 校验md5后回调
				sharedPreferences.edit().putString(SO_VERSION, pgsSoModel.getVersion()).commit();
				handler.sendEmptyMessage(2);
			}
		} else {
            // This branch is also reached when md5 or id is missing. It reports success either way
            // and clears HAS_NEW_SO only when the versions match.
            if(version.equals(pgsSoModel.getVersion())){
                EncryptDC.HAS_NEW_SO = false;
            }
			Message msg = handler.obtainMessage();
			msg.what = 0;
			handler.sendMessage(msg);
		}
	}
	
	private boolean checkFile(){
		boolean succeed = false;
		// Hashes the file for the stored version and compares it with the server MD5. A null
		// server MD5 never matches.
		String realMd5Str = MD5Util.md5sum(getSoFilePath());
		if(realMd5Str.equals(pgsSoModel.getMd5())){
			succeed = true;
		}
		return succeed;
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
            EGISMessage pgsMessageSucceed = new EGISMessage();
            pgsMessageSucceed.setStatus(0);
			if(pgsActionCallback!=null){
				pgsActionCallback.actionSucceed(pgsMessageSucceed);
			}
			break;
			
		case 1:
            EGISMessage pgsMessageFailed = new EGISMessage();
            pgsMessageFailed.setStatus(EGISTSCViewMessageCode.ERROR_SO_FAILED);
			if(pgsActionCallback!=null){
				pgsActionCallback.actionFailed(pgsMessageFailed);
			}
			break;
			
		case 2:
             EGISMessage pgsMessage = new EGISMessage();
			if (checkFile()) {
				pgsMessage.setStatus(0);
				if (pgsActionCallback != null) {
					pgsActionCallback.actionSucceed(pgsMessage);
				}
			} else {
				// On a mismatch the file is deleted and the stored version removed. Later reads
				// then fall back to "10", and the next updateSo downloads again.
				FileUtil.deleteFile(this.getSoFilePath());
				sharedPreferences.edit().remove(SO_VERSION).commit();
				pgsMessage.setStatus(EGISTSCViewMessageCode.ERROR_SO_FAILED);
				if (pgsActionCallback != null) {
					pgsActionCallback.actionFailed(pgsMessage);
				}
			}
			break;

		default:
			break;
		}
		return false;
	}
}
