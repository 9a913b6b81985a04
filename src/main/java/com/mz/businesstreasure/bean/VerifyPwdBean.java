package com.mz.businesstreasure.bean;

import com.google.gson.reflect.TypeToken;

public class VerifyPwdBean extends MsgBean {

	private VerifyPwdData data;

	public static MsgBean parser(String string) {
		return parser_2(string);
	}

	public VerifyPwdData getData() {
		return data;
	}

	public void setData(VerifyPwdData data) {
		this.data = data;
	}

	/**
	 * fromGson comes from MsgBean. The cast throws ClassCastException on any other type and passes
	 * null through unchanged.
	 */
	public static VerifyPwdBean parser_2(String str) {
		return (VerifyPwdBean) fromGson(str, new TypeToken<VerifyPwdBean>() {
		}.getType());
	}

	public class VerifyPwdData {
		/**
		 * A String, so a JSON true arrives as "true"; compare the text.
		 */
		private String isRight;

		public String getIsRight() {
			return isRight;
		}

		public void setIsRight(String isRight) {
			this.isRight = isRight;
		}

	}

}
