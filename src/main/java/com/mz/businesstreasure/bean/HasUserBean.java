/*
 * Gson-mapped response for a user existence check, with the answer in data.flag; parser_2 builds
 * it from JSON text via fromGson.
 */
package com.mz.businesstreasure.bean;

import com.google.gson.reflect.TypeToken;

/**
 * data.flag "0": no such user yet, "1": the user exists.
 */
public class HasUserBean extends MsgBean {

	private HasUserData data;

	public HasUserData getData() {
		return data;
	}

	public static HasUserBean parser_2(String content) {
		return (HasUserBean) fromGson(content, new TypeToken<HasUserBean>() {
		}.getType());
	}

	public static class HasUserData {
		/**
		 * Null when the response carries no data.flag.
		 */
		private String flag;

		public String getFlag() {
			return flag;
		}
	}
}
