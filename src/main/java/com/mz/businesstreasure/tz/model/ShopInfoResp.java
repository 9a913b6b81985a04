package com.mz.businesstreasure.tz.model;

import com.google.gson.Gson;

/**
 * 商户详情. cardId is the shop's member card (0 when it has none); acctCardId is the card the
 * user already holds (0 when none).
 */
public class ShopInfoResp extends BaseRespInfo {
    private String shopName;
    private String shopLogo;
    private String addr;
    private String openDate;
    private int cardId;
    private int acctCardId;

    public String getShopName() {
        return shopName;
    }

    public String getShopLogo() {
        return shopLogo;
    }

    public String getAddr() {
        return addr;
    }

    public String getOpenDate() {
        return openDate;
    }

    public int getCardId() {
        return cardId;
    }

    public int getAcctCardId() {
        return acctCardId;
    }

    public static ShopInfoResp parser_2(String json) {
        return new Gson().fromJson(json, ShopInfoResp.class);
    }
}
