/*
 * Binds an employee phone number to the logged-in account through a chain of signed POST requests.
 * Tapping the code text sends an SMS code to the entered phone. Tapping the bind button validates
 * that code, then checks that a user with that phone exists, and only then posts the binding. One
 * listener class handles every reply, switching on the request code to start the next step. The
 * phone field, set in onClick, carries the number through those asynchronous steps. A successful
 * bind returns result code 2 to the caller and closes the screen.
 */
package com.mz.businesstreasure.account;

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
import com.mz.businesstreasure.bean.BandYGBean;
import com.mz.businesstreasure.bean.HasUserBean;
import com.mz.businesstreasure.bean.MsgBean;
import com.mz.businesstreasure.http.HttpCodes;
import com.mz.businesstreasure.http.HttpUrls;
import com.mz.businesstreasure.utils.DESMD5Utils;
import com.mz.businesstreasure.utils.PatternUtil;
import com.mz.businesstreasure.utils.ShareUtils;
import com.mz.businesstreasure.views.TitleActivity;

import java.util.HashMap;

/**
 * 绑定员工手机号
 * 
 */
public class BindYuanGongActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Phone input, SMS code input, the tappable text that sends a code, and the bind button, all
	 * looked up in findView.
	 */
	private EditText et_phone, et_yzm;
	private TextView tv_yzm;
	private Button bt_bind;

	@Override
	protected int loadLayout() {
		return R.layout.activity_bindyuangong;
	}

	@Override
	protected void findView() {
		title = (TitleActivity) findViewById(R.id.bind_yg_title);
		et_phone = (EditText) findViewById(R.id.et_bind_yg_phone);
		et_yzm = (EditText) findViewById(R.id.et_bind_yg_yzm);
		tv_yzm = (TextView) findViewById(R.id.tv_bind_yg_yzm);
		bt_bind = (Button) findViewById(R.id.bt_bind_yg);
	}

	@Override
	protected void regListener() {
		title.setBackClick(this);
		bt_bind.setOnClickListener(this);
		tv_yzm.setOnClickListener(this);
	}

	@Override
	protected void loadData() {
		title.setTitle("添加员工账号");
	}

	@Override
	protected void reqServer() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_bind_yg_yzm:
		case (R.id.bt_bind_yg):
			// Stored in the field so the response listener can reuse the same number for the user
			// check and the bind, which run after later replies.
			phone = et_phone.getText().toString().trim();

			if (phone.equals("")) {
				showToast("请输入手机号");
			} else if (PatternUtil.isPhoneNo(phone)) {

				// Both views share the phone checks above; only the bind button goes on to need a
				// non-empty code.
				if (v.getId() == R.id.tv_bind_yg_yzm) {
					// 给员工手机发送验证码
					sendCode(phone);
				} else if (et_yzm.getText().toString().trim().equals("")) {
					showToast("验证码不能为空！");
				} else {
					// 先校验验证码，再判断用户是否存在，存在时再绑定
					checkCode(phone, et_yzm.getText().toString().trim());
				}

			} else {
				showToast("请输入正确的手机号");
			}
			break;
		case R.id.title_back_imageview:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 绑定员工手机号
	 * 
	 * @param phone2
	 */
	private void bandYgPhone(String phone2) {
		// An empty stored user name is read as not logged in, and no request is sent.
		String username = ShareUtils.getUserName(BindYuanGongActivity.this);
		if (username.equals("")) {
			showToast("请先登录");
		} else {
			Log.d("tag", "username==" + username + "---phone2=" + phone2);
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("data.userName",
					DESMD5Utils.doDESEncode(username, HttpUrls.desKey));
			map.put("data.bindingMobile",
					DESMD5Utils.doDESEncode(phone2, HttpUrls.desKey));
			// The sign is computed over the same key/value pairs that go into params, so both must
			// always list identical entries.
			String sign = DESMD5Utils.dsigndispost(map);

			AbRequestParams params = new AbRequestParams();
			params.put("data.userName",
					DESMD5Utils.doDESEncode(username, HttpUrls.desKey));
			params.put("data.bindingMobile",
					DESMD5Utils.doDESEncode(phone2, HttpUrls.desKey));
			params.put("sign", sign);
			mAbHttpUtil.post(HttpUrls.BINDING_YG, HttpCodes.BINDING_YG, params,
					new BindYGResponseListener());
		}
	}

	/**
	 * Empty until onClick stores a trimmed phone that passed the empty check; the listener reads
	 * it when calling JudgeUser and bandYgPhone.
	 */
	private String phone = "";

	/**
	 * 发送验证码
	 */
	private void sendCode(String phone) {
		HashMap<String, String> map = new HashMap<String, String>();
		// Only the encoded phone is signed here; the reply comes back under SENDCAPTCHARESULTCODE.
		map.put("userName", DESMD5Utils.doDESEncode(phone, HttpUrls.desKey));
		String sign = DESMD5Utils.dsigndispost(map);
		AbRequestParams params = new AbRequestParams();
		params.put("userName", DESMD5Utils.doDESEncode(phone, HttpUrls.desKey));
		params.put("sign", sign);
		mAbHttpUtil.post(HttpUrls.SENDCODE, HttpCodes.SENDCAPTCHARESULTCODE, params,
				new BindYGResponseListener());
	}

	/**
	 * 验证验证码是否正确
	 */
	private void checkCode(String phone, String code) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("userName", DESMD5Utils.doDESEncode(phone, HttpUrls.desKey));
		// The SMS code goes into both the sign map and params as typed, without doDESEncode,
		// unlike the phone.
		map.put("smsCode", code);
		String sign = DESMD5Utils.dsigndispost(map);
		AbRequestParams params = new AbRequestParams();
		params.put("userName", DESMD5Utils.doDESEncode(phone, HttpUrls.desKey));
		params.put("smsCode", code);
		params.put("sign", sign);
		mAbHttpUtil.post(HttpUrls.VALIDATECODE, HttpCodes.VALIDATECODECODE, params,
				new BindYGResponseListener());
	}

	// ---------------------------------------------------判断用户是否存在
	private void JudgeUser(String phone) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("data.userName",
				DESMD5Utils.doDESEncode(phone, HttpUrls.desKey));
		String sign = DESMD5Utils.dsigndispost(map);

		AbRequestParams params = new AbRequestParams();
		params.put("data.userName",
				DESMD5Utils.doDESEncode(phone, HttpUrls.desKey));
		params.put("sign", sign);
		mAbHttpUtil.post(HttpUrls.HASUSER, HttpCodes.HASUSER, params,
				new BindYGResponseListener());
	}

	/**
	 * Shared by every request on this screen; onSuccess dispatches on resultCode, and each branch
	 * may fire the next request in the chain.
	 */
	class BindYGResponseListener extends AbStringHttpResponseListener {
		@Override
		public void onStart(int resultCode) {
			super.onStart(resultCode);
			CustomLoadingDialog.showDialog(mContext);
		}

		public void onSuccess(int statusCode, int resultCode, String content) {
			super.onSuccess(statusCode, resultCode, content);
			Log.d("tag", "band ding 数据=" + content);

			switch (resultCode) {
			case HttpCodes.BINDING_YG:
				try {
					BandYGBean bandYGBean = BandYGBean.parser_2(content);
					if (bandYGBean != null) {
						// A msg code of "0" means success; any other code shows the server's
						// message text.
						if (bandYGBean.getMsg().getCode().equals("0")) {
							showToast("绑定成功！");
							// Result code 2 tells the calling screen that a binding was made.
							setResult(2);
							finish();

						} else {
							showToast(bandYGBean.getMsg().getText());
						}
					} else {
						showToast(R.string.get_data_fail);
					}

				} catch (Exception e) {
					// A parse failure or a missing msg only logs, so the user sees no toast.
					Log.d("tag", "发送验证码异常");
				}
				break;

			case HttpCodes.SENDCAPTCHARESULTCODE:
			case HttpCodes.VALIDATECODECODE:
				Log.d("tag", "验证码---" + content);
				try {
					MsgBean bean = MsgBean.parser(content);
					if (bean == null) {
						showToast(R.string.get_data_fail);
					} else if (!bean.getMsg().getCode().equals("0")) {
						showToast(bean.getMsg().getText());
					} else if (resultCode == HttpCodes.SENDCAPTCHARESULTCODE) {
						showToast("已发送");
					} else {
						// Uses the phone field, so editing the phone box after tapping bind does
						// not change which number is checked.
						JudgeUser(phone);
					}
				} catch (Exception e) {
					Log.d("tag", "验证码异常");
				}
				break;

			case HttpCodes.HASUSER:
				Log.d("tag", "判断用户是否存在---" + content);
				HasUserBean hasUserBean = HasUserBean.parser_2(content);
				if (hasUserBean != null) {
					if (hasUserBean.getMsg().getCode().equals("0")) {
						// Flag "1" means the user exists and triggers the bind; "0" shows a toast;
						// any other flag value does nothing.
						if (hasUserBean.getData().getFlag().equals("1")) {
							bandYgPhone(phone);
						} else if (hasUserBean.getData().getFlag().equals("0")) {
							showToast("用户名不存在");
						}
					} else
						showToast(hasUserBean.getMsg().getText());
				}
				break;

			default:
				break;
			}
		}

		public void onFailure(int statusCode, int resultCode, String content,
				Throwable error) {
			super.onFailure(statusCode, resultCode, content, error);
			// On failure the server content is shown as the toast text and the loading dialog
			// opened in onStart is dismissed.
			showToast(content);
			try {
				CustomLoadingDialog.removeDialog();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		public void onFinish(int resultCode) {
			super.onFinish(resultCode);
			try {
				// Removing the dialog is wrapped in try so a dialog that is already gone cannot
				// crash the callback.
				CustomLoadingDialog.removeDialog();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
