/*
 * Runs at most one file download through the system DownloadManager and keeps its id in the
 * default SharedPreferences under DL_ID, so the id outlives this object and the process.
 * startDownload enqueues only when no id is remembered; otherwise it just checks that download's
 * status. The completion broadcast triggers the same check. A failed download is removed and its
 * id forgotten, so the next start enqueues anew. A successful one keeps its id, so later starts
 * only query it again.
 */
package com.dorsatec.sdk.security.base.volley;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;

import com.dorsatec.sdk.security.base.util.Log;

/**
 * 2.3+ Download Manager
 */
public class NetworkDownloader {
	private static final String DL_ID = "downloadSoID";
	/**
	 * These are the accepted values of allowedNetworkTpyes. Any other value allows both networks,
	 * so 0 permits mobile or Wi-Fi.
	 */
	public static final int NETWORK_MOBILE = 1;
	public static final int NETWORK_WIFI = 2;
	private Context context;
	private DownloadManager downloadManager;
	private SharedPreferences prefs;
	private boolean registered;

	/**
	 * The completion receiver is registered here, and again by a startDownload that enqueues after
	 * it was unregistered. It is unregistered when a query sees a failed or successful download.
	 */
	public NetworkDownloader(Context context) {
		this.context = context;
		this.downloadManager = (DownloadManager) context
				.getSystemService(Context.DOWNLOAD_SERVICE);
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
		context.registerReceiver(receiver, new IntentFilter(
				DownloadManager.ACTION_DOWNLOAD_COMPLETE));
		registered = true;
	}

	public void startDownload(String url, String filePath,
			int allowedNetworkTpyes, boolean showNotification,
			boolean visibleInDownloadsUi) {
		// An id remembered by any earlier instance blocks a new enqueue, even after success, until
		// a failure clears it.
		if (!prefs.contains(DL_ID)) {
			DownloadManager.Request down = new DownloadManager.Request(Uri.parse(url));

			if (allowedNetworkTpyes == NETWORK_MOBILE) {
				down.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE);
			} else if (allowedNetworkTpyes == NETWORK_WIFI) {
				down.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI);
			} else {
				down.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI
						| DownloadManager.Request.NETWORK_MOBILE);
			}

			down.setShowRunningNotification(showNotification);
			down.setVisibleInDownloadsUi(visibleInDownloadsUi);
			// The public Download folder, named as the system names it: Android 10 and later
			// refuse any other spelling.
			down.setDestinationInExternalPublicDir(
					Environment.DIRECTORY_DOWNLOADS, filePath);
			long id = downloadManager.enqueue(down);

			// commit writes synchronously, so the id is stored before this method returns.
			prefs.edit().putLong(DL_ID, id).commit();
			// An earlier query may have unregistered the receiver, so it is registered again to
			// hear this download complete.
			if (!registered) {
				context.registerReceiver(receiver, new IntentFilter(
						DownloadManager.ACTION_DOWNLOAD_COMPLETE));
				registered = true;
			}
		} else {
			queryDownloadStatus();
		}
	}

	private void queryDownloadStatus() {
		DownloadManager.Query query = new DownloadManager.Query();
		// With no stored id, the filter uses 0.
		query.setFilterById(prefs.getLong(DL_ID, 0));
		Cursor c = downloadManager.query(query);
		// An empty cursor, such as when the system no longer knows the id, leaves the preferences
		// and the receiver as they are.
		if (c.moveToFirst()) {
			int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
			switch (status) {
			case DownloadManager.STATUS_FAILED:
				downloadManager.remove(prefs.getLong(DL_ID, 0));
				// Removing DL_ID lets the next startDownload enqueue again.
				prefs.edit().remove(DL_ID).commit();
				context.unregisterReceiver(receiver);
				registered = false;
				break;
			case DownloadManager.STATUS_PAUSED:
			case DownloadManager.STATUS_PENDING:
			case DownloadManager.STATUS_RUNNING:
				// Unfinished states change nothing; the next broadcast or startDownload checks
				// again.
				break;
			case DownloadManager.STATUS_SUCCESSFUL:
				// The guard matters because unregistering a receiver that is not registered throws
				// IllegalArgumentException.
				if (registered) {
					context.unregisterReceiver(receiver);
					registered = false;
				}
				Log.e("receiver", "STATUS_SUCCESSFUL");
				break;
			}
		}
	}

	/**
	 * Field initializers run before the constructor body, so this receiver already exists when the
	 * constructor registers it.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			queryDownloadStatus();
		}
	};
}
