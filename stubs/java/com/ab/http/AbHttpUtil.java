// Stand-in for AndBase's com.ab.http.AbHttpUtil (andbase.jar, a locally modified copy that adds a request code; not on
// any registry). Sends the request with HttpURLConnection on a background thread and calls the listener on the main
// looper: start, then success (2xx) or failure, then finish. A failure without an HTTP answer has status 600, as in AndBase.
package com.ab.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class AbHttpUtil {

	private static final int CONNECT_FAILURE_CODE = 600;

	private static AbHttpUtil instance;

	private final ExecutorService pool = Executors.newCachedThreadPool(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "AbHttpUtil");
			t.setDaemon(true);
			return t;
		}
	});

	public static synchronized AbHttpUtil getInstance(Context context) {
		if (instance == null) {
			instance = new AbHttpUtil();
		}
		return instance;
	}

	public void post(String url, AbRequestParams params, AbStringHttpResponseListener listener) {
		request(url, true, params, false, 0, listener);
	}

	public void post(String url, int resultCode, AbRequestParams params, AbStringHttpResponseListener listener) {
		request(url, true, params, true, resultCode, listener);
	}

	public void get(String url, AbStringHttpResponseListener listener) {
		request(url, false, null, false, 0, listener);
	}

	private void request(final String url, final boolean post, final AbRequestParams params, final boolean coded,
			final int code, final AbStringHttpResponseListener l) {
		final Handler main = new Handler(Looper.getMainLooper());
		main.post(new Runnable() {
			@Override
			public void run() {
				if (coded) {
					l.onStart(code);
				} else {
					l.onStart();
				}
			}
		});
		pool.execute(new Runnable() {
			@Override
			public void run() {
				int status;
				String body;
				Throwable error = null;
				try {
					HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
					c.setConnectTimeout(10000);
					c.setReadTimeout(30000);
					if (post) {
						byte[] form = (params == null ? "" : params.getParamString()).getBytes("UTF-8");
						c.setRequestMethod("POST");
						c.setDoOutput(true);
						c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
						c.setFixedLengthStreamingMode(form.length);
						OutputStream out = c.getOutputStream();
						out.write(form);
						out.close();
					}
					status = c.getResponseCode();
					body = read(status < 400 ? c.getInputStream() : c.getErrorStream());
					c.disconnect();
					if (status < 200 || status > 299) {
						error = new IOException("HTTP " + status);
					}
				} catch (IOException e) {
					status = CONNECT_FAILURE_CODE;
					body = e instanceof SocketTimeoutException ? "连接超时" : "无法连接到网络";
					error = e;
				}
				deliver(main, l, coded, code, status, body, error);
			}
		});
	}

	private static void deliver(Handler main, final AbStringHttpResponseListener l, final boolean coded, final int code,
			final int status, final String body, final Throwable error) {
		main.post(new Runnable() {
			@Override
			public void run() {
				if (error == null) {
					if (coded) {
						l.onSuccess(status, code, body);
					} else {
						l.onSuccess(status, body);
					}
				} else if (coded) {
					l.onFailure(status, code, body, error);
				} else {
					l.onFailure(status, body, error);
				}
				if (coded) {
					l.onFinish(code);
				} else {
					l.onFinish();
				}
			}
		});
	}

	private static String read(InputStream in) throws IOException {
		if (in == null) {
			return "";
		}
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		for (int n; (n = in.read(b)) != -1;) {
			buf.write(b, 0, n);
		}
		in.close();
		return buf.toString("UTF-8");
	}
}
