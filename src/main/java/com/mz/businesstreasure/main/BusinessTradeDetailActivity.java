/*
 * Shows a fixed trade detail screen where the yes button opens a refund confirmation dialog, and
 * confirming it replaces that dialog with a success notice. Both dialogs register this activity as
 * their button listener, so onClick handles clicks from the layout and from dialog views alike.
 * The two dialogs share the single dialog field.
 */
package com.mz.businesstreasure.main;

import android.app.Dialog;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.mz.businesstreasure.R;
import com.mz.businesstreasure.activity.BaseActivity;
import com.mz.businesstreasure.views.TitleActivity;

/**
 * 商户交易详情界面
 *
 */
public class BusinessTradeDetailActivity extends BaseActivity implements
		View.OnClickListener {
	private Button yesButton, noButton;

	/**
	 * Holds whichever dialog was shown last; each show method overwrites it, so dismiss only
	 * reaches the most recent one.
	 */
	private Dialog dialog;
	@Override
	protected int loadLayout() {
		return R.layout.activity_business_trade_detail;
	}

	@Override
	protected void findView() {
		title = (TitleActivity) findViewById(R.id.business_trade_detail_title);
		yesButton = (Button) findViewById(R.id.business_trade_detail_yes_button);
		noButton = (Button) findViewById(R.id.business_trade_detail_no_button);
	}

	@Override
	protected void regListener() {
		title.setBackClick(this);
		yesButton.setOnClickListener(this);
		noButton.setOnClickListener(this);
	}

	@Override
	protected void loadData() {
		title.setTitle("交易明细");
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
		case R.id.business_trade_detail_yes_button:
			showReturnDialog();
			break;
		case R.id.pay_success_button:
			if (dialog!=null) {
				dialog.dismiss();
			}
			break;
		// The confirmation dialog is dismissed before showSuccessDialog assigns a new dialog to
		// the field, since afterwards nothing would still refer to the first one.
		case R.id.tuikuan_dialog_button:
			if (dialog!=null) {
				dialog.dismiss();
			}
			showSuccessDialog();
		default:
			break;
		}
	}
	/**发起退款确认框*/
	private void showReturnDialog() {
		// Creates the refund confirmation dialog, whose confirm button comes back to onClick as
		// tuikuan_dialog_button.
		dialog = new Dialog(mContext, R.style.Translucent_NoTitle);
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.tuikuan_dialog, null);
		Button topay = (Button) view.findViewById(R.id.tuikuan_dialog_button);
		topay.setOnClickListener(this);
		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		WindowManager windowManager = this.getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		android.view.WindowManager.LayoutParams lp = dialog.getWindow()
				.getAttributes();
		// Width is the display width minus 100 pixels, e.g. a 1080 pixel wide display gives a 980
		// pixel dialog.
		lp.width = display.getWidth() - 100; // 设置宽度
		dialog.getWindow().setAttributes(lp);
	}
	
	/**
	 * Built like showReturnDialog but from the pay success layout; its button is handled in
	 * onClick, where it only dismisses the dialog.
	 */
	private void showSuccessDialog() {
		dialog = new Dialog(mContext, R.style.Translucent_NoTitle);
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.pay_success_dialog, null);
		Button topay = (Button) view.findViewById(R.id.pay_success_button);
		topay.setOnClickListener(this);
		TextView info = (TextView) view.findViewById(R.id.dialog_info);
		// The shared pay success layout is reused here with its text replaced by the refund notice
		// and its colour set to black.
		info.setText("发起退货成功，待商家审核");
		info.setTextColor(getResources().getColor(R.color.black));
		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		WindowManager windowManager = this.getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		android.view.WindowManager.LayoutParams lp = dialog.getWindow()
				.getAttributes();
		lp.width = display.getWidth() - 100; // 设置宽度
		dialog.getWindow().setAttributes(lp);
	}

}
