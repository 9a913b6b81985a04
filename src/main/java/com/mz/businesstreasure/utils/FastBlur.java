package com.mz.businesstreasure.utils;

import android.graphics.Bitmap;

/**
 * Blurs a bitmap with repeated box blurs, which come close to a gaussian blur.
 */
public class FastBlur {

	/**
	 * Blurs with the given radius in pixels. With canReuseInBitmap the given bitmap (which must
	 * then be mutable) is blurred in place; otherwise a copy is blurred.
	 */
	public static Bitmap doBlur(Bitmap sentBitmap, int radius, boolean canReuseInBitmap) {
		Bitmap bitmap = canReuseInBitmap ? sentBitmap : sentBitmap.copy(Bitmap.Config.ARGB_8888, true);
		if (radius < 1) {
			return bitmap;
		}
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		int[] pix = new int[w * h];
		int[] tmp = new int[w * h];
		bitmap.getPixels(pix, 0, w, 0, 0, w, h);
		for (int i = 0; i < 2; i++) {
			// each pass blurs the rows and writes them transposed, so two passes cover both axes
			blurRows(pix, tmp, w, h, radius);
			blurRows(tmp, pix, h, w, radius);
		}
		bitmap.setPixels(pix, 0, w, 0, 0, w, h);
		return bitmap;
	}

	private static void blurRows(int[] in, int[] out, int w, int h, int r) {
		int div = 2 * r + 1;
		for (int y = 0; y < h; y++) {
			int row = y * w;
			int[] sum = new int[4];
			for (int i = -r; i <= r; i++) {
				add(sum, in[row + clamp(i, w)], 1);
			}
			for (int x = 0; x < w; x++) {
				out[x * h + y] = (sum[0] / div) << 24 | (sum[1] / div) << 16 | (sum[2] / div) << 8 | sum[3] / div;
				add(sum, in[row + clamp(x + r + 1, w)], 1);
				add(sum, in[row + clamp(x - r, w)], -1);
			}
		}
	}

	private static void add(int[] sum, int p, int sign) {
		sum[0] += sign * (p >>> 24);
		sum[1] += sign * ((p >> 16) & 0xff);
		sum[2] += sign * ((p >> 8) & 0xff);
		sum[3] += sign * (p & 0xff);
	}

	private static int clamp(int i, int n) {
		return i < 0 ? 0 : i >= n ? n - 1 : i;
	}
}
