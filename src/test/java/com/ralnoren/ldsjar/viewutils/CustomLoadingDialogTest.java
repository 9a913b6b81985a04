/*
 * Shows the loading dialog on a bare activity, with a plain Application, and checks the static
 * show and remove calls against Robolectric's latest dialog. A second show replaces the first
 * dialog, and a second remove finds nothing to dismiss but must not fail.
 */
package com.ralnoren.ldsjar.viewutils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.widget.TextView;

import com.ralnoren.ldsjar.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * CustomLoadingDialog shown twice and removed twice: one dialog at a time, no crash.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CustomLoadingDialogTest {

	@Test
	public void showTwiceRemoveTwice() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

		CustomLoadingDialog.showDialog(activity);
		Dialog first = ShadowDialog.getLatestDialog();
		assertTrue(first.isShowing());
		assertEquals("加载中...", ((TextView) first.findViewById(R.id.tipTextView)).getText().toString());

		// The second show dismisses the first dialog and builds a new one carrying the given text.
		CustomLoadingDialog.showDialog(activity, "提现");
		Dialog second = ShadowDialog.getLatestDialog();
		assertNotSame(first, second);
		assertFalse(first.isShowing());
		assertTrue(second.isShowing());
		assertEquals("提现", ((TextView) second.findViewById(R.id.tipTextView)).getText().toString());

		CustomLoadingDialog.removeDialog();
		assertFalse(second.isShowing());
		// Nothing is showing now, so this call must pass without error and change nothing.
		CustomLoadingDialog.removeDialog();
		assertFalse(second.isShowing());
	}
}
