package com.mz.businesstreasure.tz;

/**
 * 首页分类：id, name, and the colour of its icon.
 */
public class HomeCategory {
    public static final int HC_CZ = 1; // 充值
    public static final int HC_TX = 2; // 提现
    public static final int HC_TK = 3; // 退款申请
    public static final int HC_TKCL = 4; // 退款处理
    public static final int HC_THSJ = 5; // 天天惊喜
    public static final int HC_YHQ = 6; // 优惠券
    public static final int HC_FK = 7; // 付款
    public static final int HC_DK = 8; // 我要贷款

    private int id;
    private String name;
    private int color;

    public HomeCategory(int id, String name, int color) {
        this.id = id;
        this.name = name;
        this.color = color;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getColor() {
        return color;
    }
}
