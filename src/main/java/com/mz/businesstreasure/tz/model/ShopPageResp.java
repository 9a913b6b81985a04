/*
 * Parses a shop list JSON string with Gson into a ShopPageResp, whose rows are ShopItemModel
 * items; parser returns the same object, typed as BaseRespInfo.
 */
package com.mz.businesstreasure.tz.model;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mz.businesstreasure.tz.biz.ShopItemModel;

import java.lang.reflect.Type;

/**
 * 分公司(商户商品标题列表)
 */
public class ShopPageResp extends BaseRowsRespInfo<ShopItemModel> {
    public static BaseRespInfo parser(String json) {
        return parser_2(json);
    }

    public static ShopPageResp parser_2(String json) {
        Gson gson = new Gson();
        // The anonymous TypeToken subclass keeps the full generic type, so Gson fills the
        // inherited row list with ShopItemModel objects.
        Type type_CrateModelListResp = new TypeToken<ShopPageResp>() {
        }.getType();
        return gson.fromJson(json, type_CrateModelListResp);
    }
}
