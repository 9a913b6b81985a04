/*
 * Declares distinct int constants, one per server request kind, for telling requests apart when a
 * result comes back. Plain values run from 1 to 57, with two outliers at 220 and 360. Any new code
 * must avoid every value already listed.
 */
package com.mz.businesstreasure.http;

/**
 * These are integer codes that tell requests apart.
 */
public class HttpCodes {
	public static final int LOGINRESULTCODE = 1;//登录
	public static final int SENDCAPTCHARESULTCODE = 2;//发送验证码

	public static final int REGISTCODE = 3;//注册

	/**
	 * Codes 4 to 9 carry no note, so their meaning rests only on their names.
	 */
	public static final int VALIDATECODECODE = 4;

	public static final int SETLOGINPWDCODE = 5;

	public static final int FINDLOGINPWDCODE = 6;

	/**
	 * 7 is a separate code from UPDATENEWLOGINPWD at 45 despite the near-identical name, so the
	 * two are not interchangeable.
	 */
	public static final int UPDATENEWLOGINPWDCODE = 7;

	public static final int FEEDBACKCODE = 8;

	public static final int UPDATELOGINPWDCODE = 9;

	public static final int UPDATETRADEPWDCODE = 10;//修改交易密码

	public static final int VERSIONUPDATECODE = 11;

	public static final int CHANGEPWDRESULTCODE = 12;
	public static final int ABOUTRESULTCODE = 13;
	
	public static final int MESSAGERESULTCODE = 14;
	
	public static final int READMESSAGERESULTCODE = 15;
	
	public static final int ADLISTRESULTCODE = 16;
	
	public static final int DELETEMESSAGECODE = 17;
	//获取关于我的订单信息
	public static final int ORDER_DETAILS = 18;
	//获取帐户明细里面的流水信息
	public static final int TRANSACTION_DETAILS = 19;
	//评价订单
	public static final int EVALUATION = 20;
	//获取关于我的评价信息
	public static final int EVALUATION_DETAILS = 21;
	//充值获取订单号
	public static final int RECHARGE = 22;
	//充值获取订单号
	public static final int RECHARGE_B = 220;

	//获取银行列表
	public static final int BANK_LIST = 23;
	
	//用户推荐信息
	public static final int USER_RECOMMENDATION = 24;
	
	//获取消息数量
	public static final int MESSAGE_NUMBER = 25;
	
	//上传我的头像
	public static final int UPLOAD_AVATAR = 26;
	
	//获取我的洪包的信息
	public static final int HONGBAO = 27;
	
	//我的银行卡信息
	public static final int MY_CARD = 28;
	
	//绑定易购卡的信息
	public static final int BINDING_YG= 29;
	
	//获得账户明细列表
	public static final int ACCOUNT_DETAILS = 30;
	
	//生成提现收款码
	public static final int CREATE_RCEIVERCASH = 31;
	
	//扫码收款
	public static final int DECODEQRTRADEMONEY = 32;

	//条形码收款
	public static final int DECODEQR_TRADEMONEY = 35;

	//判断用户是还有有用户类型
	public static final int HASUSER = 33;
	/**
	 * 34 sits here while 35 was declared above beside DECODEQRTRADEMONEY, so declaration order is
	 * not numeric order; check the whole list before choosing a value.
	 */
	public static final int PAYTRADEMONEY = 34;
	
	/**
	 * DRAWCASH_B uses 360, ten times this value, the same pattern as RECHARGE at 22 and RECHARGE_B
	 * at 220.
	 */
	public static final int DRAWCASH = 36;
	//提现
	public static final int DRAWCASH_B = 360;
	//提现――绑定用户的银行卡的账户
	public static final int BINGDING_USERBANKCARD = 37;
	
	
	//确认支付密码
	public static final int PAY_SURE = 38;
	
	//验证密码
	public static final int VALIDATEPAYPWD = 39;
	//发送验证码
	public static final int SENDYZMCODE = 40;
    //退款申请接口
	public static final int TUIKUAN_REQUEST_CODE = 41;

	//退款审核通过接口
	public static final int TUIKUAN_AUDIT_THROUGH = 42;

	//抢红包
	public static final int QIANG_HONGBAO_COUPONS = 43;

	//我的优惠券
	public static final int COUPONS = 44;
	//更新用户登录密码

	public static final int UPDATENEWLOGINPWD = 45;
	//检测用户是否设置了支付密码

	public static final int CHECK_PAYPWDSTATE = 46;
	//首次设置登录密码

	public static final int SET_LOGIN_PWD = 47;
	//查询订单状态

	public static final int QUERY_ORDER_STATE = 48;
	//修改交易密码

	public static final int UPDATE_NEW_TRADE_PWD = 49;
	//设置交易密码
	public static final int SET_TRADE_PWD = 50;

	//检测是否实名认证
	public static final int CHECK_IDENTY = 51;
	//实名认证
	public static final int AUTHDETAIL_USER = 52;

	/**
	 * 53 follows AUTHDETAIL_USER at 52; 54 to 57 are taken below, with 56 declared before 55, so
	 * the next unused plain number is 58.
	 */
	public static final int AUTHUpdate_User = 53;

	//销售理财
	public static final int SALELIST = 54;
	//绑定极光推送
	public static final int SETJPUSH_ALIAS = 56;
	//取消绑定
	public static final int UNBINDINGDO = 55;
	//提现界面的银行列表
	public static final int DRAWCASH_LISTABNK = 57;
}
