/*
 * Gson model for a response whose data holds a name and a cerNo string, built by parser_2 and
 * returned as MsgBean by parser.
 */
package com.mz.businesstreasure.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * Response whose data carries name and cerNo.
 */
public class AuthUserInfoBean extends MsgBean{

	private AuthUserInfoData data;

	public AuthUserInfoData getData() {
		return data;
	}

	public void setData(AuthUserInfoData data) {
		this.data = data;
	}

	public static AuthUserInfoBean parser_2(String content) {
		Gson gson = new Gson();
		Type type = new TypeToken<AuthUserInfoBean>() {}.getType();
		// Returns null when content is null or empty; malformed JSON throws.
		AuthUserInfoBean object = gson.fromJson(content, type);
		return object;
	}
	public  static MsgBean parser(String s){
		return parser_2(s);
	}
	
	/**
	 * Inner class filled by Gson from the data object. Keys missing from the JSON leave name or
	 * cerNo null.
	 */
	public class AuthUserInfoData{
		private String name;
		private String cerNo;
		public String getName() {
			return name;
		}
		public void setName(String name) {
			this.name = name;
		}
		public String getCerNo() {
			return cerNo;
		}
		public void setCerNo(String cerNo) {
			this.cerNo = cerNo;
		}
		
	}
}
