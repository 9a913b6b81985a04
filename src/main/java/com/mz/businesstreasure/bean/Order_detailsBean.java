/*
 * Turns a JSON response into an Order_detailsBean whose data holds a list of order rows, each a
 * Message made only of string fields. A caller hands the response text to parser or parser_2, and
 * both end in one Gson.fromJson call. That call fills this bean, the fields it inherits from
 * MsgBean, the nested data object and its list by reflection, matching JSON keys to field names.
 * Each call builds its own Gson and its own result, so nothing is shared between parses.
 */
package com.mz.businesstreasure.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.List;

/**
 * The top-level JSON object maps onto this class, and its "data" key maps onto the data field.
 */
public class Order_detailsBean extends MsgBean {
	/**
	 * Stays null when the response has no "data" key or carries null there, so check it before
	 * reaching into the list.
	 */
	private Order_detailsData data;

	public Order_detailsData getData() {
		return data;
	}

	public void setData(Order_detailsData data) {
		this.data = data;
	}
/**
 * Declared to return MsgBean so it fits callers that work with the base type; the object is the
 * same Order_detailsBean that parser_2 builds, and a caller can cast it back.
 */
public static MsgBean parser(String str) {
		
		return parser_2(str);
	}
	/**
	 * Gson matches JSON keys to field names, not accessor names, so the rows arrive only under the
	 * key tradeMoneyList. pageCount is read as a string from its own key.
	 */
	public class Order_detailsData {
		private List<Message> tradeMoneyList;
		/**
		 * pageCount
		 */
		private String pageCount;
		/**
		 * Returns null when the key was missing and an empty list when the JSON array was empty,
		 * so callers must handle both cases.
		 */
		public List<Message> getList() {
			return tradeMoneyList;
		}

		/**
		 * Replaces the whole list reference; the list passed in is stored as given.
		 */
		public void setList(List<Message> list) {
			this.tradeMoneyList = list;
		}

	}

	/**
	 * One order row.
	 */
	public class Message implements Serializable{
		/**
		 *  refundTradeNo	
		 */
		private String refundTradeNo;
		/**
		 src_trade_no	
		 */
		private String srcTradeNo;
		/**
		 * can_refund_submit	是否可以提交退款
		 */
		private String canRefundSubmit;
		/**
		 * can_refund_exam	是否可以审核退款	
		 */
		private String canRefundExam;
		/**
		 * state	订单是否异常，1为正常，0为异常	
		 */
		private String state;
		/**
		 * isAssessed	是否评价过1 已评价0未评价	
		 */
		private String isAssessed;
		/**
		 * refundState	 退款记录状态 1、退款申请2、审核通过3、审核失败 	
		 */
		private String refundState;
		/**
		 * isRefund	是否退款	
		 */
		private String isRefund;
		/**
		 * 	
		 *userNameB	经营账户名	
		 */
		private String userNameB;
		/**
		 *userNameC	 消费账户名	
		 */

		private String userNameC;
		/**
		 * tradeType	 订单类型2充值4消费	
		 */

		private String tradeType;
		/**
		 * tradeAmountTotal	交易金额	
		 */

		private String tradeAmountTotal;
		/**
		 * tradeTime	交易时间的时间戳	
		 */
		private String tradeTime;
		/**
		 * tradeNo	订单号	
		 */

		private String tradeNo;
		/**
		 * id	账户login_id	
		 */

		private String id;
		/**
		 *role	B经营账户类型	 B0收款1支付2消费者C消费账户类型	C	0消费1招商2公众号内

		 */

		private String role;
		/**
		 * userNameBoss	boss账户名	
		 */
		private String userNameBoss;
		/**
		 * payType	支付方式1微信2支付3银联4moneta	
		 */
		private String payType;
		/**
		 * payTypeOther	收款账户类型
		 1微信2支付宝3线下支付	
		 */
		private String payTypeOther;
		/**
		 * payMethod	交易渠道运营商
		 51微信支付宝60移动支付
		 */
		private String payMethod;

		/**
		 * Every field here is a String, so codes such as state, tradeType or payType compare as
		 * text, for example "1".equals(state), and tradeAmountTotal and tradeTime must be parsed
		 * before any arithmetic or date use.
		 */
		public String getRefundTradeNo() {
			return refundTradeNo;
		}

		public void setRefundTradeNo(String refundTradeNo) {
			this.refundTradeNo = refundTradeNo;
		}

