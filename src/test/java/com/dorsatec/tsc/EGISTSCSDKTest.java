package com.dorsatec.tsc;

import static com.dorsatec.Sdk.ctx;
import static com.dorsatec.Sdk.decode;
import static com.dorsatec.Sdk.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;

import com.dorsatec.Sdk;
import com.dorsatec.sdk.security.base.EGISActionCallback;
import com.dorsatec.sdk.security.base.EGISContext;
import com.dorsatec.sdk.security.base.EGISDevice;
import com.dorsatec.sdk.security.base.EGISMessage;
import com.dorsatec.sdk.security.base.util.MD5Util;
import com.dorsatec.tsc.sdk.base.EGISTSCBaseSDK;
import com.dorsatec.tsc.sdk.base.EGISTSCContext;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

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
		until(() -> "11".equals(ctx().getSharedPreferences("so_versionfile", Context.MODE_PRIVATE).getString("so_version", "")));
		String so = new File(ctx().getDir("so", Context.MODE_PRIVATE), "libdcview_11.so").getPath();
		assertEquals(s.algorithms.get(1).md5, MD5Util.md5sum(so));

		final Codes c = new Codes();
		sdk.generateTSCView("101", "u3001", new ConfigTscViewModel(null, 1), c);
		until(() -> c.qr.size() > 1 && !c.qr.get(0).getTscCode().equals(c.qr.get(c.qr.size() - 1).getTscCode()) && !c.digital.isEmpty());
		// a view generated again for the code type replaces the first, whose codes stop
		final Codes c2 = new Codes();
		sdk.generateTSCView("101", "u3001", new ConfigTscViewModel(null, 1), c2);
		until(() -> c2.qr.size() > 1);
		int first = c.qr.size();
		until(() -> c2.qr.size() > 3);
		assertEquals(first, c.qr.size());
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
		SharedPreferences versions = ctx().getSharedPreferences("so_versionfile", Context.MODE_PRIVATE);
		sdk.login("101", "u3001", null);
		until(() -> !versions.contains("so_version"));
		next.md5 = md5;
		sdk.login("101", "u3001", null);
		until(() -> "12".equals(versions.getString("so_version", "")));
		assertEquals(md5, MD5Util.md5sum(new File(ctx().getDir("so", Context.MODE_PRIVATE), "libdcview_12.so").getPath()));

		// an update whose file is already on the device is taken without a download
		Files.write(new File(ctx().getDir("so", Context.MODE_PRIVATE), "libdcview_13.so").toPath(), s.publish("1.3", "dcview 1.3".getBytes(StandardCharsets.UTF_8)).file);
		sdk.login("101", "u3001", null);
		until(() -> "13".equals(versions.getString("so_version", "")));

		// a download that can't be written is reported as a failure
		s.publish("1.4", "dcview 1.4".getBytes(StandardCharsets.UTF_8));
		File notDir = new File(ctx().getFilesDir(), "so_file");
		assertTrue(notDir.createNewFile());
		EGISSDKSoController controller = EGISSDKSoController.getInstance();
		Sdk.Result r = new Sdk.Result();
		controller.setSoDir(notDir.getPath());
		controller.setEGISActionCallback(r);
		controller.updateSo(ctx(), s.url(), new EGISDevice().requestDeviceId(), Sdk.PARTNER, Sdk.APP_ID, Sdk.APP_KEY, "");
		assertEquals(201, r.await().message.getStatus());
		assertEquals("13", versions.getString("so_version", ""));
	}

	/** Logout forgets the user's token, so the next login binds the user again. */
	@Test
	public void logout() throws Exception {
		SdkServer s = Sdk.server();
		EGISTSCSDK sdk = Sdk.login("102", "u3002");
		Sdk.Result r = new Sdk.Result();
		ReflectionHelpers.callInstanceMethod(EGISTSCBaseSDK.class, sdk, "logout", ReflectionHelpers.ClassParameter.from(EGISActionCallback.class, r));
		assertTrue(r.await().ok);
		assertEquals("", sdk.getUserTokenFromSharedPrefrence(ctx()));
		int bound = s.bindings.size();
		r = new Sdk.Result();
		sdk.login("102", "u3002", r);
		assertTrue(r.await().ok);
		assertEquals(bound + 1, s.bindings.size());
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
