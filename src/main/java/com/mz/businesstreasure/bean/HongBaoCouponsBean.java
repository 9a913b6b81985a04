/*
 * Holds a reply that reports a won red packet or coupon: MsgBean's msg status plus one data
 * object, both filled by Gson from the JSON text.
 */
package com.mz.businesstreasure.bean;

import com.google.gson.reflect.TypeToken;

/**
 * data.amount is the amount won (numeric text); data.actType "1" red packet, "2" coupon.
 */
public class HongBaoCouponsBean extends MsgBean {

	private HongBaoCouponsData data;

	public HongBaoCouponsData getData() {
		return data;
	}

	/**
	 * data stays null when the JSON has no data key, and null or empty content returns null
	 * instead of a bean.
	 */
	public static HongBaoCouponsBean parser_2(String content) {
		return (HongBaoCouponsBean) fromGson(content, new TypeToken<HongBaoCouponsBean>() {
		}.getType());
	}

	public static class HongBaoCouponsData {
		private String amount;
		private String actType;

		public String getAmount() {
			return amount;
		}

		public String getActType() {
			return actType;
		}
	}
}
