/*
 * Verifies a phone number by SMS code in one of three modes chosen by the "flag" intent extra: 1
 * registers, 2 recovers the login password and 3 recovers the trade password. Tapping the code
 * text checks the number and posts a user-existence query; that response decides whether to
 * request a code and start a 60-second countdown. Tapping next posts the typed code, and on
 * success the screen opens the matching password page and closes. Every request shares one
 * listener that dispatches on the result code given to post, and it reads the phone and flag
 * fields set by the click handler.
 */
package com.mz.businesstreasure.more;

import android.content.Intent;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ralnoren.ldsjar.viewutils.CustomLoadingDialog;
import com.mz.businesstreasure.R;
import com.mz.businesstreasure.activity.BaseActivity;
import com.mz.businesstreasure.bean.HasUserBean;
import com.mz.businesstreasure.bean.MsgBean;
import com.mz.businesstreasure.bean.RegisterBean;
import com.mz.businesstreasure.http.HttpCodes;
import com.mz.businesstreasure.http.HttpUrls;
import com.mz.businesstreasure.utils.DESMD5Utils;
import com.mz.businesstreasure.utils.PatternUtil;
import com.mz.businesstreasure.utils.ShareUtils;
import com.mz.businesstreasure.views.TitleActivity;

import java.util.HashMap;

