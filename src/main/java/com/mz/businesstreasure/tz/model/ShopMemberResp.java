package com.mz.businesstreasure.tz.model;

import com.google.gson.Gson;

/**
 * 会员卡使用说明: usage range, valid dates and notes.
 */
public class ShopMemberResp extends BaseRespInfo {
    private String userange;
    private String startdt;
    private String enddt;
    private String remark;

    public String getUserange() {
        return userange;
    }

    public String getStartdt() {
        return startdt;
    }

    public String getEnddt() {
        return enddt;
    }

    public String getRemark() {
        return remark;
    }

    public static ShopMemberResp parser_2(String json) {
        return new Gson().fromJson(json, ShopMemberResp.class);
    }
}
