/*
 * Drives EGISScanManager against the server from the shared Sdk helper. A dynamic QR from a
 * logged-in TSC view is scanned from its bitmap, then a link and a made-up code are validated, and
 * the scan history is read in two pages. The listener callbacks write volatile fields that the
 * test thread polls through Sdk.until. Counting threads named egis-volley before and after bounds
 * how many the requests start.
 */
package com.dorsatec.tsc;

import static com.dorsatec.Sdk.ctx;
import static com.dorsatec.Sdk.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dorsatec.Sdk;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EGISScanManagerTest {
	/**
	 * These fields are written on callback threads and polled by the test thread, hence volatile;
	 * each helper nulls its field first so a stale answer isn't taken for a new one.
	 */
	private volatile EGISScanResultModel result;
	private volatile Boolean ok;
	private volatile JSONObject page;

	/** A scanned dynamic code is verified by the server as its binder's, a link is taken as a link, a made-up code is refused; the history lists the scans, newest first. */
	@Test
	public void validateThenHistory() throws Exception {
		EGISTSCSDK sdk = Sdk.login("104", "u4001");
		final EGISTSCSDKTest.Codes c = new EGISTSCSDKTest.Codes();
		sdk.generateTSCView("104", "u4001", new ConfigTscViewModel(null, 1), c);
		until(() -> !c.qr.isEmpty());
		sdk.stopTSCView("104");

		// Threads are counted before the manager exists, so only those its requests start are
		// compared at the end.
		int threads = queueThreads();
		final EGISScanManager m = new EGISScanManager(ctx(), Sdk.PARTNER, Sdk.APP_ID, "scanner4");
		m.setHostUrl(Sdk.server().url());
		m.setOnScanResultListener((model, success) -> {
			result = model;
			ok = success;
		});
		validate(() -> m.decodeFromBitmap(c.qr.get(0).getTscBitmap()));
		assertTrue(ok);
		assertEquals("dynamic", result.getType());
		assertEquals("u4001", result.getSubtype());
		validate(() -> m.vlidateCode("https://shop.example/p/1"));
		assertTrue(ok);
		assertEquals("url", result.getType());
		validate(() -> m.vlidateCode("10400000000000000000000"));
		assertFalse(ok);

		JSONArray list = history(m, null);
		// There are two entries for three scans, so the refused code isn't listed, and the link,
		// scanned last, comes first.
		assertEquals(2, list.length());
		assertEquals("https://shop.example/p/1", list.getJSONObject(0).getString("qrCode"));
		// Passing the newest entry's scanHistoryId asks for older entries, which leaves only the
		// dynamic code.
		list = history(m, list.getJSONObject(0).getString("scanHistoryId"));
		assertEquals(1, list.length());
		assertEquals("dynamic", list.getJSONObject(0).getString("type"));
		// the five requests share one queue, which starts no more than its 4 threads
		assertTrue(queueThreads() - threads <= 4);
	}

	private static int queueThreads() {
		int n = 0;
		for (Thread t : Thread.getAllStackTraces().keySet())
			if ("egis-volley".equals(t.getName()))
				n++;
		return n;
	}

	/**
	 * Clearing ok before the scan makes until wait for this scan's callback and not the previous
	 * one's.
	 */
	private void validate(Runnable scan) throws Exception {
		ok = null;
		scan.run();
		until(() -> ok != null);
	}

	private JSONArray history(EGISScanManager m, String before) throws Exception {
		page = null;
		// A failure stores an empty JSONObject so the wait still ends; getJSONObject then throws
		// on the missing data key.
		m.getScanHistory(before, "1", "10", (response, success) -> page = success ? response : new JSONObject());
		until(() -> page != null);
		return page.getJSONObject("data").getJSONArray("list");
	}
}