/**
 * 注册用户或找回密码用户
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {
	private EditText et_phone, et_yzm;
	private TextView tv_yzm;
	private Button bt_register_next;
	/**
	 * phone is overwritten on every tap and read later by the listener, so a request sends the
	 * number typed before the latest tap, or the server user name after registration.
	 */
	private String phone, yzm;
	// 标识用于判断进入的标签
	private int flag;
	/**
	 * Filled only in the REGISTCODE branch of the listener, from the server's id and user name.
	 */
	private RegisterBean.Users regUser;

	@Override
	protected int loadLayout() {
		return R.layout.activity_register;
	}

	@Override
	protected void findView() {
		title = (TitleActivity) findViewById(R.id.register_title);
		et_phone = (EditText) findViewById(R.id.et_register_phone);
		et_yzm = (EditText) findViewById(R.id.et_register_yzm);
		tv_yzm = (TextView) findViewById(R.id.tv_register_yzm);
		bt_register_next = (Button) findViewById(R.id.register_button);
	}

	@Override
	protected void regListener() {
		tv_yzm.setOnClickListener(this);
		bt_register_next.setOnClickListener(this);
		title.setBackClick(this);
	}

	@Override
	protected void loadData() {
		title.setLeftVisible(View.VISIBLE);
		// A missing extra gives 0, which matches no branch, so the title stays unset.
		flag = getIntent().getIntExtra("flag", 0);
		if (flag == 1) {
			title.setTitle("注册");
		} else if (flag == 2) {
			title.setTitle("找回登录密码");
		} else if (flag == 3) {
			title.setTitle("找回交易密码");
		}
	}

	@Override
	protected void reqServer() {

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tv_register_yzm:
			phone = et_phone.getText().toString().trim();
			// The text is trimmed first, so input of only spaces counts as empty.
			if (phone.equals("")) {
				showToast("手机号不能为空！");
				return;
			}
			if (!PatternUtil.isPhoneNo(phone)) {
				showToast("请输入正确的手机号！");
				return;
			}
			// In mode 3 the number must equal the user name saved by ShareUtils.
			if (flag == 3) {
				if (!phone.equals(ShareUtils.getUserName(mContext))) {
					showToast("手机号不是当前用户的手机号！");
					return;
				}
			}
			// No code is sent here; sendCode and startTimer run only after the HASUSER response
			// arrives.
			JudgeUser(phone);
			break;
		case R.id.register_button:
			phone = et_phone.getText().toString().trim();
			if (phone.equals("")) {
				showToast("手机号不能为空！");
				return;
			}
			if (!PatternUtil.isPhoneNo(phone)) {
				showToast("请输入正确的手机号！");
				return;
			}
			yzm = et_yzm.getText().toString().trim();
			if (yzm.equals("")) {
				showToast("验证码不能为空！");
				return;
			}
			// Page navigation happens only in the VALIDATECODECODE branch of the listener, after
			// the server accepts this code.
			checkCode(phone, yzm);
			break;
		// regListener passes this listener to title.setBackClick, which is how the back image
		// reaches this case.
		case R.id.title_back_imageview:
			RegisterActivity.this.finish();
			break;
		}
	}

	/**
	 * 判断用户是否存在
	 */
	private void JudgeUser(String phone) {
		// The map only feeds dsigndispost to build the sign, and params must carry the same key
		// and value or the two will not agree. This request and regist use the key
		// "data.userName", while sendCode and checkCode use "userName".
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("data.userName",
				DESMD5Utils.doDESEncode(phone, HttpUrls.desKey));
		String sign = DESMD5Utils.dsigndispost(map);
		AbRequestParams params = new AbRequestParams();
		params.put("data.userName",
				DESMD5Utils.doDESEncode(phone, HttpUrls.desKey));
		params.put("sign", sign);
		mAbHttpUtil.post(HttpUrls.HASUSER, HttpCodes.HASUSER, params,
				new RegistResponseListener());
	}

	/**
	 * 发送验证码
	 */
	private void sendCode(String phone) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("userName",
				DESMD5Utils.doDESEncode(phone, HttpUrls.desKey));
		String sign = DESMD5Utils.dsigndispost(map);
		AbRequestParams params = new AbRequestParams();
		params.put("userName",
				DESMD5Utils.doDESEncode(phone, HttpUrls.desKey));
		params.put("sign", sign);
		mAbHttpUtil.post(HttpUrls.SENDCODE, HttpCodes.SENDCAPTCHARESULTCODE, params,
				new RegistResponseListener());
	}

	/**
	 * 验证验证码是否正确
	 */
	private void checkCode(String phone, String code) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("userName",
				DESMD5Utils.doDESEncode(phone, HttpUrls.desKey));
		// The code goes into both map and params as typed, unlike the phone, which is encoded with
		// desKey.
		map.put("smsCode", code);
		String sign = DESMD5Utils.dsigndispost(map);
		AbRequestParams params = new AbRequestParams();
		params.put("userName",
				DESMD5Utils.doDESEncode(phone, HttpUrls.desKey));
		params.put("smsCode", code);
		params.put("sign", sign);
		mAbHttpUtil.post(HttpUrls.VALIDATECODE, HttpCodes.VALIDATECODECODE,
				params, new RegistResponseListener());
	}

	/**
	 * 注册
	 */
	private void regist(String phone) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("data.userName",
				DESMD5Utils.doDESEncode(phone, HttpUrls.desKey));
		String sign = DESMD5Utils.dsigndispost(map);
		AbRequestParams params = new AbRequestParams();
		params.put("data.userName",
				DESMD5Utils.doDESEncode(phone, HttpUrls.desKey));
		params.put("sign", sign);
		// The reply is handled in the REGISTCODE branch, which stores the returned user name and
		// opens SetNewPwdActivity.
		mAbHttpUtil.post(HttpUrls.REGIST, HttpCodes.REGISTCODE, params,
				new RegistResponseListener());
	}

	/**
	 * 倒计时
	 */
	private void startTimer() {

		// Runs 60000 ms and ticks every 1000 ms; integer division truncates, so 59400 ms left
		// shows "(59)".
		CountDownTimer countTimer = new CountDownTimer(60 * 1000, 1 * 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				tv_yzm.setText(RegisterActivity.this
						.getString(R.string.get_code) + "("+ millisUntilFinished/1000 +")");
				tv_yzm.setTextColor(RegisterActivity.this.getResources()
						.getColor(R.color.white));
				// Kept disabled on every tick so no second code can be requested until onFinish
				// re-enables it and restores the label and colour.
				tv_yzm.setEnabled(false);
			}

			@Override
			public void onFinish() {
				tv_yzm.setText(RegisterActivity.this
						.getString(R.string.get_code));
				tv_yzm.setClickable(true);
				tv_yzm.setTextColor(RegisterActivity.this.getResources()
						.getColor(R.color.green_light));
				tv_yzm.setEnabled(true);
			}
		};
		// The timer is held in no field, so it runs until its own onFinish.
		countTimer.start();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	/**
	 * Each request passes a distinct HttpCodes value, which comes back here as resultCode and
	 * selects the branch.
	 */
	class RegistResponseListener extends AbStringHttpResponseListener {
		@Override
		public void onSuccess(int statusCode, int resultCode, String content) {
			super.onSuccess(statusCode, resultCode, content);
			switch (resultCode) {
			case HttpCodes.HASUSER:
				Log.d("tag", "判断用户是否存在---" + content);
				HasUserBean hasUserBean = HasUserBean.parser_2(content);
				// A null bean shows nothing, so the user gets no feedback in that case.
				if (hasUserBean != null) {
					if (hasUserBean.getMsg().getCode().equals("0")) {
						// A data flag of "0" always leads to a code; any other value blocks only
						// mode 1 with "user exists", sends a code in modes 2 and 3, and does
						// nothing in mode 0.
						if (hasUserBean.getData().getFlag().equals("0")) {
							sendCode(phone);
							startTimer();
						} else {
							if (flag == 1) {
								showToast("用户已存在");
								return;
							} else if (flag == 2 || flag == 3) {
								sendCode(phone);
								startTimer();
							}

						}
					} else {
						showToast(hasUserBean.getMsg().getText());
					}
				}
				break;
			case HttpCodes.SENDCAPTCHARESULTCODE:
				Log.d("tag", "验证码 返回数据-content-" + content);
				// A parse failure or a missing msg part is caught here and only logged, without a
				// toast.
				try {
					MsgBean bean = MsgBean.parser(content);
					if (bean != null) {
						if (bean.getMsg().getCode().equals("0")) {
							showToast("已发送");
						} else {
							showToast(bean.getMsg().getText());
						}
					} else {
						showToast(R.string.get_data_fail);
					}
				} catch (Exception e) {
					Log.d("tag", "验证码");
				}
				break;
			case HttpCodes.VALIDATECODECODE:
				Log.d("tag", "判断验证码---" + content);
				try {
					MsgBean bean = MsgBean.parser(content);
					if (bean != null) {
						if (bean.getMsg().getCode().equals("0")) {
							Log.d("tag", "flag====" + flag);
							// 如果是找回交易密码，直接把标识带过去修改交易密码的界面，不再需要设置新密码的页面去收集登录密码
							if (flag == 3) {
								Intent intent_ = new Intent(
										RegisterActivity.this,
										SetTradePwdActivity.class);
								intent_.putExtra("flag", 2);
								startActivity(intent_);
							} else {
								Intent intent = new Intent(
										RegisterActivity.this,
										SetNewPwdActivity.class);
								intent.putExtra("flag", flag);
								intent.putExtra("phone", phone);
								startActivity(intent);
							}
							// Finishing after the start means back from the next page does not
							// return to this screen.
							RegisterActivity.this.finish();
						} else {
							showToast(bean.getMsg().getText());
						}
					} else {
						showToast(R.string.get_data_fail);
					}
				} catch (Exception e) {
					Log.d("tag", "jiao yan验证码" + e.getMessage());
				}
				break;
			case HttpCodes.REGISTCODE:
				Log.d("tag", "注册---" + content);
				try {
					RegisterBean registerBean = RegisterBean.parser_2(content);
					if (registerBean != null) {
						if (registerBean.getMsg().getCode().equals("0")) {
							// The server's user name replaces the typed phone, and it is saved
							// with ShareUtils before the next page opens with only the flag.
							phone = registerBean.getData().getUserName();
							regUser = new RegisterBean.Users();
							regUser.setId(registerBean.getData().getId());
							regUser.setUserName(phone);
							ShareUtils.setUserName(RegisterActivity.this, phone);
							Intent intent = new Intent(RegisterActivity.this,
									SetNewPwdActivity.class);
							intent.putExtra("flag", flag);
							startActivity(intent);
							RegisterActivity.this.finish();
						} else {
							showToast(registerBean.getMsg().getText());
						}
					} else {
						showToast(R.string.get_data_fail);
					}
				} catch (Exception e) {
					Log.d("tag", "注册解析异常");
				}
				break;
			default:
				break;
			}
		}

		@Override
		public void onStart(int resultCode) {
			// A loading dialog is shown only for sending and validating the code; the existence
			// check and registration show none.
			switch (resultCode) {
			case HttpCodes.SENDCAPTCHARESULTCODE:
				CustomLoadingDialog.showDialog(mContext);
				break;
			case HttpCodes.VALIDATECODECODE:
				CustomLoadingDialog.showDialog(mContext);
				break;
			default:
				break;
			}
		}

		@Override
		public void onFailure(int statusCode, int resultCode, String content,
				Throwable error) {
			Log.d("denglu    statusCode=", statusCode + "");
			// The server content is appended to the network-error text, and the dialog is closed
			// for every result code.
			showToast("网络异常" + content);
			try {
				CustomLoadingDialog.removeDialog();
			} catch (Exception e) {
				Log.d("tag", "onfailure登录加载框异常");
			}
		}

		@Override
		public void onFinish(int resultCode) {
			// Closes the dialog for the same two result codes that opened it in onStart;
			// exceptions from removeDialog are only logged.
			switch (resultCode) {
			case HttpCodes.SENDCAPTCHARESULTCODE:
				try {
					CustomLoadingDialog.removeDialog();
				} catch (Exception e) {
					Log.d("tag", "登录加载框异常");
				}
				break;
			case HttpCodes.VALIDATECODECODE:
				try {
					CustomLoadingDialog.removeDialog();
				} catch (Exception e) {
					Log.d("tag", "登录加载框异常");
				}
				break;
			default:
				break;
			}
		}
	}

}
