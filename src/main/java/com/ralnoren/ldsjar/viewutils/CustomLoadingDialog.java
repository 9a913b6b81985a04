/*
 * Holds the current dialog in a static field shared by all callers, so removeDialog closes
 * whichever dialog showDialog opened last, from any screen.
 */
package com.ralnoren.ldsjar.viewutils;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralnoren.ldsjar.R;

/**
 * 加载中对话框：同一时间只显示一个，再次显示时先关闭前一个.
 */
public class CustomLoadingDialog {

	/**
	 * Static, so it stays referenced after the screen whose context built it, until removeDialog
	 * or the next showDialog replaces it.
	 */
	private static Dialog loadingDialog;

	public static void showDialog(Context context) {
		showDialog(context, null);
	}

	/**
	 * @param msg 提示文字，为 null 时显示默认的“加载中”
	 */
	public static void showDialog(Context context, String msg) {
		removeDialog();
		View v = LayoutInflater.from(context).inflate(R.layout.loading_dialog, null);
		ImageView img = (ImageView) v.findViewById(R.id.img);
		img.startAnimation(AnimationUtils.loadAnimation(context, R.anim.load_animation));
		if (msg != null) {
			((TextView) v.findViewById(R.id.tipTextView)).setText(msg);
		}
		loadingDialog = new Dialog(context, R.style.loading_dialog);
		loadingDialog.setContentView(v);
		loadingDialog.show();
	}

	/**
	 * 关闭对话框；没有显示中的对话框时什么也不做.
	 */
	public static void removeDialog() {
		if (loadingDialog != null) {
			if (loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
			// The field is cleared even when the dialog was already dismissed some other way, so
			// the next show starts from nothing.
			loadingDialog = null;
		}
	}
}
