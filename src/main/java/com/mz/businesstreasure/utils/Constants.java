/*
 * Shared constants: the WeChat app id, broadcast action names for share success, account refresh,
 * login and exit, the states of a gesture-password point, and request codes for the login and main
 * screens.
 */
package com.mz.businesstreasure.utils;

public class Constants {
    public static final String APP_ID = "YOUR_WECHAT_APP_ID";
    /**
     * Broadcast action strings must match exactly between sender and receiver, so change them only
     * together with every filter that uses them.
     */
    public static final String ACTION_SHARE_SUCESS = "com.mz.businesstreasure.sharesucsee";
    //定义手势密码相关常量
    //结点状态正常
    public static final int POINT_STATE_NORMAL = 0;
    //结点按下
    public static final int POINT_STATE_SELECTED = 1;
    //错误的
    public static final int POINT_STATE_WRONG = 2;
    /**
     * These codes reuse the numbers 1 to 3, which also appear among the point states, so they are
     * unique only within their own group.
     */
    public static final int LOGIN_REQUEST = 1;
    public static final int LOGIN_RESULT = 2;
    public static final int LOGIN_MORE = 3;
    /**
     * 推送消息Bundle
     */
    public static final String EXTRA_BUNDLE = "notification_bundle";
    /**
     * 登录 / 退出
     */
    public static final int MAIN_F_R_LOGIN = 0x1;
    /**
     * 0x1 and 0x2 are separate bits, so the two flags can be combined or tested with bitwise
     * operators.
     */
    public static final int MAIN_F_R_EXIT = 0x2;
    /**
     * 账户更新 常量
     */
    public static final String ACTION_ACCOUNT_NEW = "com.mz.businesstreasure.account";
    /**
     * 登录更广播name
     */
    public static final String ACTION_NAME_LOGIN = "com.mz.businesstreasure.login";
    /**
     * 退出，finish所以activity
     */
    public static final String ACTION_EXIT = "com.mz.businesstreasure.exit";
}
