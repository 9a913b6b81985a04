// Stand-in for AndBase's com.ab.bitmap.AbImageDownloadItem (andbase.jar, not on any registry): one image to load.
package com.ab.bitmap;

import android.graphics.Bitmap;

public class AbImageDownloadItem {

	/** Largest size wanted; 0 keeps the image's own size. */
	public int width;
	public int height;
	/** 0 keeps the image as it is; any other type scales it down to fit width x height. */
	public int type;
	public String imageUrl;
	public Bitmap bitmap;
	public AbImageDownloadListener listener;
}
