/*
 * Parses a JSON response into a PayBankBean whose data carries a bank URL and a trade number, both
 * kept as strings.
 */
package com.mz.businesstreasure.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class PayBankBean extends MsgBean {
	private PayBankData data;

	/**
	 * Returns the parser_2 result typed as the MsgBean base.
	 */
	public static MsgBean parser(String str) {
		return parser_2(str);
	}

	public PayBankData getData() {
		return data;
	}

	public void setData(PayBankData data) {
		this.data = data;
	}

	public class PayBankData {
		/**
		 * bankUrl
		 */
		private String bankUrl;

		/**
		 * tradeNo
		 */
		private String tradeNo;
		
		public String getBankUrl() {
			return bankUrl;
		}

		public void setBankUrl(String bankUrl) {
			this.bankUrl = bankUrl;
		}

		public String getTradeNo() {
			return tradeNo;
		}

		public void setTradeNo(String tradeNo) {
			this.tradeNo = tradeNo;
		}

	}

	/**
	 * Missing keys leave fields null. Invalid JSON makes Gson throw JsonSyntaxException.
	 */
	public static PayBankBean parser_2(String string) {
		Gson gson = new Gson();
		Type type = new TypeToken<PayBankBean>() {
		}.getType();
		PayBankBean payBankBean = gson.fromJson(string, type);
		return payBankBean;
	}

}
