/*
 * Parses a ticket-use list JSON string with Gson into a TicketUsePageResp, whose rows are
 * TicketUseItemModel items; parser returns the same object, typed as BaseRespInfo.
 */
package com.mz.businesstreasure.tz.model;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mz.businesstreasure.tz.biz.TicketUseItemModel;

import java.lang.reflect.Type;

/**
 * 
 * 提金列表
 */
public class TicketUsePageResp extends BaseRowsRespInfo<TicketUseItemModel> {
    public static BaseRespInfo parser(String json) {
        return parser_2(json);
    }

    public static TicketUsePageResp parser_2(String json) {
        Gson gson = new Gson();
        // The anonymous TypeToken subclass keeps the full generic type, so Gson fills the
        // inherited row list with TicketUseItemModel objects.
        Type type_CrateModelListResp = new TypeToken<TicketUsePageResp>() {
        }.getType();
        return gson.fromJson(json, type_CrateModelListResp);
    }
}
