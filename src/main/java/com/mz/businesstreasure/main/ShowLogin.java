/*
 * Runs a phone-number sign-up and sign-in flow as a chain of dialogs shown on the supplied
 * context, each built fresh into the shared dialog field. Entering a phone number posts a
 * registration request, and the server's reply picks the next step: code "0" sends an SMS code and
 * opens the code-entry dialog, and code "2" opens the password login dialog. Every request is
 * built the same way: the phone number (and password) is DES-encoded with HttpUrls.desKey, the
 * same key-value pairs are signed with DESMD5Utils.dsigndispost, and the result is posted with a
 * result code that RegistResponseListener switches on. The fields phoneNo, user and dialog carry
 * state between steps, so the steps must run in order: the code, password and login steps read
 * phoneNo, which only the registration reply sets.
 */
package com.mz.businesstreasure.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ralnoren.ldsjar.viewutils.CustomLoadingDialog;
import com.mz.businesstreasure.R;
import com.mz.businesstreasure.activity.GestureEditActivity;
import com.mz.businesstreasure.bean.LoginBean;
import com.mz.businesstreasure.bean.MsgBean;
import com.mz.businesstreasure.bean.RegisterBean;
import com.mz.businesstreasure.db.DBHelper;
import com.mz.businesstreasure.http.HttpCodes;
import com.mz.businesstreasure.http.HttpUrls;
import com.mz.businesstreasure.utils.DESMD5Utils;
import com.mz.businesstreasure.utils.PatternUtil;
import com.mz.businesstreasure.utils.ShareUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

@SuppressLint("NewApi")
public class ShowLogin extends Activity implements View.OnClickListener{

	private TextView registSuccessRightTextview;
	private Context mContext;
	private DBHelper dbHelper;
	private AbHttpUtil mAbHttpUtil = null;
	/**
	 * Holds only the most recently shown dialog, because each show method overwrites it; every
	 * dismiss call therefore closes the current step's dialog.
	 */
	private Dialog dialog;
	private TextView registiInfo;
	private EditText codeEdittext;
	private Button registButton;
	private Button loginButton;
	private TextView phoneTextview;
	private EditText loginPwdEdittext;
	private EditText loginPwd;
	private Button setPassButton;
	private TextView findpassTextview;
	private EditText phoneEdittext;
	/**
	 * Set only by the registration reply, from the server's user name; it stays null until that
	 * reply has been handled, yet the code, password and login requests all send it.
	 */
	private String phoneNo;
	private Button getCodeButton;
	/**
	 * Holds only the id and user name when built from a registration reply, or every field when
	 * built from a login reply; the code-check step writes whichever version is current to the
	 * database.
	 */
	private LoginBean.User user;
	/**
	 * Dialogs, toasts, string resources and activity starts all go through this context, and the
	 * HTTP helper and DBHelper are bound to it as well.
	 */
	public ShowLogin(Context context){
		this.mContext = context;
		mAbHttpUtil = AbHttpUtil.getInstance(mContext);
		dbHelper = new DBHelper(mContext);
	}
	
	/**
	 * Reports the analytics session start; it is paired with the report in onPause.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	/**
	 * Opens the first step, which collects the phone number; the login_button click validates the
	 * number and posts regist.
	 */
	public void showRegistDialog(){
		dialog = new Dialog(mContext, R.style.Translucent_NoTitle);
		View view = LayoutInflater.from(mContext).inflate(R.layout.login_dialog, null);
		ImageView backImageview = (ImageView) view.findViewById(R.id.login_back_imageview);
		loginButton = (Button) view.findViewById(R.id.login_button);
		phoneEdittext = (EditText) view.findViewById(R.id.phone_edittext);
		backImageview.setOnClickListener(this);
		loginButton.setOnClickListener(this);
		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}
	
