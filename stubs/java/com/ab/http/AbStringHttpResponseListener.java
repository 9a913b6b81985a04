// Stand-in for AndBase's com.ab.http.AbStringHttpResponseListener (andbase.jar, a locally modified copy that adds the
// request-code forms; not on any registry). Every callback does nothing until a subclass overrides it. AbHttpUtil calls
// the plain forms for post(url, params, l)/get(url, l) and the coded forms for post(url, code, params, l).
package com.ab.http;

public class AbStringHttpResponseListener {

	public void onStart() {
	}

	public void onStart(int resultCode) {
	}

	public void onSuccess(int statusCode, String content) {
	}

	public void onSuccess(int statusCode, int resultCode, String content) {
	}

	public void onFailure(int statusCode, String content, Throwable error) {
	}

	public void onFailure(int statusCode, int resultCode, String content, Throwable error) {
	}

	public void onFinish() {
	}

	public void onFinish(int resultCode) {
	}
}
