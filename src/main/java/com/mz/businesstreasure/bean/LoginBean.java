/*
 * Gson model for a login response whose data holds one User record. parser_2 deserialises the JSON
 * and parser returns it as MsgBean. All User fields are strings copied from the response, and the
 * User constructors let other code build the same record without JSON.
 */
package com.mz.businesstreasure.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class LoginBean extends MsgBean {

	private LoginData data;

	public LoginData getData() {
		return data;
	}

	public void setData(LoginData data) {
		this.data = data;
	}

	public static LoginBean parser_2(String content) {
		Gson gson = new Gson();
		Type type = new TypeToken<LoginBean>() {
		}.getType();
		LoginBean object = gson.fromJson(content, type);
		return object;
	}

	public static MsgBean parser(String s) {
		return parser_2(s);
	}

	/**
	 * Wrapper matching the data object. getData().getUser() yields null if either level is absent
	 * from the JSON.
	 */
	public class LoginData {
		private User user;

		public User getUser() {
			return user;
		}

		public void setUser(User user) {
			this.user = user;
		}

	}

	/**
	 * Static, so it can be created with new LoginBean.User(...) without an enclosing LoginBean.
	 */
	public static class User {
		private String id;
		private String userName;
		private String openState;
		private String merName;
		private String buyId;
		private String headPic;
		private String authState;
		private String merRole;
		private String merNo;
		/**
		 * Kept as a string, not a boolean, so its accepted values are whatever the server sends.
		 */
		private String hasPayPwd;
		public String getHasPayPwd() {
			return hasPayPwd;
		}

		public void setHasPayPwd(String hasPayPwd) {
			this.hasPayPwd = hasPayPwd;
		}

		/**
		 * Declared below the accessors above. Field order does not affect Gson, which matches by
		 * field name.
		 */
		private String role;

		@Override
		public String toString() {
			// Lists ten fields but not merNo.
			return "User [id=" + id + ", headPic=" + headPic + ", userName="
					+ userName + ", openState=" + openState + ", buyId="
					+ buyId + ", authState=" + authState + ", role=" + role
					+ ", merName=" + merName + ", merRole=" + merRole
					+ ", hasPayPwd=" + hasPayPwd + "]";
		}

		/**
		 * A no-argument constructor, which Gson can use when building a User from JSON.
		 */
		public User() {
			super();
		}

		/**
		 * Takes eleven strings in an order different from the field declarations, with merNo last.
		 * Callers must match this parameter order, because every argument has the same type and a
		 * swap still compiles.
		 */
		public User(String id, String headPic, String userName,
				String openState, String buyId, String authState, String role,
				String merName, String merRole, String hasPayPwd, String merNo) {
			super();
			this.id = id;
			this.headPic = headPic;
			this.userName = userName;
			this.openState = openState;
			this.buyId = buyId;
			this.authState = authState;
			this.role = role;
			this.merName = merName;
			this.merRole = merRole;
			this.hasPayPwd = hasPayPwd;
			this.merNo = merNo;
		}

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

		public String getHeadPic() {
			return headPic;
		}

		public void setHeadPic(String headPic) {
			this.headPic = headPic;
		}

		public String getOpenState() {
			return openState;
		}

		public void setOpenState(String openState) {
			this.openState = openState;
		}

		public String getBuyId() {
			return buyId;
		}

		public void setBuyId(String buyId) {
			this.buyId = buyId;
		}

		public String getAuthState() {
			return authState;
		}

		public void setAuthState(String authState) {
			this.authState = authState;
		}

		public String getRole() {
			return role;
		}

		public void setRole(String role) {
			this.role = role;
		}

		public String getMerName() {
			return merName;
		}

		public void setMerName(String merName) {
			this.merName = merName;
		}

		public String getMerRole() {
			return merRole;
		}

		public void setMerRole(String merRole) {
			this.merRole = merRole;
		}
		
		public String getMerNo() {
			return merNo;
		}

		public void setMerNo(String merNo) {
			this.merNo = merNo;
		}

	}
}