	/**
	 * Opens the SMS code step: the get-code button resends the code and the next button posts
	 * checkCode. registiInfo is assigned here, so the reply handler can set its text only after
	 * calling this.
	 */
	private void showRegistNextDialog(){
		dialog = new Dialog(mContext, R.style.Translucent_NoTitle);
		View view = LayoutInflater.from(mContext).inflate(R.layout.regist_next_dialog, null);
		ImageView backImageview = (ImageView) view.findViewById(R.id.regist_next_back_imageview);
		registiInfo = (TextView) view.findViewById(R.id.regist_info);
		codeEdittext = (EditText) view.findViewById(R.id.regist_next_code_edittext);
		registButton = (Button) view.findViewById(R.id.regist_next_button);
		getCodeButton = (Button) view.findViewById(R.id.regist_next_dialog_button);
		phoneEdittext = (EditText) view.findViewById(R.id.phone_edittext);
		backImageview.setOnClickListener(this);
		registButton.setOnClickListener(this);
		getCodeButton.setOnClickListener(this);
		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}
	
	/**
	 * Opens the registration success dialog; only its main button moves on, to the password step.
	 */
	private void showRegistSuccessDialog(){
		dialog = new Dialog(mContext, R.style.Translucent_NoTitle);
		View view = LayoutInflater.from(mContext).inflate(R.layout.regist_success_dialog, null);
		ImageView backImageview = (ImageView) view.findViewById(R.id.regist_success_back_imageview);
		registSuccessRightTextview = (TextView) view.findViewById(R.id.regist_success_right_textview);
		Button button = (Button) view.findViewById(R.id.regist_success_button);
		
		backImageview.setOnClickListener(this);
		registSuccessRightTextview.setOnClickListener(this);
		button.setOnClickListener(this);
		
		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}
	
	/**
	 * Opens the step that sets the login password; its button posts setLoginPwd for phoneNo.
	 */
	private void showSetLoginPwdDialog(){
		dialog = new Dialog(mContext, R.style.Translucent_NoTitle);
		View view = LayoutInflater.from(mContext).inflate(R.layout.set_login_pwd_dialog, null);
		ImageView backImageview = (ImageView) view.findViewById(R.id.set_login_pwd_back_imageview);
		loginPwd = (EditText) view.findViewById(R.id.set_login_pwd_edittext);
		setPassButton = (Button) view.findViewById(R.id.set_login_pwd_button);
		
		backImageview.setOnClickListener(this);
		setPassButton.setOnClickListener(this);
		
		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}
	
	/**
	 * Opens the password login step for an existing account. phoneTextview is assigned here and
	 * filled by the caller afterwards, and the find-password link starts FindLoginPwdActivity.
	 */
	private void showLoginNextDialog(){
		dialog = new Dialog(mContext, R.style.Translucent_NoTitle);
		View view = LayoutInflater.from(mContext).inflate(R.layout.login_next_dialog, null);
		ImageView backImageview = (ImageView) view.findViewById(R.id.login_next_back_imageview);
		phoneTextview = (TextView)view. findViewById(R.id.login_next_phone_textview);
		loginButton = (Button) view.findViewById(R.id.login_next_button);
		loginPwdEdittext = (EditText) view.findViewById(R.id.login_pwd_edittext);
		findpassTextview = (TextView) view.findViewById(R.id.login_next_dialog_find_pass_textview);
		
		findpassTextview.setOnClickListener(this);
		backImageview.setOnClickListener(this);
		loginButton.setOnClickListener(this);
		
		
		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}
	
	/**
	 * Counts down 60000 ms in 1000 ms ticks and shows the whole seconds left, e.g. 45000 ms left
	 * gives the label suffix "(45)". On finish the label and colour are restored and the button is
	 * made clickable again.
	 */
	private void startTimer() {
		CountDownTimer countTimer = new CountDownTimer(60000, 1000) {

			@Override
			public void onTick(long millisUntilFinished) {
				getCodeButton.setText(mContext.getString(R.string.get_code) + "(" + (millisUntilFinished / 1000) + ")");
				getCodeButton.setTextColor(mContext.getResources().getColor(R.color.gray));
			}

			@Override
			public void onFinish() {
				getCodeButton.setText(mContext.getString(R.string.get_code));
				getCodeButton.setClickable(true);
				getCodeButton.setTextColor(mContext.getResources().getColor(R.color.green_light));
			}
		};
		countTimer.start();
	}
	
