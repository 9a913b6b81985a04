/*
 * Wraps a focusable PopupWindow built from the share layout. The constructor wires both share rows
 * to one caller listener, which tells them apart by view id.
 */
package com.mz.businesstreasure.views;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.mz.businesstreasure.R;

/**
 * 底部分享弹窗：微信好友(ll_share_wx)、微信朋友圈(ll_share_wxfriends)，点击交给调用方的监听。
 * 显示时把页面调暗，调用方在关闭监听里恢复。
 */
public class CustomPopWindow {

	private Activity mActivity;
	private PopupWindow popupWindow;

	public CustomPopWindow(Activity context, View.OnClickListener itemsOnClick) {
		mActivity = context;
		View view = LayoutInflater.from(context).inflate(R.layout.pop_share_window, null);
		view.findViewById(R.id.ll_share_wx).setOnClickListener(itemsOnClick);
		view.findViewById(R.id.ll_share_wxfriends).setOnClickListener(itemsOnClick);
		// The last argument makes the popup focusable, so it takes touches and the back key. With
		// outside touch enabled, a tap outside dismisses it.
		popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(0xfff2f2f2));
	}

	/** 在页面上显示；parent 还未加到窗口上时显示在本页面的窗口上 */
	public void showAtLocation(View parent, int gravity, int x, int y) {
		// A parent without a window token is not attached yet, so the popup is anchored on the
		// activity's decor view instead.
		if (parent.getWindowToken() == null) {
			parent = mActivity.getWindow().getDecorView();
		}
		WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
		// Alpha 0.6 on the activity's window dims the whole page behind the popup.
		lp.alpha = 0.6f;
		mActivity.getWindow().setAttributes(lp);
		popupWindow.showAtLocation(parent, gravity, x, y);
	}

	public void setOnDismissListener(PopupWindow.OnDismissListener listener) {
		popupWindow.setOnDismissListener(listener);
	}

	public void dismiss() {
		popupWindow.dismiss();
	}
}
