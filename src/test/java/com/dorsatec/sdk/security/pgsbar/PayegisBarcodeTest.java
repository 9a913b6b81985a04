/*
 * Draws a ZXing QR code into a synthetic NV21 camera frame and checks that PayegisBarcode.decode
 * reads the text back, and that a frame holding no code yields null.
 */
package com.dorsatec.sdk.security.pgsbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Arrays;

import org.junit.Test;

/**
 * PayegisBarcode decodes a camera preview frame (NV21) that holds a QR made with ZXing.
 */
public class PayegisBarcodeTest {

	private static final int WIDTH = 320;
	private static final int HEIGHT = 240;

	/** NV21 frame: WIDTH*HEIGHT luminance bytes, then neutral chroma. */
	private static byte[] frame(BitMatrix code) {
		// NV21 stores width*height luminance bytes followed by half as many interleaved chroma
		// bytes, so 320x240 gives 115200 bytes; a fill of 128 leaves the chroma neutral.
		byte[] frame = new byte[WIDTH * HEIGHT * 3 / 2];
		Arrays.fill(frame, (byte) 128);
		// Centres the code; e.g. a 200-wide matrix gives a left of 60 and a top of 20.
		int left = (WIDTH - code.getWidth()) / 2;
		int top = (HEIGHT - code.getHeight()) / 2;
		for (int y = 0; y < HEIGHT; y++) {
			for (int x = 0; x < WIDTH; x++) {
				boolean black = x >= left && x < left + code.getWidth() && y >= top && y < top + code.getHeight()
						&& code.get(x - left, y - top);
				// 16 and 235 are video-range black and white luminance; pixels outside the code
				// are white, which gives a quiet zone around it.
				frame[y * WIDTH + x] = (byte) (black ? 16 : 235);
			}
		}
		return frame;
	}

	@Test
	public void decodesQrInPreviewFrame() throws Exception {
		String text = "Ticket:1001Shop:2002";
		BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
		assertEquals(text, PayegisBarcode.decode(WIDTH, HEIGHT, frame(qr)));
	}

	@Test
	public void frameWithoutCodeGivesNull() {
		// A 1x1 matrix with no bit set leaves the whole frame white.
		assertNull(PayegisBarcode.decode(WIDTH, HEIGHT, frame(new BitMatrix(1))));
	}
}
