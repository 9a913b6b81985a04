/*
 * Lets the user change either the login password or the trade password, chosen by the changeType
 * extra ("1" for login, anything else for trade). A button click runs local checks on the three
 * input fields, then sends DES-encoded values plus a sign through mAbHttpUtil, and one listener
 * class routes every reply by its result code. Changing the login password takes two requests in
 * order: the old password is verified first, and only a reply with isRight "1" triggers the
 * request that sets the new one. The trade password changes in a single request carrying both the
 * old and new values.
 */
package com.mz.businesstreasure.more;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ralnoren.ldsjar.viewutils.CustomLoadingDialog;
import com.mz.businesstreasure.R;
import com.mz.businesstreasure.activity.BaseActivity;
import com.mz.businesstreasure.bean.MsgBean;
import com.mz.businesstreasure.bean.VerifyPwdBean;
import com.mz.businesstreasure.db.DBHelper;
import com.mz.businesstreasure.http.HttpCodes;
import com.mz.businesstreasure.http.HttpUrls;
import com.mz.businesstreasure.utils.DESMD5Utils;
import com.mz.businesstreasure.utils.PatternUtil;
import com.mz.businesstreasure.utils.ShareUtils;
import com.mz.businesstreasure.views.TitleActivity;

import java.util.HashMap;

/**
 *
 * 更换登录密码，充值密码的界面
 * 
 */
@SuppressLint("NewApi")
public class ChangeLoginPwdActivity extends BaseActivity implements OnClickListener{
	private String tag="ChangeLoginPwdActivity";
	//请输入旧密码的编辑框
	private EditText oldPwdEditText;
	//请输入新密码
	private EditText newPwdEditText;
	//请再次新密码
	private EditText confirmPwdEditText;
	//更新登录密码的按钮
	private Button button;
	//忘记密码
	private TextView tv_forget_pwd;
	//判断更改登录密码还是交易密码
	private String changeType;
	//新旧密码
	private String oldPwd,newPwd;
	private DBHelper dbHelper;
	private String userId = "";
	/**
	 * Mode passed to RegisterActivity by the forget-password link: 2 for login, 3 for trade.
	 */
	private int flag;
	@Override
	protected int loadLayout() {
		return R.layout.activity_change_login_password;
	}

	@Override
	protected void findView() {
		oldPwdEditText=(EditText) findViewById(R.id.old_pass_edittext);
		newPwdEditText=(EditText) findViewById(R.id.new_pass_edittext);
		confirmPwdEditText=(EditText) findViewById(R.id.new_pass_too_edittext);
		button=(Button) findViewById(R.id.change_login_pwd_button);
		title = (TitleActivity) findViewById(R.id.change_login_pass_title);
		tv_forget_pwd = (TextView) findViewById(R.id.tv_forget_pwd);
	}

	@Override
	protected void regListener() {
		title.setBackClick(this);
		button.setOnClickListener(this);
		tv_forget_pwd.setOnClickListener(this);
	}

	@Override
	protected void loadData() {
		dbHelper = new DBHelper(this);
		// Reads the stored user's id, which both login-password requests send as data.id.
		userId = dbHelper.querryFromUserInfo().getId();
		changeType=getIntent().getStringExtra("changeType");
		// changeType must be present in the intent, since equals is called on it directly; here
		// and at the submit button, any value other than "1" is treated as the trade-password
		// mode.
		if(changeType.equals("1")){
			title.setTitle(R.string.change_login_pwd);
		}else{
			title.setTitle(R.string.change_trade_pwd);
		}
		dbHelper=new DBHelper(mContext);
	}

