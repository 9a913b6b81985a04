/*
 * Builds fixed sample lists: six shop entries with ids 1 to 6 and five goods entries with ids 1 to
 * 5. Within each list only the id differs, so every row renders the same apart from anything that
 * depends on the id. Each call creates new model objects in a new ArrayList.
 */
package com.mz.businesstreasure.tz.biz;

import java.util.ArrayList;
import java.util.List;

/**
 * Fixed sample lists for the shop and goods adapters.
 */
public class TestDataUtil {
    /**
     * 测试用数据
     */
    public static List<ShopItemModel> getShopData() {
        // A fresh list per call means callers may change it without affecting later calls.
        List<ShopItemModel> shopList = new ArrayList<ShopItemModel>();
        // Entries are added in id order, so list position p holds id p + 1.
        shopList.add(new ShopItemModel(1, "水果批发城", "苹果 荔枝 香蕉 花生", "8.5", "湖北 麻城", "http://203.0.113.18/ueditor/image/20150926/1443252786461064187.png"));
        shopList.add(new ShopItemModel(2, "水果批发城", "苹果 荔枝 香蕉 花生", "8.5", "湖北 麻城", "http://203.0.113.18/ueditor/image/20150926/1443252786461064187.png"));
        shopList.add(new ShopItemModel(3, "水果批发城", "苹果 荔枝 香蕉 花生", "8.5", "湖北 麻城", "http://203.0.113.18/ueditor/image/20150926/1443252786461064187.png"));
        shopList.add(new ShopItemModel(4, "水果批发城", "苹果 荔枝 香蕉 花生", "8.5", "湖北 麻城", "http://203.0.113.18/ueditor/image/20150926/1443252786461064187.png"));
        shopList.add(new ShopItemModel(5, "水果批发城", "苹果 荔枝 香蕉 花生", "8.5", "湖北 麻城", "http://203.0.113.18/ueditor/image/20150926/1443252786461064187.png"));
        shopList.add(new ShopItemModel(6, "水果批发城", "苹果 荔枝 香蕉 花生", "8.5", "湖北 麻城", "http://203.0.113.18/ueditor/image/20150926/1443252786461064187.png"));
        return shopList;
    }

    public static List<GoodsItemModel> getGoodsData() {
        // Five entries, one fewer than the shop list, all sharing the same values after the id.
        List<GoodsItemModel> goodsList = new ArrayList<GoodsItemModel>();
        goodsList.add(new GoodsItemModel(1, "http://203.0.113.18/ueditor/image/20150926/1443252786461064187.png", "秋天的黑木耳冬天的西瓜春天的桃子夏天的荔枝 苹果 荔枝 香蕉 花生 苹果 荔枝 香蕉 花生", "17.8"));
        goodsList.add(new GoodsItemModel(2, "http://203.0.113.18/ueditor/image/20150926/1443252786461064187.png", "秋天的黑木耳冬天的西瓜春天的桃子夏天的荔枝 苹果 荔枝 香蕉 花生 苹果 荔枝 香蕉 花生", "17.8"));
        goodsList.add(new GoodsItemModel(3, "http://203.0.113.18/ueditor/image/20150926/1443252786461064187.png", "秋天的黑木耳冬天的西瓜春天的桃子夏天的荔枝 苹果 荔枝 香蕉 花生 苹果 荔枝 香蕉 花生", "17.8"));
        goodsList.add(new GoodsItemModel(4, "http://203.0.113.18/ueditor/image/20150926/1443252786461064187.png", "秋天的黑木耳冬天的西瓜春天的桃子夏天的荔枝 苹果 荔枝 香蕉 花生 苹果 荔枝 香蕉 花生", "17.8"));
        goodsList.add(new GoodsItemModel(5, "http://203.0.113.18/ueditor/image/20150926/1443252786461064187.png", "秋天的黑木耳冬天的西瓜春天的桃子夏天的荔枝 苹果 荔枝 香蕉 花生 苹果 荔枝 香蕉 花生", "17.8"));
        return goodsList;
    }
}
