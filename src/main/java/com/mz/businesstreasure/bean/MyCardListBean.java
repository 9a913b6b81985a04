/*
 * Parses the user's bank-card list: Gson fills the inherited msg status and data.userBankCardList,
 * one MyCardBean per card, with each field kept as the server's text.
 */
package com.mz.businesstreasure.bean;

import com.google.gson.reflect.TypeToken;

import java.util.List;

public class MyCardListBean extends MsgBean {

	private MyCardListData data;

	public MyCardListData getData() {
		return data;
	}

	/**
	 * Unlike MsgBean.parser, the TypeToken names this subclass, so Gson also fills data.
	 */
	public static MyCardListBean parser_2(String content) {
		return (MyCardListBean) fromGson(content, new TypeToken<MyCardListBean>() {
		}.getType());
	}

	public static class MyCardListData {
		private List<MyCardBean> userBankCardList;

		public List<MyCardBean> getUserBankCardList() {
			return userBankCardList;
		}
	}

	/**
	 * type "1" credit card, "2" debit card.
	 */
	public static class MyCardBean {
		private String id;
		private String cardNo;
		private String bankName;
		private String type;
		/**
		 * Amounts are strings, so comparing them needs a numeric parse: as text, "900" ranks above
		 * "1000".
		 */
		private String maxAmount;
		private String limitAmount;

		public String getId() {
			return id;
		}

		public String getCardNo() {
			return cardNo;
		}

		public String getBankName() {
			return bankName;
		}

		public String getType() {
			return type;
		}

		public String getMaxAmount() {
			return maxAmount;
		}

		public String getLimitAmount() {
			return limitAmount;
		}
	}
}
