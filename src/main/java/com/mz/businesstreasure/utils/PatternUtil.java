/*
 * Checks phone numbers, passwords and ID numbers with regular expressions; String.matches must
 * match the whole input, so extra characters fail, and null always fails.
 */
package com.mz.businesstreasure.utils;

/**
 * 输入格式校验
 */
public class PatternUtil {

	/**
	 * 手机号：11位数字，1开头，第二位3~9
	 */
	public static boolean isPhoneNo(String phone) {
		return phone != null && phone.matches("1[3-9]\\d{9}");
	}

	/**
	 * 密码：6~16位字母或数字（6位数字的交易密码也符合）
	 */
	public static boolean isPassworld(String pwd) {
		return pwd != null && pwd.matches("[A-Za-z0-9]{6,16}");
	}

	/**
	 * 身份证号：15位数字，或17位数字加一位数字或X
	 */
	public static boolean isUserIdenty(String id) {
		return id != null && id.matches("\\d{15}|\\d{17}[0-9Xx]");
	}
}
