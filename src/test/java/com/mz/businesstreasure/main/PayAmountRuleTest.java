package com.mz.businesstreasure.main;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mz.businesstreasure.utils.StringUtils;

import org.junit.Test;

/** The two-decimals rule that the amount fields of the pay, receive, recharge and withdraw screens trim by. */
public class PayAmountRuleTest {

	@Test
	public void decimalExceedLength() {
		for (String ok : new String[] { "", "12", "12.", "12.3", "12.34", ".12", "0.00" })
			assertFalse(ok, StringUtils.isDecimalExceedLength(ok, 2));
		for (String bad : new String[] { "12.345", "0.001", ".123", "1.2.3" })
			assertTrue(bad, StringUtils.isDecimalExceedLength(bad, 2));
	}
}
