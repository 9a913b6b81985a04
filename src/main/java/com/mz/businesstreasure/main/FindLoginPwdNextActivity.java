/*
 * Second step of recovering a login password. It shows the masked phone number from the "phone"
 * extra, runs a 60-second countdown on the resend button, and drives a chain of signed POST
 * requests. Tapping confirm saves the new password in a field and sends the SMS code for
 * validation. Only when that reply's code is "0" does the shared listener send the new password,
 * and only when that reply's code is "0" does the screen close. All requests share one listener,
 * which tells them apart by the request code passed to each post.
 */
package com.mz.businesstreasure.main;

import android.annotation.SuppressLint;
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
import com.mz.businesstreasure.bean.MsgBean;
import com.mz.businesstreasure.http.HttpCodes;
import com.mz.businesstreasure.http.HttpUrls;
import com.mz.businesstreasure.utils.DESMD5Utils;
import com.mz.businesstreasure.views.TitleActivity;

import java.util.HashMap;

//找回登录密码输入验证码

@SuppressLint("NewApi")
public class FindLoginPwdNextActivity extends BaseActivity implements View.OnClickListener{

	private Button findloginpassButton;
	private TextView infoTextview;
	private EditText codeEdittext;
	private Button getcodeButton;
	private EditText newpassEdittext;
	/**
	 * Filled in when confirm is tapped and kept here because the validation reply, not the click,
	 * calls setNewPwd with it.
	 */
	private String pass;

	private String phoneNo;
	private Intent intent;
	
	@Override
	protected int loadLayout() {
		return R.layout.activity_find_login_pass_next;
	}

	@Override
	protected void findView() {
		title = (TitleActivity)findViewById(R.id.find_login_pass_next_title);
		findloginpassButton = (Button)findViewById(R.id.find_login_pass_next_button);
		infoTextview = (TextView)findViewById(R.id.find_login_pwd_next_info);
		codeEdittext = (EditText)findViewById(R.id.find_login_pass_next_code_edittext);
		getcodeButton = (Button)findViewById(R.id.find_login_pass_next_getcode_button);
		newpassEdittext = (EditText)findViewById(R.id.find_login_pass_next_newpass_edittext);
	}

	@Override
	protected void regListener() {
		title.setBackClick(this);
		findloginpassButton.setOnClickListener(this);
		getcodeButton.setOnClickListener(this);
	}

	@Override
	protected void loadData() {
		title.setTitle("找回登录密码");
		
		intent = getIntent();
		phoneNo = intent.getStringExtra("phone");
		
		// Hides the middle of the number: 13812345678 is shown as 138****5678. It takes the first
		// three and last four characters, so the number needs at least four characters.
		infoTextview.setText("已向"+phoneNo.substring(0, 3)+"****"+phoneNo.subSequence(phoneNo.length()-4, phoneNo.length())+"发送验证短信，请输入六位数字");
		
		// The countdown starts at once, matching the text that says a code has already been sent.
		startTimer();
	}

