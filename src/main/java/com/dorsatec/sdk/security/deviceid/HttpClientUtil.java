/*
 * Sends one blocking HTTP request and returns the body as UTF-8 text. The get and post overloads
 * encode the params and all meet in request. request chooses GET or POST by whether a body exists
 * and can install a TLS context built from optional key and trust stores. Any non-2xx status fails
 * with IOException.
 */
package com.dorsatec.sdk.security.deviceid;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

/**
 * HTTP GET / POST (表单, UTF-8), 返回应答正文. 非2xx状态抛出IOException.
 */
public class HttpClientUtil implements Constants {

	/**
	 * No headers and the platform's TLS defaults.
	 */
	public static String get(String url, Map<String, String> params) throws IOException, GeneralSecurityException {
		return get(url, params, null, null, null, null, null);
	}

	/**
	 * @param headers extra request headers, may be null
	 * @param keystoreUrl client key store (default type) for an https url, may be null
	 * @param truststoreUrl trust store for an https url, may be null (the system's trust then)
	 */
	public static String get(String url, Map<String, String> params, Map<String, String> headers,
			URL keystoreUrl, String keystorePassword, URL truststoreUrl, String truststorePassword)
			throws IOException, GeneralSecurityException {
		String query = encode(params);
		if (query.length() > 0) {
			// Example: params a=1 turn /p into /p?a=1, and /p?x=1 into /p?x=1&a=1.
			url += (url.indexOf('?') < 0 ? "?" : "&") + query;
		}
		return request(url, null, headers, keystoreUrl, keystorePassword, truststoreUrl, truststorePassword);
	}

	public static String post(String url, Map<String, String> params, Map<String, String> headers)
			throws IOException, GeneralSecurityException {
		return post(url, params, headers, null, null, null, null);
	}

	public static String post(String url, Map<String, String> params, Map<String, String> headers,
			URL keystoreUrl, String keystorePassword, URL truststoreUrl, String truststorePassword)
			throws IOException, GeneralSecurityException {
		// encode never returns null, so even null params send a POST, with an empty body.
		return request(url, encode(params), headers, keystoreUrl, keystorePassword, truststoreUrl, truststorePassword);
	}

	/**
	 * A null body sends a GET, otherwise a form POST.
	 */
	private static String request(String url, String body, Map<String, String> headers,
			URL keystoreUrl, String keystorePassword, URL truststoreUrl, String truststorePassword)
			throws IOException, GeneralSecurityException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			// Stores apply only to https URLs and only when at least one is given; a new
			// SSLContext is built on each call.
			if (conn instanceof HttpsURLConnection && (keystoreUrl != null || truststoreUrl != null)) {
				((HttpsURLConnection) conn).setSSLSocketFactory(sslContext(keystoreUrl, keystorePassword,
						truststoreUrl, truststorePassword).getSocketFactory());
			}
			conn.setConnectTimeout(CONNECT_TIMEOUT);
			conn.setReadTimeout(READ_TIMEOUT);
			// Caller headers are set first, so for a POST the Content-Type below replaces any
			// caller value.
			if (headers != null) {
				for (Map.Entry<String, String> e : headers.entrySet()) {
					conn.setRequestProperty(e.getKey(), e.getValue());
				}
			}
			if (body != null) {
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + CHARSET);
				OutputStream out = conn.getOutputStream();
				out.write(body.getBytes(CHARSET));
				// Closing the body before getResponseCode completes the upload.
				out.close();
			}
			int code = conn.getResponseCode();
			if (code < 200 || code >= 300) {
				// The message carries the full URL, GET query included.
				throw new IOException("HTTP " + code + " from " + url);
			}
			InputStream in = conn.getInputStream();
			try {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buf = new byte[4096];
				int n;
				while ((n = in.read(buf)) != -1) {
					out.write(buf, 0, n);
				}
				// Read fully into memory and decoded as UTF-8 regardless of the declared charset.
				return out.toString(CHARSET);
			} finally {
				in.close();
			}
		} finally {
			// Runs on every path, including status and read failures.
			conn.disconnect();
		}
	}

	/**
	 * Null params give "", and a null value gives key= alone; keys and values are URL-encoded, so
	 * a space becomes +, and entries follow the map's iteration order.
	 */
	private static String encode(Map<String, String> params) throws IOException {
		StringBuilder sb = new StringBuilder();
		if (params != null) {
			for (Map.Entry<String, String> e : params.entrySet()) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(URLEncoder.encode(e.getKey(), CHARSET)).append('=');
				if (e.getValue() != null) {
					sb.append(URLEncoder.encode(e.getValue(), CHARSET));
				}
			}
		}
		return sb.toString();
	}

	private static SSLContext sslContext(URL keystoreUrl, String keystorePassword, URL truststoreUrl,
			String truststorePassword) throws IOException, GeneralSecurityException {
		KeyManager[] keyManagers = null;
		TrustManager[] trustManagers = null;
		// A null manager array makes SSLContext.init fall back to the installed default, so giving
		// only a trust store keeps the default client keys.
		if (keystoreUrl != null) {
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			// One password opens both the store and its private keys.
			kmf.init(loadKeyStore(keystoreUrl, keystorePassword),
					keystorePassword == null ? null : keystorePassword.toCharArray());
			keyManagers = kmf.getKeyManagers();
		}
		if (truststoreUrl != null) {
			TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			tmf.init(loadKeyStore(truststoreUrl, truststorePassword));
			trustManagers = tmf.getTrustManagers();
		}
		SSLContext context = SSLContext.getInstance("TLS");
		// A null SecureRandom takes the default source.
		context.init(keyManagers, trustManagers, null);
		return context;
	}

	private static KeyStore loadKeyStore(URL url, String password) throws IOException, GeneralSecurityException {
		// Store files must be in the platform's default key store type.
		KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
		InputStream in = url.openStream();
		try {
			// A null password loads the store without an integrity check.
			keyStore.load(in, password == null ? null : password.toCharArray());
		} finally {
			in.close();
		}
		return keyStore;
	}
}