	@Override
	protected void reqServer() {
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_forget_pwd://忘记密码
			if(changeType.equals("1")){
				flag = 2;
			}else if(changeType.equals("2")){
				// If changeType is neither "1" nor "2", flag keeps its earlier value, which is 0
				// on a first click.
				flag = 3;
			}
			Intent intent = new Intent(this,RegisterActivity.class);
			intent.putExtra("flag",flag);
			startActivity(intent);
			break;
		case R.id.change_login_pwd_button://更新登录密码
			//获取在输入框中输入的内容
			//获的的老密码
			oldPwd=oldPwdEditText.getText().toString();
			//获取老密码的时，如果为空
			if(oldPwd.isEmpty()){
				showToast(R.string.please_input_old_pwd);
				break;
			}
			// The PatternUtil format check runs after the emptiness check, so an empty field gets
			// the more specific prompt.
			if(!PatternUtil.isPassworld(oldPwd)){
				showToast(R.string.please_input_right_pwd);
				break;
			}
			//获取输入的新密码
			newPwd=newPwdEditText.getText().toString();
			//新密码为空
			if(newPwd.isEmpty()){
				showToast(R.string.please_input_new_pwd);
				break;
			}
			if(!PatternUtil.isPassworld(newPwd)){
				showToast(R.string.please_input_right_pwd);
				break;
			}
			
			//如果新密码和老密码一样
			if(oldPwd.equals(newPwd)){
				showToast(R.string.pwd_same1);
				break;
			}
			//获取第二次输入的新密码
			String confirmpwd=confirmPwdEditText.getText().toString();
			//判断二次输入的密码是否为空
			if(confirmpwd.isEmpty()){
				showToast(R.string.please_input_confirm_pwd);
				break;
			}
			
			//判断两次输入的密码是否一致
			if(!newPwd.equals(confirmpwd)){
				showToast(R.string.pwd_not_same2);
				break;
			}
			
			
			// Only the login path verifies the old password as a separate request; the trade path
			// sends old and new together and leaves that check to the server.
			if(changeType.equals("1")){
				//先验证输入的老密码是否正确
				verifyLoginPwd();
			}else{
				changePayPwd();	
			}
			
			break;

		case R.id.title_back_imageview:
			finish();
			break;
		}
	}
	
	
	/**
	 * 
	 * 验证输入的老密码是否正确
	 */
	private void verifyLoginPwd(){
		HashMap<String, String> map=new HashMap<String, String>();
		
		Log.d("tag","userid---"+userId);
		// The signed map and the posted params hold the same keys and values, so the sign matches
		// what is sent; a change to one must be made to the other.
		map.put("data.id", userId);
		map.put("data.loginPwd", DESMD5Utils.doDESEncode(oldPwd, HttpUrls.desKey));
		String sign=DESMD5Utils.dsigndispost(map);
		AbRequestParams params=new AbRequestParams();
		params.put("data.id", userId);
		params.put("data.loginPwd", DESMD5Utils.doDESEncode(oldPwd, HttpUrls.desKey));
		params.put("sign", sign);
		// The reply arrives with UPDATELOGINPWDCODE, which onSuccess answers by calling changePwd
		// when the old password is right.
		mAbHttpUtil.post(HttpUrls.UPDATELOGINPWD, HttpCodes.UPDATELOGINPWDCODE, params, new ChangePwdResponseListener());
	}
	
	
	/**
	 * 
	 * 修改登陆密碼的方法
	 */
	private void changePwd(){
		Log.d("tag","userid---"+userId);
		HashMap<String, String> map=new HashMap<String, String>();
		map.put("data.id", userId);
		map.put("data.loginPwd", DESMD5Utils.doDESEncode(newPwd, HttpUrls.desKey));
		String sign=DESMD5Utils.dsigndispost(map);
		AbRequestParams params=new AbRequestParams();
		params.put("data.id", userId);
		params.put("data.loginPwd", DESMD5Utils.doDESEncode(newPwd, HttpUrls.desKey));
		params.put("sign", sign);
		// Uses CHANGEPWDRESULTCODE, a code that onStart and onFinish do not handle, so this second
		// step shows no loading dialog of its own.
		mAbHttpUtil.post(HttpUrls.SETNEWPWD, HttpCodes.CHANGEPWDRESULTCODE, params, new ChangePwdResponseListener());
	}
	
	/**
	 * 
	 * 修改交易密码
	 */
	private void changePayPwd(){
		Log.d("tag","usrename=="+ShareUtils.getUserName(this));
		HashMap<String, String> map=new HashMap<String, String>();
		// The trade-password request identifies the user by the user name from ShareUtils rather
		// than the database id.
		map.put("data.userName", DESMD5Utils.doDESEncode(ShareUtils.getUserName(mContext), HttpUrls.desKey));
		map.put("data.payPwd", DESMD5Utils.doDESEncode(oldPwd, HttpUrls.desKey));
		map.put("newPwd", DESMD5Utils.doDESEncode(newPwd, HttpUrls.desKey));
		String sign=DESMD5Utils.dsigndispost(map);
		AbRequestParams params=new AbRequestParams();
		params.put("data.userName", DESMD5Utils.doDESEncode(ShareUtils.getUserName(mContext), HttpUrls.desKey));
		params.put("data.payPwd", DESMD5Utils.doDESEncode(oldPwd, HttpUrls.desKey));
		params.put("newPwd", DESMD5Utils.doDESEncode(newPwd, HttpUrls.desKey));
		params.put("sign", sign);
		mAbHttpUtil.post(HttpUrls.UPDATETRADEPWD, HttpCodes.UPDATETRADEPWDCODE, params, new ChangePwdResponseListener());
	}
	/**
	 * 
	 * 联网请求的接口
	 * 
	 */
	class ChangePwdResponseListener extends AbStringHttpResponseListener{

		@Override
		public void onSuccess(int statusCode, int resultCode, String content) {
			// The result code passed to post tells which request a reply belongs to, so this one
			// listener type serves all three requests.
			switch (resultCode) {
			case HttpCodes.UPDATELOGINPWDCODE://验证老的登陆密码
				Log.d("tag","修改登录密碼---------"+content);
				VerifyPwdBean verifyBean=VerifyPwdBean.parser_2(content);
				if(verifyBean != null){
					if(verifyBean.getMsg().getCode().equals("0")){
						// Only isRight "1" goes on to set the new password; every other outcome
						// shows a message and removes the loading dialog.
						if(verifyBean.getData().getIsRight().equals("1")){
							changePwd();
						}else{
							showToast(R.string.old_pwd_error);
							CustomLoadingDialog.removeDialog();
						}
					}else{
						showToast(verifyBean.getMsg().getText());
						CustomLoadingDialog.removeDialog();
					}
				}else{
					showToast(R.string.fail_message);
					CustomLoadingDialog.removeDialog();
				}
				break;
			case HttpCodes.UPDATETRADEPWDCODE://修改交易密碼
				Log.d("tag","修改交易密碼---------"+content);
				MsgBean changePayBean=MsgBean.parser(content);
				if(changePayBean != null){
					// Code "0" means success: a toast is shown and the screen closes; otherwise
					// the server's own message text is shown.
					if (changePayBean.getMsg().getCode().equals("0")) {
						
						showToast(R.string.change_success);
						finish();
					}else{
						showToast(changePayBean.getMsg().getText());
					}
				}else{
					showToast(R.string.fail_message);
				}
				break;
			case HttpCodes.CHANGEPWDRESULTCODE://修改登陆密码
				Log.d("tag","修改交易密碼----1-----"+content);
				MsgBean changeBean=MsgBean.parser(content);
				if(changeBean != null){
					if (changeBean.getMsg().getCode().equals("0")) {
						
						showToast(R.string.change_success);
						finish();
					}else{
						showToast(changeBean.getMsg().getText());
					}
				}else{
					showToast(R.string.fail_message);
				}
				break;
			}
		}

		
		@Override
		public void onStart(int resultCode) {
			switch (resultCode) {
			case HttpCodes.UPDATELOGINPWDCODE:
				CustomLoadingDialog.showDialog(mContext);
				break;
			case HttpCodes.UPDATETRADEPWDCODE:
				CustomLoadingDialog.showDialog(mContext);
				break;
			}
		}


		@Override
		public void onFinish(int resultCode) {
			// removeDialog is wrapped in try/catch, so an exception while dismissing is printed
			// instead of propagating out of the callback.
			try {
				switch (resultCode) {
				case HttpCodes.UPDATELOGINPWDCODE:
					CustomLoadingDialog.removeDialog();
					break;
				case HttpCodes.UPDATETRADEPWDCODE:
					CustomLoadingDialog.removeDialog();
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}


		@Override
		public void onFailure(int statusCode, int resultCode, String content,
				Throwable error) {
			// Every failed request shows the failure toast, but only the verify and trade requests
			// also dismiss the dialog.
			showToast(R.string.fail_message);
			try {
				switch (resultCode) {
				case HttpCodes.UPDATELOGINPWDCODE:
					CustomLoadingDialog.removeDialog();
					break;
				case HttpCodes.UPDATETRADEPWDCODE:
					CustomLoadingDialog.removeDialog();
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
	}
	
	
	

}
