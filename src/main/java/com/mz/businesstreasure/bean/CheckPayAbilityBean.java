/*
 * Gson model for a response whose data reports paypwdState as an int, built by parser_2 and
 * returned as MsgBean by parser.
 */
package com.mz.businesstreasure.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class CheckPayAbilityBean extends MsgBean {

	private CheckPayAbilityData data;

	public CheckPayAbilityData getData() {
		return data;
	}
	public void setData(CheckPayAbilityData data) {
		this.data = data;
	}

	public static CheckPayAbilityBean parser_2(String content) {
		Gson gson = new Gson();
		Type type = new TypeToken<CheckPayAbilityBean>() {
		}.getType();
		CheckPayAbilityBean object = gson.fromJson(content, type);
		return object;
	}

	public static MsgBean parser(String s) {
		return parser_2(s);
	}
	public class CheckPayAbilityData {
		/**
		 * A primitive int, so a missing key leaves 0, and 0 cannot be told apart from an absent
		 * value. A non-numeric value makes Gson throw.
		 */
		private int paypwdState;
		public int getPaypwdState() {
			return paypwdState;
		}
		public void setPaypwdState(int paypwdState) {
			this.paypwdState = paypwdState;
		}
		
	}
}
