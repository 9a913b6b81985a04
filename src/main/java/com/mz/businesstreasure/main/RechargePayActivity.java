/*
 * Runs a recharge screen: it shows the amount passed in the intent and a payee name chosen by the
 * stored user role, then preselects the user's first bound bank card or lets the user pick
 * another. Submitting opens a trade-password dialog. The password is checked by the server, and
 * only an accepted password leads to the recharge request. Each of the three requests signs a map
 * holding the same keys and values as the posted params, then sends the params plus that sign. All
 * replies go through one listener that dispatches on the HttpCodes request code. The card id,
 * amount and current dialog are shared fields that these steps read and overwrite in turn.
 */
package com.mz.businesstreasure.main;

import android.app.Dialog;
import android.content.Intent;
import android.util.Log;
import android.view.Display;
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
import com.mz.businesstreasure.account.BankCardManagerActivity;
import com.mz.businesstreasure.activity.BaseActivity;
import com.mz.businesstreasure.bean.CheckPayPwdBean;
import com.mz.businesstreasure.bean.MsgBean;
import com.mz.businesstreasure.bean.MyCardListBean;
import com.mz.businesstreasure.db.DBHelper;
import com.mz.businesstreasure.http.HttpCodes;
import com.mz.businesstreasure.http.HttpUrls;
import com.mz.businesstreasure.utils.DESMD5Utils;
import com.mz.businesstreasure.utils.PatternUtil;
import com.mz.businesstreasure.utils.ShareUtils;
import com.mz.businesstreasure.views.TitleActivity;

import java.util.HashMap;

