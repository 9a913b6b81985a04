/*
 * Runs a cash-withdrawal screen: it loads the user's withdrawal bank cards, checks the amount the
 * user types, and then walks through a chain of dialogs and server calls. The withdraw button
 * checks the input and opens a confirm dialog. Confirming opens a password dialog, whose entry is
 * checked by the server. A state of "1" from that check triggers the withdrawal post, and its
 * success opens a result dialog that closes the activity. Every request is answered by
 * RecharPayResponseListener, which routes on the result code. The fields list and check_postion
 * carry the chosen card from validation through to the withdrawal request.
 */
package com.mz.businesstreasure.main;

import android.app.Dialog;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ralnoren.ldsjar.viewutils.CustomLoadingDialog;
import com.jungly.gridpasswordview.GridPasswordView;
import com.mz.businesstreasure.R;
import com.mz.businesstreasure.activity.BaseActivity;
import com.mz.businesstreasure.adapter.BankListDrawAdapter;
import com.mz.businesstreasure.bean.CheckPayPwdBean;
import com.mz.businesstreasure.bean.DrawCashListBankBean;
import com.mz.businesstreasure.bean.MsgBean;
import com.mz.businesstreasure.bean.MyCardListBean;
import com.mz.businesstreasure.http.HttpCodes;
import com.mz.businesstreasure.http.HttpUrls;
import com.mz.businesstreasure.utils.DESMD5Utils;
import com.mz.businesstreasure.utils.PatternUtil;
import com.mz.businesstreasure.utils.ShareUtils;
import com.mz.businesstreasure.utils.StringUtils;
import com.mz.businesstreasure.utils.Utility;
import com.mz.businesstreasure.views.TitleActivity;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 
 * 提现
 * 
 */
