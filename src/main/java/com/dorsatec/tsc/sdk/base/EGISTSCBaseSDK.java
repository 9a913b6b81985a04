/*
 * Public base for an SDK module. It keeps per-SDK session data in the EGISTSCSessionManager
 * singleton and passes the real work to a package-private EGISTSCSDKReal created from the SDK id.
 * Subclasses must call setSDKId before anything else, because init, login, hasLogined, logout and
 * destroy all use that delegate. Before delegating, login and hasLogined record the account and
 * code type in the session and stop with status 101 if no device id exists. It also reads and
 * writes the saved user token and its save time in SharedPreferences.
 */
package com.dorsatec.tsc.sdk.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.dorsatec.sdk.security.base.EGISActionCallback;
import com.dorsatec.sdk.security.base.EGISMessage;
import com.dorsatec.sdk.security.base.EgisDID;

import java.util.Map;

public class EGISTSCBaseSDK extends EGISTSCSDKAbstract {

	private EGISTSCSDKReal pgsSDKReal;
	private String sdkId;
	protected Context context;

	/**
	 * Creates the delegate. Every delegating method fails if this has not been called.
	 */
	protected void setSDKId(String sdkId){
		this.sdkId = sdkId;
		pgsSDKReal = new EGISTSCSDKReal(sdkId);
	}

	@Override
	public void	init(Context context, EGISTSCContext pgsContext, EGISActionCallback pgsActionCallback){

		EGISTSCSessionManager pgsSessionManager = EGISTSCSessionManager.getInstance();
		EgisDID commonSDK = EgisDID.getInstance(context);
		// The appKey is registered under sdkId here, and the delegate's login later looks it up
		// with the same key.
		pgsSessionManager.addSdkId2UserAppkeyMapping(sdkId, commonSDK.getEgisContext().getAppKey());

		// The delegate reports status 101 or 0 to the callback, depending on whether a device id
		// exists.
		pgsSDKReal.init(context, pgsContext, pgsActionCallback);
	}

	@Override
	protected void login(String codeType, String userAccount, EGISActionCallback pgsActionCallback){


		EGISTSCSessionManager pgsSessionManager = EGISTSCSessionManager.getInstance();
		EGISTSCThirdPartyInfoModel egisThirdPartyInfoModel = new EGISTSCThirdPartyInfoModel();
		egisThirdPartyInfoModel.setCodeType(codeType);
		egisThirdPartyInfoModel.setUserAccount(userAccount);
		pgsSessionManager.setUserAccount(userAccount);
		// The account and code type are stored before the device id check, so they stay in the
		// session even when login fails.
		pgsSessionManager.addEGISThirdPartyInfoModelMapping(codeType, egisThirdPartyInfoModel);
		if (pgsSessionManager.getDeviceId() == null) {
			EGISMessage pgsMessage = new EGISMessage();
			// Without a device id, login fails at once with status 101 and no bind request is
			// made.
			pgsMessage.setStatus(101);
			if (pgsActionCallback != null) {
				pgsActionCallback.actionFailed(pgsMessage);
			}
			return;
		}

		// The delegate uses the context set through setContext, not the one passed to init, so
		// setContext must run before login.
		pgsSDKReal.setContext(context);
		pgsSDKReal.login(codeType, userAccount, pgsActionCallback);
	}

	/**
	 * 使用方式跟login是一样的，这个方法会从sharedpreference里去拿userToken
	 * @param codeType
	 * @param userAccount
	 * @param pgsActionCallback
	 */
	@Override
	protected void hasLogined(String codeType, String userAccount, EGISActionCallback pgsActionCallback){

		EGISTSCSessionManager pgsSessionManager = EGISTSCSessionManager.getInstance();
		EGISTSCThirdPartyInfoModel egisThirdPartyInfoModel = new EGISTSCThirdPartyInfoModel();
		egisThirdPartyInfoModel.setCodeType(codeType);
		egisThirdPartyInfoModel.setUserAccount(userAccount);
		pgsSessionManager.setUserAccount(userAccount);
		// The session setup matches login, so the delegate's token restore can find the model for
		// codeType.
		pgsSessionManager.addEGISThirdPartyInfoModelMapping(codeType, egisThirdPartyInfoModel);
		if (pgsSessionManager.getDeviceId() == null) {
			EGISMessage pgsMessage = new EGISMessage();
			pgsMessage.setStatus(101);
			if (pgsActionCallback != null) {
				pgsActionCallback.actionFailed(pgsMessage);
			}
			return;
		}

		pgsSDKReal.setContext(context);
		pgsSDKReal.hasLogined(codeType, userAccount, pgsActionCallback);
	}

