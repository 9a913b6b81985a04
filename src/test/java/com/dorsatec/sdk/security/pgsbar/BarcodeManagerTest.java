package com.dorsatec.sdk.security.pgsbar;

import static com.dorsatec.Sdk.decode;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.dorsatec.sdk.security.pgsbar.common.FileUtil;
import com.dorsatec.sdk.security.pgsbar.exception.GenerateCodeException;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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

	/** A file is copied whole; copying the native library into a folder that isn't there fails, and says so. */
	@Test
	public void copies() throws Exception {
		File dir = RuntimeEnvironment.getApplication().getFilesDir(), source = new File(dir, "libbar.so"), copy = new File(dir, "libbar2.so");
		Files.write(source.toPath(), "barcode library".getBytes(StandardCharsets.UTF_8));
		FileUtil.copyFile(source, copy);
		assertArrayEquals(Files.readAllBytes(source.toPath()), Files.readAllBytes(copy.toPath()));
		try {
			FileUtil.copyNativeLib(new ByteArrayInputStream(new byte[16]), new File(dir, "none/libbar.so").getPath());
			fail();
		} catch (IOException e) {
			// the folder is missing
		}
	}
}
