/*
 * Shows the logged-in user's real-name record with the name and ID number masked, and lets the
 * user unlock and edit it after confirming the pay password. Opening the screen fetches the
 * record. The title's right icon first checks whether a pay password exists, then shows a password
 * dialog. An accepted password refills the fields with the raw values and reveals the update
 * button, which validates the input and submits the change. Every request signs its encrypted
 * fields, and all responses go through one listener that branches on the request code. The name
 * and identy fields carry the server values into the edit step.
 */
package com.mz.businesstreasure.account;

import android.app.Dialog;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ralnoren.ldsjar.viewutils.CustomLoadingDialog;
import com.jungly.gridpasswordview.GridPasswordView;
import com.mz.businesstreasure.R;
import com.mz.businesstreasure.activity.BaseActivity;
import com.mz.businesstreasure.bean.AuthUserInfoBean;
import com.mz.businesstreasure.bean.CheckPayAbilityBean;
import com.mz.businesstreasure.bean.CheckPayPwdBean;
import com.mz.businesstreasure.bean.MsgBean;
import com.mz.businesstreasure.http.HttpCodes;
import com.mz.businesstreasure.http.HttpUrls;
import com.mz.businesstreasure.utils.DESMD5Utils;
import com.mz.businesstreasure.utils.PatternUtil;
import com.mz.businesstreasure.utils.ShareUtils;
import com.mz.businesstreasure.utils.StringUtils;
import com.mz.businesstreasure.views.TitleActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

/**
 * 实名信息
 * @ClassName: RealNameActivity 
 * @Description: 用户实名信息 
 */
