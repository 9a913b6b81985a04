/*
 * Gson model for a response whose data part defines no fields, parsed by parser_2 and returned as
 * MsgBean by parser.
 */
package com.mz.businesstreasure.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class FuKuanBean extends MsgBean {

	private FuKuanData data;

	public FuKuanData getData() {
		return data;
	}

	public void setData(FuKuanData data) {
		this.data = data;
	}

	public static FuKuanBean parser_2(String content) {
		Gson gson = new Gson();
		Type type = new TypeToken<FuKuanBean>() {
		}.getType();
		FuKuanBean object = gson.fromJson(content, type);
		return object;
	}

	public static MsgBean parser(String s) {
		return parser_2(s);
	}

	/**
	 * It has no fields, so the contents of data are ignored. getData returns null when the JSON
	 * has no data value.
	 */
	public class FuKuanData {

	}
}
