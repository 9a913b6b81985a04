/*
 * Gson model for a response whose data describes a QR code: a flag, encrypted content, a merchant
 * name and a boss user name. parser_2 builds it from JSON and parser returns it as MsgBean.
 */
package com.mz.businesstreasure.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class ErweimaBean extends MsgBean {

	private ErWeiMaData data;

	public ErWeiMaData getData() {
		return data;
	}

	public void setData(ErWeiMaData data) {
		this.data = data;
	}
	
	public static ErweimaBean parser_2(String content) {
		Gson gson = new Gson();
		Type type = new TypeToken<ErweimaBean>() {
		}.getType();
		ErweimaBean object = gson.fromJson(content, type);
		return object;
	}
	public static MsgBean parser(String s){
		return parser_2(s);
	}
	
	public class ErWeiMaData{
		/**
		 * All four fields are strings copied from the data object, and any that is absent stays
		 * null.
		 */
		private String qrFlag;
		/**
		 * Stored exactly as received; nothing in this class decodes it.
		 */
		private String encryptContent;
		private String merName;
		private String bossUserName;
		public String getBossUserName() {
			return bossUserName;
		}
		public void setBossUserName(String bossUserName) {
			this.bossUserName = bossUserName;
		}
		public String getQrFlag() {
			return qrFlag;
		}
		public void setQrFlag(String qrFlag) {
			this.qrFlag = qrFlag;
		}
		public String getEncryptContent() {
			return encryptContent;
		}
		public void setEncryptContent(String encryptContent) {
			this.encryptContent = encryptContent;
		}
		public String getMerName() {
			return merName;
		}
		public void setMerName(String merName) {
			this.merName = merName;
		}
		@Override
		public String toString() {
			return "ErWeiMaData [qrFlag=" + qrFlag + ", encryptContent="
					+ encryptContent + ", merName=" + merName + "]";
		}
		
	}
}