public class TiXianActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Declared here but not read anywhere in this class.
	 */
	private int REQUEST_CHOOSE_BANK = 1;
	private Button tixianButton;
	private String tempText, tempText2, tempText3;
	private EditText et_tixian_money;
	private EditText et_trade_pwd;
	private String userName;
	private String totalMoney;
	private Dialog dialog;
	private Dialog dialog_pay;
	private RelativeLayout rl_bangka;
	private String sign;
	private MyCardListBean bankListBean;

	/**
	 * These card fields keep their initial values in this class; the selected card's details are
	 * read from list at check_postion instead.
	 */
	private String bankCardId = "", bankNo = "", bankName = "";
	private String maxBankAmount = "";
	private String bankType = "";
	/**
	 * Stays "0.00" here, so the comparison in the click handler is against zero unless this is set
	 * elsewhere.
	 */
	private String bankMony = "0.00";
	private GridPasswordView gridPasswordView;
	private ListView mListView;
	private BankListDrawAdapter adapter;
	/**
	 * Replaced wholesale by the card-list response; the adapter is built on that same list, so an
	 * index from the adapter's selection maps straight into it.
	 */
	private List<DrawCashListBankBean.DrawCashBankBean> list;
	private BankListDrawAdapter.ViewHolder holder;
	/**
	 * 是否第一次输入超过两位小数的警告
	 */
	private boolean isFirstDecimalWarning = true;
	private String cashMoney = "0.00";

	@Override
	protected int loadLayout() {
		return R.layout.activity_tixian;
	}

	@Override
	protected void findView() {
		title = (TitleActivity) findViewById(R.id.tixian_title);
		tixianButton = (Button) findViewById(R.id.tixian_button);
		et_tixian_money = (EditText) findViewById(R.id.et_tixian_trade_money);
		rl_bangka = (RelativeLayout) findViewById(R.id.tixian_rl_bangka);
		mListView = (ListView) findViewById(R.id.listview_tixian_bank);
	}

	@Override
	protected void regListener() {
		title.setBackClick(this);
		tixianButton.setOnClickListener(this);
		et_tixian_money.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Typing "12.345" trims the last character to "12.34". Calling setText fires this
				// watcher again on the new text, so pasted text with more extra digits is trimmed
				// one character per pass until it fits. The cursor is then moved to the end.
				String money = s.toString().trim();
				if (StringUtils.isDecimalExceedLength(money, 2)) {// 如果超过两位小数
					if (isFirstDecimalWarning) {
						showToast("小数点后最多2位小数");
						String ss = s.toString().trim();
						et_tixian_money.setText(ss.substring(0, ss.length() - 1));
						et_tixian_money.setSelection(et_tixian_money.getText()
								.toString().length());
						isFirstDecimalWarning = false;
					} else {
						String ss = s.toString().trim();
						et_tixian_money.setText(ss.substring(0, ss.length() - 1));
						et_tixian_money.setSelection(et_tixian_money.getText()
								.toString().length());
					}
				}
			}
		});
	}

	@Override
	protected void loadData() {
		title.setTitle("提现");
		userName = ShareUtils.getUserName(mContext);
		list = new ArrayList<DrawCashListBankBean.DrawCashBankBean>();
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			}
		});
		// The withdraw button only becomes usable once this response has filled list; until then,
		// pressing it fails at the card-selection checks.
		getBankCardList();
	}

	private void getBankCardList() {
		// The map is only used to compute the signature over the same field that is then sent in
		// params. Any field added to one must be added to the other with the same value.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("data.userName",
				DESMD5Utils.doDESEncode(userName, HttpUrls.desKey));
		sign = DESMD5Utils.dsigndispost(map);
		AbRequestParams params = new AbRequestParams();
		params.put("data.userName",
				DESMD5Utils.doDESEncode(userName, HttpUrls.desKey));
		params.put("sign", sign);
		mAbHttpUtil.post(HttpUrls.DRAWCASH_LISTABNK,
				HttpCodes.DRAWCASH_LISTABNK, params,
				new RecharPayResponseListener());
	}

	@Override
	protected void reqServer() {
	}

	private int check_postion = -1;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back_imageview:
			finish();
			break;
		case R.id.tixian_button:

			// Checks run in this order: non-empty, a card selected, format, at most 1000, above
			// zero, then against the card's usable balance. Each failure shows a toast and stops
			// without opening a dialog.
			totalMoney = et_tixian_money.getText().toString().trim();
			if (totalMoney.equals("") || totalMoney.equals(".")) {
				showToast("请输入提现金额");
				break;
			}
			// The selection flags are read through a static accessor on the adapter class, and
			// stay null until an adapter has been created.
			if (BankListDrawAdapter.getIsSelected() == null) {
				showToast("请选择银行卡");
				break;
			}
			// Takes the first flagged index. If the loop reaches the last entry without any flag
			// set, check_postion is reset to -1.
			for (int i = 0; i < BankListDrawAdapter.getIsSelected().size(); i++) {
				if (BankListDrawAdapter.getIsSelected().get(i)) {
					check_postion = i;
					break;
				} else if (i == BankListDrawAdapter.getIsSelected().size() - 1
						&& !BankListDrawAdapter.getIsSelected().get(i)) {
					check_postion = -1;
				}
			}
			if (check_postion == -1) {
				showToast("请选择银行卡");
				break;
			}
			// Normalises to two decimals, so "12.5" becomes "12.50". This string is what the
			// dialog shows and what goToTiXian sends as the amount.
			totalMoney = StringUtils
					.formatFloat(Float.valueOf(totalMoney), "0.00");
			if (Float.valueOf(totalMoney) > 1000) {
				showToast("最大提现金额不能超过1000");
				break;
			}
			if (Float.valueOf(totalMoney) <= 0) {
				showToast("提现金额必须大于0");
				break;

			}
			// The balance fields are strings parsed as floats, so a non-numeric getUsableBalance
			// value throws NumberFormatException here.
			if (Float.valueOf(bankMony) > Float.valueOf(list.get(check_postion)
					.getUsableBalance())) {
				showToast("信息有误，禁止操作");
				break;
			}
			if (Float.valueOf(totalMoney) > Float.valueOf(list
					.get(check_postion).getUsableBalance())) {
				showToast("余额不足");
				break;
			}
			showTiXianDialog();
			break;
		// The field dialog holds whichever of the confirm or success dialogs was created last;
		// these buttons dismiss that one.
		case R.id.bt_confirm_cancle:
			if (dialog != null) {
				dialog.dismiss();
			}
			break;
		case R.id.bt_confirm_sure:
			if (dialog != null) {
				dialog.dismiss();
			}
			// The confirm dialog is closed before the password dialog opens, so only one of them
			// is on screen.
			showPayDialog2();
			break;
		case R.id.bt_pwd_cancle:
			if (dialog_pay != null) {
				dialog_pay.dismiss();
			}
			break;
		case R.id.bt_pwd_sure:
			String pwd = gridPasswordView.getPassWord().toString().trim();
			// An empty entry and an entry rejected by PatternUtil are caught here without a
			// request. Only input that passes both is sent for server-side checking.
			if (pwd.equals("")) {
				showToast("请输入支付密码");
				break;
			}
			if (!PatternUtil.isPassworld(pwd)) {
				showToast("请输入正确的交易密码！");
				break;
			}
			// The post is asynchronous, so the password dialog closes at once. The outcome comes
			// back through the VALIDATEPAYPWD branch of the listener.
			getPWD(pwd);
			if (dialog_pay != null) {
				dialog_pay.dismiss();
			}
			break;
		case R.id.pay_success_button:
			if (dialog != null) {
				dialog.dismiss();
			}
			// Reached only from the success dialog, which ends the withdrawal flow by closing the
			// screen.
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Shows the amount already formatted in onClick and the selected card's label, relying on
	 * check_postion having passed validation.
	 */
	private void showTiXianDialog() {
		dialog = new Dialog(mContext, R.style.Translucent_NoTitle);
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.dialog_confirm_sure, null);
		TextView dialog_tv_money = (TextView) view
				.findViewById(R.id.tv_tuikuan_money);
		TextView dialog_tv_account = (TextView) view
				.findViewById(R.id.tv_tuikuan_account);
		TextView tv = (TextView) view.findViewById(R.id.dialog_title);
		tv.setText("提现");
		TextView dialog_tv_money_text = (TextView) view
				.findViewById(R.id.tv_money_text);
		TextView dialog_tv_account_text = (TextView) view
				.findViewById(R.id.tv_account_text);

		dialog_tv_money_text.setText("提现金额：");
		dialog_tv_account_text.setText("提现账号：");

		dialog_tv_money.setText(totalMoney);
		String bankInfo = "";
		// If the account number equals the string "0000", only the bank name is shown. Otherwise
		// the label is the name followed by the tail-number text and the account number.
		if ("0000".equals(list.get(check_postion).getAccountNo())) {
			bankInfo = list.get(check_postion).getBankName();
		} else {
			bankInfo = list.get(check_postion).getBankName() + "  尾号："
					+ list.get(check_postion).getAccountNo();
		}
		dialog_tv_account.setText(bankInfo);

		Button bt_cancle = (Button) view.findViewById(R.id.bt_confirm_cancle);
		Button bt_sure = (Button) view.findViewById(R.id.bt_confirm_sure);
		bt_cancle.setOnClickListener(this);
		bt_sure.setOnClickListener(this);
		dialog.setContentView(view);
		// 点击屏幕返回
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		// The width is set after show() so that it applies to the live window. It is the display
		// width minus 100 pixels; for example, 1080 becomes 980.
		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.width = display.getWidth() - 100;
		dialog.getWindow().setAttributes(lp);
	}

	/**
	 * Reuses the dialog field, replacing the confirm dialog, which was already dismissed before
	 * the password step.
	 */
	private void showCounterDialog() {
		dialog = new Dialog(mContext, R.style.Translucent_NoTitle);
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.pay_success_dialog, null);
		Button topay = (Button) view.findViewById(R.id.pay_success_button);
		TextView tv_info = (TextView) view.findViewById(R.id.dialog_info);
		tv_info.setText("提现资金将于一个工作日内到达您的充值原账户内");
		topay.setOnClickListener(this);
		dialog.setContentView(view);
		// 点击屏幕返回
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.width = display.getWidth() - 100;
		dialog.getWindow().setAttributes(lp);
	}

	/**
	 * Handles all three requests of this screen, telling them apart by the result code passed to
	 * post. A response is treated as successful only when its message code is the string "0".
	 */
	class RecharPayResponseListener extends AbStringHttpResponseListener {
		@Override
		public void onSuccess(int statusCode, int resultCode, String content) {
			switch (resultCode) {
			case HttpCodes.DRAWCASH_LISTABNK:
				Log.d("tag", "提现银行卡  content=" + content);
				try {
					DrawCashListBankBean bankBean = DrawCashListBankBean
							.parser_2(content);
					if (bankBean != null) {
						// A non-zero code shows the server's own text and leaves list and the list
						// view as they were.
						if (bankBean.getMsg().getCode().equals("0")) {
							list = bankBean.getData().getList();
							// With no cards, the list is hidden, the bind-card layout is shown and
							// the withdraw button stops taking clicks.
							if (list != null && list.size() > 0) {
								adapter = new BankListDrawAdapter(
										TiXianActivity.this, list);
								mListView.setAdapter(adapter);
								Utility.setListViewHeightBasedOnChildren(mListView);
								mListView.setVisibility(View.VISIBLE);
								rl_bangka.setVisibility(View.GONE);
								tixianButton.setClickable(true);
							} else {
								mListView.setVisibility(View.GONE);
								rl_bangka.setVisibility(View.VISIBLE);
								tixianButton.setClickable(false);
							}
						} else {
							showToast(bankBean.getMsg().getText());
						}
					} else {
						showToast(R.string.get_data_fail);

					}
				} catch (Exception e) {
					// Parse errors are only printed, so the screen keeps its previous list without
					// any toast.
					e.printStackTrace();
				}
				break;
			case HttpCodes.DRAWCASH:
				Log.d("tag", "提现  content=" + content);
				try {
					MsgBean msgBean_wx = MsgBean.parser(content);
					if (msgBean_wx != null) {
						// On success, the broadcast with this action lets other components react
						// to the balance change before the result dialog appears.
						if (msgBean_wx.getMsg().getCode().equals("0")) {
							Intent in = new Intent();
							in.setAction("com.mz.businesstreasure.account");
							sendBroadcast(in);
							showCounterDialog();
						} else {
							showToast(msgBean_wx.getMsg().getText());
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
					CheckPayPwdBean pwdBean = CheckPayPwdBean
							.parser_2(content);
					if (pwdBean != null) {
						if (pwdBean.getMsg().getCode().equals("0")) {
							// State "1" continues to the withdrawal itself. State "3" shows the
							// server message and closes the screen. Any other state only shows the
							// message, so the user can start again from the withdraw button.
							if (pwdBean.getData().getState().equals("1")) {
								goToTiXian();
							} else if (pwdBean.getData().getState().equals("3")) {
								showToast(pwdBean.getData().getMsg());
								finish();
							} else {
								showToast(pwdBean.getData().getMsg());
							}
						} else {
							showToast(pwdBean.getMsg().getText());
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
			// The loading indicator is shown for the password check and the card list only; the
			// withdrawal post runs without it.
			switch (resultCode) {
			case HttpCodes.VALIDATEPAYPWD:
				CustomLoadingDialog.showDialog(mContext);
				break;
			case HttpCodes.DRAWCASH_LISTABNK:
				CustomLoadingDialog.showDialog(mContext);
				break;
			}
		}

		@Override
		public void onFinish(int resultCode) {
			super.onFinish(resultCode);
			switch (resultCode) {
			case HttpCodes.VALIDATEPAYPWD:
				try {
					// Removal is wrapped because this call may throw, for example after the
					// activity has gone; a failure is only logged.
					CustomLoadingDialog.removeDialog();
				} catch (Exception e) {
					Log.d("tag", "---dialog  yichang ");
				}
				break;
			case HttpCodes.DRAWCASH_LISTABNK:
				try {
					CustomLoadingDialog.removeDialog();
				} catch (Exception e) {
					Log.d("tag", "---dialog  yichang ");
				}
				break;
			}
		}

		@Override
		public void onFailure(int statusCode, int resultCode, String content,
				Throwable error) {
			// The toast is shown for every failed request, including the withdrawal post, which
			// has no loading indicator to remove.
			showToast(R.string.fail_message);
			switch (resultCode) {
			case HttpCodes.VALIDATEPAYPWD:
				try {
					CustomLoadingDialog.removeDialog();
				} catch (Exception e) {
					Log.d("tag", "---dialog  yichang ");
				}
				break;
			case HttpCodes.DRAWCASH_LISTABNK:
				try {
					CustomLoadingDialog.removeDialog();
				} catch (Exception e) {
					Log.d("tag", "---dialog  yichang ");
				}
				break;
			}
		}

	}

	/**
	 * Sends the user name and card number DES-encoded, the bank name URL-encoded as UTF-8, and the
	 * amount as plain text, all signed together. Any exception, including one from the encoding,
	 * is only logged, so the user sees no feedback.
	 */
	private void goToTiXian() {
		try {
			Log.d("dev", "goToTiXian");
			// 接口加密传输：
			HashMap<String, String> map = new HashMap<String, String>();
			String UserName = ShareUtils.getUserName(this);
			map.put("data.userName",
					DESMD5Utils.doDESEncode(UserName, HttpUrls.desKey));
			map.put("data.bankName",
					URLEncoder.encode(list.get(check_postion).getBankName(),
							"UTF-8"));
			map.put("data.payCardNo",
					DESMD5Utils.doDESEncode(list.get(check_postion)
							.getAccountNo(), HttpUrls.desKey));
			// totalMoney still holds the two-decimal string set during validation, since nothing
			// rewrites it between the check and this request.
			map.put("data.amount", totalMoney);
			sign = DESMD5Utils.dsigndispost(map);
			AbRequestParams params = new AbRequestParams();
			params.put("data.userName",
					DESMD5Utils.doDESEncode(UserName, HttpUrls.desKey));
			params.put("data.bankName",
					URLEncoder.encode(list.get(check_postion).getBankName(),
							"UTF-8"));
			params.put("data.payCardNo",
					DESMD5Utils.doDESEncode(list.get(check_postion)
							.getAccountNo(), HttpUrls.desKey));
			params.put("data.amount", totalMoney);
			params.put("sign", sign);
			mAbHttpUtil.post(HttpUrls.DRAWCASH_C, HttpCodes.DRAWCASH,
					params, new RecharPayResponseListener());
		} catch (Exception e) {
			Log.d("tag", "-----" + e.getMessage());
		}
	}

	/**
	 * The password is DES-encoded both in the signed map and in the sent params; the raw value
	 * itself is not put into the request.
	 */
	private void getPWD(String pwd) {
		// 接口加密传输：
		HashMap<String, String> map = new HashMap<String, String>();
		String UserName = ShareUtils.getUserName(this);
		map.put("data.userName",
				DESMD5Utils.doDESEncode(UserName, HttpUrls.desKey));
		map.put("data.payPwd", DESMD5Utils.doDESEncode(pwd, HttpUrls.desKey));
		sign = DESMD5Utils.dsigndispost(map);
		AbRequestParams params = new AbRequestParams();
		params.put("data.userName",
				DESMD5Utils.doDESEncode(UserName, HttpUrls.desKey));
		params.put("data.payPwd", DESMD5Utils.doDESEncode(pwd, HttpUrls.desKey));
		params.put("sign", sign);
		mAbHttpUtil.post(HttpUrls.VALIDATEPAYPWD,
				HttpCodes.VALIDATEPAYPWD, params,
				new RecharPayResponseListener());
	}

	/**
	 * Each call inflates a new view and replaces gridPasswordView. The pwd-sure handler therefore
	 * always reads the field in the dialog currently on screen.
	 */
	private void showPayDialog2() {
		dialog_pay = new Dialog(mContext, R.style.Translucent_NoTitle);
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.dialog_pay_editpwd, null);

		gridPasswordView = (GridPasswordView) view
				.findViewById(R.id.gridpasswordview);
		Button bt_pwd_cancle = (Button) view.findViewById(R.id.bt_pwd_cancle);
		Button bt_pwd_sure = (Button) view.findViewById(R.id.bt_pwd_sure);
		bt_pwd_cancle.setOnClickListener(this);
		bt_pwd_sure.setOnClickListener(this);
		dialog_pay.setContentView(view);
		// 点击屏幕返回
		dialog_pay.setCanceledOnTouchOutside(true);
		// Uses the same show-then-size steps as the other dialogs, so it is also the display width
		// minus 100 pixels.
		dialog_pay.show();
		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams lp = dialog_pay.getWindow().getAttributes();
		lp.width = display.getWidth() - 100;
		dialog_pay.getWindow().setAttributes(lp);
	}

}
