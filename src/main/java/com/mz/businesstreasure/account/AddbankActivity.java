/*
 * Collects a bank chosen on ChooseBankActivity and a typed card number, validates them, and posts
 * a signed card-binding request. The bank id and bank label are filled in by onActivityResult. The
 * user name is read in loadData for the login check and read again just before sending. When the
 * server returns code "0", the screen sets RESULT_OK and finishes, so a caller that started it for
 * a result can reload its card list.
 */
package com.mz.businesstreasure.account;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ralnoren.ldsjar.viewutils.CustomLoadingDialog;
import com.mz.businesstreasure.R;
import com.mz.businesstreasure.activity.BaseActivity;
import com.mz.businesstreasure.bean.BandYGBean;
import com.mz.businesstreasure.http.HttpUrls;
import com.mz.businesstreasure.utils.DESMD5Utils;
import com.mz.businesstreasure.utils.ShareUtils;
import com.mz.businesstreasure.views.TitleActivity;

import java.util.HashMap;

/**
 * 添加银行卡
 * 
 */
public class AddbankActivity extends BaseActivity implements View.OnClickListener {

	private RelativeLayout rl_add_bank;
	private EditText et_bankno; // 输入账号
	private TextView tv_bank_name; // 选择的银行名
	private Button bt_add_bank; // 点击 添加银行卡
	/**
	 * Passed to startActivityForResult; onActivityResult switches on the result code rather than
	 * on this value.
	 */
	private int request_code = 1;
	/**
	 * Stays empty until a bank is picked, and is sent as data.bankId.
	 */
	private String bankId = "";// 银行id 用于银行的名字选择

	/** 绑定银行卡请求码 */
	private static final int BINGDING_USERBANKCARD = 37;
	/** 获取验证码请求码 */
	private static final int SENDCODE = 2;

	@Override
	protected int loadLayout() {
		return R.layout.activity_addbank;
	}

	@Override
	protected void findView() {
		title = (TitleActivity) findViewById(R.id.add_bank_title);
		rl_add_bank = (RelativeLayout) findViewById(R.id.rl_choose_bank);
		et_bankno = (EditText) findViewById(R.id.add_bankno_edit);
		tv_bank_name = (TextView) findViewById(R.id.choose_bank_tv);
		bt_add_bank = (Button) findViewById(R.id.add_bank_sure);
	}

	@Override
	protected void regListener() {
		title.setBackClick(this);
		title.setTitle(R.string.add_bank_title);
		rl_add_bank.setOnClickListener(this);
		bt_add_bank.setOnClickListener(this);
		
	}

	@Override
	protected void loadData() {
		// Read here so isToRequest can reject the add tap when no user is stored.
		userName = ShareUtils.getUserName(this);
	}

	@Override
	protected void reqServer() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 选择银行
		case R.id.rl_choose_bank:
			Intent intent = new Intent(this, ChooseBankActivity.class);
			startActivityForResult(intent, request_code);
			break;
		// 添加银行卡
		case R.id.add_bank_sure:
			isToRequest();
			break;