		public String getSrcTradeNo() {
			return srcTradeNo;
		}

		public void setSrcTradeNo(String srcTradeNo) {
			this.srcTradeNo = srcTradeNo;
		}

		public String getCanRefundSubmit() {
			return canRefundSubmit;
		}

		public void setCanRefundSubmit(String canRefundSubmit) {
			this.canRefundSubmit = canRefundSubmit;
		}

		public String getCanRefundExam() {
			return canRefundExam;
		}

		public void setCanRefundExam(String canRefundExam) {
			this.canRefundExam = canRefundExam;
		}

		public String getState() {
			return state;
		}

		public void setState(String state) {
			this.state = state;
		}

		public String getIsAssessed() {
			return isAssessed;
		}

		public void setIsAssessed(String isAssessed) {
			this.isAssessed = isAssessed;
		}

		public String getRefundState() {
			return refundState;
		}

		public void setRefundState(String refundState) {
			this.refundState = refundState;
		}

		public String getIsRefund() {
			return isRefund;
		}

		public void setIsRefund(String isRefund) {
			this.isRefund = isRefund;
		}

		public String getUserNameB() {
			return userNameB;
		}

		public void setUserNameB(String userNameB) {
			this.userNameB = userNameB;
		}

		public String getUserNameC() {
			return userNameC;
		}

		public void setUserNameC(String userNameC) {
			this.userNameC = userNameC;
		}

		public String getTradeType() {
			return tradeType;
		}

		public void setTradeType(String tradeType) {
			this.tradeType = tradeType;
		}

		public String getTradeAmountTotal() {
			return tradeAmountTotal;
		}

		public void setTradeAmountTotal(String tradeAmountTotal) {
			this.tradeAmountTotal = tradeAmountTotal;
		}

		public String getTradeTime() {
			return tradeTime;
		}

		public void setTradeTime(String tradeTime) {
			this.tradeTime = tradeTime;
		}

		public String getTradeNo() {
			return tradeNo;
		}

		public void setTradeNo(String tradeNo) {
			this.tradeNo = tradeNo;
		}

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getRole() {
			return role;
		}

		public void setRole(String role) {
			this.role = role;
		}

		public String getUserNameBoss() {
			return userNameBoss;
		}

		public void setUserNameBoss(String userNameBoss) {
			this.userNameBoss = userNameBoss;
		}

		public String getPayType() {
			return payType;
		}

		public void setPayType(String payType) {
			this.payType = payType;
		}

		public String getPayTypeOther() {
			return payTypeOther;
		}

		public void setPayTypeOther(String payTypeOther) {
			this.payTypeOther = payTypeOther;
		}

		public String getPayMethod() {
			return payMethod;
		}

		public void setPayMethod(String payMethod) {
			this.payMethod = payMethod;
		}

		/**
		 * Prints every field, with null ones shown as "null", in an order that differs from the
		 * declaration order.
		 */
		@Override
		public String toString() {
			return "Message [id=" + id + ", tradeType=" + tradeType + ", tradeAmountTotal=" + tradeAmountTotal
					+ ", tradeTime=" + tradeTime + ", tradeNo=" + tradeNo + ", isAssessed=" + isAssessed + ", isRefund="
					+ isRefund + ", refundState=" + refundState + ", userNameB=" + userNameB + ", userNameC="
					+ userNameC + ", state=" + state + ", canRefundSubmit=" + canRefundSubmit + ", canRefundExam="
					+ canRefundExam + ", refundTradeNo=" + refundTradeNo + ", srcTradeNo=" + srcTradeNo + ", role="
					+ role + ", userNameBoss=" + userNameBoss + ", payType=" + payType + ", payTypeOther="
					+ payTypeOther + ", payMethod=" + payMethod + "]";
		}

	}

	/**
	 * Builds a fresh Gson on each call and deserializes the whole string into a new bean. A null
	 * string yields null, and text that does not fit this shape makes Gson throw
	 * JsonSyntaxException, which is not caught here.
	 */
	public static Order_detailsBean parser_2(String string) {
		Gson gson = new Gson();
		// The token names a plain class with no type arguments, so it resolves to
		// Order_detailsBean itself.
		Type type = new TypeToken<Order_detailsBean>() {
		}.getType();
		// Fields are set by reflection without calling the setters, so logic added to a setter
		// does not run while parsing.
		Order_detailsBean transaction_detailsBean = gson.fromJson(string, type);
		return transaction_detailsBean;
	}

}
