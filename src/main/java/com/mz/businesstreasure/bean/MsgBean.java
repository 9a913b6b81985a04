package com.mz.businesstreasure.bean;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * Base of the appuser replies {"msg":{"code":"0","text":"..."},"data":{...}}; subclasses add data.
 */
public class MsgBean {

	private Msg msg;

	public Msg getMsg() {
		return msg;
	}

	/**
	 * Returns null for null or empty input and throws on malformed JSON.
	 */
	public static MsgBean parser(String content) {
		return (MsgBean) fromGson(content, MsgBean.class);
	}

	public static Object fromGson(String content, Type type) {
		return new Gson().fromJson(content, type);
	}

	public static class Msg {
		private String code;
		private String text;

		public String getCode() {
			return code;
		}

		public String getText() {
			return text;
		}
	}
}
