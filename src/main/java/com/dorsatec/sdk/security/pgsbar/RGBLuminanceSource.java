/*
 * Adapts an Android Bitmap to ZXing's LuminanceSource by copying its ARGB pixels once and
 * delegating row and matrix requests to ZXing's own RGBLuminanceSource.
 */
package com.dorsatec.sdk.security.pgsbar;

import android.graphics.Bitmap;

import com.google.zxing.LuminanceSource;

/**
 * 从 Bitmap 取亮度数据，供二维码识别使用.
 */
public class RGBLuminanceSource extends LuminanceSource {
    private final LuminanceSource source;

    public RGBLuminanceSource(Bitmap bitmap) {
        super(bitmap.getWidth(), bitmap.getHeight());
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        // Stride equals width, so pixels[y*width+x] is pixel (x, y).
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        // Fully qualified because this class has the same simple name; the ZXing class turns the
        // ARGB ints into grey values.
        source = new com.google.zxing.RGBLuminanceSource(width, height, pixels);
    }

    @Override
    public byte[] getRow(int y, byte[] row) {
        return source.getRow(y, row);
    }

    @Override
    public byte[] getMatrix() {
        return source.getMatrix();
    }
}
