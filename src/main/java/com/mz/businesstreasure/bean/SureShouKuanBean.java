/*
 * Parses a reply whose data holds a merchant name, a role and a boss user name, beside the
 * inherited msg status.
 */
package com.mz.businesstreasure.bean;

import com.google.gson.reflect.TypeToken;

public class SureShouKuanBean extends MsgBean {

	private SureShouKuanData data;

	public SureShouKuanData getData() {
		return data;
	}

	/**
	 * Returns null for null or empty content, so getData is only reachable on a non-null result.
	 */
	public static SureShouKuanBean parser_2(String content) {
		return (SureShouKuanBean) fromGson(content, new TypeToken<SureShouKuanBean>() {
		}.getType());
	}

	public static class SureShouKuanData {
		private String merName;
		private String role;
		private String bossUserName;

		public String getMerName() {
			return merName;
		}

		public String getRole() {
			return role;
		}

		public String getBossUserName() {
			return bossUserName;
		}
	}
}