	/**
	 * The signed map and the posted params hold identical entries, so the signature covers exactly
	 * what is sent; this request uses the "data.userName" key.
	 */
	private void regist(String phoneNo){
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("data.userName", DESMD5Utils.doDESEncode(phoneNo, HttpUrls.desKey));
		String sign = DESMD5Utils.dsigndispost(map);
		AbRequestParams params = new AbRequestParams();
		params.put("data.userName", DESMD5Utils.doDESEncode(phoneNo, HttpUrls.desKey));
		params.put("sign", sign);
		mAbHttpUtil.post(HttpUrls.REGIST, HttpCodes.REGISTCODE, params, new RegistResponseListener());
	}
	
	/**
	 * Uses the key "userName" without the "data." prefix, unlike regist; the reply is routed by
	 * SENDCAPTCHARESULTCODE.
	 */
	private void sendCode(String phoneNo){
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("userName", DESMD5Utils.doDESEncode(phoneNo, HttpUrls.desKey));
		String sign = DESMD5Utils.dsigndispost(map);
		AbRequestParams params = new AbRequestParams();
		params.put("userName", DESMD5Utils.doDESEncode(phoneNo, HttpUrls.desKey));
		params.put("sign", sign);
		mAbHttpUtil.post(HttpUrls.SENDCODE, HttpCodes.SENDCAPTCHARESULTCODE, params, new RegistResponseListener());
	}
	
	/**
	 * Only the user name is DES-encoded; the SMS code is signed and sent as typed.
	 */
	private void checkCode(String phoneNo, String code){
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("userName", DESMD5Utils.doDESEncode(phoneNo, HttpUrls.desKey));
		map.put("smsCode", code);
		String sign = DESMD5Utils.dsigndispost(map);
		AbRequestParams params = new AbRequestParams();
		params.put("userName", DESMD5Utils.doDESEncode(phoneNo, HttpUrls.desKey));
		params.put("smsCode", code);
		params.put("sign", sign);
		mAbHttpUtil.post(HttpUrls.VALIDATECODE, HttpCodes.VALIDATECODECODE, params, new RegistResponseListener());
	}
	
	/**
	 * Both the user name and the password are DES-encoded before signing.
	 */
	private void setLoginPwd(String phoneNo, String pwd){
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("data.userName", DESMD5Utils.doDESEncode(phoneNo, HttpUrls.desKey));
		map.put("data.loginPwd", DESMD5Utils.doDESEncode(pwd, HttpUrls.desKey));
		String sign = DESMD5Utils.dsigndispost(map);
		AbRequestParams params = new AbRequestParams();
		params.put("data.userName", DESMD5Utils.doDESEncode(phoneNo, HttpUrls.desKey));
		params.put("data.loginPwd", DESMD5Utils.doDESEncode(pwd, HttpUrls.desKey));
		params.put("sign", sign);
		mAbHttpUtil.post(HttpUrls.SETLOGINPWD, HttpCodes.SETLOGINPWDCODE, params, new RegistResponseListener());
	}
	
	/**
	 * Sends the same fields as setLoginPwd, but to the LOGIN address under LOGINRESULTCODE.
	 */
	private void login(String phoneNo, String pwd){
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("data.userName", DESMD5Utils.doDESEncode(phoneNo, HttpUrls.desKey));
		map.put("data.loginPwd", DESMD5Utils.doDESEncode(pwd, HttpUrls.desKey));
		String sign = DESMD5Utils.dsigndispost(map);
		AbRequestParams params = new AbRequestParams();
		params.put("data.userName", DESMD5Utils.doDESEncode(phoneNo, HttpUrls.desKey));
		params.put("data.loginPwd", DESMD5Utils.doDESEncode(pwd, HttpUrls.desKey));
		params.put("sign", sign);
		mAbHttpUtil.post(HttpUrls.LOGIN, HttpCodes.LOGINRESULTCODE, params, new RegistResponseListener());
	}
	
