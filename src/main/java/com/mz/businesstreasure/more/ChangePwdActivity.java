/*
 * Entry screen for changing passwords. The login and trade entries open ChangeLoginPwdActivity
 * with changeType "1" or "2", while the gesture entry first asks for the login password in a
 * dialog. The gesture entry is shown only when the gesture password stored for the current user
 * name is set and is not "close". The dialog's buttons use this activity as their click listener,
 * so onClick handles both the screen and the dialog; a login reply with code "0" dismisses the
 * dialog and opens GestureEditActivity.
 */
package com.mz.businesstreasure.more;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ralnoren.ldsjar.viewutils.CustomLoadingDialog;
import com.mz.businesstreasure.R;
import com.mz.businesstreasure.activity.BaseActivity;
import com.mz.businesstreasure.activity.GestureEditActivity;
import com.mz.businesstreasure.bean.LoginBean;
import com.mz.businesstreasure.db.DBHelper;
import com.mz.businesstreasure.http.HttpCodes;
import com.mz.businesstreasure.http.HttpUrls;
import com.mz.businesstreasure.utils.DESMD5Utils;
import com.mz.businesstreasure.utils.ShareUtils;
import com.mz.businesstreasure.views.TitleActivity;

import java.util.HashMap;

/**
 * 
 * 更换登录密码，交易密码和手势密码的父界面，在此界面修改登录密码和交易密码，
 * 输入正确的登录密码修改手势密码
 *
 */
@SuppressLint("NewApi")
public class ChangePwdActivity extends BaseActivity implements OnClickListener{
	//登录密码布局
	private TextView loginTextview;
	//交易密码布局
	private TextView tradeTextview;
	//手势密码布局
	private TextView handTextview;
	private DBHelper dbHelper;
	/**
	 * Created anew on each gesture-entry tap; the cancel button and the successful login reply
	 * both dismiss it through this field.
	 */
	private Dialog login_dialog;
	private EditText edit_name,edit_pass;
	private Button btn_cancle,btn_ok;
	private String userName;
	@Override
	protected int loadLayout() {
		return R.layout.activity_setpassword;
	}

	@Override
	protected void findView() {
		title=(TitleActivity) findViewById(R.id.setpass_title);
		loginTextview=(TextView) findViewById(R.id.login_pass_textview);
		tradeTextview=(TextView) findViewById(R.id.trade_pass_textview);
		handTextview=(TextView) findViewById(R.id.hand_pass_textview);
	}

	@Override
	protected void regListener() {
		title.setBackClick(this);
		loginTextview.setOnClickListener(this);
		tradeTextview.setOnClickListener(this);
		handTextview.setOnClickListener(this);
	}

	@Override
	protected void loadData() { 
		title.setTitle("修改密码");
		dbHelper=new DBHelper(this);
		String handpass=dbHelper.queryHandPassByUserEmail(ShareUtils.getUserName(this));
		//如果为空或已关闭则隐藏修改手势密码的布局
		if(handpass.isEmpty()||handpass.equals("close")){
			handTextview.setVisibility(View.GONE);

		}else{
			handTextview.setVisibility(View.VISIBLE);
		}

	}

