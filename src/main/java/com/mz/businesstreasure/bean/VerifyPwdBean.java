/*
 * Parses a JSON response into a VerifyPwdBean whose data holds one string, isRight.
 */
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
	 * Hands the string and the bean type to fromGson, inherited from MsgBean, then casts the
	 * returned object to VerifyPwdBean.
	 */
	public static VerifyPwdBean parser_2(String str) {
		return (VerifyPwdBean) fromGson(str, new TypeToken<VerifyPwdBean>() {
		}.getType());
	}

	public class VerifyPwdData {
		/**
		 * Kept as text, so compare it with equals rather than as a boolean.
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
