/*
 * Checks PatternUtil's three input rules with values that should pass and values that should fail.
 * Every fail list holds both an empty string and null, so each rule must answer false for null
 * rather than throw.
 */
package com.mz.businesstreasure.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The input rules behind the screens' toasts: phone number, 6~16 letter/digit password, ID number.
 */
public class PatternUtilTest {

	@Test
	public void phoneNo() {
		for (String ok : new String[] { "13800138000", "15912345678", "19900000000" }) {
			assertTrue(ok, PatternUtil.isPhoneNo(ok));
		}
		// Eleven digits starting with 1 are not enough: 12800138000 fails on its second digit.
		for (String bad : new String[] { "", "1380013800", "138001380000", "12800138000", "23800138000", "1380013800a", " 13800138000", null }) {
			assertFalse(bad, PatternUtil.isPhoneNo(bad));
		}
	}

	@Test
	public void password() {
		for (String ok : new String[] { "123456", "abc123", "ABCdef", "1234567890abcdef" }) {
			assertTrue(ok, PatternUtil.isPassworld(ok));
		}
		for (String bad : new String[] { "", "12345", "1234567890abcdefg", "abc 123", "abc_123", "密码123456", null }) {
			assertFalse(bad, PatternUtil.isPassworld(bad));
		}
	}

	@Test
	public void userIdenty() {
		for (String ok : new String[] { "110101199003074514", "11010119900307451X", "11010119900307451x", "110101900307451" }) {
			assertTrue(ok, PatternUtil.isUserIdenty(ok));
		}
		// Passing means either 18 characters ending in a digit or an X of either case, or 15
		// digits. 17 or 19 characters, a trailing Y or a leading X all fail.
		for (String bad : new String[] { "", "11010119900307451", "1101011990030745145", "11010119900307451Y", "X10101199003074514", "11010190030745", null }) {
			assertFalse(bad, PatternUtil.isUserIdenty(bad));
		}
	}
}