public class RealNameActivity extends BaseActivity implements View.OnClickListener{
	//姓名编辑框
	private EditText tv_name;
	//身份证号编辑框
	private EditText tv_identy;
	/**
	 * Stays hidden until the pay-password check succeeds in the VALIDATEPAYPWD branch; clicking it
	 * submits the edited record.
	 */
	private Button bt_update;
	//支付弹出框
	private Dialog dialog_pay;
	//支付密码控件
	private GridPasswordView gridPasswordView;
	//是否支付
	private CheckPayAbilityBean checkPayAbilityBean;
	//姓名
	private String name="";
	//身份证号
	private String identy="";
	@Override
	protected int loadLayout() {
		return R.layout.activity_realname;
	}
	@Override
	protected void findView() {
		title=(TitleActivity) findViewById(R.id.realname_title);
		tv_name=(EditText) findViewById(R.id.tv_name);
		tv_identy=(EditText) findViewById(R.id.tv_identy);
		bt_update=(Button) findViewById(R.id.realinfo_button);
	}
	@Override
	protected void regListener() {
		title.setBackClick(this);
		title.setRightClick(this);
		bt_update.setOnClickListener(this);
	}
	@Override
	protected void loadData() {
		title.setTitle("实名信息");
		title.setRightImage(R.drawable.realname_edit);
		// The detail response stores the raw name and ID number in name and identy, which the
		// unlock step later needs.
		getAuthUser();
	}
	@Override
	protected void reqServer() {
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back_imageview:
			this.finish();
			break;
		case R.id.realinfo_button://完成按钮
			// The fields are checked in order: empty name, empty ID, then the ID pattern; the
			// first failure shows a toast and returns without sending a request.
			name=tv_name.getText().toString().trim();
			identy=tv_identy.getText().toString().trim();
			if(name.equals("")){
				showToast("姓名不能为空");
				return;
			}
			if(identy.equals("")){
				showToast("身份证号不能为空");
				return;
			}
			if(!PatternUtil.isUserIdenty(identy)){
				showToast("请输入正确的身份证号");
				return;
			}
			getUpdateAuthUser();
			break;
		case R.id.title_right_imageview://验证支付密码
			// Checks that a pay password is set before any dialog appears; the response decides
			// whether to open it.
			getCheckPWD();
			break;
		case R.id.bt_pwd_cancle://取消密码框
			if(dialog_pay!=null){
				dialog_pay.dismiss();
			}
			break;
		case R.id.bt_pwd_sure://确定密码
			// Reads from the password view of the most recently built dialog, because
			// showPayDialog replaces gridPasswordView each time it runs.
			String pwd=gridPasswordView.getPassWord().trim();
			if(pwd.equals("")){
				showToast("请输入支付密码");
				return;
			}
			if(!PatternUtil.isPassworld(pwd)){
				showToast("请输入正确的交易密码！");
				return;
			}
			getPWD(pwd);
			// The dialog closes as soon as the request is sent, so a rejected password needs a new
			// tap on the title icon to retry.
			if(dialog_pay!=null){
				dialog_pay.dismiss();
			}
			break;
		default:
			break;
		}
	}
	/**
	 * 获取实名信息
	 * 
	 */
	public void getAuthUser(){
		HashMap<String, String> map=new HashMap<String, String>();
		String UserName = ShareUtils.getUserName(this);
		// With no stored user name, no request is sent and the fields stay empty.
		if (!UserName.equals("")) {
			map.put("data.userName", DESMD5Utils.doDESEncode(UserName,HttpUrls.desKey));
			// The signature is computed over map, so each field must go into both map and params
			// with the same encrypted value.
			String sign = DESMD5Utils.dsigndispost(map);
			AbRequestParams params = new AbRequestParams();
			params.put("data.userName", DESMD5Utils.doDESEncode(UserName,HttpUrls.desKey));
			params.put("sign", sign);
			mAbHttpUtil.post(HttpUrls.AUTHDETAIL_USER, HttpCodes.AUTHDETAIL_USER, params,new MessageResponseListener());
		}
	}
	/**
	 * 修改实名信息
	 * 
	 */
	private void getUpdateAuthUser() {
		HashMap<String, String> map = new HashMap<String, String>();
		String UserName = ShareUtils.getUserName(this);
		if (!UserName.equals("")) {
			try {
				map.put("data.userName",DESMD5Utils.doDESEncode(UserName, HttpUrls.desKey));
				// The name is URL-encoded as UTF-8 instead of DES-encoded, in both map and params.
				// Every Java platform supports UTF-8, so the catch below is only there to satisfy
				// the checked exception.
				map.put("data.name", URLEncoder.encode(name, "UTF-8"));
				map.put("data.cerNo",DESMD5Utils.doDESEncode(identy, HttpUrls.desKey));
				String sign = DESMD5Utils.dsigndispost(map);
				AbRequestParams params = new AbRequestParams();
				params.put("data.userName",DESMD5Utils.doDESEncode(UserName, HttpUrls.desKey));
				params.put("data.name", URLEncoder.encode(name, "UTF-8"));
				params.put("data.cerNo",DESMD5Utils.doDESEncode(identy, HttpUrls.desKey));
				params.put("sign", sign);
				Log.d("tag", "实名信息---params");
				mAbHttpUtil.post(HttpUrls.AUTHUPDATE_USER, HttpCodes.AUTHUpdate_User, params,new MessageResponseListener());
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 *验证输入密码
	 * 
	 */
	private void getPWD(String pwd){
		HashMap<String, String> map=new HashMap<String, String>();
		String UserName = ShareUtils.getUserName(this);
		map.put("data.userName", DESMD5Utils.doDESEncode(UserName,HttpUrls.desKey));
		map.put("data.payPwd", DESMD5Utils.doDESEncode(pwd,HttpUrls.desKey));
		String sign = DESMD5Utils.dsigndispost(map);
		AbRequestParams params = new AbRequestParams();
		params.put("data.userName", DESMD5Utils.doDESEncode(UserName,HttpUrls.desKey));
		params.put("data.payPwd", DESMD5Utils.doDESEncode(pwd,HttpUrls.desKey));
		params.put("sign", sign);
		mAbHttpUtil.post(HttpUrls.VALIDATEPAYPWD, HttpCodes.VALIDATEPAYPWD, params,new MessageResponseListener());
	}
	/**
	 * 验证支付密码是否设置
	 * 
	 */
	private void getCheckPWD() {
		HashMap<String, String> map = new HashMap<String, String>();
		String UserName = ShareUtils.getUserName(mContext);
		map.put("data.userName", DESMD5Utils.doDESEncode(UserName,HttpUrls.desKey));
		String sign = DESMD5Utils.dsigndispost(map);
		AbRequestParams params = new AbRequestParams();
		params.put("data.userName", DESMD5Utils.doDESEncode(UserName,HttpUrls.desKey));
		params.put("sign", sign);
		mAbHttpUtil.post(HttpUrls.CHECK_PAYPWDSTATE, HttpCodes.CHECK_PAYPWDSTATE, params,new MessageResponseListener());
	}
	/**
	 * One listener serves all four requests. onSuccess picks its branch from the resultCode given
	 * to post, so each request must use its own HttpCodes constant.
	 */
	class MessageResponseListener extends AbStringHttpResponseListener {
		@Override
		public void onStart(int resultCode) {
			super.onStart(resultCode);
			// The loading dialog opens when a request starts and is removed in onFinish or
			// onFailure; an error while removing it is only logged.
			CustomLoadingDialog.showDialog(mContext);
		}
		@Override
		public void onFinish(int resultCode) {
			super.onFinish(resultCode);
			try {
				CustomLoadingDialog.removeDialog();
			} catch (Exception e) {
				Log.d("tag", "实名信息finish dialog error");
			}
		}
		@Override
		public void onFailure(int statusCode, int resultCode, String content,Throwable error) {
			Log.e("statusCode", statusCode+"---content="+content);
			showToast(R.string.fail_message);
			try {
				CustomLoadingDialog.removeDialog();
			} catch (Exception e) {
				e.printStackTrace();
				Log.d("tag", "实名信息finish dialog error");
			}
		}
		@Override
		public void onSuccess(int statusCode, int resultCode, String content) {
			switch (resultCode) {
			case HttpCodes.AUTHDETAIL_USER://实名信息
				Log.d("tag", "实名信息----content="+content);
				try {
					AuthUserInfoBean bean=AuthUserInfoBean.parser_2(content);
					if(bean!=null){
						// Code "0" means success. The fields show masked text from nameFormat and
						// identyFormat, while the unmasked values stay in name and identy.
						if(bean.getMsg().getCode().equals("0")){
							name=bean.getData().getName();
							identy=bean.getData().getCerNo();
							tv_name.setText(StringUtils.nameFormat(name));
							tv_identy.setText(StringUtils.identyFormat(identy));
						}else{
							showToast(bean.getMsg().getText());
						}
					}else{
						showToast(R.string.get_data_fail);
					}
				} catch (Exception e) {
					Log.d("tag", "实名信息  详情解析出错");
				}
				break;
			case HttpCodes.AUTHUpdate_User://修改实名信息
				Log.d("tag", "修改实名信息----content="+content);
				try {
					MsgBean bean=MsgBean.parser(content);
					if(bean!=null){
						// A successful update closes the screen.
						if(bean.getMsg().getCode().equals("0")){
							showToast("修改实名信息成功");
							finish();
						}else{
							showToast(bean.getMsg().getText());
						}
					}
				} catch (Exception e) {
				}
				break;
			case HttpCodes.CHECK_PAYPWDSTATE://校验是否设置支付密码
				Log.d("tag", "校验 支付功能---------content="+content);
				try {
					checkPayAbilityBean=CheckPayAbilityBean.parser_2(content);
					if(checkPayAbilityBean!=null){
						if(checkPayAbilityBean.getMsg().getCode().equals("0")){
							// State 1 opens the password dialog and state 2 shows a toast; any
							// other state does nothing.
							if(checkPayAbilityBean.getData().getPaypwdState()==1){//已经设置了密码
								showPayDialog();
							}else if(checkPayAbilityBean.getData().getPaypwdState()==2){
								showToast(R.string.check_pay_ability);
							}
						}else{
							showToast(checkPayAbilityBean.getMsg().getText());
						}
					}else{
						showToast(R.string.get_data_fail);
					}
				} catch (Exception e) {
				}
				break;
			case HttpCodes.VALIDATEPAYPWD://验证输入密码
				Log.d("tag", "验证输入密码---content="+content);
				try {
					CheckPayPwdBean checkPayPwdBean=CheckPayPwdBean.parser_2(content);
					if(checkPayPwdBean!=null){
						if(checkPayPwdBean.getMsg().getCode().equals("0")){
							// State "1" means the password was accepted. The fields are enabled
							// and refilled with the unmasked values, which only works if the
							// detail request filled name and identy first; otherwise "信息为空" is
							// shown.
							if(checkPayPwdBean.getData().getState().equals("1")){
								if(!name.equals("")&&!identy.equals("")){
									tv_name.setEnabled(true);
									tv_name.setText(name);
									tv_name.setSelection(name.length());
									tv_identy.setEnabled(true);
									tv_identy.setSelection(identy.length());
									tv_identy.setText(identy);
									bt_update.setVisibility(View.VISIBLE);
								}else{
									showToast("信息为空");
								}
							}else if(checkPayPwdBean.getData().getState().equals("3")){
								showToast(checkPayPwdBean.getData().getMsg());
							}else{
								showToast(checkPayPwdBean.getData().getMsg());
							}
						}else{
							showToast(checkPayPwdBean.getMsg().getText());
						}
					}else{
						showToast(R.string.get_data_fail);
					}
				} catch (Exception e) {
					Log.d("tag", "验证输入密码  解析异常");
					showToast(R.string.service_error);
				}
				break;
			default:
				break;
			}
		}
	}
	/**
	 * dialog支付输入密码框
	 */
	private void showPayDialog(){
		// A new dialog is built on each call. Both buttons use this activity as their listener, so
		// their clicks reach onClick by view id.
		dialog_pay=new Dialog(mContext, R.style.Translucent_NoTitle);
		View dialogView = LayoutInflater.from(mContext).inflate(R.layout.dialog_pay_editpwd, null);
		gridPasswordView=(GridPasswordView) dialogView.findViewById(R.id.gridpasswordview);
		Button bt_pwd_cancle=(Button) dialogView.findViewById(R.id.bt_pwd_cancle);
		Button bt_pwd_sure=(Button) dialogView.findViewById(R.id.bt_pwd_sure);
		bt_pwd_cancle.setOnClickListener(this);
		bt_pwd_sure.setOnClickListener(this);
		dialog_pay.setContentView(dialogView);  
		dialog_pay.setCanceledOnTouchOutside(true);
		dialog_pay.show();
		WindowManager wm=this.getWindowManager();
		Display display=wm.getDefaultDisplay();
		WindowManager.LayoutParams params=dialog_pay.getWindow().getAttributes();
		// The dialog is the screen width minus 100 pixels; for example, a 1080-pixel-wide display
		// gives a 980-pixel dialog.
		params.width=display.getWidth()-100;
		dialog_pay.getWindow().setAttributes(params);
	}
}
