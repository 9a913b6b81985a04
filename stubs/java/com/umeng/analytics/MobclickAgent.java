// Stand-in for Umeng's com.umeng.analytics.MobclickAgent (Umeng analytics, a service that can't be had here): the page
// hooks record nothing.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
