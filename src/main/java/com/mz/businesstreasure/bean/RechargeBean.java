/*
 * Parses a JSON response into a RechargeBean whose data carries a single user id string. parser
 * and parser_2 both use one Gson.fromJson call.
 */
package com.mz.businesstreasure.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class RechargeBean extends MsgBean {
	private RechargeData data;

	/**
	 * Returns the same object as parser_2, typed as MsgBean.
	 */
	public static MsgBean parser(String str) {

		return parser_2(str);
	}

	public RechargeData getData() {
		return data;
	}
public class RechargeData {
		/**
		 * userId
		 */
		private String userId;

		public String getUserId() {
			return userId;
		}

		public void setUserId(String userId) {
			this.userId = userId;
		}

		@Override
		public String toString() {
			return "Transaction_detailsData [userId=" + userId + "]";
		}

	}

	public void setData(RechargeData data) {
		this.data = data;
	}

	/**
	 * A null string gives null. A missing "data" key leaves data null, and malformed JSON throws
	 * JsonSyntaxException.
	 */
	public static RechargeBean parser_2(String string) {
		Gson gson = new Gson();
		Type type = new TypeToken<RechargeBean>() {
		}.getType();
		RechargeBean transaction_detailsBean = gson.fromJson(string, type);
		return transaction_detailsBean;
	}

	@Override
	public String toString() {
		// Prints data through RechargeData.toString, or the text "null" when data is null.
		return "Transaction_detailsBean [data=" + data + "]";
	}

}
