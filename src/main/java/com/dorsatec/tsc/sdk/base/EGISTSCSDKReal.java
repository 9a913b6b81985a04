/*
 * Carries out the SDK operations the public base passes to it. init stores the partner code, bind
 * URL and context in the session and reports success or status 101, depending on the device id.
 * login sends a bind request and, on success, stores the returned token in the session map, the
 * third-party model and SharedPreferences. hasLogined restores a token saved in SharedPreferences
 * without any network call. logout clears the in-memory token and blanks the saved one. init must
 * run before login, because login reads the partner and URL it stores.
 */
package com.dorsatec.tsc.sdk.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.dorsatec.sdk.security.base.EGISActionCallback;
import com.dorsatec.sdk.security.base.EGISMessage;
import com.dorsatec.sdk.security.base.EgisDID;

/**
 * SDK真实实现不对外放开
 *
 */
class EGISTSCSDKReal extends EGISTSCSDKAbstract {
	private Context context;
	private String sdkId;
	private String appPartner;

	EGISTSCSDKReal(String sdkId) {
		this.sdkId = sdkId;
	}

	/**
	 * Methods that touch SharedPreferences need this context to be set first.
	 */
	public void setContext(Context context){
		this.context = context;
	}

	public void setAppPartner(String appPartner) {
		this.appPartner = appPartner;
	}

	public void setBaseUrl(String baseUrl) {
		baseBindUrl = baseUrl;
	}
	@Override
	protected void init(Context context, EGISTSCContext pgsContext, EGISActionCallback pgsActionCallback){

		EgisDID commonSDK = EgisDID.getInstance(context);
		// The partner code and bind URL set here are both passed to bindUser in login.
		appPartner = commonSDK.getEgisContext().getPartnerCode();
		baseBindUrl = pgsContext.getUrl();
		EGISTSCSessionManager pgsSessionManager = EGISTSCSessionManager.getInstance();
		pgsSessionManager.setEgisContext(pgsContext);

		// No device id gives status 101. Otherwise init reports status 0, and either result goes
		// only through the callback.
		if(pgsSessionManager.getDeviceId()==null){ // 验证deviceId是否存在
			// 这里需要发送失败回调
			if (pgsActionCallback != null) {
				EGISMessage pgsMessage = new EGISMessage();
				pgsMessage.setStatus(101);
				pgsActionCallback.actionFailed(pgsMessage);
			}

		}else{
			if (pgsActionCallback != null) {
				EGISMessage pgsMessage = new EGISMessage();
				pgsMessage.setStatus(0);
				pgsActionCallback.actionSucceed(pgsMessage);
			}
		}
	}

	@Override
	protected void login(String codeType, String userAccount, EGISActionCallback pgsActionCallback){
		EGISTSCSessionManager pgsSessionManager = EGISTSCSessionManager.getInstance();
		// A new controller is made for each login. The app key was registered under sdkId by the
		// base init, and get(codeType) relies on the model the base login stored just before.
		final EGISTSCSDKBindUserController pgsSDKBindUserController = new EGISTSCSDKBindUserController(codeType);
		pgsSDKBindUserController.bindUser(context, pgsSessionManager.getDeviceId(), appPartner,sdkId,
				pgsSessionManager.getAppKeys().get(sdkId),
				pgsSessionManager.getEGISThirdPartyInfoModels().get(codeType).getUserAccount(),
				new EGISTSCSDKBaseController.ObtainListener(){

					@Override
					public void obtainSucceed(String userToken) {
						// On success the token is written to three places: the session map,
						// SharedPreferences and the third-party model.
						pgsSessionManager.addSdkId2UserTokenMapping(sdkId, userToken);
						saveUserTokenToSharedPrefrence(context, userToken);
						pgsSessionManager.updateEGISThirdPartyInfoModelMapping(pgsSDKBindUserController.getCodeType(), userToken);
						if (pgsActionCallback != null) {
							EGISMessage pgsMessage = new EGISMessage();
							pgsMessage.setStatus(0);
							pgsActionCallback.actionSucceed(pgsMessage);
						}
					}

					@Override
					public void obtainFailed() {
						EGISMessage pgsMessage = new EGISMessage();
						// Any bind failure is reported as status 101.
						pgsMessage.setStatus(101);
						if (pgsActionCallback != null) {
							pgsActionCallback.actionFailed(pgsMessage);
						}
					}
				}, baseBindUrl);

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
		final EGISTSCSDKBindUserController pgsSDKBindUserController = new EGISTSCSDKBindUserController(codeType);

		// A non-empty saved token counts as logged in and is restored into the session. "" leads
		// to status 101.
		String userToken = getUserTokenFromSharedPrefrence(context);
		if (!"".equals(userToken)) {
			pgsSessionManager.addSdkId2UserTokenMapping(sdkId, userToken);
			pgsSessionManager.updateEGISThirdPartyInfoModelMapping(pgsSDKBindUserController.getCodeType(), userToken);
			if (pgsActionCallback != null) {
				EGISMessage pgsMessage = new EGISMessage();
				pgsMessage.setStatus(0);
				pgsActionCallback.actionSucceed(pgsMessage);
			}
		} else {
			EGISMessage pgsMessage = new EGISMessage();
			pgsMessage.setStatus(101);
			if (pgsActionCallback != null) {
				pgsActionCallback.actionFailed(pgsMessage);
			}
		}
	}

	@Override
	protected void logout(EGISActionCallback pgsActionCallback){
		EGISTSCSessionManager pgsSessionManager = EGISTSCSessionManager.getInstance();
		// The in-memory token is removed and the saved one is overwritten with "", so a later
		// hasLogined fails. The save time is rewritten too.
		pgsSessionManager.getUserTokens().remove(sdkId);
		saveUserTokenToSharedPrefrence(context, "");
		if (pgsActionCallback != null) {
			EGISMessage pgsMessage = new EGISMessage();
			pgsMessage.setStatus(0);
			pgsActionCallback.actionSucceed(pgsMessage);
		}
	}
	
	@Override
	protected void destroy(){
		
	}


	//绑定用户成功后调用，将userToken保存到sharedpreference里
	@SuppressLint("UseSparseArrays")
	public void saveUserTokenToSharedPrefrence(Context context,String userToken){
		// commit() writes synchronously. The token and the current epoch milliseconds are stored
		// under the shared keys.
		SharedPreferences mySharedPreferences = context.getSharedPreferences(SHAREDPREFERENCESNAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = mySharedPreferences.edit();
		editor.putString(USERTOKEN, userToken);
		editor.putString(CURRENTTIME,""+System.currentTimeMillis());
		editor.commit();
	}

	//从SharedPrefrence里读取userToken
	@SuppressLint("UseSparseArrays")
	public String getUserTokenFromSharedPrefrence(Context context){
		SharedPreferences mySharedPreferences = context.getSharedPreferences(SHAREDPREFERENCESNAME, Context.MODE_PRIVATE);
		// Returns "" when nothing is stored.
		String userToken = mySharedPreferences.getString(USERTOKEN, "");
		return userToken;
	}

	//返回保存userToken时的时间毫秒
	@SuppressLint("UseSparseArrays")
	public String getUserTokenCurrentTimeFromSharedPrefrence(Context context){
		SharedPreferences mySharedPreferences = context.getSharedPreferences(SHAREDPREFERENCESNAME, Context.MODE_PRIVATE);
		// Returns the save time as a millisecond string, or "" if no token was ever saved.
		String currentTime = mySharedPreferences.getString(CURRENTTIME, "");
		return currentTime;
	}

}
