package com.dorsatec.tsc;

import static com.dorsatec.Sdk.ctx;
import static com.dorsatec.Sdk.decode;
import static com.dorsatec.Sdk.until;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.mz.businesstreasure.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EGISExtensionViewTest {

	/** The view inflates its layout found by name and shows a QR code of type, partner, app, time and user. */
	@Test
	public void showsCode() throws Exception {
		EGISExtensionView v = new EGISExtensionView(ctx());
		v.setArguments("P7", "app7", "u7001", EGISExtensionView.LOGIN_TYPE, 120);
		v.startTimer();
		final ImageView image = (ImageView) v.findViewById(R.id.extensioncodeViewImage);
		until(() -> image.getDrawable() instanceof BitmapDrawable);
		v.stopTimer();
		String text = decode(((BitmapDrawable) image.getDrawable()).getBitmap());
		assertTrue(text, text.matches("01P7app7\\d{13}u7001"));
	}
}
