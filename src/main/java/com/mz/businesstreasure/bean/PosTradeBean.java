/*
 * Parses a terminal transaction list: Gson fills the inherited msg status and data.list with one
 * PosTradeItemBean per transaction.
 */
package com.mz.businesstreasure.bean;

import com.google.gson.reflect.TypeToken;

import java.util.List;

public class PosTradeBean extends MsgBean {

	private PosTradeData data;

	public PosTradeData getData() {
		return data;
	}

	public static PosTradeBean parser_2(String content) {
		return (PosTradeBean) fromGson(content, new TypeToken<PosTradeBean>() {
		}.getType());
	}

	public static class PosTradeData {
		private List<PosTradeItemBean> list;

		public List<PosTradeItemBean> getList() {
			return list;
		}
	}

	/**
	 * transType is sale, void or refund; respCode "0000" is a success; a negative fee is unknown.
	 */
	public static class PosTradeItemBean {
		private String transType;
		/**
		 * A primitive double, so a missing key leaves 0.0, which reads as a zero fee rather than
		 * as the negative unknown marker.
		 */
		private double fee;
		/**
		 * Unlike fee, the amount stays text, so arithmetic on it needs a parse first.
		 */
		private String amount;
		private String traceNo;
		private String bankNo;
		private String rrn;
		private String transDateTime;
		private String termID;
		/**
		 * Test it with "0000".equals(respCode), which stays false when the key is absent and
		 * respCode is null.
		 */
		private String respCode;

		public String getTransType() {
			return transType;
		}

		public double getFee() {
			return fee;
		}

		public String getAmount() {
			return amount;
		}

		public String getTraceNo() {
			return traceNo;
		}

		public String getBankNo() {
			return bankNo;
		}

		public String getRrn() {
			return rrn;
		}

		public String getTransDateTime() {
			return transDateTime;
		}

		public String getTermID() {
			return termID;
		}

		public String getRespCode() {
			return respCode;
		}
	}
}
