/*
 * Builds the server addresses the app calls. Five private bases (two account hosts, two shop
 * hosts, one operations host) plus an image host come from base(), which can swap their scheme and
 * host for the backend.url system property. Every public address is concatenated from those bases
 * once, when the class loads, so later changes to the property or to a base field do not reach the
 * derived fields. The methods near the end add query parameters, and some add a six-digit random
 * value from getRandom().
 */
package com.mz.businesstreasure.http;

import java.security.SecureRandom;

public class HttpUrls
{
    public static String desKey = "YOUR_DES_KEY";
    /**
     * This field must stay declared above the base fields: static initializers run in text order,
     * and if it moved below them, each base() call would still see null and keep the built-in
     * address.
     */
    private static String backend = System.getProperty("backend.url");
    /**
     * host and ipHost end in "/", so the action names appended to them start without a slash;
     * SHOP_HOST and OP_HOST do not, so their paths start with "/".
     */
    private static String host = base("https://www.agri-shop.example/appuser/");
    private static String ipHost = base("https://www.agri-shop.example/");
    private static String SHOP_HOST = base("https://weixin.agri-shop.example/Farm-Web");
    private static String SHOP_IPHOST = base("https://weixin.agri-shop.example/Farm-Web");

    private static String OP_HOST = base("https://vss.agri-shop.example/vss-web");
    private static String SHOP_IMG = base("https://static.agri-shop.example");

    /** Puts the system property backend.url (read when this class loads), when set, in place of the scheme and host of a base or address. */
    public static String base(String url)
    {
        // Trailing slashes are cut from the property value and the scheme and host are cut from
        // the url, leaving its path. For example, a backend value ending in "/" applied to host
        // loses that slash and gains "/appuser/", so every action path stays the same under the
        // new server. A null or empty property returns url unchanged.
        return backend == null || backend.isEmpty() ? url : backend.replaceAll("/+$", "") + url.replaceFirst("^[a-z]+://[^/]*", "");
    }

    public static String VERSIONUPDATE = ipHost + "versionInter/listVersionInter.action";

    // 注册
    public static String REGIST = host + "reg_User.action";
    // 发送短信验证码
    public static String SENDCODE = host + "sendSmscode_User.action";
    // 验证短信验证码
    public static String VALIDATECODE = host + "checkSmscode_User.action";
    // 注册设置登录密码
    public static String SETLOGINPWD = host + "regAndSetLoginPwd_User.action";
    // 找回密码设置登录密码
    public static String SET_LOGIN_PWD = host + "regAndSetPwd_User.action";
    // 设置交易密码
    public static String SET_TRADE_PWD = host + "setPayPwdFirst_User.action";

    // 验证身份证
    public static String CHECK_IDENTY = host + "validateInfo_User.action";
    // 登录
    public static String LOGIN = host + "login_User.action";
    // 验证手机号码获取手机验证码
    public static String FINDLOGINPWD = host + "findPwd_User.action";
    // 修改新的登录密码
    public static String UPDATENEWLOGINPWD = host + "updatePwd_User.action";
    // 修改新的交易密码
    public static String UPDATE_NEW_TRADE_PWD = host + "updatePayPwdBack_User.action";
    // 意见反馈
    public static String FEEDBACK = host + "addSuggest_User.action";
    // POS明细交易
    public static String POS_TRADE_LIST = host + "listPos_TradeMoney.action";
    // 修改登录密码第一步
    public static String UPDATELOGINPWD = host + "modifyPwd1_User.action";
    // 修改登录密码第二步
    public static String SETNEWPWD = host + "modifyPwd2_User.action";
    // 修改交易密码
    public static String UPDATETRADEPWD = host + "updatePayPwd_User.action";
    // 关于我们
    public static String ABOUTUS = ipHost + "html5/detail.jsp";
    // 我的消息列表
    public static String MESSAGEURL = host + "list_Message.action";
    // 标记消息已读
    public static String READMESSAGE = host + "read_Message.action";
    // 广告轮播图
    public static String ADLISTURL = host + "list_NoticePic.action";
    // 删除消息
    public static String DELETEMESSAGE = host + "delete_Message.action";

    // 获取订单明细
    public static String ORDER_DETAILS = host + "list_TradeMoney.action";
    // 获取交易明细
    public static String TRANSACTION_DETAILS = host + "detail_TradeMoney.action";
    // 评价商家
    public static String EVALUATION = host + "add_TradeAssess.action";
    // 获取评价详情
    public static String EVALUATION_DETAILS = host + "detail_TradeAssess.action";