	/**
	 * Every dialog registers this object as its click listener, so this one switch on view id
	 * handles every step.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_right_textview:
			showRegistDialog();
			break;
		case R.id.login_back_imageview:
			if (dialog != null)
				dialog.dismiss();
			break;
		case R.id.login_button:
			// The dialog is dismissed only after both checks pass, so an empty or badly formed
			// number leaves the dialog open with a toast.
			String phone = phoneEdittext.getText().toString().trim();
			if (phone.isEmpty()) {
				Toast.makeText(mContext, "请输入手机号", Toast.LENGTH_SHORT).show();
				return;
			}
			if(!PatternUtil.isPhoneNo(phone)){
				Toast.makeText(mContext, "请正确输入手机号", Toast.LENGTH_SHORT).show();
				return;
			}
			if (dialog != null)
				dialog.dismiss();
			regist(phone);
			break;
			
		//登录下一步
		case R.id.login_next_back_imageview:
			if (dialog != null)
				dialog.dismiss();
			break;
		case R.id.login_next_dialog_find_pass_textview:
			Intent findpassIntent = new Intent(mContext, FindLoginPwdActivity.class);
			mContext.startActivity(findpassIntent);
			break;
		case R.id.login_next_button:
			if (dialog != null)
				dialog.dismiss();
			// The field still holds the EditText after the dialog is dismissed, so the typed
			// password can still be read here.
			String pass = loginPwdEdittext.getText().toString().trim();
			login(this.phoneNo, pass);
			break;
		
		//注册
		case R.id.regist_next_back_imageview:
			if (dialog != null)
				dialog.dismiss();
			break;
		case R.id.regist_next_dialog_button:
			// Each successful send reply rebuilds the code dialog and restarts the 60-second
			// timer, so resending also refreshes the countdown.
			sendCode(this.phoneNo);
			break;
			//下一步
		case R.id.regist_next_button:
			String code = codeEdittext.getText().toString().trim();
			// The dialog stays open here; the validation reply dismisses it only when the code is
			// accepted.
			checkCode(this.phoneNo, code);
			break;
			//注册成功
		case R.id.regist_success_back_imageview:
			if (dialog != null)
				dialog.dismiss();
			break;
		case R.id.regist_success_right_textview:
			if (dialog != null)
				dialog.dismiss();
			break;
		case R.id.regist_success_button:
			if (dialog != null)
				dialog.dismiss();
			// The success dialog is closed before the password dialog replaces it in the dialog
			// field.
			showSetLoginPwdDialog();
			break;
			//设置登录密码
		case R.id.set_login_pwd_back_imageview:
			if (dialog != null)
				dialog.dismiss();
			break;
		case R.id.set_login_pwd_button:
			String pwd = loginPwd.getText().toString().trim();
			setLoginPwd(this.phoneNo, pwd);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Handles replies to all five requests; the result code given to post tells which request a
	 * reply belongs to.
	 */
	class RegistResponseListener extends AbStringHttpResponseListener {

