/*
 * Downloads a URL to a file synchronously on the calling thread, reporting success as 0 and
 * failure as -1.
 */
package com.dorsatec.sdk.security.base.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 同步下载文件, 需在后台线程调用
 */
public class DownloadHelper {
	private static final String TAG = "DownloadHelper";

	/**
	 * Downloads url into dir/fileName. Returns 0 on success, -1 on any failure (a partial file is
	 * deleted).
	 */
	public int downFile(String url, String dir, String fileName) {
		File file = new File(dir, fileName);
		HttpURLConnection conn = null;
		InputStream in = null;
		OutputStream out = null;
		try {
			file.getParentFile().mkdirs();
			conn = (HttpURLConnection) new URL(url).openConnection();
			// 15 s to connect and 30 s per read before failing.
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			// Only 200 counts; other 2xx codes such as 206 fail too.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + conn.getResponseCode());
			}
			in = conn.getInputStream();
			out = new FileOutputStream(file);
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			// Closing here rather than in finally lets a failed flush fail the download; setting
			// out to null stops a second close.
			out.close();
			out = null;
			return 0;
		} catch (IOException e) {
			Log.e(TAG, "download failed: " + url, e);
			FileUtil.close(out);
			out = null;
			// The stream is closed first so the partial file can be removed.
			file.delete();
			return -1;
		} finally {
			FileUtil.close(in);
			FileUtil.close(out);
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
