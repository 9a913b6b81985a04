package com.dorsatec;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Looper;

import com.dorsatec.sdk.security.base.EGISActionCallback;
import com.dorsatec.sdk.security.base.EGISContext;
import com.dorsatec.sdk.security.base.EGISMessage;
import com.dorsatec.sdk.security.base.EgisDID;
import com.dorsatec.sdk.security.pgsbar.RGBLuminanceSource;
import com.dorsatec.tsc.EGISTSCSDK;
import com.dorsatec.tsc.sdk.base.EGISTSCContext;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.common.HybridBinarizer;

import java.time.Duration;
import java.util.Collections;
import java.util.concurrent.Callable;

import org.robolectric.RuntimeEnvironment;

import backend.NtpServer;
import backend.SdkServer;

/** The security SDK's server and NTP stand-ins shared by the SDK tests of one run, and the SDK set up against them. */
public final class Sdk {
	public static final String PARTNER = "P100", APP_KEY = "key100", APP_ID = "app100";
	private static SdkServer server;
	private static NtpServer ntp;

	/** Starts the stand-ins once and points the SDK's default addresses at them. */
	public static synchronized SdkServer server() {
		if (server == null) {
			server = new SdkServer(0);
			server.start();
			ntp = new NtpServer(0);
			ntp.start();
			System.setProperty("egis.url", server.url());
			System.setProperty("ntp.host", "127.0.0.1");
			System.setProperty("ntp.port", String.valueOf(ntp.getPort()));
		}
		return server;
	}

	public static NtpServer ntp() {
		server();
		return ntp;
	}

	public static Context ctx() {
		return RuntimeEnvironment.getApplication();
	}

	public static EGISContext context(String partner, String appKey) {
		server();
		EGISContext c = new EGISContext();
		c.setPartnerCode(partner);
		c.setAppKey(appKey);
		c.setAppId(APP_ID);
		return c;
	}

	/** EgisDID.init in normal mode with the default device-id host; the callback's result. */
	public static Result initDid(EGISContext c) throws Exception {
		Result r = new Result();
		EgisDID.getInstance(ctx()).init(ctx(), c, r);
		return r.await();
	}

	/** The dynamic-code SDK, initialised (device id, clock sync) and with the account logged in. */
	public static EGISTSCSDK login(String codeType, String account) throws Exception {
		assertTrue(initDid(context(PARTNER, APP_KEY)).ok);
		EGISTSCSDK sdk = EGISTSCSDK.getInstance(ctx());
		Result r = new Result();
		sdk.init(ctx(), new EGISTSCContext(server.url(), null), r);
		assertTrue(r.await().ok);
		r = new Result();
		sdk.login(codeType, account, r);
		assertTrue(r.await().ok);
		return sdk;
	}

	/**
	 * The text of the QR or CODE_128 code drawn in the bitmap. Read as a pure code: drawn with no margin, some QR codes
	 * are not found by the search for a code in a photo.
	 */
	public static String decode(Bitmap b) throws Exception {
		return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(b))),
				Collections.singletonMap(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
	}

	/** Runs the main looper, its clock going with real time (the SDK posts with delays), until the condition holds. */
	public static void until(Callable<Boolean> c) throws Exception {
		for (long end = System.currentTimeMillis() + 10000; !c.call(); Thread.sleep(20)) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}
	}

	/** An SDK callback's outcome. */
	public static class Result implements EGISActionCallback {
		public volatile EGISMessage message;
		public volatile boolean ok;

		public void actionSucceed(EGISMessage m) {
			ok = true;
			message = m;
		}

		public void actionFailed(EGISMessage m) {
			message = m;
		}

		public Result await() throws Exception {
			until(() -> message != null);
			return this;
		}
	}
}
