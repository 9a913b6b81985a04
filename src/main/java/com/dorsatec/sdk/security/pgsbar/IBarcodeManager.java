/*
 * Declares one operation that renders a value as a code image of a given type, size and side
 * margin.
 */
package com.dorsatec.sdk.security.pgsbar;

import android.graphics.Bitmap;

import com.dorsatec.sdk.security.pgsbar.exception.GenerateCodeException;

/**
 * 二维码、条形码生成接口.
 */
public interface IBarcodeManager {
    Bitmap generate(int codeType, String encodeValue, int width, int height, int sidesMargin)
            throws GenerateCodeException;
}
