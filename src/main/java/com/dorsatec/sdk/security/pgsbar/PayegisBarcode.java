/*
 * Decodes one camera preview frame into the text of a barcode or QR code found in it, using
 * ZXing's multi-format reader on the frame's luminance plane.
 */
package com.dorsatec.sdk.security.pgsbar;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;

import java.util.EnumMap;
import java.util.Map;

/**
 * 相机预览帧解码.
 */
public class PayegisBarcode {

    /**
     * 解码一帧相机预览数据（NV21/YUV，前 width*height 字节为亮度）.
     *
     * @return 码的内容；帧中没有可识别的码时为 null
     */
    public static String decode(int width, int height, byte[] data) {
        Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
        // Tells the reader to interpret byte-mode payloads as UTF-8 text.
        hints.put(DecodeHintType.CHARACTER_SET, "utf-8");
        // The window starts at 0,0 and spans the full width and height, so data must hold at least
        // width*height luminance bytes; false means the image is not mirrored.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0,
                width, height, false);
        try {
            return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source)), hints)
                    .getText();
        } catch (ReaderException e) {
            // ReaderException also covers a frame with no locatable code, so null is the normal
            // per-frame miss.
            return null;
        }
    }
}
