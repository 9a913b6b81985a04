/*
 * Holds one shop's fields and splits the area text into province and city in the constructor; the
 * constructor leaves longitude and latitude null.
 */
package com.mz.businesstreasure.tz.biz;

import java.io.Serializable;

/**
 * One shop of a shop list (a row of ShopPageResp).
 */
public class ShopItemModel implements Serializable {
    private static final long serialVersionUID = 1L;
    private int id;
    private String shopName;
    private String shopLogo;
    private String mainBiz;
    /**
     * The discount as the server sends it, e.g. 8.5.
     */
    private String discount;
    private String province;
    private String city;
    /**
     * Boxed Double, so absent coordinates are null rather than 0.0.
     */
    private Double longitude;
    private Double latitude;

    /**
     * area is "province city", e.g. "湖北 麻城".
     */
    public ShopItemModel(int id, String shopName, String mainBiz, String discount, String area, String shopLogo) {
        this.id = id;
        this.shopName = shopName;
        this.mainBiz = mainBiz;
        this.discount = discount;
        // area must not be null; a limit of 2 splits only at the first space, so "湖北 麻城" gives
        // province 湖北 and city 麻城, "北京" gives city null, and any later space stays inside the
        // city.
        String[] parts = area.split(" ", 2);
        this.province = parts[0];
        this.city = parts.length > 1 ? parts[1] : null;
        this.shopLogo = shopLogo;
    }

    public int getId() {
        return id;
    }

    public String getShopName() {
        return shopName;
    }

    public String getShopLogo() {
        return shopLogo;
    }

    public String getMainBiz() {
        return mainBiz;
    }

    public String getDiscount() {
        return discount;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public Double getLongitude() {
        return longitude;
    }

    public Double getLatitude() {
        return latitude;
    }
}
