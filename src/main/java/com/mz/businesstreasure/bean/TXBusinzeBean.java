/*
 * Parses a JSON response into a TXBusinzeBean whose data holds only a trade number string.
 */
package com.mz.businesstreasure.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class TXBusinzeBean extends MsgBean {
	private TXBData data;

	public static MsgBean parser(String str) {
		return parser_2(str);
	}

	public TXBData getData() {
		return data;
	}

	public void setData(TXBData data) {
		this.data = data;
	}

	public class TXBData {

		/**
		 * tradeNo
		 */
		private String tradeNo;

		public String getTradeNo() {
			return tradeNo;
		}

		public void setTradeNo(String tradeNo) {
			this.tradeNo = tradeNo;
		}

	}

	/**
	 * Creates a new Gson per call. A missing "data" key leaves data null, and malformed JSON
	 * throws JsonSyntaxException.
	 */
	public static TXBusinzeBean parser_2(String string) {
		Gson gson = new Gson();
		Type type = new TypeToken<TXBusinzeBean>() {
		}.getType();
		TXBusinzeBean txbq = gson.fromJson(string, type);
		return txbq;
	}
}
