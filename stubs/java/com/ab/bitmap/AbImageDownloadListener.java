// Stand-in for AndBase's com.ab.bitmap.AbImageDownloadListener (andbase.jar, not on any registry): told, on the main
// looper, the bitmap that AbImageDownloadPool loaded (null when it could not be loaded).
package com.ab.bitmap;

import android.graphics.Bitmap;

public interface AbImageDownloadListener {

	void update(Bitmap bitmap, String imageUrl);
}
