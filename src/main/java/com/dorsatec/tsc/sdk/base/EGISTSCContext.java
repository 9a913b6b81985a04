/*
 * Carries the SDK's base server URL and the list of time server configurations, set once in the
 * constructor and read through getters only.
 */
package com.dorsatec.tsc.sdk.base;

import com.dorsatec.tsc.ntp.EGISTSCNtpConfigModel;

import java.util.List;

/**
 * 动态码 SDK 的配置：服务器地址和对时服务器.
 */
public class EGISTSCContext {

    private String url;
    private List<EGISTSCNtpConfigModel> models;

    public EGISTSCContext(String url, List<EGISTSCNtpConfigModel> models) {
        this.url = url;
        this.models = models;
    }

    public String getUrl() {
        return url;
    }

    public List<EGISTSCNtpConfigModel> getModels() {
        return models;
    }
}
