/*
 * Wraps either a shop or a goods item as one common entry with an id, a name and a type tag, "0"
 * for shop and "1" for goods, and keeps the wrapped model so callers can still reach its full
 * data. The two static helpers convert whole lists into such entries.
 */
package com.mz.businesstreasure.tz.biz;

import java.util.ArrayList;
import java.util.List;

public class ShopGoodsItemModel {
    private int id;
    private String name;
    private String type;
    private ShopItemModel shopItemModel;
    private GoodsItemModel goodsItemModel;

    /**
     * Returns one entry per item in input order.
     */
    public static List<ShopGoodsItemModel> getShopName(List<ShopItemModel> itemList) {
        // An empty input gives an empty list; a null list throws NullPointerException in the
        // for-each.
        List<ShopGoodsItemModel> sgItemList = new ArrayList<ShopGoodsItemModel>();
        for(ShopItemModel shop : itemList) {
            sgItemList.add(new ShopGoodsItemModel(shop));
        }
        return sgItemList;
    }

    /**
     * Same as getShopName but for goods, so every entry is tagged "1".
     */
    public static List<ShopGoodsItemModel> getGoodsName(List<GoodsItemModel> itemList) {
        List<ShopGoodsItemModel> sgItemList = new ArrayList<ShopGoodsItemModel>();
        for(GoodsItemModel goods : itemList) {
            sgItemList.add(new ShopGoodsItemModel(goods));
        }
        return sgItemList;
    }

    /**
     * Only shopItemModel is set; goodsItemModel stays null, so the type tag tells which getter
     * holds the data.
     */
    public ShopGoodsItemModel(ShopItemModel shop) {
        setId(shop.getId());
        setName(shop.getShopName());
        setShopItemModel(shop);
        setType("0");
    }

    /**
     * The name comes from getGoodsName, not the full name that GoodsAdapter shows; shopItemModel
     * stays null.
     */
    public ShopGoodsItemModel(GoodsItemModel goods) {
        setId(goods.getId());
        setName(goods.getGoodsName());
        setGoodsItemModel(goods);
        setType("1");
    }

    /**
     * Leaves type, name and both models null and id at 0.
     */
    public ShopGoodsItemModel(){}

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public ShopItemModel getShopItemModel() {
        return shopItemModel;
    }

    public void setShopItemModel(ShopItemModel shopItemModel) {
        this.shopItemModel = shopItemModel;
    }

    public GoodsItemModel getGoodsItemModel() {
        return goodsItemModel;
    }

    public void setGoodsItemModel(GoodsItemModel goodsItemModel) {
        this.goodsItemModel = goodsItemModel;
    }
}
