package com.mz.businesstreasure.bean;

import com.google.gson.reflect.TypeToken;

/**
 * state: "1" the trade password is right, "3" it is locked; msg is the text to show otherwise.
 */
public class CheckPayPwdBean extends MsgBean {

	private CheckPayPwdData data;

	public CheckPayPwdData getData() {
		return data;
	}

	public static CheckPayPwdBean parser_2(String content) {
		return (CheckPayPwdBean) fromGson(content, new TypeToken<CheckPayPwdBean>() {
		}.getType());
	}

	public static class CheckPayPwdData {
		private String state;
		private String msg;

		public String getState() {
			return state;
		}

		public String getMsg() {
			return msg;
		}
	}
}
