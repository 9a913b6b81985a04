/*
 * Builds a fresh list of home-screen categories on each call, in display order, pairing each
 * HomeCategory id constant with its label and icon colour.
 */
package com.mz.businesstreasure.tz;

import java.util.ArrayList;
import java.util.List;

public class HomeCategoryUtil {

    /**
     * 首页分类列表，按显示顺序
     */
    public static List<HomeCategory> getHomeCategroy() {
        List<HomeCategory> list = new ArrayList<HomeCategory>();
        // Colours are ARGB ints whose top byte 0xff makes them fully opaque, as
        // HomeGategoryAdapter passes them to GradientDrawable.setColor.
        list.add(new HomeCategory(HomeCategory.HC_CZ, "充值", 0xff4caf50));
        list.add(new HomeCategory(HomeCategory.HC_TX, "提现", 0xff2196f3));
        list.add(new HomeCategory(HomeCategory.HC_TK, "退款申请", 0xffff9800));
        list.add(new HomeCategory(HomeCategory.HC_TKCL, "退款处理", 0xfff44336));
        list.add(new HomeCategory(HomeCategory.HC_THSJ, "天天惊喜", 0xffe91e63));
        list.add(new HomeCategory(HomeCategory.HC_YHQ, "优惠券", 0xff9c27b0));
        list.add(new HomeCategory(HomeCategory.HC_FK, "付款", 0xff009688));
        list.add(new HomeCategory(HomeCategory.HC_DK, "我要贷款", 0xff795548));
        return list;
    }
}
