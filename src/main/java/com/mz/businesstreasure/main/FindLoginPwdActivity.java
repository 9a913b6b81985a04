/*
 * Starts login password recovery: the entered phone number is DES-encoded, signed and posted to
 * the FINDLOGINPWD endpoint. A loading dialog is shown while the request runs and removed when it
 * ends. On response code "0" the activity opens FindLoginPwdNextActivity with the phone number and
 * closes itself; other codes show the server message.
 */
package com.mz.businesstreasure.main;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ralnoren.ldsjar.viewutils.CustomLoadingDialog;
import com.mz.businesstreasure.R;
import com.mz.businesstreasure.activity.BaseActivity;
import com.mz.businesstreasure.bean.MsgBean;
import com.mz.businesstreasure.http.HttpCodes;
import com.mz.businesstreasure.http.HttpUrls;
import com.mz.businesstreasure.utils.DESMD5Utils;
import com.mz.businesstreasure.views.TitleActivity;

import java.util.HashMap;

/**
 * 忘记登录密码界面
 */
@SuppressLint("NewApi")
public class FindLoginPwdActivity extends BaseActivity implements
		View.OnClickListener {
	/** 提交按钮 */
	private Button findloginpwdButton;
	/** 手机号码 */
	private EditText phoneEdittext;

	/**
	 * Kept in a field so the response listener, which runs later, can pass the same number to the
	 * next screen.
	 */
	private String phoneNo;

	@Override
	protected int loadLayout() {
		return R.layout.activity_find_login_pwd;
	}

	@Override
	protected void findView() {
		title = (TitleActivity) findViewById(R.id.find_login_pass_title);
		findloginpwdButton = (Button) findViewById(R.id.find_login_pass_button);
		phoneEdittext = (EditText) findViewById(R.id.find_login_pwd_phoneno_edittext);
	}

	@Override
	protected void regListener() {
		title.setBackClick(this);
		findloginpwdButton.setOnClickListener(this);
	}

	@Override
	protected void loadData() {
		title.setTitle("密码找回");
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
		case R.id.find_login_pass_button:
			phoneNo = phoneEdittext.getText().toString().trim();
			// Only emptiness after trimming is checked; input of spaces only is rejected, while
			// any other text is sent as typed.
			if (phoneNo.isEmpty()) {
				showToast("请输入手机号");
				return;
			}
			findLoginPass(phoneNo);
			break;
		default:
			break;
		}
	}

	private void findLoginPass(String phone) {
		HashMap<String, String> map = new HashMap<String, String>();
		// The encoded user name goes into both the signed map and the posted params, so the sign
		// covers exactly what is sent.
		map.put("data.userName",
				DESMD5Utils.doDESEncode(phone, HttpUrls.desKey));
		String sign = DESMD5Utils.dsigndispost(map);
		AbRequestParams params = new AbRequestParams();
		params.put("data.userName",
				DESMD5Utils.doDESEncode(phone, HttpUrls.desKey));
		params.put("sign", sign);
		mAbHttpUtil.post(HttpUrls.FINDLOGINPWD, HttpCodes.FINDLOGINPWDCODE, params,
				new FindLoginPwdResponseListener());
	}

	class FindLoginPwdResponseListener extends AbStringHttpResponseListener {

		@Override
		public void onSuccess(int statusCode, int resultCode, String content) {
			Log.v("找回密码", content);
			MsgBean bean = MsgBean.parser(content);
			// A null parse result shows nothing; only the loading dialog is removed in onFinish.
			if (bean != null) {
				if (bean.getMsg().getCode().equals("0")) {
					Intent nextIntent = new Intent(mContext,
							FindLoginPwdNextActivity.class);
					nextIntent.putExtra("phone", phoneNo);
					startActivity(nextIntent);
					// finish() removes this screen, so going back from the next step does not
					// return here.
					finish();
				} else {
					showToast(bean.getMsg().getText());
				}
			}
		}

		@Override
		public void onStart(int resultCode) {
			CustomLoadingDialog.showDialog(mContext);
		}

		@Override
		public void onFailure(int statusCode, int resultCode, String content,
				Throwable error) {
			// A network or HTTP failure only shows fail_message; the user stays on this screen and
			// can submit again.
			showToast(R.string.fail_message);
		}

		@Override
		public void onFinish(int resultCode) {
			CustomLoadingDialog.removeDialog();
		}

	}
}
