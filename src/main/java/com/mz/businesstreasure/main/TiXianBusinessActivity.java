/*
 * Runs a merchant cash withdrawal. The amount typed on the screen is range-checked, then a six-box
 * password dialog collects the payment password, which is sent for validation. Only a validation
 * state of "1" triggers the actual withdrawal request. Both requests share TXResponseListener,
 * which branches on the result code handed to post, and the success dialog ends the flow by
 * finishing the activity. onClick is the single handler for the screen button, the title back
 * arrow and the buttons inside both dialogs, so the view id decides the action.
 */
package com.mz.businesstreasure.main;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ralnoren.ldsjar.viewutils.CustomLoadingDialog;
import com.mz.businesstreasure.R;
import com.mz.businesstreasure.activity.BaseActivity;
import com.mz.businesstreasure.bean.CheckPayPwdBean;
import com.mz.businesstreasure.bean.TXBusinzeBean;
import com.mz.businesstreasure.http.HttpCodes;
import com.mz.businesstreasure.http.HttpUrls;
import com.mz.businesstreasure.utils.DESMD5Utils;
import com.mz.businesstreasure.utils.PatternUtil;
import com.mz.businesstreasure.utils.ShareUtils;
import com.mz.businesstreasure.utils.StringUtils;
import com.mz.businesstreasure.views.TitleActivity;

import java.util.HashMap;

/**
 * 商户提现
 */