@SuppressWarnings("deprecation")
public class RechargePayActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * The two dialog_ views are bound each time the password dialog is built and point into the
	 * latest dialog only.
	 */
	private TextView tv_bankName, tv_shoukuanName, tv_totalMoney,
			dialog_tv_money, dialog_tv_account;
	private String my_bank_info;

	private final static int REQUEST_CHOOSE_BANK = 1;
	private String userName;

	private Button bt_pay;
	private String role;
	private DBHelper dbHelper;
	private String totalMoney;
	private String sign;
	/**
	 * Holds whichever dialog is current: first the password dialog, then the success dialog that
	 * replaces it.
	 */
	private Dialog dialog;
	private String maxBankAmount = "";
	

	/**
	 * Stays empty until either the first-card fetch or a card selection fills it; the pay button
	 * refuses to continue while it is empty.
	 */
	private String bankCardId = "";
	private String bankNo = "";
	private String bankName = "";
	private String bankType = "";
	private String cardNo;
	private MyCardListBean bankListBean;
	private EditText et_trade_pwd;
	private String tempCardNo;
	private String tempBankNo;

	@Override
	protected int loadLayout() {

		return R.layout.activity_pay_recharge;
	}

	@Override
	protected void findView() {
		title = (TitleActivity) findViewById(R.id.recharge_pay_title);
		tv_bankName = (TextView) findViewById(R.id.tv_bank_name);
		tv_shoukuanName = (TextView) findViewById(R.id.tv_shoukuan_name);
		tv_totalMoney = (TextView) findViewById(R.id.tv_totalmoney);
		bt_pay = (Button) findViewById(R.id.charge_pay_button);
	}

	@Override
	protected void regListener() {
		tv_bankName.setOnClickListener(this);
		title.setBackClick(this);
		bt_pay.setOnClickListener(this);
	}

	@Override
	protected void loadData() {
		title.setTitle("充值");
		// Kept as the raw string and used unchanged both for display and as the amount parameter;
		// it is null when the extra is absent.
		totalMoney = getIntent().getStringExtra("totalMoney");

		tv_totalMoney.setText(totalMoney);

		userName = ShareUtils.getUserName(this);

		dbHelper = new DBHelper(this);
		// Role "1" shows the merchant name and any other role shows the user name; a null role
		// leaves the payee label unchanged.
		role = dbHelper.querryFromUserInfo().getRole();
		if (role != null) {
			if (role.equals("1")) {
				tv_shoukuanName.setText(dbHelper.querryFromUserInfo().getMerName());// 商户名称
			} else {
				tv_shoukuanName.setText(userName);
			}
		}
	}

	@Override
	protected void reqServer() {
		// Requests page 1 with one entry per page, so at most the first bound card is preselected.
		getBankCardOne("1");// 获取一条银行卡
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.tv_bank_name:// 选择银行
			Intent intent = new Intent(this, BankCardManagerActivity.class);
			intent.putExtra("flag", 2);// flag==2 可选择银行
			startActivityForResult(intent, REQUEST_CHOOSE_BANK);
			break;
		case R.id.charge_pay_button:// 提交充值 ，弹出dialog 输入 交易密码
			// An empty id here means neither the card fetch nor a returned selection supplied one.
			if (bankCardId.equals("")) {
				showToast("请选择银行卡");
			} else {
				showRechargeDialog();
			}
			break;
		case R.id.title_back_imageview:
			finish();
			break;
		// This button belongs to the success dialog; result code 0x16 tells the caller that the
		// recharge completed.
		case R.id.pay_success_button:

			// 充值成功,返回
			if (dialog != null)
				dialog.dismiss();
			setResult(0x16);
			finish();

			break;
		case R.id.tuikuan_dialog_button:// 验证支付密码
			// This button belongs to the password dialog. The format is checked locally with
			// PatternUtil before any request, and the dialog is closed before the validation
			// request is sent.
			String pwd = et_trade_pwd.getText().toString().trim();
			if (pwd.equals("")) {
				showToast("请输入交易密码！");
			} else {
				if (!PatternUtil.isPassworld(pwd)) {
					showToast("请输入正确的交易密码！");
				} else {
					if (dialog != null)
						dialog.dismiss();
					getPWD(pwd);
				}
			}
			break;

		default:
			break;
		}
	}

	// 输入交易密码布局
	private void showRechargeDialog() {
		// The confirm button's listener is this activity, so its click is handled in onClick under
		// tuikuan_dialog_button.
		dialog = new Dialog(mContext, R.style.Translucent_NoTitle);
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.tuikuan_dialog, null);
		dialog_tv_money = (TextView) view.findViewById(R.id.tv_tuikuan_money);
		dialog_tv_account = (TextView) view
				.findViewById(R.id.tv_tuikuan_account);

		TextView tv_money_text = (TextView) view
				.findViewById(R.id.tv_money_text);
		TextView tv_account_text = (TextView) view
				.findViewById(R.id.tv_account_text);// 提示信息
		tv_money_text.setText("充值金额：");
		tv_account_text.setText("充值账号：");
		dialog_tv_money.setText(totalMoney);// 充值金额

		// The account line copies whatever the bank label currently shows, whether it came from
		// the fetch or from the chooser.
		String bank_info = tv_bankName.getText().toString().trim();

		dialog_tv_account.setText(bank_info);

		et_trade_pwd = (EditText) view.findViewById(R.id.et_trade_pwd);
		Button topay = (Button) view.findViewById(R.id.tuikuan_dialog_button);
		topay.setOnClickListener(this);

		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();

		// 设置dialog大小
		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		// The width is set after show(): it is the display width minus 100 pixels, so a
		// 1080-pixel-wide display gives a 980-pixel dialog.
		lp.width = display.getWidth() - 100;

		dialog.getWindow().setAttributes(lp);

	}

	// 验证输入的交易密码
	private void getPWD(String pwd) {
		// The user name and password are each DES-encoded with HttpUrls.desKey. The reply is
		// routed by HttpCodes.VALIDATEPAYPWD.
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
				new RecharPayResponseListener());
	}

	/**
	 * Reached only from the validation reply when the state is "1". Only the user name is encoded;
	 * the card id and amount are sent as stored.
	 */
	private void goToRecharge() {
		HashMap<String, String> map = new HashMap<String, String>();
		Log.d("tag", "bankCardId=" + bankCardId + "--totalMoney=" + totalMoney);
		String UserName = ShareUtils.getUserName(this);
		map.put("data.userName", DESMD5Utils.doDESEncode(UserName,
				HttpUrls.desKey));
		map.put("data.bankCardId", bankCardId);// 银行卡
		map.put("data.amount", totalMoney);// 充值金额
		sign = DESMD5Utils.dsigndispost(map);
		AbRequestParams params = new AbRequestParams();
		params.put("data.userName", DESMD5Utils.doDESEncode(UserName,
				HttpUrls.desKey));
		params.put("data.bankCardId", bankCardId);// 银行卡
		params.put("data.amount", totalMoney);// 充值金额
		params.put("sign", sign);
		mAbHttpUtil.post(HttpUrls.RECHARGE_C, HttpCodes.RECHARGE, params,
				new RecharPayResponseListener());
	}

	// 获取银行卡列表 0x1c
	private void getBankCardOne(String id) {
		// Its reply, under HttpCodes.MY_CARD, fills bankCardId and the bank label.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("data.userName",
				DESMD5Utils.doDESEncode(userName, HttpUrls.desKey));
		map.put("pageNum", "1");
		map.put("numPerPage", "1");
		sign = DESMD5Utils.dsigndispost(map);
		AbRequestParams params = new AbRequestParams();
		params.put("data.userName",
				DESMD5Utils.doDESEncode(userName, HttpUrls.desKey));
		params.put("pageNum", "1");
		params.put("numPerPage", "1");
		params.put("sign", sign);
		mAbHttpUtil.post(HttpUrls.MY_CARD, HttpCodes.MY_CARD, params,
				new RecharPayResponseListener());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Branches on resultCode, not requestCode; the bank chooser is the only activity started
		// for a result here.
		switch (resultCode) {// resultCode为回传的标记
		case RESULT_OK:// 从BankCardManagerActivity返回
			try {
				bankCardId = data.getStringExtra("bankCardId");// 银行卡id
				bankNo = data.getStringExtra("bankNo");// 银行卡号
				bankName = data.getStringExtra("bankName");// 银行名称
				maxBankAmount = data.getStringExtra("maxAmount");

				bankType = data.getStringExtra("bankType");

				Log.d("tag", "bankCardId--" + bankCardId + "--bankNo="
						+ bankNo + "--bankName=" + bankName + "--bankType="
						+ bankType);
				// Type "1" becomes the credit-card label and "2" the savings-card label; any other
				// value is shown as returned.
				if (bankType.equals("1")) {
					bankType = "信用卡";
				} else if (bankType.equals("2")) {
					bankType = "储蓄卡";
				}
				// The label joins bank name, type and the last four digits. For example, bankNo
				// "6222001234" gives "（尾号1234）". Any exception while reading the extras is only
				// logged, and the earlier label and fields that were already assigned stay as they
				// are.
				tv_bankName.setText(bankName + bankType + "（尾号"
						+ bankNo.subSequence(bankNo.length() - 4, bankNo.length())
						+ "）");

			} catch (Exception e) {
				Log.d("tag", "充值  银行  返回数据 有误");
			}
			break;

		default:
			break;
		}

	}

	// 充值返回的
	class RecharPayResponseListener extends AbStringHttpResponseListener {
		// 获取数据成功会调用这里

		@Override
		public void onSuccess(int statusCode, int resultCode, String content) {
			// resultCode here is the request code passed to post(), not an HTTP status, so it
			// selects which request this reply answers.
			switch (resultCode) {
			case HttpCodes.MY_CARD:
				// 我的银行卡
				Log.d("tag", "chong zhi--我的银行卡  content=" + content);
				try {

					bankListBean = MyCardListBean.parser_2(content);
					if (bankListBean != null) {
						// Code "0" means the list request succeeded; otherwise the server's
						// message text is shown.
						if (bankListBean.getMsg().getCode().equals("0")) {
							// 成功

							if (bankListBean.getData().getUserBankCardList()
									.size() > 0) {
								// Only the first card in the list is used, matching the one-entry
								// page requested.
								MyCardListBean.MyCardBean bankBean = bankListBean.getData()
										.getUserBankCardList().get(0);
								StringBuilder ss = new StringBuilder();

								ss.append(bankBean.getBankName());

								if (bankBean.getType().equals("1")) {
									bankType = "信用卡";
								} else if (bankBean.getType().equals("2")) {
									bankType = "储蓄卡";
								}

								cardNo = bankBean.getCardNo();

								my_bank_info = bankBean.getBankName()
										+ bankType
										+ "（尾号"
										+ cardNo.substring(cardNo.length() - 4,
												cardNo.length()) + "）";
								// Setting the id here makes the pay button proceed to the password
								// dialog.
								bankCardId = bankListBean.getData()
										.getUserBankCardList().get(0).getId();
								tv_bankName.setText(my_bank_info);
							} else {
								showToast("先绑定银行卡，才能充值!");
							}
						} else {
							// 失败
							showToast(bankListBean.getMsg().getText());
						}

					} else {
						showToast(R.string.get_data_fail);
					}

				} catch (Exception e) {
					Log.d("tag", "fukuan---我的银行卡  解析异常");
					showToast(R.string.service_error);
				}

				break;
			case HttpCodes.RECHARGE:

				Log.d("tag", "chong zhi  content=" + content);
				try {
					MsgBean bean = MsgBean.parser(content);
					if (bean != null) {
						// Only code "0" opens the success dialog; any other code shows the server
						// text and leaves the screen open.
						if (bean.getMsg().getCode().equals("0")) {
							// 成功
							showSuccessDialog();
						} else {
							showToast(bean.getMsg().getText());
						}
					} else {
						showToast(R.string.get_data_fail);
					}
				} catch (Exception e) {
					e.printStackTrace();
					Log.d("tag", "fukuan 解析出错");
				}
				break;
			case HttpCodes.VALIDATEPAYPWD:
				Log.d("tag", "验证输入密码---content=" + content);
				try {
					CheckPayPwdBean bean = CheckPayPwdBean.parser_2(content);
					if (bean != null) {
						// Code "0" only means the check ran. The data state must also be "1"
						// before the recharge is sent; otherwise the data message is shown.
						if (bean.getMsg().getCode().equals("0")) {
							// 交易密码正确
							if (bean.getData().getState().equals("1"))
								goToRecharge();
							else
								showToast(bean.getData().getMsg());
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

			}
		}

		@Override
		public void onStart(int resultCode) {
			super.onStart(resultCode);
			// A loading dialog is shown at the start of every request. It is removed in onFinish
			// and again in onFailure.
			CustomLoadingDialog.showDialog(mContext);

		}

		@Override
		public void onFinish(int resultCode) {
			super.onFinish(resultCode);
			try {
				// Removal is wrapped so that an exception from it is only logged.
				CustomLoadingDialog.removeDialog();
			} catch (Exception e) {
				Log.d("tag", "充值---dialog  yichang ");
			}

		}

		@Override
		public void onFailure(int statusCode, int resultCode, String content,
				Throwable error) {
			// A generic failure toast is shown for all three requests; none of them is retried.
			showToast(R.string.fail_message);

			try {
				CustomLoadingDialog.removeDialog();
			} catch (Exception e) {
				Log.d("tag", "充值---dialog  yichang ");
			}

		}
	}

	// 充值成功
	private void showSuccessDialog() {
		// Overwrites the dialog field, so the pay_success_button branch dismisses this success
		// dialog before setting the result and finishing.
		dialog = new Dialog(mContext, R.style.Translucent_NoTitle);
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.pay_success_dialog, null);

		TextView dialog_tv_comments = (TextView) view
				.findViewById(R.id.dialog_info);
		TextView dialog_bt_comments = (Button) view
				.findViewById(R.id.pay_success_button);
		dialog_bt_comments.setOnClickListener(this);
		dialog_tv_comments.setText("充值成功！");
		dialog_bt_comments.setText(R.string.sure);

		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();

		// 设置dialog大小
		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		// Uses the same sizing as the password dialog: display width minus 100 pixels.
		lp.width = display.getWidth() - 100;

		dialog.getWindow().setAttributes(lp);
	}
}
