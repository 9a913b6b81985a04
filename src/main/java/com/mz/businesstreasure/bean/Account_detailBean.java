/*
 * Gson model for a response whose data object wraps one account record. parser_2 deserialises the
 * whole response from JSON, and parser returns the same object typed as MsgBean. Callers reach the
 * balances through getData().getAccount().
 */
package com.mz.businesstreasure.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * Response whose data holds an account.
 */
public class Account_detailBean extends MsgBean {

	private AccountData data;

	public AccountData getData() {
		return data;
	}

	public void setData(AccountData data) {
		this.data = data;
	}

	public static Account_detailBean parser_2(String content) {
		Gson gson = new Gson();
		// The anonymous TypeToken subclass captures the type. For this non-generic class it
		// resolves to Account_detailBean itself.
		Type type = new TypeToken<Account_detailBean>() {
		}.getType();
		// Gson returns null for null or empty content, and throws on malformed JSON.
		Account_detailBean object = gson.fromJson(content, type);
		return object;
	}

	/**
	 * Declared to return MsgBean so callers can treat every response type through the base class.
	 */
	public static MsgBean parser(String s) {
		return parser_2(s);
	}

	/**
	 * Static, so Gson can create it without an enclosing Account_detailBean.
	 */
	public static class AccountData {

		private Account account;

		public Account getAccount() {
			return account;
		}

		public void setAccount(Account account) {
			this.account = account;
		}

	}

	public static class Account {

		private String id;
		private String userId;
		/**
		 * Amounts are kept as the strings received. Nothing here parses them into numbers, and
		 * fields absent from the JSON stay null.
		 */
		private String usableBalance;
		private String unusableBalance;
		private String settleAmount;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getUserId() {
			return userId;
		}

		public void setUserId(String userId) {
			this.userId = userId;
		}

		public String getUsableBalance() {
			return usableBalance;
		}
 
		public void setUsableBalance(String usableBalance) {
			this.usableBalance = usableBalance;
		}

		public String getUnusableBalance() {
			return unusableBalance;
		}

		public void setUnusableBalance(String unusableBalance) {
			this.unusableBalance = unusableBalance;
		}

		public String getSettleAmount() {
			return settleAmount;
		}

		public void setSettleAmount(String settleAmount) {
			this.settleAmount = settleAmount;
		}
	}
}
