/*
 * Parses a list of received red packets: Gson fills the inherited msg status and
 * data.redPaperList, one HongbaoList per entry.
 */
package com.mz.businesstreasure.bean;

import com.google.gson.reflect.TypeToken;

import java.util.List;

public class HongbaoBean extends MsgBean {

	private HongbaoData data;

	public HongbaoData getData() {
		return data;
	}

	public static HongbaoBean parser_2(String content) {
		return (HongbaoBean) fromGson(content, new TypeToken<HongbaoBean>() {
		}.getType());
	}

	public static class HongbaoData {
		/**
		 * Null, not empty, when the reply omits the key.
		 */
		private List<HongbaoList> redPaperList;

		public List<HongbaoList> getRedPaperList() {
			return redPaperList;
		}
	}

	/**
	 * tradeTime is in milliseconds.
	 */
	public static class HongbaoList {
		private String redFrom;
		private String amount;
		/**
		 * Held as text, so reading it as milliseconds needs a parse such as Long.parseLong first.
		 */
		private String tradeTime;

		public String getRedFrom() {
			return redFrom;
		}

		public String getAmount() {
			return amount;
		}

		public String getTradeTime() {
			return tradeTime;
		}
	}
}
