/*
 * Mutable holder linking a code type to a user account and the token obtained for it, with plain
 * setters and getters.
 */
package com.dorsatec.tsc.sdk.base;

/**
 * 码类型对应的第三方用户信息.
 */
public class EGISTSCThirdPartyInfoModel {

    private String codeType;
    private String userAccount;
    /**
     * Null until a token has been stored.
     */
    private String userToken;

    public void setCodeType(String codeType) {
        this.codeType = codeType;
    }

    public String getUserAccount() {
        return userAccount;
    }

    public void setUserAccount(String userAccount) {
        this.userAccount = userAccount;
    }

    public String getUserToken() {
        return userToken;
    }

    public void setUserToken(String userToken) {
        this.userToken = userToken;
    }
}
