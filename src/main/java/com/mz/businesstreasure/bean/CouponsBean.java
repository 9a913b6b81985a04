/*
 * Gson-mapped response whose data holds a list of coupons, each with an id, integer amount, due
 * date and state string; parser_2 builds it from JSON text via fromGson.
 */
package com.mz.businesstreasure.bean;

import com.google.gson.reflect.TypeToken;

import java.util.List;

public class CouponsBean extends MsgBean {

	private CouponsData data;

	public CouponsData getData() {
		return data;
	}

	public static CouponsBean parser_2(String content) {
		return (CouponsBean) fromGson(content, new TypeToken<CouponsBean>() {
		}.getType());
	}

	public static class CouponsData {
		private List<CouponsItemBean> list;

		public List<CouponsItemBean> getList() {
			return list;
		}
	}

	/**
	 * ableState "1" marks a usable coupon.
	 */
	public static class CouponsItemBean {
		private String id;
		/**
		 * Gson maps this to an int and does not accept a fractional JSON number for it.
		 */
		private int amount;
		/**
		 * Kept as the raw string; no date parsing happens here.
		 */
		private String dueDate;
		private String ableState;

		public String getId() {
			return id;
		}

		public int getAmount() {
			return amount;
		}

		public String getDueDate() {
			return dueDate;
		}

		public String getAbleState() {
			return ableState;
		}
	}
}
