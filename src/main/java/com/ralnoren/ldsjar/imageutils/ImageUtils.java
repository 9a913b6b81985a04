/*
 * Crops a bitmap to a circle cut from its centred square. The circle is drawn first, and SRC_IN
 * then keeps the bitmap's pixels only where the circle was drawn.
 */
package com.ralnoren.ldsjar.imageutils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

public class ImageUtils {

	/**
	 * 取图片中间的正方形，裁成圆形.
	 */
	public static Bitmap toRoundBitmap(Bitmap bitmap) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int size = Math.min(width, height);
		// Centres the square: a 400x300 bitmap gives size 300, left 50 and top 0.
		int left = (width - size) / 2;
		int top = (height - size) / 2;
		Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, new Rect(left, top, left + size, top + size), new Rect(0, 0, size, size), paint);
		return output;
	}
}
