/*
 * Callback types for a request's result and its error.
 */
package com.dorsatec.sdk.security.base.volley;

/**
 * 请求结果的回调接口, 均在主线程调用
 */
public class Response {

	public interface Listener<T> {
		void onResponse(T response);
	}

	public interface ErrorListener {
		void onErrorResponse(VolleyError error);
	}
}
