/*
 * Parses a goods page JSON string with Gson into a GoodsPageResp, whose rows are GoodsItemModel
 * items; parser returns the same object, typed as BaseRespInfo.
 */
package com.mz.businesstreasure.tz.model;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mz.businesstreasure.tz.biz.GoodsItemModel;

import java.lang.reflect.Type;

/**
 * 自营商品
 */
public class GoodsPageResp extends BaseRowsRespInfo<GoodsItemModel> {
    public static BaseRespInfo parser(String json) {
        return parser_2(json);
    }

    public static GoodsPageResp parser_2(String json) {
        Gson gson = new Gson();
        // The anonymous TypeToken subclass keeps the full generic type, so Gson fills the
        // inherited row list with GoodsItemModel objects.
        Type type_CrateModelListResp = new TypeToken<GoodsPageResp>() {
        }.getType();
        return gson.fromJson(json, type_CrateModelListResp);
    }
}
