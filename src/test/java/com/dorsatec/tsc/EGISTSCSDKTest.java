package com.dorsatec.tsc;

import static com.dorsatec.Sdk.ctx;
import static com.dorsatec.Sdk.decode;
import static com.dorsatec.Sdk.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.graphics.Bitmap;

import com.dorsatec.Sdk;
import com.dorsatec.sdk.security.base.EGISContext;
import com.dorsatec.sdk.security.base.EGISMessage;
import com.dorsatec.sdk.security.base.util.MD5Util;
import com.dorsatec.tsc.sdk.base.EGISTSCContext;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class EGISTSCSDKTest {

	/** Collects what a TSC view hands out, keeping copies of the bitmaps (the view recycles its own on the next refresh). */
	public static class Codes implements EGISTSCSDK.GenerateTSCCreateCallback {
		public final List<EGISTSCModel> qr = new CopyOnWriteArrayList<EGISTSCModel>(), bar = new CopyOnWriteArrayList<EGISTSCModel>(),
				digital = new CopyOnWriteArrayList<EGISTSCModel>();
		public volatile EGISMessage failed;

		public void createTSCDigitalCode(EGISTSCModel m) {
			digital.add(m);
		}

		public void createTSCQrCode(EGISTSCModel m) {
			m.setTscBitmap(m.getTscBitmap().copy(Bitmap.Config.ARGB_8888, false));
			qr.add(m);
		}

		public void createTSCBarCode(EGISTSCModel m) {
			m.setTscBitmap(m.getTscBitmap().copy(Bitmap.Config.ARGB_8888, false));
			bar.add(m);
		}

		public void createFailed(EGISMessage m) {
			failed = m;
		}
	}

	/** Login fetches the algorithm update and binds the user; the view then gives new QR and CODE_128 codes each second and a digital code. */
	@Test
	public void loginThenDynamicCodes() throws Exception {
		SdkServer s = Sdk.server();
		EGISTSCSDK sdk = Sdk.login("101", "u3001");
		SdkServer.Binding b = s.bindings.get(s.bindings.size() - 1);
		assertEquals("u3001", b.userAccount);
		assertEquals(b.userToken, sdk.getUserToken("101"));
		until(() -> "11".equals(ctx().getSharedPreferences("so_versionfile", 0).getString("so_version", "")));
		String so = new File(ctx().getDir("so", 0), "libdcview_11.so").getPath();
		assertEquals(s.algorithms.get(1).md5, MD5Util.md5sum(so));

		final Codes c = new Codes();
		sdk.generateTSCView("101", "u3001", new ConfigTscViewModel(null, 1), c);
		until(() -> c.qr.size() > 1 && !c.qr.get(0).getTscCode().equals(c.qr.get(c.qr.size() - 1).getTscCode()) && !c.digital.isEmpty());
		sdk.stopTSCView("101");
		EGISTSCModel qr = c.qr.get(0), bar = c.bar.get(0);
		assertTrue(qr.getTscCode().matches("101\\d{20}"));
		assertEquals(qr.getTscCode(), decode(qr.getTscBitmap()));
		assertEquals(bar.getTscCode(), decode(bar.getTscBitmap()));
		assertTrue(c.digital.get(0).getDigitalNumber().matches("\\d{6}"));
		String[] d = sdk.decodeTscCode(qr.getTscCode());
		assertEquals("101", d[0]);
		assertTrue(d[1].startsWith(qr.getTscCode().substring(3)));

		// an update whose md5 does not match is deleted and its version forgotten, so the next check fetches it again
		SdkServer.Algorithm next = s.publish("1.2", "dcview 1.2".getBytes(StandardCharsets.UTF_8));
		String md5 = next.md5;
		next.md5 = "0";
		SharedPreferences versions = ctx().getSharedPreferences("so_versionfile", 0);
		sdk.login("101", "u3001", null);
		until(() -> !versions.contains("so_version"));
		next.md5 = md5;
		sdk.login("101", "u3001", null);
		until(() -> "12".equals(versions.getString("so_version", "")));
		assertEquals(md5, MD5Util.md5sum(new File(ctx().getDir("so", 0), "libdcview_12.so").getPath()));
	}

	/** A device the server never registered (debug mode's simulated id) can't bind; codes not all digits of the right length decode to null. */
	@Test
	public void checks() throws Exception {
		EGISContext dc = Sdk.context(Sdk.PARTNER, Sdk.APP_KEY);
		dc.setDebugMode(true);
		Sdk.initDid(dc);
		EGISTSCSDK sdk = EGISTSCSDK.getInstance(ctx());
		sdk.init(ctx(), new EGISTSCContext(Sdk.server().url(), null), null);
		Sdk.Result r = new Sdk.Result();
		sdk.login("103", "u3003", r);
		assertEquals(101, r.await().message.getStatus());

		assertNull(sdk.decodeTscCode("1012345678901234567890"));
		assertNull(sdk.decodeTscCode("10123456789012345678901a"));
		assertNull(sdk.decodeTscCode2("12345678901234567a"));
		assertNull(sdk.decodeTscCode2("1234567890123456789"));
		assertEquals("123456789012345678", sdk.decodeTscCode2("123456789012345678")[0]);
	}
}