	protected boolean isThisCodeTypeLogined(String codeType){
		EGISTSCSessionManager pgsSessionManager = EGISTSCSessionManager.getInstance();
		return pgsSessionManager.isThisCodeTypeLogined(codeType);
	}

	@Override
	protected void logout(EGISActionCallback pgsActionCallback){
		// Logout also uses the context set through setContext, because the delegate writes to
		// SharedPreferences.
		pgsSDKReal.setContext(context);
		pgsSDKReal.logout(pgsActionCallback);
	}

	@Override
	public void destroy(){
		pgsSDKReal.destroy();
	}

	protected void setContext(Context context){
		this.context = context;
	}

	protected Context getContext(){
		return context;
	}

	protected String getDeviceId() {
		EGISTSCSessionManager pgsSessionManager = EGISTSCSessionManager.getInstance();
		return pgsSessionManager.getDeviceId();
	}

	/**
	 * 获取当前应用的userToken，没有值时是null
	 */
	protected String getUserToken() {
		// Returns null when no token has been mapped to this sdkId.
		return getUserTokens().get(sdkId);
	}

	@Deprecated
	protected Map<String, String> getUserTokens() {
		EGISTSCSessionManager pgsSessionManager = EGISTSCSessionManager.getInstance();
		return pgsSessionManager.getUserTokens();
	}

	protected Map<String, String> getAppKeys() {
		EGISTSCSessionManager pgsSessionManager = EGISTSCSessionManager.getInstance();
		return pgsSessionManager.getAppKeys();
	}

	protected long getTimeStamp(){
		EGISTSCSessionManager pgsSessionManager = EGISTSCSessionManager.getInstance();
		return pgsSessionManager.getTimeStamp();
	}

	protected void setTimeStamp(long differTime){
		EGISTSCSessionManager pgsSessionManager = EGISTSCSessionManager.getInstance();
		// Stores the value in the session singleton, under the name time stamp.
		pgsSessionManager.setTimeStamp(differTime);
	}


	protected String getUserAccount(){
		EGISTSCSessionManager pgsSessionManager = EGISTSCSessionManager.getInstance();
		return pgsSessionManager.getUserAccount();
	}

	protected Map<String,EGISTSCThirdPartyInfoModel> getEGISThirdPartyInfoModels(){
		EGISTSCSessionManager pgsSessionManager = EGISTSCSessionManager.getInstance();
		return pgsSessionManager.getEGISThirdPartyInfoModels();
	}

	//将userToken及保存时间写入sharedpreference
	@SuppressLint("UseSparseArrays")
	public void saveUserTokenToSharedPrefrence(Context context,String userToken){
		// commit() writes synchronously, so both the token and its save time are on disk once this
		// returns.
		SharedPreferences mySharedPreferences = context.getSharedPreferences(SHAREDPREFERENCESNAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = mySharedPreferences.edit();
		editor.putString(USERTOKEN, userToken);
		// The save time is stored as a decimal string of epoch milliseconds.
		editor.putString(CURRENTTIME,""+System.currentTimeMillis());
		editor.commit();
	}

	//从SharedPrefrence里读取userToken
	@SuppressLint("UseSparseArrays")
	public String getUserTokenFromSharedPrefrence(Context context){
		SharedPreferences mySharedPreferences = context.getSharedPreferences(SHAREDPREFERENCESNAME, Context.MODE_PRIVATE);
		// Returns "" when no token is stored, and the delegate's hasLogined treats "" as not
		// logged in.
		String userToken = mySharedPreferences.getString(USERTOKEN, "");
		return userToken;
	}

	//返回保存userToken时的时间毫秒
	@SuppressLint("UseSparseArrays")
	public String getUserTokenCurrentTimeFromSharedPrefrence(Context context){
		SharedPreferences mySharedPreferences = context.getSharedPreferences(SHAREDPREFERENCESNAME, Context.MODE_PRIVATE);
		// Returns "" if no token was ever saved.
		String currentTime = mySharedPreferences.getString(CURRENTTIME, "");
		return currentTime;
	}
}
