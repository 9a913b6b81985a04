/*
 * Parses a JSON response into a ShoukuanerweimaBean whose data carries one string, qrCodeImgStr.
 * parser, parser_2 and the toString methods are the only logic; the rest are plain accessors.
 */
package com.mz.businesstreasure.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class ShoukuanerweimaBean extends MsgBean {
	private ShoukuanerweimaData data;

	public static MsgBean parser(String str) {
		return parser_2(str);
	}

	public ShoukuanerweimaData getData() {
		return data;
	}

	public void setData(ShoukuanerweimaData data) {
		this.data = data;
	}

	/**
	 * Static nested, so it can be created without an enclosing ShoukuanerweimaBean. Gson fills its
	 * one field from the key of the same name.
	 */
	public static class ShoukuanerweimaData {
		/**
		 * qrCodeImgStr
		 */
		private String qrCodeImgStr;

		public String getQrCodeImgStr() {
			return qrCodeImgStr;
		}

		public void setQrCodeImgStr(String qrCodeImgStr) {
			this.qrCodeImgStr = qrCodeImgStr;
		}

		@Override
		public String toString() {
			return "ShoukuanerweimaData [qrCodeImgStr=" + qrCodeImgStr + "]";
		}

	}

	/**
	 * Returns null for a null string. Malformed JSON throws JsonSyntaxException.
	 */
	public static ShoukuanerweimaBean parser_2(String string) {
		Gson gson = new Gson();
		Type type = new TypeToken<ShoukuanerweimaBean>() {
		}.getType();
		ShoukuanerweimaBean shoukuanerweimaBean = gson.fromJson(string, type);
		return shoukuanerweimaBean;
	}

	@Override
	public String toString() {
		// Delegates to ShoukuanerweimaData.toString, or prints "null" when data is null.
		return "ShoukuanerweimaBean [data=" + data + "]";
	}
}
