/*
 * Tests the two QR scan screens by feeding them synthetic camera frames. The home tab's
 * SIDScanErWeiMaActivity syncs its clock, beeps and vibrates on a read, and hands the code back so
 * the coupon is used. CaptureActivity, opened from the pay screen, toggles the flash and turns a
 * merchant's receive code into a pay screen. Frames are NV21 byte arrays with a QR code drawn by
 * ZXing, passed to the camera shadow's preview callback. The @Before method registers the beep's
 * media so MediaPlayer can prepare it, and records the player shadow in beep.
 */
package com.mz.businesstreasure.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.hardware.Camera;
import android.os.Looper;
import android.os.Vibrator;
import android.view.View;
import android.widget.FrameLayout;

import com.dorsatec.Sdk;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.mz.businesstreasure.Backend;
import com.mz.businesstreasure.R;
import com.mz.businesstreasure.http.HttpUrls;
import com.mz.businesstreasure.main.FuKuanActivity;
import com.mz.businesstreasure.main.FuKuanPayActivity;
import com.mz.businesstreasure.main.MainFragment;
import com.mz.businesstreasure.utils.DESMD5Utils;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class SIDScanErWeiMaActivityTest {
	/**
	 * Holds the shadow of the last MediaPlayer created, set by the create listener and read after
	 * a scan to see that the beep started.
	 */
	private ShadowMediaPlayer beep;

	/** Gives MediaPlayer the beep's media, as a device has it: the raw resource the screen opens (named by its place in the apk). */
	@Before
	public void beepMedia() throws Exception {
		// Names a file-descriptor source by its offset alone. The source built here from the raw
		// resource then equals the one built when the screen opens the same resource.
		DataSource.setFileDescriptorTransform((fd, offset) -> "res@" + offset);
		AssetFileDescriptor f = RuntimeEnvironment.getApplication().getResources().openRawResourceFd(R.raw.beep);
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(f.getFileDescriptor(), f.getStartOffset(), f.getLength()),
				new ShadowMediaPlayer.MediaInfo(300, 0));
		f.close();
		ShadowMediaPlayer.setCreateListener((player, shadow) -> beep = shadow);
	}

	/** A shop owner scans a customer's coupon on the home tab: the camera frame's code goes back and the coupon is used. */
	@Test
	public void homeScanUsesCoupon() throws Exception {
		BackendServer s = Backend.get();
		// seedTicket returns the code to scan, for a coupon of the owner's shop held by a
		// customer.
		String code = s.seedTicket("TK10001", "满100减10", s.seedUser("13100001001", "abc123", "1", "1").merNo, "13100001002");
		Backend.login("13100001001", "abc123");
		MainActivity main = Backend.home(null);
		MainFragment home = (MainFragment) main.getSupportFragmentManager().findFragmentByTag("main");
		home.getView().findViewById(R.id.fragment_main_saoma_linearlayout).performClick();
		// The scan screen is started for a result, which the test delivers back by hand further
		// on.
		Intent started = shadowOf(main).getNextStartedActivityForResult().intent;
		SIDScanErWeiMaActivity scan = Robolectric.buildActivity(SIDScanErWeiMaActivity.class, started).setup().get();

		// 时间校验: the clock syncs with the NTP server (ntp.host, ntp.port) while the image turns
		Sdk.ntp();
		View update = scan.findViewById(R.id.sdc_sdcview_update_layout);
		scan.findViewById(R.id.ll_time_check_container).performClick();
		assertEquals(View.VISIBLE, update.getVisibility());
		assertTrue(scan.findViewById(R.id.scan_ntp_time_update_image).getAnimation() != null);
		Sdk.until(() -> "时间校验成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.GONE, update.getVisibility());

		// An all-white frame holds no code, so the screen keeps scanning and does not finish.
		shadowOf(camera(scan)).invokePreviewCallback(frame(null)); // nothing in view: scanning goes on
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(scan.isFinishing());
		shadowOf(camera(scan)).invokePreviewCallback(frame(code));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(scan.isFinishing());
		assertEquals(ShadowMediaPlayer.State.STARTED, beep.getState());
		// A successful read vibrates for 200 ms.
		assertEquals(200, shadowOf((Vibrator) scan.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());

		// Passes the scan result to MainActivity. Its info dialog follows, and the coupon is then
		// recorded as used by the logged-in owner.
		shadowOf(main).receiveResult(started, shadowOf(scan).getResultCode(), shadowOf(scan).getResultIntent());
		Backend.dialog(R.id.dialog_info);
		assertEquals("13100001001", s.tickets.get(s.tickets.size() - 1).shopOpUserName);
	}

	/** The pay screen's scan button opens CaptureActivity; the flash toggles, and the merchant's receive code leads to paying him. */
	@Test
	public void payScreenScanLeadsToPaying() throws Exception {
		BackendServer s = Backend.get();
		s.seedUser("13100001003", "abc123", "1", "1");
		s.seedUser("13100001004", "abc123", "2", "");
		Backend.login("13100001004", "abc123");
		final FuKuanActivity pay = Robolectric.buildActivity(FuKuanActivity.class).setup().get();
		pay.findViewById(R.id.fukuan_erwei_button).performClick();
		Intent started = shadowOf(pay).getNextStartedActivity();
		assertEquals(CaptureActivity.class.getName(), started.getComponent().getClassName());
		CaptureActivity scan = Robolectric.buildActivity(CaptureActivity.class, started).setup().get();

		Camera camera = camera(scan);
		// The shadow parameters must list torch as supported for the toggle to set it.
		shadowOf(camera.getParameters()).setSupportedFlashModes(Camera.Parameters.FLASH_MODE_OFF, Camera.Parameters.FLASH_MODE_TORCH);
		scan.findViewById(R.id.iv_scan_lighten).performClick();
		assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.getParameters().getFlashMode());
		scan.findViewById(R.id.iv_scan_lighten).performClick();
		assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera.getParameters().getFlashMode());

		// Builds a receive code holding the merchant's phone, the amount 8.00 and a time 600000 ms
		// (ten minutes) past now, DES-encoded with HttpUrls.desKey.
		String code = DESMD5Utils.doDESEncode("RC_13100001003_1_8.00_" + (System.currentTimeMillis() + 600000), HttpUrls.desKey);
		shadowOf(camera).invokePreviewCallback(frame(code));
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(pay).receiveResult(started, shadowOf(scan).getResultCode(), shadowOf(scan).getResultIntent());
		// The next screen is waited for rather than read at once.
		assertTrue(Backend.until(() -> shadowOf(pay).peekNextStartedActivity() != null));
		Intent next = shadowOf(pay).getNextStartedActivity();
		assertEquals(FuKuanPayActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("13100001003", next.getStringExtra("skAcount"));
		assertEquals("8.00", next.getStringExtra("tradeAmountTotal"));
	}

	/** The camera the scan screen shows. */
	private static Camera camera(Activity scan) {
		// Reads the field named camera from the preview's first child view.
		return ReflectionHelpers.getField(((FrameLayout) scan.findViewById(R.id.cameraPreview)).getChildAt(0), "camera");
	}

	/** A 640x480 NV21 preview frame (the camera's preview size) showing the QR code of the text, or nothing. */
	private static byte[] frame(String text) throws Exception {
		// A 640x480 NV21 frame has a luma plane of w*h bytes, followed by interleaved chroma of
		// half that size: 307200 + 153600 = 460800 bytes.
		int w = 640, h = 480;
		byte[] f = new byte[w * h * 3 / 2];
		// Luma 0xff is white and chroma 128 is neutral, so the blank frame is plain white.
		Arrays.fill(f, (byte) 0xff);
		Arrays.fill(f, w * h, f.length, (byte) 128);
		if (text != null) {
			// Draws a 400x400 code centred in the frame. It starts at x 120 = (640-400)/2 and y 40
			// = (480-400)/2, and each dark module sets luma to 0.
			BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 400, 400);
			for (int y = 0; y < 400; y++)
				for (int x = 0; x < 400; x++)
					if (m.get(x, y))
						f[(y + 40) * w + x + 120] = 0;
		}
		return f;
	}
}
