/*
 * Encrypts three texts with the app's key, a phone, a mixed Chinese text and the empty string, and
 * decodes each back. A second test expects text that is not hex to be rejected outright.
 */
package com.quavelin.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.mz.businesstreasure.http.HttpUrls;
import com.mz.businesstreasure.utils.DESMD5Utils;

import org.junit.Test;

/**
 * DES round trip: Encrypter.doDESDecode inverts DESMD5Utils.doDESEncode.
 */
public class EncrypterTest {

	@Test
	public void desRoundTrip() {
		String[] texts = { "13800138000", "张三_13800138000_1_100.00_商户", "" };
		for (String text : texts) {
			String cipher = DESMD5Utils.doDESEncode(text, HttpUrls.desKey);
			// Lower-case hex in groups of 16 digits, one group per 8-byte DES block. The pattern
			// needs at least one group, so even the empty text must give a padded block.
			assertTrue(cipher, cipher.matches("([0-9a-f]{16})+"));
			assertNotEquals(text, cipher);
			assertEquals(text, Encrypter.doDESDecode(cipher, HttpUrls.desKey));
		}
	}

	@Test(expected = IllegalArgumentException.class)
	public void notACipherText() {
		Encrypter.doDESDecode("not hex", HttpUrls.desKey);
	}
}
