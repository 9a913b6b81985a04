package com.mz.businesstreasure.tz.model;

import com.google.gson.Gson;

/**
 * Base of the shop replies {"retCode":"0","retMsg":"..."}; "0" is a success.
 */
public class BaseRespInfo {
    private String retCode;
    private String retMsg;

    public String getRetCode() {
        return retCode;
    }

    public String getRetMsg() {
        return retMsg;
    }

    /**
     * Returns null for null or empty input and throws on malformed JSON.
     */
    public static BaseRespInfo parser(String json) {
        return new Gson().fromJson(json, BaseRespInfo.class);
    }
}
