// Stand-in for AndBase's com.ab.bitmap.AbImageCache (andbase.jar, not on any registry): loaded bitmaps kept in memory.
package com.ab.bitmap;

import android.graphics.Bitmap;
import android.util.LruCache;

public class AbImageCache {

	private static final LruCache<String, Bitmap> CACHE = new LruCache<String, Bitmap>(8 * 1024 * 1024) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};

	public static String getCacheKey(String url, int width, int height, int type) {
		return "#W" + width + "#H" + height + "#T" + type + url;
	}

	/** The bitmap kept under key, or null (also when a caller has recycled it since). */
	public static Bitmap getBitmapFromCache(String key) {
		Bitmap b = CACHE.get(key);
		return b == null || b.isRecycled() ? null : b;
	}

	public static void addBitmapToCache(String key, Bitmap bitmap) {
		if (key != null && bitmap != null) {
			CACHE.put(key, bitmap);
		}
	}
}