    // 充值宝币
    public static String RECHARGE_C = host + "rechargeC_TradeMoney.action";
    // 兑换宝币
    public static String RECHARGE_B = host + "rechargeB_TradeMoney.action";

    // 获取用户绑定银行卡号
    public static String BANK_LIST = host + "list_Bank.action";

    // 消息数量
    public static String MESSAGE_NUMBER = host + "listMsgCount_Notice.action";

    // 上传图片
    public static String UPLOAD_AVATAR = host + "upHeadPic_User.action";
    // 红包明细
    public static String HONGBAO = host + "list_RedPaperTrade.action";
    // 我的银行卡列表
    public static String MY_CARD = host + "list_UserBankCard.action";

    // 账户详情
    public static String ACCOUNT_DETAILS = host + "detail_Account.action";

    // 生成二维码
    public static String CREATE_QR4RCEIVERCASH = host + "createQR4ReceiveCash_TradeMoney.action";
    // 扫描支付
    public static String DECODEQRTRADEMONEY = host + "decodeQR_TradeMoney.action";

    // 验证是否客户接口
    public static String HASUSER = host + "hasUser_User.action";

    // 支付宝、微信安全付接口
    public static String PAYTRADEMONEY = host + "pay_TradeMoney.action";

    // 解码二维码
    public static String DECODEQR_TRADEMONEY = host + "decodeQR_TradeMoney.action";

    // 农币取出
    public static String DRAWCASH_C = host + "drawCashC_TradeMoney.action";
    // 宝币取现
    public static String DRAWCASH_B = host + "drawCashB_TradeMoney.action";

    // 绑定用户银行卡，获取验证码
    public static String BINGDING_USERBANKCARD = host + "binding_UserBankCard.action";

    // 确认支付接口
    public static String PAY_SURE = host + "payConfirm_TradeMoney.action";

    // 验证支付交易密码操作
    public static String VALIDATEPAYPWD = host + "validatePayPwd_User.action";

    // 提交退款申请接口
    public static String TUIKUAN_REQUEST = host + "refundSubmit_TradeMoney.action";
    // 用户审核通过退款前提交支付密码给服务端验证接口
    public static String TUIKUAN_AUDIT_THROUGH = host + "refundExam_TradeMoney.action";
    // 抢红包报名接口
    public static String QIANG_HONGBAO_COUPONS = host + "grabRedPaperCoupons_Activity.action";
    // 我的优惠券列表
    public static String COUPONS = host + "myCoupons_Activity.action";

    // 确定支付时或ndk密码重设时检验是否之前设置过支付密码
    public static String CHECK_PAYPWDSTATE = host + "checkPayPwdState_User.action";

    // 用户扫描二维码后获取当前订单状态
    public static String QUERY_ORDER_STATE = host + "tradeDetail_TradeMoney.action";

    // 获取用户实名认证信息
    public static String AUTHDETAIL_USER = host + "authDetail_User.action";

    // 认证信息资料上传（非金融认证）
    public static String AUTHUPDATE_USER = host + "authUpdate_User.action";

    // 获取业务员信息
    public static String SALELIST = host + "saleList_User.action";

    // 用户解除绑定服务信息
    public static String UNBINDINGDO = host + "unBindingDo_User.action";

    // 用户绑定服务信息
    public static String BINDING_YG = host + "bindingDo_User.action";

    // 设置极光推送
    public static String SETJPUSH_ALIAS = host + "setJPushAlias_User.action";

    // 提现列表
    public static String DRAWCASH_LISTABNK = host + "drawCashList_TradeMoney.action";

    /**
     * Built on OP_HOST, the operations base, not on the account or shop bases.
     */
    public static String OP_HOME_Index = OP_HOST + "/html/home.html";

    public static String FILE_UP_PATH = OP_HOST + "/file/saveImg";

    // 附近商家列表
    public static String SHOP_TJ_URL = SHOP_HOST + "/shop/query";
    /**
     * Resolves to the same address as SHOP_TJ_URL; likewise DECODEQRTRADEMONEY and
     * DECODEQR_TRADEMONEY share one action.
     */
    public static String SHOP_CC_URL = SHOP_HOST + "/shop/query";

    public static String GOODS_CC_URL = SHOP_HOST + "/goods/query";

