/*
 * Gson-mapped response whose data wraps one assessment with a level and a content text, both
 * strings; parser_2 builds it from JSON text via fromGson.
 */
package com.mz.businesstreasure.bean;

import com.google.gson.reflect.TypeToken;

public class Evaluation_DetailsBean extends MsgBean {

	private Evaluation_DetailsData data;

	public Evaluation_DetailsData getData() {
		return data;
	}

	public static Evaluation_DetailsBean parser_2(String content) {
		return (Evaluation_DetailsBean) fromGson(content, new TypeToken<Evaluation_DetailsBean>() {
		}.getType());
	}

	public static class Evaluation_DetailsData {
		private Assess assess;

		public Assess getAssess() {
			return assess;
		}
	}

	public static class Assess {
		/**
		 * Either field is null when the JSON lacks it; level is kept as received text.
		 */
		private String level;
		private String content;

		public String getLevel() {
			return level;
		}

		public String getContent() {
			return content;
		}
	}
}
