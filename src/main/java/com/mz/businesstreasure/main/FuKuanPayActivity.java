/*
 * Runs one payment from the logged-in user to a store account. loadData reads the order from the
 * launching Intent, shows it, and starts two chained ACCOUNT_DETAILS requests: the first loads the
 * ordinary balance and the second loads the red-packet balance. The user may apply either a
 * red-packet amount or a coupon, and each choice recomputes needToPay. The pay button opens a
 * dialog to choose balance or bank card. A balance payment, or any payment with a discount, first
 * has its password checked by the server before getMeassage submits the trade; a plain bank-card
 * payment is submitted at once. Every request reports to a MessageResponseListener, which
 * dispatches on the request code.
 */
package com.mz.businesstreasure.main;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ralnoren.ldsjar.viewutils.CustomLoadingDialog;
import com.jungly.gridpasswordview.GridPasswordView;
import com.mz.businesstreasure.Payment_methodActivity;
import com.mz.businesstreasure.R;
import com.mz.businesstreasure.account.CouponsActivity;
import com.mz.businesstreasure.account.HongBaoActivity;
import com.mz.businesstreasure.activity.BaseActivity;
import com.mz.businesstreasure.bean.Account_detailBean;
import com.mz.businesstreasure.bean.CheckPayPwdBean;
import com.mz.businesstreasure.bean.HongBaoCouponsBean;
import com.mz.businesstreasure.bean.MyCardListBean;
import com.mz.businesstreasure.bean.PayBankBean;
import com.mz.businesstreasure.bean.QueryTradeStateBean;
import com.mz.businesstreasure.bean.SureShouKuanBean;
import com.mz.businesstreasure.db.DBHelper;
import com.mz.businesstreasure.http.HttpCodes;
import com.mz.businesstreasure.http.HttpUrls;
import com.mz.businesstreasure.utils.DESMD5Utils;
import com.mz.businesstreasure.utils.PatternUtil;
import com.mz.businesstreasure.utils.ShareUtils;
import com.mz.businesstreasure.utils.StringUtils;
import com.mz.businesstreasure.views.TitleActivity;

import java.util.HashMap;

public class FuKuanPayActivity extends BaseActivity implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener {
	/**
	 * Shares the value 1 with the coupon picker's request code, and onActivityResult branches only
	 * on resultCode, so either screen returning RESULT_OK is read as a coupon result.
	 */
	private static int REQUEST_CHOOSE_PAY_METHOD = 1;
	private TextView fukuan_text, zhanghu_yue, shoukuan_zhanghu,
			shoukuan_shanghu_name, jine;
	private TextView tv_zhifu_money;
	private TextView tv_fukuan_account; // 付款账户
	private TextView tv_shoukuan_role;// 收款人身份
	private TextView tv_hongbao_total, tv_coupons_money;
	private Intent intent;
	private SureShouKuanBean sureShouKuanBean;
	private String  skAcount;// 收款帐号
	/**
	 * Order total as the raw Intent string. Float.valueOf parses it again in the watcher, in the
	 * checkbox handlers and in the validations.
	 */
	private String tradeAmountTotal;
	/**
	 * Set from the PAYTRADEMONEY response. It starts empty, so the isEmpty check in
	 * onActivityResult has a string to test before any submit response arrives.
	 */
	private String tradeNo = "";
	private String orderSN;
	private String role = "";// 收款人身份，1店长，2店员
	private String balanceAmount = "";
	private String bankCardId = "";// 主账号id
	/**
	 * Ordinary account balance, filled by the first ACCOUNT_DETAILS response. The default "0"
	 * makes the balance comparisons in showPromptDialog and onCheckedChanged treat the balance as
	 * empty until then.
	 */
	public String usableblance = "0";// 账户余额
	public String merName;
	private String my_bank_info;
	private String operatorId;
	private String payUserId;
	/**
	 * "1" means red packet, "2" means coupon, and "" means no discount. getMeassage uses it to
	 * blank the unused discount's fields.
	 */
	private String payTypeOther = "";// 银行卡支付方式，1红包，2优惠券
	private String redAmount = "";// 红包金额
	private String couponsId = "";// 优惠券ID
	private String couponsAmount = "";// 优惠券金额
	private Button payButton;
	private DBHelper mDbHelper;
	private String userName;// 付款人userName
	private String bossUserName = "";// 收款人 ，店长id号
	private String sign;
	private RelativeLayout rl_coupons;
	private CharSequence bankcardId = "";
	private Dialog dialog;
	private CheckBox checkBox_bank, checkBox_hongbao, checkBox_coupons,
			checkBox_cash;
	private TextView tishi_title_tv, tv_tishi_cash;
	private EditText et_hongbao_money;
	private float cashMoney = 0;
	/**
	 * Amount actually charged: the total minus the red-packet or coupon amount. After each
	 * subtraction it is formatted and parsed back, so it keeps two decimals. Example: total 100.00
	 * and red packet 12.5 give 87.5, shown as "87.50".
	 */
	private Float needToPay = (float) 0;//使用红包的支付金额，总金额-红包金额
	private String strNeedToPay = "0.00";
	/**
	 * Set to "" when the user unchecks both boxes in the prompt dialog. The dialog's confirm
	 * button rejects that state.
	 */
	private String payType = "1";// 支付方式 1余额,2银行卡,
	private String payMethod = "2";// 支付方式 1扫码，2收银台
	private String qrFlag = "";
	private String bankNo = "";
	private String bankName = "";
	private String CardNo, BankName;
	private String maxBankAmount = "";// 最大限额
	private Dialog dialog_pay;
	private String bankType = "";
	/**
	 * Starts at "1" and switches to "2" after the first ACCOUNT_DETAILS response, so one response
	 * handler fills two different balances in turn.
	 */
	private String acount_type = "1";
	public String hongBaoBlance = "0";
	private String qiang_amount = "0";
	/**
	 * "0" means no reward was won. showSuccessDialog hides the reward section in that case, and
	 * dialog_chakan opens nothing.
	 */
	private String qiang_type = "0";// 1为红包，2为优惠券
	private GridPasswordView gridPasswordView;
	/**
	 * Only the first time more than two decimals are typed does a toast appear; later the extra
	 * digit is removed silently.
	 */
	private boolean isFirstDecimalWarning = true;
	private String Type;
	private LinearLayout ll_tishi_pwd;// 提示输入密码页面
	private RelativeLayout rl_tishi_bank, rl_tishi_way;// 选择银行卡信息01/银行卡信息02
	private TextView tv_bank_info;// 银行卡信息02
	private MyCardListBean bankListBean;// 银行卡列表
	/**
	 * Last trade state from QUERY_ORDER_STATE. It is returned to the caller under "state" with
	 * result code 22.
	 */
	private String state = "-1";// 页面跳转的时候的状态
	private String b, c, d;// 传值使用

