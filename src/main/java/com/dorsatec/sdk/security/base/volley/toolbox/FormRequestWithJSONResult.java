/*
 * Performs one form-encoded HTTP request on a RequestQueue thread and parses the reply as a JSON
 * object. perform encodes params into the query for GET or the body for POST, then applies caller
 * headers and optional Basic credentials from the session context. Network, status and parse
 * failures become VolleyError, and the queue then calls deliverResponse or deliverError on the
 * main thread.
 */
package com.dorsatec.sdk.security.base.volley.toolbox;

import android.util.Base64;

import com.dorsatec.sdk.security.base.EGISContext;
import com.dorsatec.sdk.security.base.EGISSessionManagerHelper;
import com.dorsatec.sdk.security.base.volley.Request;
import com.dorsatec.sdk.security.base.volley.Response;
import com.dorsatec.sdk.security.base.volley.VolleyError;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 以表单 (application/x-www-form-urlencoded, UTF-8) 提交参数, 应答解析为JSON对象.
 */
public class FormRequestWithJSONResult extends Request<JSONObject> {
	/**
	 * Milliseconds, used for both connect and read.
	 */
	private static final int TIMEOUT = 15000;

	private final Map<String, String> params;
	private final Map<String, String> headers;
	private final Response.Listener<JSONObject> listener;
	/**
	 * Defaults to false, so no credentials are sent unless asked.
	 */
	private boolean needAuth;

	/**
	 * @param headers extra request headers, may be null
	 */
	public FormRequestWithJSONResult(int method, String url, Map<String, String> params,
			Map<String, String> headers, Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener) {
		super(method, url, errorListener);
		this.params = params;
		this.headers = headers;
		this.listener = listener;
	}

	/**
	 * When set, the request carries the partner's credentials (partner code and app key of the
	 * SDK's context) as HTTP Basic authorization.
	 */
	public void setNeedAuth(boolean needAuth) {
		this.needAuth = needAuth;
	}

	@Override
	protected JSONObject perform() throws VolleyError {
		HttpURLConnection conn = null;
		try {
			String form = encodeForm();
			boolean post = getMethod() == Method.POST;
			String url = getUrl();
			if (!post && form.length() > 0) {
				// Example: form a=1 turns /p into /p?a=1, and /p?x=1 into /p?x=1&a=1.
				url += (url.indexOf('?') < 0 ? "?" : "&") + form;
			}
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setRequestMethod(post ? "POST" : "GET");
			if (headers != null) {
				for (Map.Entry<String, String> e : headers.entrySet()) {
					conn.setRequestProperty(e.getKey(), e.getValue());
				}
			}
			EGISContext egisContext = EGISSessionManagerHelper.getEgisContext();
			// Before init has stored a context, no Authorization header is added even when
			// needAuth is set; when added after the caller headers, it replaces any caller
			// Authorization.
			if (needAuth && egisContext != null) {
				// Example: partner p1 and key k1 give Basic followed by the Base64 of p1:k1;
				// NO_WRAP keeps a line break out of the header.
				String credentials = egisContext.getPartnerCode() + ":" + egisContext.getAppKey();
				conn.setRequestProperty("Authorization", "Basic "
						+ Base64.encodeToString(credentials.getBytes("UTF-8"), Base64.NO_WRAP));
			}
			if (post) {
				byte[] body = form.getBytes("UTF-8");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				OutputStream out = conn.getOutputStream();
				out.write(body);
				// The body is written and closed before getResponseCode reads the reply.
				out.close();
			}
			int code = conn.getResponseCode();
			// Any status outside 200 to 299 fails; the message names the URL without the GET
			// query.
			if (code < 200 || code >= 300) {
				throw new VolleyError("HTTP " + code + " from " + getUrl());
			}
			// A reply that is not a JSON object, such as an array, fails as a JSONException.
			return new JSONObject(readAll(conn.getInputStream()));
		} catch (IOException e) {
			throw new VolleyError(e);
		} catch (JSONException e) {
			throw new VolleyError(e);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	@Override
	protected void deliverResponse(JSONObject response) {
		if (listener != null) {
			listener.onResponse(response);
		}
	}

	/**
	 * Null params give an empty form, and a null value gives key= with nothing after; keys and
	 * values are URL-encoded as UTF-8, so a space becomes +.
	 */
	private String encodeForm() throws IOException {
		StringBuilder sb = new StringBuilder();
		if (params != null) {
			for (Map.Entry<String, String> e : params.entrySet()) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=');
				if (e.getValue() != null) {
					sb.append(URLEncoder.encode(e.getValue(), "UTF-8"));
				}
			}
		}
		return sb.toString();
	}

	private static String readAll(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			// Decoded as UTF-8 whatever charset the server declares.
			return out.toString("UTF-8");
		} finally {
			in.close();
		}
	}
}
