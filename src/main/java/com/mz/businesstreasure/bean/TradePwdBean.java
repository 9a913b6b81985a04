/*
 * Parses a JSON response into a TradePwdBean nested as data.user, holding a user name and an
 * integer hasPayPwd flag.
 */
package com.mz.businesstreasure.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class TradePwdBean extends MsgBean {
	private TradeData data;

	public static MsgBean parser(String str) {
		return parser_2(str);
	}

	/**
	 * A missing "data" or "user" key leaves that level null, so callers must check both before
	 * reading the user.
	 */
	public static TradePwdBean parser_2(String string) {
		Gson gson = new Gson();
		Type type = new TypeToken<TradePwdBean>() {
		}.getType();
		TradePwdBean tradePwdBean = gson.fromJson(string, type);
		return tradePwdBean;
	}

	public TradeData getData() {
		return data;
	}

	public void setData(TradeData data) {
		this.data = data;
	}

	public class TradeData {
		/**
		 * user
		 */
		private TradeUser user;

		public TradeUser getUser() {
			return user;
		}

		public void setUser(TradeUser user) {
			this.user = user;
		}

	}

	/**
	 * Reached only through TradeData.user. Gson fills it from the object under that key.
	 */
	public class TradeUser {
		/**
		 * userName
		 */
		private String userName;
		/**
		 * hasPayPwd
		 */
		private int hasPayPwd;

		public String getUserName() {
			return userName;
		}

		public void setUserName(String userName) {
			this.userName = userName;
		}

		public int getHasPayPwd() {
			return hasPayPwd;
		}

		public void setHasPayPwd(int hasPayPwd) {
			this.hasPayPwd = hasPayPwd;
		}

	}

}
