/*
 * Parses a JSON response into a Transaction_detailsBean whose data holds one trade with type,
 * number, amount, time and two user names, all strings. A caller passes the text to parser or
 * parser_2. A single Gson.fromJson call walks the nesting data, then trade, then the trade fields,
 * filling each level by field name. A missing key at any level leaves that reference null, so
 * readers must check data and then trade before using a value.
 */
package com.mz.businesstreasure.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class Transaction_detailsBean extends MsgBean {
	private Transaction_detailsData data;

	/**
	 * Same result as parser_2, typed as MsgBean.
	 */
	public static MsgBean parser(String str) {

		return parser_2(str);
	}

	public Transaction_detailsData getData() {
		return data;
	}

	/**
	 * Static nested, so Gson and callers can create it without a surrounding bean instance.
	 */
	public static class Transaction_detailsData {
		private Mytrade trade;

		public Mytrade getTrade() {
			return trade;
		}

		public void setTrade(Mytrade trade) {
			this.trade = trade;
		}

		/**
		 * Fields are matched to JSON keys by name. amount and tradeTime stay text and need parsing
		 * before arithmetic.
		 */
		public static class Mytrade {
			/**
			 * tradeType
			 */
			private String tradeType;
			/**
			 * tradeNo
			 */
			private String tradeNo;
			/**
			 *amount
			 */
			private String amount;
			/**
			 * tradeTime
			 */
			private String tradeTime;
			/**
			 *userNameC
			 */
			private String userNameC;
			/**
			 *userNameB
			 */
			private String userNameB;

			public String getAmount() {
				return amount;
			}

			public String getTradeNo() {
				return tradeNo;
			}

			public void setTradeNo(String tradeNo) {
				this.tradeNo = tradeNo;
			}

			public String getTradeType() {
				return tradeType;
			}

			public void setTradeType(String tradeType) {
				this.tradeType = tradeType;
			}

			public void setAmount(String amount) {
				this.amount = amount;
			}

			public String getTradeTime() {
				return tradeTime;
			}

			public void setTradeTime(String tradeTime) {
				this.tradeTime = tradeTime;
			}

			public String getUserNameB() {
				return userNameB;
			}

			public void setUserNameB(String userNameB) {
				this.userNameB = userNameB;
			}

			public String getUserNameC() {
				return userNameC;
			}

			public void setUserNameC(String userNameC) {
				this.userNameC = userNameC;
			}

		}
	}

	public void setData(Transaction_detailsData data) {
		this.data = data;
	}

	/**
	 * A null string gives null. Malformed JSON throws JsonSyntaxException, which is not caught
	 * here.
	 */
	public static Transaction_detailsBean parser_2(String string) {
		Gson gson = new Gson();
		Type type = new TypeToken<Transaction_detailsBean>() {
		}.getType();
		Transaction_detailsBean transaction_detailsBean = gson.fromJson(string, type);
		return transaction_detailsBean;
	}

	@Override
	public String toString() {
		// Prints data through its own toString, or "null" when data is absent.
		return "Transaction_detailsBean [data=" + data + "]";
	}

}
