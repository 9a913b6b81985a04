/*
 * Collects a trade password, entered twice, along with a name and ID number and posts them to the
 * server, or in flag-2 mode posts only the name and ID for identity verification. loadData reads
 * the "flag" extra to pick the mode. With flag 1 and role 1 it first fetches real-name details to
 * prefill the name and ID fields. onClick checks the inputs and then calls one request builder.
 * Each builder DES-encodes the values, signs them and posts them with a request code. The single
 * SetTradePwdListener routes each response by that code. A successful identity check opens
 * SetNewPwdActivity, and a result code of 2 from it closes this screen.
 */
package com.mz.businesstreasure.more;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ralnoren.ldsjar.viewutils.CustomLoadingDialog;
import com.mz.businesstreasure.R;
import com.mz.businesstreasure.activity.BaseActivity;
import com.mz.businesstreasure.bean.AuthUserInfoBean;
import com.mz.businesstreasure.bean.MsgBean;
import com.mz.businesstreasure.bean.TradePwdBean;
import com.mz.businesstreasure.http.HttpCodes;
import com.mz.businesstreasure.http.HttpUrls;
import com.mz.businesstreasure.utils.DESMD5Utils;
import com.mz.businesstreasure.utils.PatternUtil;
import com.mz.businesstreasure.utils.ShareUtils;
import com.mz.businesstreasure.views.TitleActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

public class SetTradePwdActivity  extends BaseActivity implements View.OnClickListener{
	
	/**
	 * 交易密码1、交易密码2 新姓名、新身份证号
	 */
	private Button bt_sure;
	private EditText et_trade_pwd,et_name,et_identy,et_trade_pwd_sure;
	/**
	 * Hold the last trimmed input; a successful real-name details response also overwrites strName
	 * and strIdenty.
	 */
	private   String StrTradePwd ="";
	private   String StrTradePwdSure="";
	private   String strName="";
	private   String strIdenty ="";
	/**
	 * 设置交易密码
	 */
	private  final  int  SET_TRADEPWD_CODE 							  =	50;

	/**
	 * 验证身份信息
	 */
	private final  int    CHECK_IDENTY_CODE							  = 51;
	
	/**
	 * Read only in flag 1; a value of 1 triggers the real-name prefill request.
	 */
	private int  role = 0;
	/**
	 * 0、1 设置交易密码 
	 * 2、验证身份信息
	 */
	private  int  flag;
	private RelativeLayout rl_trade_pwd,rl_trade_pwd_sure;
	
	@Override
	protected int loadLayout() {
		return R.layout.activity_set_trade_pwd;
	}

	@Override
	protected void findView() {
		title 							= (TitleActivity)findViewById(R.id.set_trade_pwd_title);
		et_trade_pwd			    = (EditText)findViewById(R.id.et_trade_pwd);
		et_trade_pwd_sure  	    = (EditText)findViewById(R.id.et_trade_pwd_sure);
		et_name							= (EditText)findViewById(R.id.et_trade_name);
		et_identy							= (EditText)findViewById(R.id.et_trade_identy);
		rl_trade_pwd					= (RelativeLayout)findViewById(R.id.rl_trade_pwd);
		rl_trade_pwd_sure			= (RelativeLayout)findViewById(R.id.rl_trade_pwd_sure);
		bt_sure								= (Button)findViewById(R.id.bt_set_trade_pwd);
	}

	@Override
	protected void regListener() {
		title.setBackClick(this);
		title.setRightClick(this);
		bt_sure.setOnClickListener(this);
	}

	@Override
	protected void loadData() {
		// Defaults to 0 when the extra is absent, which gives the skippable set-password mode.
		flag = getIntent().getIntExtra("flag", 0);
		// A separate if rather than part of the chain below; only flag 0 shows the right-hand skip
		// text.
		if(flag == 0){
			title.setTitle("设置交易密码");
			title.setRightText("跳过");
			title.setRightTextViewVisible(View.VISIBLE);
		}
		if(flag == 1){
			title.setTitle("设置交易密码");
			role = getIntent().getIntExtra("role", 0);
			if(role == 1){
				getBusinessIdenty();
			}
		}else if(flag == 2){
			title.setTitle("验证身份信息");
			// Both password rows are hidden because flag 2 submits only name and ID.
			rl_trade_pwd.setVisibility(View.GONE);
			rl_trade_pwd_sure.setVisibility(View.GONE);
		}
	}

