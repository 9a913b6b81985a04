package com.mz.businesstreasure.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.mz.businesstreasure.R;

public class ViewUtils {

	/**
	 * Shows the view in a dialog without a title and returns the dialog, already showing.
	 */
	public static Dialog showDialog(Context context, View view) {
		Dialog dialog = new Dialog(context, R.style.Translucent_NoTitle);
		dialog.setContentView(view);
		dialog.show();
		return dialog;
	}
}
