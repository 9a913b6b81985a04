/*
 * Checks how NetworkDownloader tracks a download under Robolectric's shadowed DownloadManager and
 * preferences: the id it stores under downloadSoID, the completion receiver it registers, and what
 * a failed and a successful finish leave behind. The finish helper plays the download manager's
 * part by setting a request's status and broadcasting completion.
 */
package com.dorsatec.sdk.security.base.volley;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;

@RunWith(RobolectricTestRunner.class)
public class NetworkDownloaderTest {

	/** A failed download forgets only its own id and the next one is followed again; a finished one may be asked for again. */
	@Test
	public void failThenSucceed() {
		Application app = RuntimeEnvironment.getApplication();
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
		// An unrelated key, which shows that forgetting the failed download removes only
		// downloadSoID and not the whole preference file.
		prefs.edit().putString("other", "kept").commit();
		ShadowDownloadManager dm = shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
		NetworkDownloader d = new NetworkDownloader(app);

		d.startDownload("http://127.0.0.1/so/1", "libdcview_11.so", NetworkDownloader.NETWORK_WIFI, false, false);
		// The id the downloader stored is the one the shadow knows the request by; it reads 0 if
		// nothing was stored.
		finish(app, dm, prefs.getLong("downloadSoID", 0), DownloadManager.STATUS_FAILED);
		assertFalse(prefs.contains("downloadSoID"));
		assertEquals("kept", prefs.getString("other", null));

		d.startDownload("http://127.0.0.1/so/1", "libdcview_11.so", NetworkDownloader.NETWORK_WIFI, false, false);
		// After the failure, the second start registers a completion receiver again.
		assertTrue(shadowOf(app).hasReceiverForIntent(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)));
		finish(app, dm, prefs.getLong("downloadSoID", 0), DownloadManager.STATUS_SUCCESSFUL);
		assertFalse(shadowOf(app).hasReceiverForIntent(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)));
		d.startDownload("http://127.0.0.1/so/1", "libdcview_11.so", NetworkDownloader.NETWORK_WIFI, false, false);
		assertEquals(1, dm.getRequestCount());
	}

	/** The download manager reports the download ended with the status. */
	private static void finish(Application app, ShadowDownloadManager dm, long id, int status) {
		// Sets the shadow request's status, then broadcasts completion and idles the main looper
		// so the downloader's receiver handles it before the test goes on.
		shadowOf(dm.getRequest(id)).setStatus(status);
		app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
		shadowOf(Looper.getMainLooper()).idle();
	}
}
