/*
 * Checked exception for a failed request, built from a message or a cause.
 */
package com.dorsatec.sdk.security.base.volley;

/**
 * 请求失败: 网络错误, 非2xx的HTTP状态, 或无法解析的应答
 */
public class VolleyError extends Exception {
	private static final long serialVersionUID = 1L;

	public VolleyError(String message) {
		super(message);
	}

	public VolleyError(Throwable cause) {
		super(cause);
	}
}
