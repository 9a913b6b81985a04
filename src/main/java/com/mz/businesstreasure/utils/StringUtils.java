/*
 * Stateless static helpers that validate and format money amounts and card numbers, and that mask
 * phone numbers, names and identity numbers for display. Each method works only on its arguments.
 */
package com.mz.businesstreasure.utils;

import android.annotation.SuppressLint;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressLint("NewApi")
public class StringUtils {
    /**
     * 一百万
     */
    public static final int MAXMONEY = 1000000;
    /**
     * 用于验证传入的银行卡信息是否符合正则表达式
     *
     * @param bankcardnumber
     * @return true：匹配   false：不匹配
     */
    public static boolean isBankcardNO(String bankcardnumber) {
        // matches() requires the whole string to match, so only 16 to 19 digits pass; "6222 0200"
        // with spaces or a 20-digit number returns false, and a null argument throws.
        Pattern pattern = Pattern.compile("[0-9]{16,19}");
        Matcher matcher = pattern.matcher(bankcardnumber);
        return matcher.matches();
    }

    /**
     * 按指定格式保留小数
     * @param num
     * @param digits
     * @return
     */
    public static String formatFloat(Float num, String digits){
        // digits is a DecimalFormat pattern; for example 3.14159f with "0.00" gives "3.14".
        DecimalFormat df = new DecimalFormat(digits);
        return df.format(num);
    }

    /**
     * 保留两位小数
     * @param totleMoney
     * @return
     */
    public static String saveTwoNum(String totleMoney){
        BigDecimal mData = new BigDecimal(totleMoney);
        // HALF_UP rounds "2.345" to "2.35", and "2" becomes "2.00"; input that is not a number
        // makes the BigDecimal constructor throw NumberFormatException.
        mData = mData.setScale(2, BigDecimal.ROUND_HALF_UP);
        return mData.toString();
    }

    /**
     * 小数格式化为指定位数（2或4位）的字符串
     * @param num
     * @param pointNum
     * @return
     */
    public static String smallFormatDouble(String num, int pointNum){
        String digits = null;

        BigDecimal mData = new BigDecimal(num);
        // ROUND_UP rounds away from zero, so "1.231" with pointNum 2 becomes 1.24, and "-1.231"
        // becomes -1.24.
        mData = mData.setScale(pointNum, BigDecimal.ROUND_UP);

        // Only 4 and 2 are mapped to a pattern that pads with zeros, so 1.2 with pointNum 4 prints
        // as "1.2000".
        if(pointNum == 4){
            digits = "0.0000";
        }else if (pointNum == 2){
            digits = "0.00";
        }
        DecimalFormat df = new DecimalFormat(digits);
        return df.format(mData.doubleValue());
    }

    /**
     * 输入框小数点后位数是否超出限制
     * @param num
     * @param digits 允许的小数位数
     * @return
     */
    public static boolean isDecimalExceedLength(String num, int digits){
        if(num.isEmpty()){
            return false;
        }
        if (!num.contains(".")){
            return false;
        }
        // Counts the characters after the first dot: "12.345" gives 6 - 2 - 1 = 3, which is more
        // than 2 digits, so true.
        return num.length() - num.indexOf(".") - 1 > digits;
    }

    /**
     * 手机号码格式化
     * @param phone
     * @return
     */
    public static String phoneFormat(String phone){
        if (phone == null||phone.equals("")){
            return "";
        }
        // Keeps the first three characters and everything from index 7 on, so "13812345678"
        // becomes "138****5678"; input shorter than seven characters makes substring throw.
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }

    /**
     * 用户昵称格式化
     * @param name
     * @return
     */
    public static String nameFormat(String name){
        if (name == null||name.equals("")){
            return "";
        }
        StringBuilder sb = new StringBuilder();
        sb.append(name.substring(0, 1));
        // Every character after the first becomes one star: "张三丰" becomes "张**", and a
        // one-character name is returned unchanged.
        if(name.length() >= 2){
            for(int i = 1; i < name.length(); i++){
                sb.append("*");
            }
        }
        return sb.toString();
    }

    /**
     * 用户身份证号码格式化:一代15位，二代18位
     * @param identy
     * @return
     */
    public static String identyFormat(String identy){
        if (identy == null ||identy.equals("")){
            return "";
        }
        if (identy.length() == 15){
            // A 15-character number keeps 3 + 4 characters around 8 stars, so the result is still
            // 15 long.
            return identy.substring(0, 3) + "********" + identy.substring(11, 15);
        }
        // Any length other than 15 is treated as 18 (3 kept, 11 stars, 4 kept) and needs at least
        // 18 characters, or substring throws.
        return identy.substring(0, 3) + "***********" + identy.substring(14, 18);
    }

    /**
     * 获取银行卡最后四位数字
     * @param cardNo
     * @return
     */
    public static String getBankLastFour(String cardNo){
        if (cardNo == null || cardNo.equals("")){
            return "";
        }
        // Needs at least four characters; a shorter non-empty string makes substring throw.
        return cardNo.substring(cardNo.length() - 4, cardNo.length());
    }
}