		case R.id.title_back_imageview:
			finish();
			break;
		}
	}

	/** 判断是否能请求 **/
	private void isToRequest() {
		// Checks run in order: login, bank chosen, card number present, then length. Example: a
		// 15-digit number is rejected, while 16 to 19 digits inclusive are sent.
		if (TextUtils.isEmpty(userName)) {
			showToast("请先登录");
		} else {
			// The bank counts as missing only when both the id is empty and the shown bank name is
			// blank.
			if (bankId.equals("") && tv_bank_name.getText().toString().trim().equals("")) {
				showToast("请选择银行");
			} else {
				bankNo = et_bankno.getText().toString().trim();
				if (bankNo.equals("")) {
					showToast("请输入银行卡");
				} else {
					if (bankNo.length() >= 16 && bankNo.length() <= 19) {
						addBankHttp();// 添加 银行卡 
					} else {
						showToast("请输入正确的银行卡号");
					}
				}
			}
		}
	}

	
	private String bankNo; // 输入的银行卡号
	private String userName;// 用户名
	private String sign;

	/**
	 * 添加银行卡请求
	 */
	private void addBankHttp() {
		// Re-reads the stored user name so the request uses the current login. An empty name stops
		// here with a login prompt.
		userName = ShareUtils.getUserName(this);
		if(userName.equals("")){
			showToast("请先登录");
		}else{
		// The sign covers exactly these three fields, so the params posted below must repeat them
		// with identical values.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("data.userName", DESMD5Utils.doDESEncode(userName, HttpUrls.desKey));
		map.put("data.bankId", bankId);
		map.put("data.cardNo", bankNo);
		sign = DESMD5Utils.dsigndispost(map);

		AbRequestParams params = new AbRequestParams();
		params.put("data.userName", DESMD5Utils.doDESEncode(userName, HttpUrls.desKey));
		params.put("data.bankId", bankId);
		params.put("data.cardNo", bankNo);
		params.put("sign", sign);

		// The request code doubles as the result code that onSuccess switches on.
		mAbHttpUtil.post(HttpUrls.BINGDING_USERBANKCARD, BINGDING_USERBANKCARD, params, new AddBankResponseListener());
			}

	}

	/**
	 * 获取验证码
	 * 
	 * @param phone
	 */
	private void sendCode(String phone) {

		// Signs the DES-encoded phone under the key userName and posts it with the code SENDCODE.
		// onSuccess has no branch for that code, so a reply only shows and hides the dialog.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("userName", DESMD5Utils.doDESEncode(phone, HttpUrls.desKey));
		String sign = DESMD5Utils.dsigndispost(map);

		AbRequestParams params = new AbRequestParams();
		params.put("userName", DESMD5Utils.doDESEncode(phone, HttpUrls.desKey));
		params.put("sign", sign);

		mAbHttpUtil.post(HttpUrls.SENDCODE, SENDCODE, params, new AddBankResponseListener());

	}

	class AddBankResponseListener extends AbStringHttpResponseListener {
		@Override
		public void onStart(int resultCode) {
			super.onStart(resultCode);
			CustomLoadingDialog.showDialog(mContext);
		}

		@Override
		public void onSuccess(int statusCode, int resultCode, String content) {
			super.onSuccess(statusCode, resultCode, content);
			switch (resultCode) {
			
			case BINGDING_USERBANKCARD:
				Log.d("tag", "添加银行卡  content==" + content);
				try {

					BandYGBean bandYGBean = BandYGBean.parser_2(content);
					if (bandYGBean != null) {
						String code = bandYGBean.getMsg().getCode();
						// Code "0" sets RESULT_OK before finishing so the opener knows a card was
						// added; any other code shows the server text and keeps the screen open.
						if (code.equals("0")) {
							showToast("添加成功！");
							AddbankActivity.this.setResult(RESULT_OK); // 通知添加成功
							finish();
						} else {
							showToast(bandYGBean.getMsg().getText());
						}
					} else {
						showToast(R.string.get_data_fail);
					}
				} catch (Exception e) {
					Log.d("tag", "--添加银行卡异常------");
				}
				break;
			}
		}

		@Override
		public void onFailure(int statusCode, int resultCode, String content,
				Throwable error) {
			super.onFailure(statusCode, resultCode, content, error);
			// On failure the raw response content is shown as the toast text.
			showToast(content);
			try {
				CustomLoadingDialog.removeDialog();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFinish(int resultCode) {
			super.onFinish(resultCode);
			try {
				CustomLoadingDialog.removeDialog();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}
	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any RESULT_OK return updates the bank, whatever the request code; the returned intent
		// supplies the bankId and bankName extras.
		switch (resultCode) {
		case RESULT_OK:
			bankId = data.getStringExtra("bankId");
			tv_bank_name.setText(data.getStringExtra("bankName"));
			Log.d("tag", "bankId======" + bankId);
			Log.d("tag", "bankId======" + tv_bank_name);
		}
	}

}
