/*
 * Gson model for a paged response listing a user's bank cards. data holds a page count and
 * userBankCardList, and each RedPaperList entry describes one card. parser_2 builds the object and
 * parser returns it as MsgBean.
 */
package com.mz.businesstreasure.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class MyCARDBean extends MsgBean {

	/**
	 * Null when the response has no data value, so getData().getUserBankCardList() needs a check
	 * at each level.
	 */
	private RechargeData data;

	public RechargeData getData() {
		return data;
	}

	public static MyCARDBean parser_2(String content) {
		Gson gson = new Gson();
		Type type = new TypeToken<MyCARDBean>() {
		}.getType();
		MyCARDBean object = gson.fromJson(content, type);
		return object;
	}

	public static MsgBean parser(String s) {
		return parser_2(s);
	}

	public void setData(RechargeData data) {
		this.data = data;
	}

	@Override
	public String toString() {
		// The label reads Transaction_detailsBean. RechargeData defines no toString, so data
		// prints as its class name and hash.
		return "Transaction_detailsBean [data=" + data + "]";
	}

	public static class RechargeData {
		/**
		 * The page count as a string. Callers that page through results must parse it themselves.
		 */
		private String pageCount;
		/**
		 * Declared as a concrete ArrayList, which Gson can create directly. It stays null when the
		 * key is absent.
		 */
		private ArrayList<RedPaperList> userBankCardList;

		public String getPageCount() {
			return pageCount;
		}  

		public void setPageCount(String pageCount) {
			this.pageCount = pageCount;
		}

		public ArrayList<RedPaperList> getUserBankCardList() {
			return userBankCardList;
		}

		public void setUserBankCardList(
				ArrayList<RedPaperList> userBankCardList) {
			this.userBankCardList = userBankCardList;
		}

		/**
		 * One card entry. cardNoWipe and the full cardNo are separate fields taken from the
		 * response.
		 */
		public static class RedPaperList {
			private String id;
			private String branchName;
			private String bankName;
			private String cardNoWipe;
			/**
			 * Kept as the received string; this class gives it no meaning.
			 */
			private String type;
			private String cardNo;
			/**
			 * The card's limit as the received string; nothing here converts or checks it.
			 */
			private String maxAmount;

			public String getId() {
				return id;
			}

			public void setId(String id) {
				this.id = id;
			}

			public String getBranchName() {
				return branchName;
			}

			public void setBranchName(String branchName) {
				this.branchName = branchName;
			}

			public String getBankName() {
				return bankName;
			}

			public void setBankName(String bankName) {
				this.bankName = bankName;
			}

			public String getCardNoWipe() {
				return cardNoWipe;
			}

			public void setCardNoWipe(String cardNoWipe) {
				this.cardNoWipe = cardNoWipe;
			}

			public String getCardNo() {
				return cardNo;
			}

			public void setCardNo(String cardNo) {
				this.cardNo = cardNo;
			}

			public String getMaxAmount() {
				return maxAmount;
			}

			public void setMaxAmount(String maxAmount) {
				this.maxAmount = maxAmount;
			}

			public String getType() {
				return type;
			}

			public void setType(String type) {
				this.type = type;
			}

			@Override
			public String toString() {
				// Prints branchName, bankName and cardNoWipe. id, type, cardNo and maxAmount are
				// not part of the output.
				return "RedPaperList [branchName=" + branchName + ", bankName="
						+ bankName + ", cardNoWipe=" + cardNoWipe + "]";
			}

		}
	}

}
