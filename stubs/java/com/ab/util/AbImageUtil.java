// Stand-in for AndBase's com.ab.util.AbImageUtil (andbase.jar, not on any registry): only bitmap2Bytes.
package com.ab.util;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class AbImageUtil {

	/** The bitmap compressed in the given format (null for no bitmap); recycled afterwards when needRecycle. */
	public static byte[] bitmap2Bytes(Bitmap bitmap, Bitmap.CompressFormat format, boolean needRecycle) {
		if (bitmap == null) {
			return null;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(format, 100, out);
		if (needRecycle) {
			bitmap.recycle();
		}
		return out.toByteArray();
	}
}
