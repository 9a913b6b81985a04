/*
 * Minimal Gson model whose data is a single string, parsed by parser_2 and returned as MsgBean by
 * parser.
 */
package com.mz.businesstreasure.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * bean的定义，如果有嵌套的类,要用public的static来修饰
 */
public class DemoBean extends MsgBean {

	/**
	 * If the JSON data value is an object or array instead of a string, Gson throws rather than
	 * filling this field.
	 */
	private String data;

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public static DemoBean parser_2(String content) {
		Gson gson = new Gson();
		Type type = new TypeToken<DemoBean>() {
		}.getType();
		DemoBean object = gson.fromJson(content, type);
		return object;
	}

	public static MsgBean parser(String s) {
		return parser_2(s);
	}
}
