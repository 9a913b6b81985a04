/*
 * Gson model for a response whose data carries a single headPic string, parsed by parser_2 and
 * returned as MsgBean by parser.
 */
package com.mz.businesstreasure.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class HeadPicBean extends MsgBean {

	private HeadPicData data;

	public HeadPicData getData() {
		return data;
	}

	public void setData(HeadPicData data) {
		this.data = data;
	}

	public static HeadPicBean parser_2(String content) {
		Gson gson = new Gson();
		Type type = new TypeToken<HeadPicBean>() {
		}.getType();
		HeadPicBean object = gson.fromJson(content, type);
		return object;
	}

	public static MsgBean parser(String s) {
		return parser_2(s);
	}

	public class HeadPicData {
		/**
		 * Copied from the headPic key, as received, and left null when that key is missing.
		 */
		private String headPic;

		public String getHeadPic() {
			return headPic;
		}

		public void setHeadPic(String headPic) {
			this.headPic = headPic;
		}

	}
}