	@Override
	protected void reqServer() {
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_pass_textview://登录密码
			Intent loginIntent=new Intent(mContext,ChangeLoginPwdActivity.class);
			loginIntent.putExtra("changeType", "1");
			startActivity(loginIntent);
			break;
		case R.id.trade_pass_textview://交易密码
			Intent tradeIntent=new Intent(mContext,ChangeLoginPwdActivity.class);
			tradeIntent.putExtra("changeType", "2");
			startActivity(tradeIntent);
			break;
		case R.id.hand_pass_textview://手势密码
			showCounterDialog();
			break;
		case R.id.title_back_imageview:
			finish();
			break;
		// These two ids belong to the dialog's buttons, which register this activity as their
		// listener in showCounterDialog.
		case R.id.btn_dialog_login_cancle://取消
			if(login_dialog != null){
				login_dialog.dismiss();
			}
			break;
		case R.id.btn_dialog_login_ok://确定
			login();
			break;
		}
	}
	
	/**
	 * 
	 * 验证密码弹出
	 */
	private void showCounterDialog(){
		login_dialog=new Dialog(mContext, R.style.Translucent_NoTitle);
	    View view=LayoutInflater.from(mContext).inflate(R.layout.dialog_login, null);
	    edit_name=(EditText) view.findViewById(R.id.dialog_login_name);
	    edit_pass=(EditText)view.findViewById(R.id.dialog_login_pass);
	    btn_ok=(Button) view.findViewById(R.id.btn_dialog_login_ok);
	    btn_cancle=(Button) view.findViewById(R.id.btn_dialog_login_cancle);
	    userName = ShareUtils.getUserName(mContext);
	    // Masks the middle of the user name, keeping the first three and last four characters; for
	    // example, an 11-character "abcdefghijk" shows as "abc****hijk". The name must have at
	    // least four characters or substring throws.
	    edit_name.setText(userName.substring(0,3)+"****"+userName.substring(userName.length()-4,userName.length()));
	    btn_ok.setOnClickListener(this);
	    btn_cancle.setOnClickListener(this);
	    login_dialog.setContentView(view);
	    login_dialog.setCanceledOnTouchOutside(false);
	    // The dialog cannot be closed by back or by an outside touch, so the cancel button and a
	    // successful login are the only ways to dismiss it.
	    login_dialog.setCancelable(false);
	    login_dialog.show();
	    WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
	    Display display = windowManager.getDefaultDisplay(); 
	    android.view.WindowManager.LayoutParams lp = login_dialog.getWindow().getAttributes(); 
	    // The width is set after show and equals the screen width minus the twenty_two_dip
	    // dimension, so the dialog spans the screen less that margin.
	    lp.width = (int) (display.getWidth()-getResources().getDimension(R.dimen.twenty_two_dip)); //设置宽度
	    login_dialog.getWindow().setAttributes(lp);
	}
	
	/**
	 * 
	 * 登录方法内
	 */
	private void login(){
		// The name comes from ShareUtils, not from the masked name field, so the dialog only
		// collects the password.
		String name=ShareUtils.getUserName(mContext);
		String pwd=edit_pass.getText().toString();
		if(pwd.isEmpty()){
			showToast(R.string.input_password);
		}else{
			HashMap<String, String> map=new HashMap<String, String>();
			// The same keys and values go into the signed map and the posted params, so the sign
			// covers exactly what is sent.
			map.put("data.userName", DESMD5Utils.doDESEncode(name, HttpUrls.desKey));
			map.put("data.loginPwd", DESMD5Utils.doDESEncode(pwd, HttpUrls.desKey));
			String sign=DESMD5Utils.dsigndispost(map);
			AbRequestParams params=new AbRequestParams();
			params.put("data.userName", DESMD5Utils.doDESEncode(name, HttpUrls.desKey));
			params.put("data.loginPwd", DESMD5Utils.doDESEncode(pwd, HttpUrls.desKey));
			params.put("sign", sign);
			mAbHttpUtil.post(HttpUrls.LOGIN, HttpCodes.LOGINRESULTCODE, params, new LoginResponseListener());
		}
	}
	
	/**
	 * 
	 * 登录请求接口类
	 *
	 */
	class LoginResponseListener extends AbStringHttpResponseListener{

		@Override
		public void onSuccess(int statusCode, int resultCode, String content) {
			Log.i("登录修改手势密码", content);
			LoginBean loginBean=LoginBean.parser_2(content);
			if(loginBean != null){
				if (loginBean.getMsg().getCode().equals("0")) {
					// On any other code the dialog stays open, so the user can retry the password.
					if(login_dialog != null){
						login_dialog.dismiss();
					}
					//登录成功
					Intent intent = new Intent(mContext,GestureEditActivity.class);
					startActivity(intent);
				}else{
					//登录失败
					showToast(loginBean.getMsg().getText());
				}	
			}else{
				showToast(R.string.fail_message);
			}
		}

		@Override
		public void onStart(int resultCode) {
			// Shown for every request from this listener and removed in onFinish.
			CustomLoadingDialog.showDialog(mContext);
		}

		@Override
		public void onFailure(int statusCode, int resultCode, String content,
				Throwable error) {
			showToast(R.string.fail_message);
		}

		@Override
		public void onFinish(int resultCode) {
			CustomLoadingDialog.removeDialog();
		}

	}

}