	@Override
	protected int loadLayout() {
		return R.layout.activity_fukuan_pay;
	}

	@Override
	protected void findView() {
		title = (TitleActivity) findViewById(R.id.fukuan_pay_title);
		payButton = (Button) findViewById(R.id.fukuan_pay_button);
		zhanghu_yue = (TextView) findViewById(R.id.zhanghu_yue);
		shoukuan_zhanghu = (TextView) findViewById(R.id.shoukuan_zhanghu);
		shoukuan_shanghu_name = (TextView) findViewById(R.id.shoukuan_shanghu_name);
		tv_fukuan_account = (TextView) findViewById(R.id.fukuan_account);
		tv_shoukuan_role = (TextView) findViewById(R.id.shoukuan_zhanghu_role);
		jine = (TextView) findViewById(R.id.jine);
		tv_zhifu_money = (TextView) findViewById(R.id.fukuan_tv_money);
		rl_coupons = (RelativeLayout) findViewById(R.id.rl_coupons);
		et_hongbao_money = (EditText) findViewById(R.id.et_hongbao_money);
		checkBox_hongbao = (CheckBox) findViewById(R.id.checkbox_hongbao);
		checkBox_coupons = (CheckBox) findViewById(R.id.checkbox_coupons);
		tv_hongbao_total = (TextView) findViewById(R.id.tv_hongbao_money);
		tv_coupons_money = (TextView) findViewById(R.id.tv_coupons_money);
		// Asks to hide the soft keyboard for the red-packet field as soon as the views are bound.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(et_hongbao_money.getWindowToken(), 0);

	}

