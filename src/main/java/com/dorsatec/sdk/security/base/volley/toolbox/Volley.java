package com.dorsatec.sdk.security.base.volley.toolbox;

import android.content.Context;

import com.dorsatec.sdk.security.base.volley.RequestQueue;

public class Volley {
	/**
	 * A new queue, ready to take requests. Nothing is cached, so the context is not needed.
	 */
	public static RequestQueue newRequestQueue(Context context) {
		return new RequestQueue();
	}
}
