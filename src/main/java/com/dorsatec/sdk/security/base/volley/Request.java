package com.dorsatec.sdk.security.base.volley;

/**
 * 一个网络请求: {@link #perform()} 在后台线程执行, 结果由 {@link RequestQueue} 在主线程交付.
 */
public abstract class Request<T> {

	public interface Method {
		int GET = 0;
		int POST = 1;
	}

	private final int method;
	private final String url;
	private final Response.ErrorListener errorListener;
	private volatile boolean canceled;

	public Request(int method, String url, Response.ErrorListener errorListener) {
		this.method = method;
		this.url = url;
		this.errorListener = errorListener;
	}

	public int getMethod() {
		return method;
	}

	public String getUrl() {
		return url;
	}

	/**
	 * A canceled request delivers nothing.
	 */
	public void cancel() {
		canceled = true;
	}

	public boolean isCanceled() {
		return canceled;
	}

	/**
	 * Runs the request on a background thread.
	 */
	protected abstract T perform() throws VolleyError;

	protected abstract void deliverResponse(T response);

	protected void deliverError(VolleyError error) {
		if (errorListener != null) {
			errorListener.onErrorResponse(error);
		}
	}
}
