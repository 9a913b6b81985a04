/*
 * Renders a ZXing BitMatrix as a Bitmap of the same size, one pixel per module, black for set bits
 * and white for clear ones.
 */
package com.dorsatec.sdk.security.pgsbar.common;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.common.BitMatrix;

public class CommonUtil implements CommonConstants {

    /**
     * 将编码矩阵转为黑白图片.
     */
    public static Bitmap convetrtBitMap(BitMatrix matrix) {
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Row-major index: in a 3-wide matrix, cell (x=2, y=1) lands at pixels[1*3+2] =
                // pixels[5].
                pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        // ARGB_8888 keeps the opaque black and white ints exactly as written.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }
}