	@Override
	protected void reqServer() {
		
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.find_login_pass_next_getcode_button:
			//获取验证码
			getCode(phoneNo);
			break;
		case R.id.find_login_pass_next_button:
			
			pass = newpassEdittext.getText().toString().trim();
			// Only the password is checked for emptiness; the SMS code is sent as typed, after
			// trimming.
			if (pass.isEmpty()) {
				showToast("请输入新密码");
			}else {
				//验证短信验证码,通过后设置新密码
				checkCode(phoneNo, codeEdittext.getText().toString().trim());
			}
			
			break;
		case R.id.title_back_imageview:
			finish();
			break;
		}
	}
	
	
	
	 /**
     * 获取验证码
     */
    private void getCode(String phone){
    	HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("data.userName",
				DESMD5Utils.doDESEncode(phone, HttpUrls.desKey));
		// The sign is computed over the same key and value that go into the params, so both maps
		// must change together when a field is added or renamed.
		String sign = DESMD5Utils.dsigndispost(hashMap);
		AbRequestParams params = new AbRequestParams();
		params.put("data.userName",
				DESMD5Utils.doDESEncode(phone, HttpUrls.desKey));
		params.put("sign", sign);
		// Request code 5 is written out here and matched by case 5 in the listener; changing one
		// without the other leaves the reply unhandled.
		mAbHttpUtil.post(HttpUrls.FINDLOGINPWD, 5, params,
				new FindLoginPwdResponseListener());
    }
    
    
    /**
     * 验证短信验证码
     */
    private void checkCode(String phone, String code){
    	HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("userName",
				DESMD5Utils.doDESEncode(phone, HttpUrls.desKey));
		// Unlike the other two requests, these keys have no data. prefix, and the SMS code is sent
		// without DES encoding.
		hashMap.put("smsCode", code);
		String sign = DESMD5Utils.dsigndispost(hashMap);
		AbRequestParams params = new AbRequestParams();
		params.put("userName",
				DESMD5Utils.doDESEncode(phone, HttpUrls.desKey));
		params.put("smsCode", code);
		params.put("sign", sign);
		mAbHttpUtil.post(HttpUrls.VALIDATECODE, HttpCodes.VALIDATECODECODE, params,
				new FindLoginPwdResponseListener());
    }
    
    /**
     * 设置新密码
     */
    private void setNewPwd(String phone,String pwd){
    	HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("data.userName",
				DESMD5Utils.doDESEncode(phone, HttpUrls.desKey));
		// The new password is DES-encoded with the same key as the user name, both before signing
		// and in the params.
		hashMap.put(
				"data.loginPwd",
				DESMD5Utils.doDESEncode(pwd,
						HttpUrls.desKey));
		String sign = DESMD5Utils.dsigndispost(hashMap);
		AbRequestParams params = new AbRequestParams();
		params.put("data.userName",
				DESMD5Utils.doDESEncode(phone, HttpUrls.desKey));
		params.put(
				"data.loginPwd",
				DESMD5Utils.doDESEncode(pwd,
						HttpUrls.desKey));
		params.put("sign", sign);
		mAbHttpUtil.post(HttpUrls.UPDATENEWLOGINPWD, HttpCodes.UPDATENEWLOGINPWDCODE, params,
				new FindLoginPwdResponseListener());
    }
    
    

class FindLoginPwdResponseListener extends AbStringHttpResponseListener{
    	
    	@Override
    	public void onSuccess(int statusCode, int resultCode, String content) {
    		
    		switch (resultCode) {
			case 5:{
					Log.v("获取验证码", content);
					startTimer();
				}
				break;
			case HttpCodes.VALIDATECODECODE:{
					MsgBean bean = MsgBean.parser(content);
					if (bean != null) {
						// Code "0" means the SMS code passed, and the new password saved at click
						// time is then sent. A null parse result shows nothing.
						if (bean.getMsg().getCode().equals("0")) {
							setNewPwd(phoneNo, pass);
						} else {
							showToast(bean.getMsg().getText());
						}
					}
				}
				break;
			case HttpCodes.UPDATENEWLOGINPWDCODE:{
					Log.v("充值密码", content);
					MsgBean bean = MsgBean.parser(content);
					if (bean != null) {
						// The server's message is shown on both outcomes, but the screen closes
						// only on code "0".
						showToast(bean.getMsg().getText());
						if (bean.getMsg().getCode().equals("0")) {
							finish();
						}
					}
				}
				break;
			}	
		}
    	
    	@Override
		public void onStart(int resultCode) {
			// The loading dialog covers each of the three requests and is removed in onFinish.
			CustomLoadingDialog.showDialog(mContext);		
			}
    	
    	@Override
		public void onFinish(int resultCode) {
			CustomLoadingDialog.removeDialog();
    	}
    	@Override
		public void onFailure(int statusCode, int resultCode, String content,
				Throwable error) {
			showToast(R.string.fail_message);
		}
    	
    }
    
    private void startTimer(){
    	// 60000 ms in total with a 1000 ms tick: the button shows its label followed by the whole
    	// seconds left, in gray, then goes back to the plain label in green.
    	CountDownTimer countTimer = new CountDownTimer(60000, 1000) {
			public void onTick(long millisUntilFinished) {
				getcodeButton.setText(getString(R.string.get_code)+"("+millisUntilFinished / 1000+")");
				getcodeButton.setTextColor(getResources().getColor(R.color.gray));
			}

			public void onFinish() {
				getcodeButton.setText(getString(R.string.get_code));
				getcodeButton.setClickable(true);
				getcodeButton.setTextColor(getResources().getColor(R.color.green_light));
			}
		};
		countTimer.start();
    }
}
