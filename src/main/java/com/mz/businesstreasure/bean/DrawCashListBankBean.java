/*
 * Gson model for a response whose data holds a list of bank entries. Each entry carries an account
 * number, a bank name and a usable balance. parser returns the parsed object typed as MsgBean.
 */
package com.mz.businesstreasure.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class DrawCashListBankBean extends MsgBean {
	
	private DrawCashBankData data;

	/**
	 * Delegates to parser_2, so both methods return the same object; this one only widens the type
	 * to MsgBean.
	 */
	public static MsgBean parser(String s) {
		return parser_2(s);
	}

	public static DrawCashListBankBean parser_2(String content) {
		Gson gson = new Gson();
		Type type = new TypeToken<DrawCashListBankBean>() {
		}.getType();
		DrawCashListBankBean object = gson.fromJson(content, type);
		return object;
	}

	public DrawCashBankData getData() {
		return data;
	}

	public void setData(DrawCashBankData data) {
		this.data = data;
	}

	public class DrawCashBankData {
		/**
		 * Gson fills this declared List with an ArrayList. It stays null when the key is missing,
		 * so callers must check before iterating.
		 */
		private List<DrawCashBankBean> list;

		public List<DrawCashBankBean> getList() {
			return list;
		}

		public void setList(List<DrawCashBankBean> list) {
			this.list = list;
		}
		
		
	}

	public class DrawCashBankBean {
		private String accountNo;
		private String bankName;
		/**
		 * The balance for this one entry, kept as the received string.
		 */
		private String usableBalance;

		public String getAccountNo() {
			return accountNo;
		}

		public void setAccountNo(String accountNo) {
			this.accountNo = accountNo;
		}

		public String getBankName() {
			return bankName;
		}

		public void setBankName(String bankName) {
			this.bankName = bankName;
		}

		public String getUsableBalance() {
			return usableBalance;
		}

		public void setUsableBalance(String usableBalance) {
			this.usableBalance = usableBalance;
		}
		
	}
}
