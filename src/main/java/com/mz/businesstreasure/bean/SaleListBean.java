/*
 * Parses a list reply into the inherited msg status and data.saleList, each SaleList holding a
 * name and a user name as text.
 */
package com.mz.businesstreasure.bean;

import com.google.gson.reflect.TypeToken;

import java.util.List;

public class SaleListBean extends MsgBean {

	private SaleListData data;

	public SaleListData getData() {
		return data;
	}

	public static SaleListBean parser_2(String content) {
		return (SaleListBean) fromGson(content, new TypeToken<SaleListBean>() {
		}.getType());
	}

	public static class SaleListData {
		/**
		 * Null, not empty, when the reply has no saleList key.
		 */
		private List<SaleList> saleList;

		public List<SaleList> getSaleList() {
			return saleList;
		}
	}

	public static class SaleList {
		private String name;
		private String userName;

		public String getName() {
			return name;
		}

		public String getUserName() {
			return userName;
		}
	}
}
