/*
 * Gson model for a response whose data part defines no fields, so only the inherited MsgBean
 * fields carry information.
 */
package com.mz.businesstreasure.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class BandYGBean extends MsgBean {

	private BandYzmData data;

	public BandYzmData getData() {
		return data;
	}

	public void setData(BandYzmData data) {
		this.data = data;
	}
	
	public static BandYGBean parser_2(String content) {
		Gson gson = new Gson();
		Type type = new TypeToken<BandYGBean>() {
		}.getType();
		BandYGBean object = gson.fromJson(content, type);
		return object;
	}
	public static MsgBean parser(String s){
		return parser_2(s);
	}
	
	/**
	 * It has no fields, so any keys inside data are ignored. data is null when the JSON has no
	 * data value.
	 */
	class BandYzmData{
		
	}
	
}