    /**
     * Acts as a prefix for the shop's HTML pages rather than a complete page address.
     */
    public static String SHOP_TH_URL = SHOP_HOST + "/html";
    public static String SHOP_Detail_URL = SHOP_HOST + "/shop/get";

    public static String SHOP_Get_MemberCard = SHOP_HOST + "/card/getting";

    public static String SHOP_Ticket_Use = SHOP_HOST + "/ticket/use";

    /**
     * Ends in "?id=", so callers go through getGoodsDetailURL to supply the id value.
     */
    private static String GOODS_Detail_URL = SHOP_HOST + "/html/market/detail-app.html?id=";

    private static String SHOP_MAP_URL = SHOP_HOST + "/html/shop/map-app.html";

    private static String SHOP_DISCOUNT_URL = SHOP_HOST + "/shop/getDiscount";

    public static String getGoodsDetailURL(final int id)
    {
        // The int is appended as decimal text, so id 42 produces "...detail-app.html?id=42".
        return GOODS_Detail_URL + id;
    }

    public static String getMapURL(Double longitude, Double latitude)
    {
        // A null coordinate becomes 0.0, so the query always has both parameters. For example,
        // longitude 113.5 and latitude null give "?LngX=113.5&LatY=0.0", since Double prints with
        // a decimal point.
        longitude = longitude == null ? new Double(0) : longitude;
        latitude = latitude == null ? new Double(0) : latitude;

        return SHOP_MAP_URL + "?LngX=" + longitude + "&LatY=" + latitude;
    }

    public static String getShopDiscountURL(final String shopID)
    {
        // The id becomes a path segment, not a query parameter; a null shopID is concatenated as
        // the text "null".
        return SHOP_DISCOUNT_URL + "/" + shopID;
    }

    /**
     * Already ends with "?type=", which is why SHOP_Ticket_URL() joins its random value with "&"
     * instead of "?".
     */
    public static String _SHOP_Ticket_URL = SHOP_HOST + "/html/weixin/ticket.html?type=";
    public static String _SHOP_MY_Ticket = SHOP_HOST + "/html/weixin/myTicketList.html";
    public static String _SHOP_MY_MemCard = SHOP_HOST + "/html/weixin/myMemberCard.html";
    public static String _SHOP_ACT_SHARE_CALL = SHOP_HOST + "/html/act/signin.html";

    public static String SHOP_TESTL = SHOP_HOST + "/home/index";

    public static String SHOP_Ticket_URL()
    {
        // The type parameter is left empty and followed by "&rand=" and six digits.
        return _SHOP_Ticket_URL + "&rand=" + getRandom();
    }

    public static String SHOP_MY_Ticket()
    {
        // This page has no query in its base, so the method adds "?type=" with an empty value
        // before the random value.
        return _SHOP_MY_Ticket + "?type=" + "&rand=" + getRandom();
    }

    public static String SHOP_MY_MemCard()
    {
        // Each call returns a different address because the six digits are drawn anew, unlike the
        // fixed fields built at class load.
        return _SHOP_MY_MemCard + "?v=" + getRandom();
    }

    public static String SHOP_ACT_SHARE_CALL()
    {
        return _SHOP_ACT_SHARE_CALL + "?v=" + getRandom();
    }

    public static String SHOP_USER_CHECKIN = SHOP_HOST + "/act/setShareLog";
    public static String SHOP_Credit_Apply = SHOP_HOST + "/html/weixin/apply.html";
    public static String SHOP_USE_Ticket = SHOP_HOST + "/ticket/queryShopUseTicket";

    // Six random digits, appended to page URLs to bypass caching
    public static String getRandom()
    {
        return randomCode(6);
    }

    /**
     * This field is initialized after every address field above it, which works only because
     * getRandom() is called from methods and never from a static field initializer; an initializer
     * above this line that called it would find random still null.
     */
    private static SecureRandom random = new SecureRandom();

    /**
     * length random digits, leading zeros kept.
     */
    private static String randomCode(int length)
    {
        // The digits are built as text, so a leading zero such as in "048213" is kept and the
        // result always has exactly length characters. A length of zero or less returns an empty
        // string.
        StringBuffer code = new StringBuffer();
        for (int i = 0; i < length; i++)
        {
            // nextInt(10) gives a value from 0 to 9, which appends exactly one digit per pass.
            code.append(random.nextInt(10));
        }
        return code.toString();
    }
}
