package com.mz.businesstreasure.utils;

import android.content.Context;
import android.util.DisplayMetrics;

public class AppUtils {

	/**
	 * 屏幕宽高（像素）：{宽, 高}
	 */
	public static int[] getScreenDispaly(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return new int[] { dm.widthPixels, dm.heightPixels };
	}
}
