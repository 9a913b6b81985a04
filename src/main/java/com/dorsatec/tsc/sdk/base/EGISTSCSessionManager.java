/*
 * Keeps SDK session state in one lazily created shared instance: maps from sdk id to user token
 * and to app key, a map from code type to third-party info model, a stored time difference, the
 * user account and the owning context. Callers reach it through getInstance and fill the maps with
 * the add methods. A code type counts as logged in once a model is stored under it. While
 * addEGISThirdPartyInfoModelMapping runs, the locked flag makes getEGISThirdPartyInfoModels return
 * an empty map instead of the one being changed. recycleIntance clears part of the state and drops
 * the instance, so the next getInstance builds a fresh one.
 */
package com.dorsatec.tsc.sdk.base;

import android.annotation.SuppressLint;

import com.dorsatec.sdk.security.base.EGISDevice;

import java.util.HashMap;
import java.util.Map;

/**
 * 会话管理器
 */
class EGISTSCSessionManager {

    // 私有属性，单例
    private static EGISTSCSessionManager sessionManager;

    // sdkId与用户标记码的映射
    private Map<String, String> userTokens;

    // sdkId与appkey的映射
    private Map<String, String> appKeys;

    // 码类型与第三方信息模型的映射
    private Map<String, EGISTSCThirdPartyInfoModel> egisThirdPartyInfoModels;

    // 时间戳差
    private long timeStamp;

    // 用户账号
    private String userAccount;

    // 对象所在的sdk上下文
    private EGISTSCContext egisContext;

    // 对象锁定状态
    private boolean locked;

    private EGISTSCSessionManager() {
        this.locked = false;
        userTokens = new HashMap<String, String>();
        appKeys = new HashMap<String, String>();
        egisThirdPartyInfoModels = new HashMap<String, EGISTSCThirdPartyInfoModel>();
    }

    /**
     * Creates the instance on the first call. Later calls return that same object until
     * recycleIntance sets the static reference back to null.
     */
    protected static EGISTSCSessionManager getInstance() {
        if (sessionManager == null) {
            sessionManager = new EGISTSCSessionManager();
        }
        return sessionManager;
    }

    // 获取所有的用户标记码
    protected Map<String, String> getUserTokens() {
        // Returns the live map, so callers that change it change the session state.
        return userTokens;
    }

    // 获取所有的appkeys
    protected Map<String, String> getAppKeys() {
        return appKeys;
    }

    // 获取所有的EGISThirdPartyInfoModels
    protected Map<String, EGISTSCThirdPartyInfoModel> getEGISThirdPartyInfoModels() {
        // locked is true only inside addEGISThirdPartyInfoModelMapping, and during that time
        // callers get a new empty map rather than the map being modified.
        if (this.locked) {
            return new HashMap<String, EGISTSCThirdPartyInfoModel>();
        } else {
            return egisThirdPartyInfoModels;
        }
    }

    // 添加EGISThirdPartyInfoModels的映射
    @SuppressLint("UseSparseArrays")
    protected void addEGISThirdPartyInfoModelMapping(String codeType,
            EGISTSCThirdPartyInfoModel egisThirdPartyInfoModel) {
        synchronized (egisThirdPartyInfoModels) {
            this.locked = true;
            if (this.egisThirdPartyInfoModels == null) {
                this.egisThirdPartyInfoModels = new HashMap<String, EGISTSCThirdPartyInfoModel>();
            }
            // Any model already stored for this code type is replaced by the new one.
            if (this.egisThirdPartyInfoModels.containsKey(codeType)) {
                this.egisThirdPartyInfoModels.remove(codeType);
            }
            this.egisThirdPartyInfoModels.put(codeType, egisThirdPartyInfoModel);
            this.locked = false;
        }
    }

    // 更新某一用户标记码
    protected void updateEGISThirdPartyInfoModelMapping(String codeType, String userToken) {
        synchronized (egisThirdPartyInfoModels) {
            if (this.egisThirdPartyInfoModels != null) {
                // Only a model already stored for codeType gets the new token. An unknown code
                // type is ignored and no entry is created.
                if (this.egisThirdPartyInfoModels.containsKey(codeType)) {
                    this.egisThirdPartyInfoModels.get(codeType).setUserToken(userToken);
                }
            }
        }
    }

    /**
     * 某一码类型是否已登陆
     * @param codeType 码类型
     * @return boolean
     */
    protected boolean isThisCodeTypeLogined(String codeType) {
        boolean result = false;
        // True exactly when a model is stored under codeType, whatever token it holds.
        if (this.egisThirdPartyInfoModels != null) {
            if (this.egisThirdPartyInfoModels.containsKey(codeType)) {
                result = true;
            }
        }
        return result;
    }

    // 添加一个新的sdkId与userToken的key-value关系对
    @SuppressLint("UseSparseArrays")
    protected void addSdkId2UserTokenMapping(String sdkId, String userToken) {
        if (this.userTokens == null) {
            this.userTokens = new HashMap<String, String>();
        }
        // A second call with the same sdkId overwrites the earlier token.
        this.userTokens.put(sdkId, userToken);
    }

    // 添加一个新的sdkId与appkey的key-value关系对
    @SuppressLint("UseSparseArrays")
    protected void addSdkId2UserAppkeyMapping(String sdkId, String appKey) {
        if (this.appKeys == null) {
            this.appKeys = new HashMap<String, String>();
        }
        this.appKeys.put(sdkId, appKey);
    }

    // 会话回收，重置资源
    protected void recycleIntance() {
        // Clears the token map, the app key map and the account. The third-party model map, the
        // time difference and the context are left on the old object. Nulling the static reference
        // makes the next getInstance start with empty maps, but callers still holding the old
        // object keep using it.
        sessionManager.getUserTokens().clear();
        sessionManager.getAppKeys().clear();
        sessionManager.setUserAccount(null);
        sessionManager = null;
    }

    protected long getTimeStamp() {
        // Returns 0 until setTimeStamp is called.
        return this.timeStamp;
    }

    protected void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    protected String getUserAccount() {
        return userAccount;
    }

    // 获取设备唯一标识
    protected String getDeviceId() {
        // Builds a new EGISDevice on each call and returns whatever requestDeviceId gives.
        EGISDevice egisDevice = new EGISDevice();
        return egisDevice.requestDeviceId();
    }

    protected void setUserAccount(String userAccount) {
        this.userAccount = userAccount;
    }

    protected EGISTSCContext getEgisContext() {
        return egisContext;
    }

    protected void setEgisContext(EGISTSCContext egisContext) {
        this.egisContext = egisContext;
    }

}