		@Override
		public void onSuccess(int statusCode, int resultCode, String content) {
			switch (resultCode) {
			case HttpCodes.LOGINRESULTCODE://登录
				Log.v("登录", content);
				try{
					// Any exception while parsing or storing is caught and only logged, so a
					// malformed reply shows no toast.
					LoginBean loginBean = LoginBean.parser_2(content);
					if(loginBean !=null){
						// A message code of "0" means success; any other code shows the server's
						// message text.
						if(loginBean.getMsg().getCode().equals("0")){
							//关掉登录对话框
							if(dialog!=null)
								dialog.dismiss();
							//登录成功,将用户信息存到数据库
							user = new LoginBean.User(loginBean.getData().getUser().getId(),
								loginBean.getData().getUser().getHeadPic(),loginBean.getData().getUser().getUserName(),
								loginBean.getData().getUser().getOpenState(), loginBean.getData()
								.getUser().getBuyId(), 
								loginBean.getData().getUser().getAuthState(),
								loginBean.getData().getUser().getRole(),
								loginBean.getData().getUser().getMerName(),
								loginBean.getData().getUser().getMerRole(),
								loginBean.getData().getUser().getHasPayPwd(),
								loginBean.getData().getUser().getMerNo());
							// Once the user is stored, the broadcast action lets other receivers
							// react to the login.
							dbHelper.insertUser(user);
							Toast.makeText(mContext, "登录成功", Toast.LENGTH_SHORT).show();
							Intent intent = new Intent();
							intent.setAction("com.mz.businesstreasure.login");
							mContext.sendBroadcast(intent);
						}else{
							Toast.makeText(mContext, loginBean.getMsg().getText(), Toast.LENGTH_SHORT).show();
						}
					}
				}catch(Exception e){
					Log.d("tag", "登录数据存储异常");
				}
				break;
			case HttpCodes.SENDCAPTCHARESULTCODE://验证码
				// The reply body is not parsed, so any successful HTTP callback for this request
				// opens the code dialog.
				if(dialog!=null)
					dialog.dismiss();
				showRegistNextDialog();
				
				// Masks the middle of the number: "13812345678" shows "138", four asterisks, then
				// "5678". This assumes phoneNo has at least seven characters.
				registiInfo.setText("验证码短信已发送到"+phoneNo.substring(0, 3)+"****"+phoneNo.subSequence(phoneNo.length()-4, phoneNo.length()));
				startTimer();
				
				break;
			case HttpCodes.REGISTCODE://注册
				Log.v("注册", content);
				RegisterBean registerBean = RegisterBean.parser_2(content);
				if(registerBean!=null){
					// Code "0" marks a new account: phoneNo and a partial user are taken from the
					// reply, and the SMS code is requested at once.
					if(registerBean.getMsg().getCode().equals("0")){
						//注册成功,发送验证码
						phoneNo = registerBean.getData().getUserName();
						user = new LoginBean.User();
						user.setId(registerBean.getData().getId());
						user.setUserName(phoneNo);
						sendCode(phoneNo);
					}else if(registerBean.getMsg().getCode().equals("2")){
						//正常登陆 找回密码
						phoneNo = registerBean.getData().getUserName();
						showLoginNextDialog();
						phoneTextview.setText(phoneNo);
					}else{
						Toast.makeText(mContext, registerBean.getMsg().getText(), Toast.LENGTH_SHORT).show();
					}
				}
				break;
			case HttpCodes.VALIDATECODECODE://短信验证码
				MsgBean bean = MsgBean.parser(content);
				if(bean!=null){
					if(bean.getMsg().getCode().equals("0")){
						if(dialog!=null)
							dialog.dismiss();
						showRegistSuccessDialog();
						//登陆到数据库
						com.mz.businesstreasure.utils.DBHelper dbHelper = new com.mz.businesstreasure.utils.DBHelper(mContext);
						if(dbHelper.queryUID(new String[]{phoneNo}).isEmpty()){
							dbHelper.insertUser(user);
						}else{
							dbHelper.updateUser(user, new String[]{user.getUserName()});
						}
						Toast.makeText(mContext, "登录成功", Toast.LENGTH_SHORT).show();
						// The phone number is also stored in shared preferences.
						ShareUtils.setUserName(mContext, phoneNo);
					}else{
						Toast.makeText(mContext, bean.getMsg().getText(), Toast.LENGTH_SHORT).show();
					}
				}
				
				break;
			case HttpCodes.SETLOGINPWDCODE://设置登录密码
				Log.v("设置登录密码", content);
				RegisterBean regBean = RegisterBean.parser_2(content);
				// When the password is accepted, the flow moves on to gesture setup; any other
				// reply changes nothing here.
				if(regBean!=null&&regBean.getMsg().getCode().equals("0")){
					if (dialog != null)
						dialog.dismiss();
					Intent intent = new Intent(mContext, GestureEditActivity.class);
					mContext.startActivity(intent);
				}
				break;
			default:
				break;
			}

		}

		@Override
		public void onStart(int resultCode) {
			// Each request shows a loading dialog when it starts, and onFinish removes it.
			CustomLoadingDialog.showDialog(mContext);
		}

		@Override
		public void onFailure(int statusCode, int resultCode, String content, Throwable error) {
			// Network failures show one generic message, whichever request failed.
			Toast.makeText(mContext, R.string.fail_message, Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onFinish(int resultCode) {
			CustomLoadingDialog.removeDialog();
		}
	}

}