	@Override
	protected void reqServer() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){  
		case R.id.title_back_imageview:
			finish();
			break;
		// The skip action closes the screen without setting anything.
		case R.id.title_right_textview:
			finish();
			break;
		case R.id.bt_set_trade_pwd:
			// Checks run in order and the first failure shows a toast and returns, so no request
			// is sent until every field passes.
			if(flag == 0 || flag == 1){
				StrTradePwd  	= 	et_trade_pwd.getText().toString().trim();
				StrTradePwdSure   = et_trade_pwd_sure.getText().toString().trim();
				strName						 	=	et_name.getText().toString().trim();
				strIdenty						=  et_identy.getText().toString().trim();
				if(!PatternUtil.isPassworld(StrTradePwd)){
					showToast("请输入6位字母或数字组成的交易密码");
					return;
				}
				// Both values were trimmed, so leading or trailing spaces never cause a mismatch.
				if(!StrTradePwd.equals(StrTradePwdSure)){
					showToast(R.string.tradepwd_not_same2);
					return;
				}
				if(strName.equals("")){
					showToast("请输入姓名");
					return;
				}
				if(strIdenty.equals("")){
					showToast("请输入身份证号");
					return;
				}
				if(!PatternUtil.isUserIdenty(strIdenty)){
					showToast("请输入正确的身份证号");
					return;
				}
				setTradePwd(StrTradePwd,strName,strIdenty);
			}else if(flag == 2){
				strName						 	=	et_name.getText().toString().trim();
				strIdenty						=  et_identy.getText().toString().trim();
				if(strName.equals("")){
					showToast("请输入姓名");
					return;
				}
				if(strIdenty.equals("")){
					showToast("请输入身份证号");
					return;
				}
				if(!PatternUtil.isUserIdenty(strIdenty)){
					showToast("请输入正确的身份证号");
					return;
				}
				getCheckIdenty(strName,strIdenty);
			}
			break;
	    }  
		
	}
	/**
	 * 获取实名信息详情
	 */
	private void getBusinessIdenty(){
	  // An empty stored user name is treated as logged out, and no request is made.
	  String userName = ShareUtils.getUserName(this);
		if(userName.equals("")){
			showToast("未登录");
		}else{
			HashMap<String, String> map = new HashMap<String,String>();
			map.put("data.userName", DESMD5Utils.doDESEncode(userName, HttpUrls.desKey));
			// The sign is computed from the map alone, so params below must carry the same keys
			// and encoded values as the map.
			String sign = DESMD5Utils.dsigndispost(map);
			AbRequestParams params = new AbRequestParams();
			params.put("data.userName", DESMD5Utils.doDESEncode(userName, HttpUrls.desKey));
		    params.put("sign", sign);
			mAbHttpUtil.post(HttpUrls.AUTHDETAIL_USER, HttpCodes.AUTHDETAIL_USER, params, new SetTradePwdListener());
		}
	}
	/**
	 * 设置交易密码
	 * @param pwd
	 * @param name
	 * @param identy
	 */
	private void setTradePwd(String pwd,String name,String identy){
	String userName = ShareUtils.getUserName(this);
		if(userName.equals("")){
			showToast("未登录");
		}else{
		try {
			HashMap<String, String> map = new HashMap<String,String>();
			map.put("data.userName", DESMD5Utils.doDESEncode(userName, HttpUrls.desKey));
			map.put("data.payPwd", DESMD5Utils.doDESEncode(pwd, HttpUrls.desKey));
			// The name is URL-encoded as UTF-8 rather than DES-encoded; every Java platform must
			// support UTF-8, so the catch below does not fire in practice.
			map.put("data.name", URLEncoder.encode(name, "UTF-8"));
			map.put("data.cerNo", DESMD5Utils.doDESEncode(identy, HttpUrls.desKey));
			String sign = DESMD5Utils.dsigndispost(map);
			AbRequestParams params = new AbRequestParams();
			params.put("data.userName", DESMD5Utils.doDESEncode(userName, HttpUrls.desKey));
			params.put("data.payPwd", DESMD5Utils.doDESEncode(pwd, HttpUrls.desKey));
			params.put("data.name", URLEncoder.encode(name, "UTF-8"));
			params.put("data.cerNo", DESMD5Utils.doDESEncode(identy, HttpUrls.desKey));
		    params.put("sign", sign);
			// Uses the local code 50, so the response lands in the SET_TRADEPWD_CODE case.
			mAbHttpUtil.post(HttpUrls.SET_TRADE_PWD, SET_TRADEPWD_CODE, params, new SetTradePwdListener());
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		}
	}
	/**
	 * 验证身份信息
	 * @param name
	 * @param identy
	 */
	private void getCheckIdenty(String name,String identy){
	// Same flow as setTradePwd without the payment password field.
	String userName = ShareUtils.getUserName(this);
		if(userName.equals("")){
			showToast("未登录");
		}else{
		try {
			HashMap<String, String> map = new HashMap<String,String>();
			map.put("data.userName", DESMD5Utils.doDESEncode(userName, HttpUrls.desKey));
			map.put("data.name", URLEncoder.encode(name, "UTF-8"));
			map.put("data.cerNo", DESMD5Utils.doDESEncode(identy, HttpUrls.desKey));
			String sign = DESMD5Utils.dsigndispost(map);
			AbRequestParams params = new AbRequestParams();
			params.put("data.userName", DESMD5Utils.doDESEncode(userName, HttpUrls.desKey));
			params.put("data.name", URLEncoder.encode(name, "UTF-8"));
			params.put("data.cerNo", DESMD5Utils.doDESEncode(identy, HttpUrls.desKey));
		    params.put("sign", sign);
			mAbHttpUtil.post(HttpUrls.CHECK_IDENTY, CHECK_IDENTY_CODE, params, new SetTradePwdListener());
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		}
	}
	
    
    
    /**
     * Shared by all three requests: the loading dialog opens on start and is removed on both
     * failure and finish.
     */
    class SetTradePwdListener extends AbStringHttpResponseListener{
		@Override
		public void onStart(int resultCode) {
			super.onStart(resultCode);
			CustomLoadingDialog.showDialog(mContext);
		}
		@Override
		public void onFailure(int statusCode, int resultCode, String content,
				Throwable error) {
			super.onFailure(statusCode, resultCode, content, error);
			CustomLoadingDialog.removeDialog();
			Log.d("tag","error-----content="+content);
		}
		@Override
		public void onFinish(int resultCode) {
			super.onFinish(resultCode);
			CustomLoadingDialog.removeDialog();
		}
		@Override
		public void onSuccess(int statusCode, int resultCode, String content) {
			super.onSuccess(statusCode, resultCode, content);
			switch (resultCode) {
			// The screen closes only when the message code is "0" and hasPayPwd is 1; code "0"
			// with any other hasPayPwd leaves the screen open without a toast.
			case SET_TRADEPWD_CODE:
				Log.d("tag", "设置交易密码--content--"+content);
				// A parse failure or a null anywhere in the getter chain is only logged, with no
				// toast to the user.
				try {
					TradePwdBean  bean = TradePwdBean.parser_2(content);
					if(bean != null){
						if(bean.getMsg().getCode().equals("0")){
							 if(bean.getData().getUser().getHasPayPwd() == 1){
								 // The flag is stored as a string, so 1 becomes "1".
								 ShareUtils.setHasPayPwd(mContext, bean.getData().getUser().getHasPayPwd()+"");
								 showToast("设置成功");
								 finish();
							 }
						}else{
							showToast(bean.getMsg().getText());
						}
						}else{
							showToast(R.string.get_data_fail);
						}
				} catch (Exception e) {
					 Log.d("tag","---设置交易密碼----"+e.getMessage());
				}
				break;
			case CHECK_IDENTY_CODE:
				Log.d("tag", "设置交易密码-验证身份信息-content--"+content);
				try {
					MsgBean  bean = MsgBean.parser(content);
					if(bean != null){
						if(bean.getMsg().getCode().equals("0")){
							// Flag 3 and the stored user name as "phone" are passed on; request
							// code 3 is given, but onActivityResult checks only the result code.
							Intent intent =new  Intent(SetTradePwdActivity.this,SetNewPwdActivity.class);
							 intent.putExtra("flag", 3);
							 intent.putExtra("phone", ShareUtils.getUserName(SetTradePwdActivity.this));
					      startActivityForResult(intent, 3);
						}else{
							showToast(bean.getMsg().getText());
						}
						}else{
							showToast(R.string.get_data_fail);
						}
				} catch (Exception e) {
					 Log.d("tag","---设置交易密碼--验证身份信息--"+e.getMessage());
				}
				break;
			case HttpCodes.AUTHDETAIL_USER:
				Log.d("tag", "实名信息----content="+content);
				try {
					AuthUserInfoBean  bean = AuthUserInfoBean.parser_2(content);
					if(bean != null){
						if(bean.getMsg().getCode().equals("0")){
							// Fills the fields with the server values; the user can still edit
							// them before submitting.
							strName  = bean.getData().getName();
							    strIdenty = bean.getData().getCerNo();
							     et_name.setText(strName);
							     et_identy.setText(strIdenty);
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
			default:
				break;
			}
		}
	}
    
    
    @Override  
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {  
     super.onActivityResult(requestCode, resultCode, data);  
     // Switches on resultCode, not requestCode, so any child screen that returns 2 closes this
     // one.
     switch (resultCode) {  
       
     case 2:
    	 finish();
    	 break;
     default:  
      break;  
     }  
    }
}
