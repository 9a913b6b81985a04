/*
 * Draws a line across the middle of the shape's height, split into equal-width segments, one per
 * colour in array order.
 */
package com.ralnoren.smoothprg;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.shapes.Shape;

/**
 * 横向等分的多色线条，每段一种颜色.
 */
public class ColorsShape extends Shape {

	private float mStrokeWidth;
	private int[] mColors;

	public ColorsShape(float strokeWidth, int[] colors) {
		mStrokeWidth = strokeWidth;
		mColors = colors;
	}

	@Override
	public void draw(Canvas canvas, Paint paint) {
		// E.g. a width of 300 with 4 colours gives segments of 75 px.
		float segment = getWidth() / mColors.length;
		float y = getHeight() / 2;
		paint.setStrokeWidth(mStrokeWidth);
		for (int i = 0; i < mColors.length; i++) {
			paint.setColor(mColors[i]);
			canvas.drawLine(i * segment, y, (i + 1) * segment, y, paint);
		}
	}
}
