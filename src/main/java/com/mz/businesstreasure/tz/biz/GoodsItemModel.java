package com.mz.businesstreasure.tz.biz;

import java.io.Serializable;

/**
 * One goods item of a goods list (a row of GoodsPageResp).
 */
public class GoodsItemModel implements Serializable {
    private static final long serialVersionUID = 1L;
    private int id;
    private String goodsImg;
    /**
     * The short name; goodsFullName is the one shown in lists.
     */
    private String goodsName;
    private String goodsFullName;
    private String shopPrice;

    public GoodsItemModel(int id, String goodsImg, String goodsFullName, String shopPrice) {
        this.id = id;
        this.goodsImg = goodsImg;
        this.goodsFullName = goodsFullName;
        this.shopPrice = shopPrice;
    }

    public int getId() {
        return id;
    }

    public String getGoodsImg() {
        return goodsImg;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public String getGoodsFullName() {
        return goodsFullName;
    }

    public String getShopPrice() {
        return shopPrice;
    }
}