	@Override
	protected void regListener() {
		title.setBackClick(this);
		payButton.setOnClickListener(this);
		rl_coupons.setOnClickListener(this);
		checkBox_coupons.setOnCheckedChangeListener(this);
		checkBox_hongbao.setOnCheckedChangeListener(this);
		// Recomputes needToPay live while a red-packet amount is typed.
		et_hongbao_money.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				// Keeps the cursor at the end of the text before each edit.
				et_hongbao_money.setSelection(s.toString().length());

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Trims one trailing character when the text has more than two decimals, e.g.
				// "1.234" becomes "1.23". The setText call runs this watcher again, nested, on the
				// shortened text.
				if (StringUtils.isDecimalExceedLength(s.toString().trim(), 2)== true) {
					if(isFirstDecimalWarning == true){
					showToast("小数点后最多2位小数");
					String ss = s.toString().trim();
					et_hongbao_money.setText(ss.substring(0, ss.length() - 1));
					  et_hongbao_money.setSelection(et_hongbao_money.getText().toString().length());
					  isFirstDecimalWarning = false;
					}else{
						String ss = s.toString().trim();
						et_hongbao_money.setText(ss.substring(0, ss.length() - 1));
						  et_hongbao_money.setSelection(et_hongbao_money.getText().toString().length());
					}

				}
				if (checkBox_hongbao.isChecked()) {
					// An empty field or a lone "." is skipped because Float.valueOf would throw on
					// it.
					if (!s.toString().equals("") && !s.toString().equals(".")) {
						// An amount equal to or greater than the total is rejected and the field
						// is cleared. Example: total 50 and input 50 clear the field.
						if (Float.valueOf(tradeAmountTotal) <= Float
								.valueOf(s.toString())) {
							showToast("红包金额不能大于订单总金额");
							et_hongbao_money.setText("");
						} else {
							// Example: total "100" and input "12.5" give 87.5, shown as "87.50".
							// Parsing the shown text back keeps needToPay at two decimals.
							needToPay = Float.valueOf(tradeAmountTotal)
									- Float.valueOf(s.toString());
							tv_zhifu_money.setText(StringUtils.formatFloat(
									needToPay, "0.00"));
							needToPay = Float.valueOf(tv_zhifu_money.getText()
									.toString());
						}
					}
				} else {
					// With no red packet checked, every keystroke resets the charge to the full
					// total.
					needToPay = Float.valueOf(tradeAmountTotal);
					tv_zhifu_money.setText(StringUtils.formatFloat(needToPay,
							"0.00"));
				}
			}

		});
	}

	@Override
	protected void loadData() {
		userName = ShareUtils.getUserName(mContext);
		title.setTitle("支付");
		intent = getIntent();
		// Only scan payments (payMethod "1") read a qrFlag; getMeassage blanks it again for
		// payMethod "2".
		payMethod = intent.getStringExtra("payMethod");
		if (payMethod.equals("1"))
			qrFlag = getIntent().getStringExtra("qrFlag");
		orderSN = intent.getStringExtra("orderSN");
		skAcount = intent.getStringExtra("skAcount");
		tradeAmountTotal = intent.getStringExtra("tradeAmountTotal");
		shoukuan_shanghu_name.setText(intent.getStringExtra("merName"));
		role = intent.getStringExtra("role");
		tv_fukuan_account.setText(userName);
		bossUserName = intent.getStringExtra("bossUserName");
		// The receiver line always shows bossUserName with the 店长 label. role only picks the label
		// shown next to skAcount.
		shoukuan_zhanghu.setText(StringUtils.phoneFormat(bossUserName) + "(店长)");
		if (role.equals("1")) {
			tv_shoukuan_role.setText(StringUtils.phoneFormat(skAcount) + "(店长)");
		} else if (role.equals("2")) {
			tv_shoukuan_role
					.setText(StringUtils.phoneFormat(skAcount) + "(店员)");
		}
		// needToPay starts at the total rounded by saveTwoNum, so a charge without a discount uses
		// the same value that is displayed.
		needToPay = Float.valueOf(StringUtils.saveTwoNum(tradeAmountTotal));
		jine.setText(StringUtils.saveTwoNum(tradeAmountTotal) + "");
		tv_zhifu_money.setText(StringUtils.saveTwoNum(tradeAmountTotal) + "");	
		// Starts the balance chain: type "1" here, then type "2" from the response handler.
		getxiangqing(acount_type);
	}

	/**
	 * 关闭软键盘
	 */
	private void closeInputMethod() {
		// Hides the keyboard only while the input method reports itself active.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// 得到InputMethodManager的实例
		if (imm.isActive()) {
			// 如果开启
			imm.hideSoftInputFromInputMethod(et_hongbao_money.getWindowToken(),
					0);
		}
	}

	@Override
	protected void reqServer() {
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		// The coupon picker receives the order total. Its RESULT_OK reply is handled in
		// onActivityResult.
		case R.id.rl_coupons:
			intent = new Intent(this, CouponsActivity.class);
			intent.putExtra("flag", 2);
			intent.putExtra("totalMoney", tradeAmountTotal);
		 startActivityForResult(intent,
		 1);
			break;
		case R.id.fukuan_pay_button:
			// Red-packet checks run in this order, and each failing check breaks out of the switch
			// before the dialog opens. Example: red-packet balance "5" and input "8" fail the
			// balance check with 红包余额不足.
			if (checkBox_hongbao.isChecked()) {// hongbao--01
				payTypeOther = "1";
				redAmount = et_hongbao_money.getText().toString();
				if (redAmount.equals("") || redAmount.equals(".")) {
					showToast("使用红包支付，红包金额不能为空");
					break;
				} else if (Float.valueOf(redAmount) <= 0) {
					showToast("红包金额必须大于0");
					break;
				} else if (Float.valueOf(hongBaoBlance) < Float
						.valueOf(redAmount)) {
					showToast("红包余额不足");
					break;
				} else if (Float.valueOf(redAmount) >= Float
						.valueOf(tradeAmountTotal)) {
					showToast("红包金额必须小于订单总额");
					break;
				}
			}

			// A checked coupon box still needs a coupon picked, because couponsId stays "" until
			// onActivityResult sets it.
			if (checkBox_coupons.isChecked()) {// coupons--02
				if (couponsId.equals("")) {
					showToast("请选择优惠券");
					break;
				}
			}
			showPromptDialog();
			break;

		case R.id.title_back_imageview:
			finish();
			break;
		case R.id.bt_pwd_cancle:
			if (dialog_pay != null) {
				dialog_pay.dismiss();
			}
			break;
		// The password is checked locally first. The server check then runs asynchronously, and
		// the dialog closes without waiting for its answer.
		case R.id.bt_pwd_sure:
			String pwd = gridPasswordView.getPassWord().toString().trim();
			if (pwd.equals("")) {
				showToast("请输入支付密码");
				break;
			} else if (!PatternUtil.isPassworld(pwd)) {
				showToast("请输入正确的交易密码！");
				break;
			}
			getPWD(pwd);
			if (dialog_pay != null)
				dialog_pay.dismiss();
			break;
		case R.id.tishi_dialog_cancel_btn:
			try {
				if (dialog != null) {
					dialog.dismiss();
				}
			} catch (Exception e) {
				Log.d("tag", "tishi_dialog_cancel_btn  ------异常");
			}
			break;
		// payType is "" only after the user unchecked both boxes. Otherwise the boxes are read
		// again here to fix the final choice.
		case R.id.tishi_dialog_sure_btn:
			if (payType.equals("")) {
				showToast("请选择支付方式");
				break;
			}
			if (checkBox_cash.isChecked()) {// 余额
				payType = "1";
			} else if (checkBox_bank.isChecked()) {// 银行卡
				payType = "2";
			}
			// 判断用户是否需要输入密码
			if (dialog != null) {
				dialog.dismiss();
			}
			// A password is required for balance payments and for any payment with a discount. A
			// plain bank-card payment goes straight to getMeassage with needToPay as both amounts,
			// and getMeassage blanks the balance amount.
			if (payType.equals("1")) {
				showPayDialog();
			} else {
				if (checkBox_coupons.isChecked()
						|| checkBox_hongbao.isChecked()) {
					showPayDialog();
				} else {
					getMeassage(skAcount, tradeAmountTotal, payMethod, qrFlag,
							payType, needToPay + "", bankCardId, needToPay
									+ "", payTypeOther, redAmount, couponsId,
							couponsAmount, orderSN);
				}
			}
			break;
		case R.id.pwd_ll:// 提示输入密码页面
		case R.id.rl_tishi_way:// 选择支付方式
			// Passes the balance text shown on screen to the payment-method screen, whose result
			// arrives through onActivityResult.
			Intent intent3 = new Intent(this, Payment_methodActivity.class);
			intent3.putExtra("cashMoney", zhanghu_yue.getText().toString()
					.trim());
			startActivityForResult(intent3, REQUEST_CHOOSE_PAY_METHOD);
			break;
		// Opens the list that matches the reward type just won, then returns result 22 with the
		// trade state and closes.
		case R.id.dialog_chakan:// 抢红包、优惠券
			if (dialog != null) {
				dialog.dismiss();
			}
			if (qiang_type.equals("1")) {// 查看红包
				startActivity(new Intent(this, HongBaoActivity.class));
			} else if (qiang_type.equals("2")) {// 查看优惠券
				startActivity(new Intent(this, CouponsActivity.class));
			}
			setResult(22, new Intent().putExtra("state", state));
			finish();
			break;
		case R.id.pay_success_button:// dialog_提示-支付成功或者失败
			if (dialog != null) {
				dialog.dismiss();
			}
			// Returns result 22 with the last trade state to the caller after the success dialog.
			Intent d = new Intent();
			d.putExtra("state", state);
			setResult(22, d);
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Builds the balance-or-card chooser. Its checkboxes report to onCheckedChanged, which checks
	 * the balance against needToPay.
	 */
	private void showPromptDialog() {
		dialog = new Dialog(mContext, R.style.Translucent_NoTitle);
		LayoutInflater li = LayoutInflater.from(mContext);
		View view = null;
		view = li.inflate(R.layout.pay_fukuan_dialog, null);
		TextView tv_cash = (TextView) view.findViewById(R.id.tv_tishi_cash);
		TextView view1 = (TextView) view.findViewById(R.id.tv_tishi_bank);
		checkBox_cash = (CheckBox) view.findViewById(R.id.checkbox_cash);
		checkBox_bank = (CheckBox) view.findViewById(R.id.checkbox_bank);
		checkBox_cash.setOnCheckedChangeListener(this);
		checkBox_bank.setOnCheckedChangeListener(this);
		tv_cash.setText("账户余额支付 （余额："
				+ StringUtils.formatFloat(Float.valueOf(usableblance), "0.00")
				+ "元）");
		fukuan_text = (TextView) view.findViewById(R.id.fukuan_text);
		fukuan_text.setText("付款  ："
				+ StringUtils.formatFloat(needToPay, "0.00"));
		// When the balance cannot cover needToPay, the card is forced. Checking the bank box runs
		// its listener, which unchecks cash. Example: balance 50 and needToPay 87.5 select the
		// card. When the balance is enough, payType keeps its previous value.
		if (Float.valueOf(usableblance) < needToPay) {
			checkBox_cash.setChecked(false);
			checkBox_bank.setChecked(true);
			payType = "2";
		}

		Button tishi_sure = (Button) view
				.findViewById(R.id.tishi_dialog_sure_btn);
		tishi_sure.setOnClickListener(this);
		Button tishi_cancel = (Button) view
				.findViewById(R.id.tishi_dialog_cancel_btn);
		tishi_cancel.setOnClickListener(this);

		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		// The dialog is 100 pixels narrower than the display.
		lp.width = display.getWidth() - 100; // 设置宽度
		dialog.getWindow().setAttributes(lp);

	}

	/**
	 * Asks the server to verify the payment password. The sign is computed over the same
	 * DES-encoded pairs that are posted, and the answer is handled in the VALIDATEPAYPWD case.
	 */
	private void getPWD(String pwd) {
		HashMap<String, String> map = new HashMap<String, String>();
		String UserName = ShareUtils.getUserName(this);
		map.put("data.userName", DESMD5Utils.doDESEncode(UserName, HttpUrls.desKey));
		map.put("data.payPwd", DESMD5Utils.doDESEncode(pwd, HttpUrls.desKey));
		sign = DESMD5Utils.dsigndispost(map);
		AbRequestParams params = new AbRequestParams();
		params.put("data.userName",DESMD5Utils.doDESEncode(UserName, HttpUrls.desKey));
		params.put("data.payPwd", DESMD5Utils.doDESEncode(pwd, HttpUrls.desKey));
		params.put("sign", sign);
		mAbHttpUtil.post(HttpUrls.VALIDATEPAYPWD, HttpCodes.VALIDATEPAYPWD,
				params, new MessageResponseListener());
	}

	/**
	 * Submits the trade. The parameters shadow the fields of the same name, so the blanking below
	 * changes only this request, not the activity's state.
	 */
	private void getMeassage(String operatorUserName, String tradeAmountTotal,
			String payMethod, String qrFlag, String payType,
			String balanceAmount, String bankCardId, String bankAmount,
			String payTypeOther, String redAmount, String couponsId,
			String couponsAmount, String SN) {
		String userName = ShareUtils.getUserName(mContext);
		// With no stored user name, the method only shows a toast and sends no request.
		if (userName.equals("")) {
			showToast("请先登录！");
		} else {
			// qrFlag applies only to scan payments, so the cashier flow (payMethod "2") sends it
			// empty.
			if (payMethod.equals("2"))
				qrFlag = "";
			// Only the amount for the chosen channel is sent: a balance payment blanks the bank
			// fields, and a card payment blanks balanceAmount.
			if (payType.equals("1")) {
				bankCardId = "";
				bankAmount = "";
			} else if (payType.equals("2")) {
				balanceAmount = "";
			}
			// Only the chosen discount's fields are kept. With no discount, all three discount
			// fields are sent empty.
			if (payTypeOther.equals("1")) {
				couponsId = "";
				couponsAmount = "";
			} else if (payTypeOther.equals("2")) {
				redAmount = "";
			} else {
				redAmount = "";
				couponsId = "";
				couponsAmount = "";
			}
			Log.d("tag", "operatorUserName=" + operatorUserName + "--username="
					+ userName + "--tradeAmountTatal=" + tradeAmountTotal
					+ "--payMethod=" + payMethod + "--qrFlag=" + qrFlag
					+ "--payType=" + payType + "--balanceAmount="
					+ balanceAmount + "--bankCardId=" + bankCardId
					+ "--bankAmount=" + bankAmount + "--payTypeOther="
					+ payTypeOther + "--redAmount=" + redAmount + "--couponsId="
					+ couponsId + "--couponsAmount=" + couponsAmount);

			HashMap<String, String> map = new HashMap<String, String>();
			map.put("data.operatorUserName", DESMD5Utils.doDESEncode(operatorUserName, HttpUrls.desKey));
			map.put("data.payUserName", DESMD5Utils.doDESEncode(userName, HttpUrls.desKey));
			map.put("data.tradeAmountTotal", tradeAmountTotal);
			map.put("data.payMethod", payMethod);
			map.put("data.qrFlag", qrFlag);
			map.put("data.payType", payType);
			map.put("data.balanceAmount", balanceAmount);
			map.put("data.bankCardId", bankCardId);
			map.put("data.bankAmount", bankAmount);
			map.put("data.payTypeOther", payTypeOther);
			map.put("data.redAmount", redAmount);
			map.put("data.couponsId", couponsId);
			map.put("data.couponsAmount", couponsAmount);
			// tradeNo is added to both the signed map and the posted params, so the sign covers
			// exactly what is sent.
			if (SN != null && !("".equals(SN))) {
				map.put("data.tradeNo", SN);
			}
			sign = DESMD5Utils.dsigndispost(map);
			AbRequestParams params = new AbRequestParams();
			params.put("data.operatorUserName", DESMD5Utils.doDESEncode(operatorUserName, HttpUrls.desKey));
			params.put("data.payUserName", DESMD5Utils.doDESEncode(userName, HttpUrls.desKey));
			params.put("data.tradeAmountTotal", tradeAmountTotal);
			params.put("data.payMethod", payMethod);
			params.put("data.qrFlag", qrFlag);
			params.put("data.payType", payType);
			params.put("data.balanceAmount", balanceAmount);
			params.put("data.bankCardId", bankCardId);
			params.put("data.bankAmount", bankAmount);
			params.put("data.payTypeOther", payTypeOther);
			params.put("data.redAmount", redAmount);
			params.put("data.couponsId", couponsId);
			params.put("data.couponsAmount", couponsAmount);
			if (SN != null && !("".equals(SN))) {
				params.put("data.tradeNo", SN);
			}
			params.put("sign", sign);
			mAbHttpUtil.post(HttpUrls.PAYTRADEMONEY, HttpCodes.PAYTRADEMONEY, params,
					new MessageResponseListener());

		}
	}

	/**
	 * Requests page 1 of the user's cards, one card per page. The response reaches the listener
	 * under HttpCodes.MY_CARD.
	 */
	private void getbankcard(String id) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("data.userName", DESMD5Utils.doDESEncode(userName, HttpUrls.desKey));
		map.put("pageNum", "1");
		map.put("numPerPage", "1");
		sign = DESMD5Utils.dsigndispost(map);
		AbRequestParams params = new AbRequestParams();
		params.put("data.userName", DESMD5Utils.doDESEncode(userName, HttpUrls.desKey));
		params.put("pageNum", "1");
		params.put("numPerPage", "1");
		params.put("sign", sign);
		mAbHttpUtil
				.post(HttpUrls.MY_CARD, HttpCodes.MY_CARD, params, new MessageResponseListener());

	}

	/**
	 * One instance is created per request. Callbacks are told apart by the request code passed to
	 * post.
	 */
	class MessageResponseListener extends AbStringHttpResponseListener {
		@Override
		public void onFailure(int statusCode, String content, Throwable error) {
			super.onFailure(statusCode, content, error);
		}

		@Override
		public void onStart(int resultCode) {
			super.onStart(resultCode);
			// Only ACCOUNT_DETAILS shows the loading dialog. Because that request runs twice in a
			// chain, the dialog is shown and removed twice.
			switch (resultCode) {
			case HttpCodes.ACCOUNT_DETAILS:
				CustomLoadingDialog.showDialog(mContext);
				break;

			default:
				break;
			}
		}

		@Override
		public void onFinish(int resultCode) {
			super.onFinish(resultCode);
			switch (resultCode) {
			case HttpCodes.ACCOUNT_DETAILS:
				CustomLoadingDialog.removeDialog();
				break;

			default:
				break;
			}

		}

		@Override
		public void onFailure(int statusCode, int resultCode, String content,
				Throwable error) {
			Log.e("tag", "fukuan---onFailure=" + statusCode + "---content="
					+ content);
			// Removing the dialog is wrapped in try/catch because this failure callback runs for
			// every request code, including ones that never showed it.
			try {
				CustomLoadingDialog.removeDialog();
			} catch (Exception e) {
				Log.d("tag", "fukuan---dialog  yichang ");
			}
		}

		@Override
		public void onSuccess(int statusCode, int resultCode, String content) {
			switch (resultCode) {
			case HttpCodes.QUERY_ORDER_STATE:// 查询订单状态
				Log.d("tag", "查询订单状态----content=" + content);
				try {
					QueryTradeStateBean bean = QueryTradeStateBean
							.parser_2(content);
					if (bean != null) {
						if (bean.getMsg().getCode().equals("0")) {
							if (bean.getData().getState() != null) {
								state = bean.getData().getState();
								Log.d("tag", "state-----充值状态-" + state);
								// Only state "1" continues: it sends the app broadcast and then
								// asks for a reward with module type "3". That reply opens the
								// success dialog.
								if (state.equals("1")) {// 支付成功
									Intent in = new Intent();
									in.setAction("com.mz.businesstreasure.account");
									sendBroadcast(in);
									goToQiangHongBao(ShareUtils.getUserName(mContext), "3");
								} else if (state.equals("2")) {
									showToast("充值失败");
								} else if (state.equals("3")) {
									showToast("处理中");
								}
							}
						} else {
							showToast(bean.getMsg().getText());
						}
					} else {
						showToast(R.string.get_data_fail);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				break;
				// ---------------------------------------------账户详情
			case HttpCodes.ACCOUNT_DETAILS:
				Log.d("tag", "fukuan---账户详情==" + content);
				try {
					Account_detailBean detailBean = Account_detailBean
							.parser_2(content);
					if (detailBean != null) {
						if (detailBean.getMsg().getCode().equals("0")) {
							if (detailBean.getData().getAccount() != null) {
								if (acount_type.equals("1")) {// 普通账户
									usableblance = detailBean.getData()
											.getAccount().getUsableBalance();
									zhanghu_yue
											.setText(StringUtils
													.formatFloat(
															Float.valueOf(usableblance),
															"0.00"));
									acount_type = "2";
									getxiangqing(acount_type);
								} else if (acount_type.equals("2")) {// 红包账户
									hongBaoBlance = detailBean.getData()
											.getAccount().getUsableBalance();
									tv_hongbao_total.setText(StringUtils
											.formatFloat(
													Float.valueOf(hongBaoBlance),
													"0.00"));
									try {
										// An empty red-packet balance unchecks the box, and that
										// listener clears the amount and resets needToPay.
										if (Float.valueOf(hongBaoBlance) <= 0) {
											checkBox_hongbao.setChecked(false);
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							}
						} else {
							showToast(detailBean.getMsg().getText());
						}
					}
				} catch (Exception e) {
					showToast(R.string.service_error);
					Log.d("tag", "账户详情= 解析异常");
				}

				break;
			// A successful submit stores tradeNo. A balance payment queries its state at once. A
			// card payment opens the returned page with request code 11, and the query runs when
			// that page returns result code 12.
			case HttpCodes.PAYTRADEMONEY:// 提交付款
				Log.d("tag", "付款---" + content);
				try {
					PayBankBean bean = PayBankBean.parser_2(content);
					if (bean != null) {
						if (bean.getMsg().getCode().equals("0")) {
							String url = bean.getData().getBankUrl();
							tradeNo = bean.getData().getTradeNo();
							if (tradeNo != null && !tradeNo.equals("")) {
								if (payType.equals("1")) { // 1余额支付
									querryTradeOrder(tradeNo);
								} else if (payType.equals("2")) {
									if (!url.isEmpty()) {// 2 银行卡支付
										Intent intent = new Intent(
												FuKuanPayActivity.this,
												RechargeHtmlActivity.class);
										intent.putExtra("tradeType", 3);
										intent.putExtra("bankUrl", url);
										intent.putExtra("tradeNo", bean
												.getData().getTradeNo());
										FuKuanPayActivity.this.startActivityForResult(
												intent, 11);

									} else {
										showToast("访问建行网页出错");
									}
								}
							}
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
			// State "1" submits the trade with the current needToPay. State "3" closes the screen
			// with result 22 and no data. Any other state only shows the server's message.
			case HttpCodes.VALIDATEPAYPWD:// 验证交易密码并跳转--
				Log.d("tag", "验证输入密码---content=" + content);
				try {
					CheckPayPwdBean bean = CheckPayPwdBean.parser_2(content);
					if (bean != null) {
						if (bean.getMsg().getCode().equals("0")) {
							if (bean.getData().getState().equals("1")) {// 密码正确
								Log.d("tag", "bankCardId---" + bankCardId);
								getMeassage(skAcount, tradeAmountTotal,
										payMethod, qrFlag, payType, "" + needToPay,
										bankCardId, "" + needToPay, payTypeOther,
										redAmount, couponsId, couponsAmount,
										orderSN);
							} else if (bean.getData().getState().equals("3")) {
								if (dialog != null) {
									dialog.dismiss();
								}
								showToast(bean.getData().getMsg());
								setResult(22);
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
			// qiang_type changes only when the amount is above 0, so a zero amount shows the
			// dialog with the previous type, initially "0". Code "1" always shows an amount of
			// "0".
			case HttpCodes.QIANG_HONGBAO_COUPONS:// 充值-----抢红包或优惠券接口
				Log.d("tag", "充值-----抢红包或优惠券接口--content---" + content);
				try {
					HongBaoCouponsBean bean = HongBaoCouponsBean
							.parser_2(content);
					if (bean != null) {
						if (bean.getMsg().getCode().equals("0")) {// 有红包优惠券
							qiang_amount = bean.getData().getAmount();
							if (Float.valueOf(qiang_amount) > 0) {
								qiang_type = bean.getData().getActType();
							}
							showSuccessDialog(qiang_amount, qiang_type);
						} else if (bean.getMsg().getCode().equals("1")) {// 没有可抢红包优惠券
							// 显示充值成功dialog
							showSuccessDialog("0", qiang_type);
						}
					} else {
						showToast(R.string.get_data_fail);
					}
				} catch (Exception e) {
					Log.d("tag", "充值-----抢红包或优惠券接口--解析异常");
				}

				break;

			}
		}

	}

	/**
	 * The parameters shadow the fields. The reward row is shown only for a type other than "0",
	 * and both of its clickable views report to onClick.
	 */
	private void showSuccessDialog(String qiang_amount, String qiang_type) {
		dialog = new Dialog(mContext, R.style.Translucent_NoTitle);
		LayoutInflater li = LayoutInflater.from(mContext);
		View view = null;
		view = li.inflate(R.layout.pay_success_dialog, null);
		TextView dialog_tv_comments = (TextView) view
				.findViewById(R.id.dialog_info);
		TextView dialog_bt_comments = (Button) view
				.findViewById(R.id.pay_success_button);
		LinearLayout ll_hbCoupons = (LinearLayout) view
				.findViewById(R.id.dialog_ll_hbcoupons);
		if (!qiang_type.equals("0")) {
			ll_hbCoupons.setVisibility(View.VISIBLE);
			TextView tv_hbcoupons = (TextView) view
					.findViewById(R.id.dialog_info_hb_coupons);
			TextView tv_chanKan = (TextView) view
					.findViewById(R.id.dialog_chakan);
			tv_chanKan.setOnClickListener(this);
			if (qiang_type.equals("1")) {
				tv_hbcoupons.setText("恭喜您获得" + qiang_amount + "元红包");
			} else if (qiang_type.equals("2")) {
				tv_hbcoupons.setText("恭喜您获得" + qiang_amount + "元优惠券");
			}
		}
		dialog_bt_comments.setOnClickListener(this);
		dialog_tv_comments.setText("付款成功！");
		dialog_bt_comments.setText(R.string.sure);
		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.width = display.getWidth() - 100; // 设置宽度
		dialog.getWindow().setAttributes(lp);
	}

	/**
	 * 查询交易状态
	 * 
	 * @param tradeNo
	 */
	private void querryTradeOrder(String tradeNo) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("data.tradeNo", tradeNo);
		String sign = DESMD5Utils.dsigndispost(map);
		AbRequestParams params = new AbRequestParams();
		params.put("data.tradeNo", tradeNo);
		params.put("sign", sign);
		mAbHttpUtil
				.post(HttpUrls.QUERY_ORDER_STATE, HttpCodes.QUERY_ORDER_STATE, params,
						new MessageResponseListener());

	}

	/**
	 * id is the account type: "1" for the ordinary balance and "2" for the red-packet balance. The
	 * response handler uses acount_type to tell which is being filled.
	 */
	public void getxiangqing(String id) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("data.userName",DESMD5Utils.doDESEncode(userName, HttpUrls.desKey));
		map.put("data.type", id);
		sign = DESMD5Utils.dsigndispost(map);
		AbRequestParams params = new AbRequestParams();
		params.put("data.userName", DESMD5Utils.doDESEncode(userName, HttpUrls.desKey));
		params.put("data.type", id);
		params.put("sign", sign);
		mAbHttpUtil.post(HttpUrls.ACCOUNT_DETAILS, HttpCodes.ACCOUNT_DETAILS, params,
				new MessageResponseListener());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			couponsId = data.getStringExtra("coupons_id");
			// The coupon amount arrives as an int extra and is formatted to two decimals, e.g. 5
			// becomes "5.00".
			couponsAmount = data.getIntExtra("coupons_check_amount", 0) + "";
			couponsAmount = StringUtils.formatFloat(
					Float.valueOf(couponsAmount), "0.00");
			tv_coupons_money.setText("-" + couponsAmount + "￥");
			// needToPay is recomputed only when the coupon box is already checked. Otherwise the
			// amount is applied later, when the box is checked.
			if (checkBox_coupons.isChecked()) {
				needToPay = Float.valueOf(tradeAmountTotal)
						- Float.valueOf(couponsAmount);
				tv_zhifu_money.setText(StringUtils.formatFloat(
						needToPay, "0.00"));
				needToPay = Float.valueOf(tv_zhifu_money.getText().toString()
						.trim());
			}
		}
		// Result code 12 comes back from the bank page and triggers a state query for the stored
		// trade number.
		if (resultCode == 12) {
			if (!tradeNo.isEmpty()) {
				querryTradeOrder(tradeNo);
			}
		}
	}
/**
 * 抢红包 flag 充值成功后调用
 * @param username
 * @param moudleType
 */
	private void goToQiangHongBao(String username, String moudleType) {
		HashMap<String, String> map = new HashMap<String, String>();
		Log.d("tag", "data.moudleType=" + moudleType);
		map.put("data.userName",DESMD5Utils.doDESEncode(username, HttpUrls.desKey));
		map.put("data.moudleType", moudleType);
		String sign = DESMD5Utils.dsigndispost(map);
		AbRequestParams params = new AbRequestParams();
		params.put("data.userName", DESMD5Utils.doDESEncode(username, HttpUrls.desKey));
		params.put("data.moudleType", moudleType);
		params.put("sign", sign);
		mAbHttpUtil.post(HttpUrls.QIANG_HONGBAO_COUPONS, HttpCodes.QIANG_HONGBAO_COUPONS, params,
				new MessageResponseListener());
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Coupon and red packet exclude each other. Unchecking the other box first runs its own
		// unchecked branch, which resets payTypeOther and needToPay, and only then does this
		// branch set its own values.
		switch (buttonView.getId()) {
		case R.id.checkbox_coupons:
			if (isChecked) {
				checkBox_hongbao.setChecked(false);
				payTypeOther = "2";
				// Without a picked coupon, the charge stays at whatever the other box's unchecked
				// branch set, which is the full total.
				if (!couponsId.equals("")) {
					needToPay = Float.valueOf(tradeAmountTotal)
							- Float.valueOf(couponsAmount);
					tv_zhifu_money.setText(StringUtils.formatFloat(
							needToPay, "0.00"));
				}

			} else {
				payTypeOther = "";
				needToPay = Float.valueOf(tradeAmountTotal);
				tv_zhifu_money.setText(StringUtils.formatFloat(
						needToPay, "0.00"));
			}
			break;
		case R.id.checkbox_hongbao:
			if (isChecked) {
				// An empty red-packet balance refuses the check by unchecking the box again, which
				// runs the unchecked branch below.
				if (Float.valueOf(hongBaoBlance) <= 0) {
					checkBox_hongbao.setChecked(false);
					break;
				}
				checkBox_coupons.setChecked(false);
				payTypeOther = "1";
				redAmount = et_hongbao_money.getText().toString();
				// Checking the red packet drops any picked coupon, so it must be picked again
				// after switching back.
				couponsId = "";
				couponsAmount = "";
				et_hongbao_money.setEnabled(true);

			} else {
				payTypeOther = "";
				redAmount = "";
				et_hongbao_money.setText("");
				needToPay = Float.valueOf(tradeAmountTotal);
				// Shows the raw total string here, while the other branches show the formatted
				// value.
				tv_zhifu_money.setText(tradeAmountTotal);
				et_hongbao_money.setEnabled(false);
				Log.d("tag", "-----hongbao no check");
			}
			break;
		case R.id.checkbox_cash:
			if (isChecked) {
				// A balance below needToPay refuses the cash option. Unchecking it runs the else
				// branch, which leaves payType at "".
				if (Float.valueOf(usableblance) < needToPay) {
					showToast("账户余额不足");
					checkBox_cash.setChecked(false);
				} else {
					checkBox_bank.setChecked(false);
					payType = "1";
				}
			} else {
				payType = "";
			}
			break;
		case R.id.checkbox_bank:
			if (isChecked) {
				checkBox_cash.setChecked(false);
				payType = "2";
			} else {
				payType = "";
			}
			break;
		default:
			break;
		}
	}
	/**
	 * Builds the password dialog. gridPasswordView is replaced every time, and bt_pwd_sure reads
	 * the newest one.
	 */
	private void showPayDialog() {
		dialog_pay = new Dialog(mContext, R.style.Translucent_NoTitle);
		LayoutInflater li = LayoutInflater.from(mContext);
		View view = null;
		view = li.inflate(R.layout.dialog_pay_editpwd, null);
		gridPasswordView = (GridPasswordView) view
				.findViewById(R.id.gridpasswordview);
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
		lp.width = display.getWidth() - 100; // 设置宽度
		dialog_pay.getWindow().setAttributes(lp);
	}
}
