package com.mz.businesstreasure.bean;

import com.google.gson.reflect.TypeToken;

/**
 * The reply to a registration: data.userName and data.id of the new (or, with code "2", the
 * existing) user.
 */
public class RegisterBean extends MsgBean {

	private Users data;

	public Users getData() {
		return data;
	}

	public static RegisterBean parser_2(String content) {
		return (RegisterBean) fromGson(content, new TypeToken<RegisterBean>() {
		}.getType());
	}

	public static class Users {
		private String id;
		private String userName;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getUserName() {
			return userName;
		}

		public void setUserName(String userName) {
			this.userName = userName;
		}
	}
}
