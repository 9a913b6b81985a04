/*
 * Builds a progress-bar drawable from a color array and a stroke width. It returns null when the
 * array is null or empty, and otherwise wraps a ColorsShape in a ShapeDrawable.
 */
package com.ralnoren.smoothprg;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;

public final class SmoothProgressBarUtils {

    private SmoothProgressBarUtils() {
    }

    public static Drawable generateDrawableWithColors(int[] colors,
			float strokeWidth) {

        if (colors == null || colors.length == 0) {
            return null;
        }

		return new ShapeDrawable(new ColorsShape(strokeWidth, colors));
    }
}
