package com.dorsatec.sdk.security.pgsbar;

import static com.dorsatec.Sdk.decode;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.dorsatec.sdk.security.pgsbar.exception.GenerateCodeException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BarcodeManagerTest {

	/** A QR code and a CODE_128 barcode read back as what they were made of; an unknown type gives none, empty content fails. */
	@Test
	public void generate() throws Exception {
		BarcodeManager m = new BarcodeManager();
		assertEquals("付款码:10112345678901234567890", decode(m.generate(BarcodeManager.CODETYPE_QR, "付款码:10112345678901234567890", 300, 300, 1)));
		assertEquals("10112345678901234567890", decode(m.generate(BarcodeManager.CODETYPE_BARCODE, "10112345678901234567890", 600, 150, 10)));
		assertNull(m.generate(7, "x", 100, 100, 1));
		try {
			m.generate(BarcodeManager.CODETYPE_QR, "", 300, 300, 1);
			fail();
		} catch (GenerateCodeException e) {
			// ZXing refuses empty content
		}
	}
}
