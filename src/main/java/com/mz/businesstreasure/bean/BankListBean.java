/*
 * Gson-mapped response whose data object holds a list of banks, each with an id and name; parser_2
 * builds it from JSON text through the inherited fromGson and a TypeToken.
 */
package com.mz.businesstreasure.bean;

import com.google.gson.reflect.TypeToken;

import java.util.List;

public class BankListBean extends MsgBean {

	private BankListData data;

	public BankListData getData() {
		return data;
	}

	public static BankListBean parser_2(String content) {
		// The anonymous TypeToken subclass captures the full type for Gson; the cast is needed
		// because fromGson returns a wider type.
		return (BankListBean) fromGson(content, new TypeToken<BankListBean>() {
		}.getType());
	}

	public static class BankListData {
		/**
		 * Null when the response has no bankList.
		 */
		private List<BankList> bankList;

		public List<BankList> getBankList() {
			return bankList;
		}
	}

	public static class BankList {
		private String id;
		private String name;

		public String getId() {
			return id;
		}

		public String getName() {
			return name;
		}
	}
}
