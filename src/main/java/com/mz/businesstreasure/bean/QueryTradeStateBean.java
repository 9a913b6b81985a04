/*
 * Parses a trade-state query reply into the inherited msg status and data.state.
 */
package com.mz.businesstreasure.bean;

import com.google.gson.reflect.TypeToken;

/**
 * data.state "1" paid, "2" failed, "3" in progress.
 */
public class QueryTradeStateBean extends MsgBean {

	private QueryTradeStateData data;

	public QueryTradeStateData getData() {
		return data;
	}

	public static QueryTradeStateBean parser_2(String content) {
		return (QueryTradeStateBean) fromGson(content, new TypeToken<QueryTradeStateBean>() {
		}.getType());
	}

	public static class QueryTradeStateData {
		/**
		 * A string, so compare it with equals; it is null when the reply omits it.
		 */
		private String state;

		public String getState() {
			return state;
		}
	}
}
