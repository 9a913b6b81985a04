/*
 * Looks up a resource id by name and type in the host app's package, returning 0 when none
 * matches.
 */
package com.dorsatec.sdk.security.base.util;

import android.content.Context;

/**
 * 按名称查找宿主应用的资源id (0 表示不存在)
 */
public class ResourceUtil {
	public static int getLayoutId(Context context, String name) {
		return getIdentifier(context, name, "layout");
	}

	public static int getId(Context context, String name) {
		return getIdentifier(context, name, "id");
	}

	private static int getIdentifier(Context context, String name, String type) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}
}
