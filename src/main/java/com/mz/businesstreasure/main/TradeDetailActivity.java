/*
 * Shows a trade-detail screen whose title bar carries an evaluation action ("评价"). Tapping it
 * opens an evaluation dialog, and that dialog's button simply dismisses it. onClick serves the
 * back arrow, the title action and the dialog button, telling them apart by view id.
 */
package com.mz.businesstreasure.main;

import android.app.Dialog;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.mz.businesstreasure.R;
import com.mz.businesstreasure.activity.BaseActivity;
import com.mz.businesstreasure.views.TitleActivity;

/**
 * 交易明细
 */
public class TradeDetailActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Rebuilt on each title tap; the reference is kept so the evaluation_button branch can dismiss
	 * the latest dialog.
	 */
	private Dialog dialog;

	@Override
	protected int loadLayout() {
		return R.layout.activity_trade_detail;
	}

	@Override
	protected void findView() {

		title = (TitleActivity) findViewById(R.id.trade_detail_title);
	}

	@Override
	protected void regListener() {
		title.setBackClick(this);
		title.setRightClick(this);
	}

	@Override
	protected void loadData() {
		title.setTitle("交易明细");
		title.setRightText("评价");
		title.setRightTextViewColor(getResources().getColor(R.color.white));
	}

	@Override
	protected void reqServer() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back_imageview:
			finish();
			break;
		case R.id.title_right_textview:
			// Each tap creates a new dialog and replaces the field, so only the newest dialog is
			// reachable through it.
			showEvaluationDialog();
			break;
		case R.id.evaluation_button:
			if (dialog != null) {
				dialog.dismiss();
			}
			break;
		}
	}

	private void showEvaluationDialog() {
		dialog = new Dialog(mContext, R.style.Translucent_NoTitle);
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.evaluation_dialog, null);
		Button topay = (Button) view.findViewById(R.id.evaluation_button);
		topay.setOnClickListener(this);

		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		// Applied after show(), this sets the dialog window to the display width minus 100 pixels.
		lp.width = display.getWidth() - 100;
		dialog.getWindow().setAttributes(lp);
	}
}