public class TiXianBusinessActivity extends BaseActivity implements
		View.OnClickListener, View.OnKeyListener {

	/**
	 * Lets callers open this screen from any Context without building the Intent themselves.
	 */
	public static void startActivity(Context c) {
		Intent intent = new Intent(c, TiXianBusinessActivity.class);
		c.startActivity(intent);
	}

	/**
	 * Overwritten by getPWD and getTX just before each post, so it always holds the signature of
	 * the most recently built request.
	 */
	private String sign;
	/**
	 * Success dialog built by showBizSuccessDialog; the pay_success_button branch of onClick
	 * dismisses it.
	 */
	private Dialog dialog;

	private EditText txText;
	private Button txBut;

	@Override
	protected int loadLayout() {
		return R.layout.activity_biztixian;
	}

	@Override
	protected void findView() {
		title = (TitleActivity) findViewById(R.id.tx_recharge_title);
		txText = (EditText) findViewById(R.id.tx_money);
		txBut = (Button) findViewById(R.id.tx_charge_button);

	}

	@Override
	protected void regListener() {
		txBut.setOnClickListener(this);
		title.setBackClick(this);
	}

	@Override
	protected void loadData() {
		title.setTitle("提现");
	}

	@Override
	protected void reqServer() {

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.tx_charge_button:
			String totalMoney = txText.getText().toString().trim();
			// An empty string or a lone dot is rejected here because Float.valueOf would throw on
			// either.
			if (totalMoney.equals("") || totalMoney.equals(".")) {
				showToast("请输入提现金额！");
			} else {
				// The range checks below compare this reformatted value, but getTX reads the
				// amount again from txText, so the posted amount is the trimmed raw input, not
				// this string.
				totalMoney = StringUtils.formatFloat(
						Float.valueOf(totalMoney), "0.00");
				// Only amounts greater than 0 and at most 100000 reach the password dialog; for
				// example 0 is refused and 100000 is accepted.
				if (Float.valueOf(totalMoney) > 100000) {
					showToast("最大提现金额不能超过100000");
				} else if (Float.valueOf(totalMoney) <= 0) {
					showToast("提现金额必须大于0");
				} else {
					showPayDialog();
				}
			}

			break;
		case R.id.title_back_imageview:
			finish();
			break;
		case R.id.bt_pwd_cancle:
			if (dialog_pay != null) {
				dialog_pay.dismiss();
			}
			break;
		case R.id.bt_pwd_sure:
			// Only the last box is tested for emptiness; the joined six-box string is then checked
			// as a whole by PatternUtil.isPassworld.
			if (et6.getText().toString().equals("")) {
				showToast("请输入完整密码");
			} else {
				String pwd = et1.getText().toString()
						+ et2.getText().toString()
						+ et3.getText().toString()
						+ et4.getText().toString()
						+ et5.getText().toString()
						+ et6.getText().toString();
				
				if (!PatternUtil.isPassworld(pwd)) {
					showToast("请输入正确的交易密码！");
				} else {
					// The password dialog is dismissed as soon as getPWD returns, before the
					// validation result arrives.
					getPWD(pwd);
					if (dialog_pay != null) {
						dialog_pay.dismiss();
					}

				}
			}

			break;
		// The success dialog's button closes both the dialog and the activity.
		case R.id.pay_success_button:
			if (dialog != null) {
				dialog.dismiss();
			}
			finish();
			break;
		}
	}

	/**
	 * 支付密码验证
	 */
	private void getPWD(String pwd) {
		// The map carries the same field values as the params, so the signature covers exactly
		// what is posted; the sign itself goes into the params only. Username and password are
		// both DES-encoded with HttpUrls.desKey.
		HashMap<String, String> map = new HashMap<String, String>();
		String UserName = ShareUtils.getUserName(this);
		map.put("data.userName", DESMD5Utils.doDESEncode(UserName,
				HttpUrls.desKey));
		map.put("data.payPwd", DESMD5Utils.doDESEncode(pwd, HttpUrls.desKey));
		sign = DESMD5Utils.dsigndispost(map);
		AbRequestParams params = new AbRequestParams();
		params.put("data.userName", DESMD5Utils.doDESEncode(UserName,
				HttpUrls.desKey));
		params.put("data.payPwd", DESMD5Utils.doDESEncode(pwd, HttpUrls.desKey));
		params.put("sign", sign);
		mAbHttpUtil.post(HttpUrls.VALIDATEPAYPWD, HttpCodes.VALIDATEPAYPWD, params,
				new TXResponseListener());
	}

	/**
	 * 提现
	 */
	private void getTX() {
		// Same signing pattern as getPWD, except the amount is sent without DES encoding.
		HashMap<String, String> map = new HashMap<String, String>();
		String UserName = ShareUtils.getUserName(this);
		String totalMoney = txText.getText().toString().trim();
		map.put("data.userName", DESMD5Utils.doDESEncode(UserName,
				HttpUrls.desKey));
		map.put("data.amount", totalMoney);
		sign = DESMD5Utils.dsigndispost(map);
		AbRequestParams params = new AbRequestParams();
		params.put("data.userName", DESMD5Utils.doDESEncode(UserName,
				HttpUrls.desKey));
		params.put("data.amount", totalMoney);
		params.put("sign", sign);
		mAbHttpUtil.post(HttpUrls.DRAWCASH_B, HttpCodes.DRAWCASH_B, params,
				new TXResponseListener());
	}

	/**
	 * 请求结果监听
	 */
	class TXResponseListener extends AbStringHttpResponseListener {
		@Override
		public void onSuccess(int statusCode, int resultCode, String content) {
			// resultCode is the HttpCodes value passed to post, which lets one listener class tell
			// the validation reply from the withdrawal reply.
			switch (resultCode) {
			case HttpCodes.VALIDATEPAYPWD:
				Log.d("tag", "验证输入密码---content=" + content);
				try {
					CheckPayPwdBean bean = CheckPayPwdBean.parser_2(content);
					if (bean != null) {
						// A message code of "0" means the call went through, and the data state
						// decides what follows. "1" goes straight on to getTX. "3" shows the
						// server message and closes the screen. Any other state shows the message
						// and leaves the screen open for another try.
						if (bean.getMsg().getCode().equals("0")) {
							if (bean.getData().getState().equals("1")) {
								getTX();
							} else if (bean.getData().getState().equals("3")) {
								showToast(bean.getData().getMsg());
								finish();
							} else {
								showToast(bean.getData().getMsg());
							}
						} else {
							showToast(bean.getMsg().getText());
						}

					} else {
						showToast(R.string.get_data_fail);
					}
				} catch (Exception e) {
					Log.d("tag", "验证输入密码  解析异常");
					showToast(R.string.service_error);
				}
				break;

			// Only a message code of "0" counts as success and opens the success dialog; otherwise
			// the server's text is shown.
			case HttpCodes.DRAWCASH_B:
				Log.d("tag", "商户提现---content=" + content);
				try {
					TXBusinzeBean bean = TXBusinzeBean.parser_2(content);
					if (bean != null) {
						if (bean.getMsg().getCode().equals("0")) {
							showBizSuccessDialog();
						} else {
							showToast(bean.getMsg().getText());
						}

					} else {
						showToast(R.string.get_data_fail);
					}
				} catch (Exception e) {
					Log.d("tag", "商户提现  解析异常");
					showToast(R.string.service_error);
				}
				break;
			}
		}

		public void onStart(int resultCode) {
			super.onStart(resultCode);
			switch (resultCode) {
			case HttpCodes.DRAWCASH_B:
				// The loading dialog appears only for the withdrawal request, not for password
				// validation. onFinish removes it under the same code, so the two switches must
				// stay matched.
				CustomLoadingDialog.showDialog(mContext, "提现");
				break;
			default:
				break;
			}
		};

		@Override
		public void onFinish(int resultCode) {
			super.onFinish(resultCode);
			switch (resultCode) {
			case HttpCodes.DRAWCASH_B:
				try {
					// Any exception from removing the loading dialog is only logged, so onFinish
					// never throws.
					CustomLoadingDialog.removeDialog();
				} catch (Exception e) {
					Log.d("tag", "---dialog  yichang ");
				}
				break;
			default:
				break;
			}
		}

		@Override
		public void onFailure(int statusCode, int resultCode, String content,
				Throwable error) {
			// Failures are passed to the base listener only; no message is shown here, and for the
			// withdrawal request the loading dialog is still removed in onFinish.
			super.onFailure(statusCode, resultCode, content, error);

		}

	}

	/**
	 * 显示提现成功
	 */
	private void showBizSuccessDialog() {
		dialog = new Dialog(mContext, R.style.Translucent_NoTitle);
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.pay_success_dialog, null);
		TextView dialog_tv_comments = (TextView) view
				.findViewById(R.id.dialog_info);
		TextView tv_ok = (TextView) view.findViewById(R.id.pay_success_button);
		tv_ok.setOnClickListener(this);
		dialog_tv_comments.setText("提现成功！");

		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(true);
		// Width is changed after show(), setting the window to the display width minus 100 pixels.
		dialog.show();
		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.width = display.getWidth() - 100;
		dialog.getWindow().setAttributes(lp);
	}

	/**
	 * Filled by showPayDialog and read by onClick and onKey; each call of showPayDialog replaces
	 * them with the new dialog's boxes.
	 */
	private EditText et1, et2, et3, et4, et5, et6;
	private Dialog dialog_pay;

	/**
	 * 输入支付密码
	 */
	private void showPayDialog() {
		// A new dialog is built on every valid submit, replacing the previous reference.
		dialog_pay = new Dialog(mContext, R.style.Translucent_NoTitle);
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.dialog_pay_pwd, null);

		et1 = (EditText) view.findViewById(R.id.et_pwd1);
		et2 = (EditText) view.findViewById(R.id.et_pwd2);
		et3 = (EditText) view.findViewById(R.id.et_pwd3);
		et4 = (EditText) view.findViewById(R.id.et_pwd4);
		et5 = (EditText) view.findViewById(R.id.et_pwd5);
		et6 = (EditText) view.findViewById(R.id.et_pwd6);

		// The cursor is hidden in every box.
		et1.setCursorVisible(false);
		et2.setCursorVisible(false);
		et3.setCursorVisible(false);
		et4.setCursorVisible(false);
		et5.setCursorVisible(false);
		et6.setCursorVisible(false);

		// No key listener is set on et1, so DEL there gets only the default handling.
		et2.setOnKeyListener(this);
		et3.setOnKeyListener(this);
		et4.setOnKeyListener(this);
		et5.setOnKeyListener(this);
		et6.setOnKeyListener(this);

		// Each watcher moves focus to the next box once its own box holds exactly one character,
		// so typing six digits walks the focus from et1 to et6.
		et1.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			public void afterTextChanged(Editable s) {
				if (s.toString().length() == 1) {
					et2.requestFocus();
				}
			}
		});
		et2.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			public void afterTextChanged(Editable s) {
				if (s.toString().length() == 1) {
					et3.requestFocus();
				}

			}
		});
		et3.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			public void afterTextChanged(Editable s) {
				if (s.toString().length() == 1) {
					et4.requestFocus();
				}

			}
		});
		et4.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void afterTextChanged(Editable s) {
				if (s.toString().length() == 1) {
					et5.requestFocus();
				}

			}
		});
		et5.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			public void afterTextChanged(Editable s) {
				if (s.toString().length() == 1) {
					et6.requestFocus();
				}

			}
		});
		et6.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			// et6 is the last box, so there is no next box to focus.
			public void afterTextChanged(Editable s) {

			}
		});

		Button bt_pwd_cancle = (Button) view.findViewById(R.id.bt_pwd_cancle);
		Button bt_pwd_sure = (Button) view.findViewById(R.id.bt_pwd_sure);

		bt_pwd_cancle.setOnClickListener(this);
		bt_pwd_sure.setOnClickListener(this);

		dialog_pay.setContentView(view);
		dialog_pay.setCanceledOnTouchOutside(true);
		dialog_pay.show();
		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams lp = dialog_pay.getWindow().getAttributes();
		lp.width = display.getWidth() - 100;
		dialog_pay.getWindow().setAttributes(lp);

	}

	/**
	 * 支付密码监听
	 */
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// DEL键清空前面的输入并回到第一个输入框
		if (keyCode == KeyEvent.KEYCODE_DEL) {
			// DEL in box N empties every box before N and returns focus to et1; for example, DEL
			// in et4 clears et1, et2 and et3.
			switch (v.getId()) {
			case R.id.et_pwd2:
				et1.setText("");
				et1.requestFocus();
				et1.setCursorVisible(false);
				break;
			case R.id.et_pwd3:
				et1.setText("");
				et2.setText("");
				et1.requestFocus();
				break;
			case R.id.et_pwd4:
				et1.setText("");
				et2.setText("");
				et3.setText("");
				et1.requestFocus();
				break;
			case R.id.et_pwd5:
				et1.setText("");
				et2.setText("");
				et3.setText("");
				et4.setText("");
				et1.requestFocus();
				break;
			case R.id.et_pwd6:
				et1.setText("");
				et2.setText("");
				et3.setText("");
				et4.setText("");
				et5.setText("");
				et1.requestFocus();
				break;
			default:
				break;
			}
		}
		// Returning false leaves the event unconsumed, so the focused field's own DEL handling
		// still runs.
		return false;
	}

}
