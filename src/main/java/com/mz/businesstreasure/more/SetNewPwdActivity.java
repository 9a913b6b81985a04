/*
 * Runs a password screen in one of three modes chosen by the "flag" extra: setting a login
 * password after registration (1), resetting a forgotten login password (2), or resetting a
 * forgotten trade password (3). The hooks inherited from BaseActivity bind the views, register
 * clicks and read the intent extras, and onClick checks the two entries before calling one of
 * three request builders. Each builder encrypts the fields, signs them and posts them with its own
 * HttpCodes value, and a shared LoginResponseListener switches on that value. Registration success
 * saves the user, then posts a red-envelope/coupon request whose response opens the success
 * dialog, whose buttons close or redirect the screen.
 */
package com.mz.businesstreasure.more;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Paint;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ralnoren.ldsjar.viewutils.CustomLoadingDialog;
import com.mz.businesstreasure.R;
import com.mz.businesstreasure.account.CouponsActivity;
import com.mz.businesstreasure.account.HongBaoActivity;
import com.mz.businesstreasure.activity.BaseActivity;
import com.mz.businesstreasure.bean.HongBaoCouponsBean;
import com.mz.businesstreasure.bean.LoginBean;
import com.mz.businesstreasure.bean.MsgBean;
import com.mz.businesstreasure.db.DBHelper;
import com.mz.businesstreasure.http.HttpCodes;
import com.mz.businesstreasure.http.HttpUrls;
import com.mz.businesstreasure.utils.DESMD5Utils;
import com.mz.businesstreasure.utils.PatternUtil;
import com.mz.businesstreasure.utils.ShareUtils;
import com.mz.businesstreasure.views.TitleActivity;

import java.util.HashMap;

/**
 * 设置登录密码
 * 功能：1、注册后设置登录密码
 *		2、忘记登录密码
 *		3、忘记交易密码
 */
public class SetNewPwdActivity extends BaseActivity implements OnClickListener{

	private EditText et_pwd;
	private EditText  et_pwd_sure;
	private Button bt_login;
	private RelativeLayout rl_login_pwd;
	private RelativeLayout rl_login_pwd_sure;
	private EditText et_trade_pwd;
	private EditText  et_trade_pwd_sure;
	private RelativeLayout rl_trade_pwd;
	private RelativeLayout rl_trade_pwd_sure;
	/**
	 * Set to 1 only after a registration response succeeds; it is public and never read inside
	 * this class.
	 */
	public int loginFlag = 0;
	private String userName = "";
	/**
	 * The initial 1 is always replaced in loadData, which defaults to 0 when the extra is missing;
	 * with 0 no title is set and the submit button does nothing.
	 */
	int flag=1;  //1 注册后设置登录密码，2 找回登录密码，3 找回交易密码
	/**
	 * Built from the registration response, then stored in the database and in ShareUtils.
	 */
	private LoginBean.User user;
	private DBHelper dbHelper;
	/**
	 * Holds the most recent success dialog so the click handlers can dismiss it; it stays null
	 * until showSuccessDialog runs, hence the null checks.
	 */
	private Dialog dialog;
	/**
	 * Amount and type from the red-envelope/coupon response; type "0" means nothing was won, "1" a
	 * red envelope and "2" a coupon, and showSuccessDialog and onClick branch on these values.
	 */
	private String qiang_amount = "0";
	private String qiang_type = "0";
	private String strPwd = "";
	private String strPwdSure = "";
	private String StrTradePwd = "";
	private String StrTradePwdSure = "";

	@Override
	protected int loadLayout() {
		return R.layout.activity_set_firstpwd;
	}

	@Override
	protected void findView() {
		title = (TitleActivity) findViewById(R.id.first_pwd_title);
		et_pwd = (EditText)findViewById(R.id.et_login_pwd);
		et_pwd_sure = (EditText)findViewById(R.id.et_login_pwd_sure);
		bt_login = (Button)findViewById(R.id.bt_set_pwd);
		rl_login_pwd = (RelativeLayout)findViewById(R.id.rl_login_pwd);
		rl_login_pwd_sure = (RelativeLayout)findViewById(R.id.rl_login_pwd_sure);
		et_trade_pwd = (EditText)findViewById(R.id.et_trade_pwd);
		et_trade_pwd_sure = (EditText)findViewById(R.id.et_trade_pwd_sure);
		rl_trade_pwd = (RelativeLayout)findViewById(R.id.rl_trade_pwd);
		rl_trade_pwd_sure = (RelativeLayout)findViewById(R.id.rl_trade_pwd_sure);
	}

	@Override
	protected void regListener() {
		title.setRightClick(this);
		bt_login.setOnClickListener(this);

	}

	@Override
	protected void loadData() {
		dbHelper = new DBHelper(this);
		// Read before the title is chosen, because the mode decides both the title and which input
		// rows are shown.
		flag = getIntent().getIntExtra("flag", 0);
		userName = getIntent().getStringExtra("phone");
		if(flag == 1) {           //注册后设置登录密码
			title.setTitle("设置登录密码");
		}else if(flag == 2){    //忘记登录密码
			title.setTitle("找回登录密码");
		}else if(flag == 3){    //忘记交易密码
			title.setTitle("找回交易密码");
			// Mode 3 hides the login-password rows and shows the trade-password rows, so onClick
			// has to read from the trade fields in that mode.
			rl_login_pwd.setVisibility(View.GONE);
			rl_login_pwd_sure.setVisibility(View.GONE);
			rl_trade_pwd.setVisibility(View.VISIBLE);
			rl_trade_pwd_sure.setVisibility(View.VISIBLE);
		}
		title.setBackClick(this);

	}

	@Override
	protected void reqServer() {
		
	}

	@Override
	public void onClick(View v) {
		// Also handles clicks from views inside the success dialog, which register this activity
		// as their listener in showSuccessDialog.
		switch (v.getId()) {
		case R.id.title_back_imageview:
			finish();
			break;
		case R.id.bt_set_pwd:
			// All three modes run the same checks in order: neither entry empty after trimming,
			// the first entry accepted by PatternUtil.isPassworld, then both entries equal. Only
			// the first failing check shows a toast, and a request is sent only when all three
			// pass.
			if (flag == 1) { //注册后设置登录密码
				strPwd = et_pwd.getText().toString().trim();
				strPwdSure = et_pwd_sure.getText().toString().trim();
				if(strPwd.equals("")||strPwdSure.equals("")){
					showToast("密码不能为空！");
				}else{
					if(!PatternUtil.isPassworld(strPwd)){
						showToast("请输入6~16位字母或数字组成的密码");
					}else{
						if(!strPwd.equals(strPwdSure)){
							showToast(R.string.pwd_not_same2);
						}else{
							setLoginRegisterPwd(userName,strPwd);
						}
					}
				}
			}else if(flag == 2){  //找回登录密码
				strPwd = et_pwd.getText().toString().trim();
				strPwdSure = et_pwd_sure.getText().toString().trim();

				if(strPwd.equals("")||strPwdSure.equals("")){
					showToast("密码不能为空！");
				}else{
					if(!PatternUtil.isPassworld(strPwd)){
						showToast("请输入6~16位字母或数字组成的密码");
					}else{
						if(!strPwd.equals(strPwdSure)){
							showToast("两次输入密码不一致！");
						}else{
							setLoginForgetPwd(userName,strPwd);
						}
					}
				}
			}else if (flag == 3){
				// The trade-password entries are stored in strPwd/strPwdSure, the same fields the
				// login modes use.
				strPwd = et_trade_pwd.getText().toString().trim();
				strPwdSure = et_trade_pwd_sure.getText().toString().trim();

				if (strPwd.equals("") || strPwdSure.equals("")) {
					showToast("密码不能为空！");
				} else {
					if (!PatternUtil.isPassworld(strPwd)) {
						showToast("请输入6~16位字母或数字组成的密码");
					} else {
						if (!strPwd.equals(strPwdSure)) {
							showToast("两次输入密码不一致！");
						} else {
							setTradePayForgetPwd(userName, strPwd);
						}
					}
				}
			}
			break;
		case R.id.dialog_set_paypwd:
			if (dialog != null) {
				dialog.dismiss();
			}
			// Finishes this screen before starting SetTradePwdActivity with flag 0, so Back from
			// that screen does not return here.
			finish();
			Intent intent = new Intent(this, SetTradePwdActivity.class);
			intent.putExtra("flag", 0);
			startActivity(intent);
			break;
		case R.id.dialog_chakan:
			if (dialog != null) {
				dialog.dismiss();
			}
			// The type comes from the last coupon response; for type "0" no view is opened and the
			// screen just finishes.
			if (qiang_type.equals("1")) {
				startActivity(new Intent(this, HongBaoActivity.class));
			} else if (qiang_type.equals("2")) {
				startActivity(new Intent(this, CouponsActivity.class));
			}
			finish();
			break;
		case R.id.pay_success_button:
			if (dialog != null) {
				dialog.dismiss();
			}
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 忘记登录密码
	 * 
	 * @param loginPWD
	 */
	private void setLoginForgetPwd(String userName,String loginPWD) {
		// The map is used only to compute the signature. The same DES-encoded values, plus the
		// signature, are then added to the request params, so map and params must hold identical
		// keys and values or the sign will not match.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("data.userName",
				DESMD5Utils.doDESEncode(userName, HttpUrls.desKey));
		map.put("data.loginPwd",
				DESMD5Utils.doDESEncode(loginPWD, HttpUrls.desKey));
		String sign = DESMD5Utils.dsigndispost(map);
		AbRequestParams params = new AbRequestParams();
		params.put("data.userName",
				DESMD5Utils
				.doDESEncode(userName, HttpUrls.desKey));
		params.put("data.loginPwd",
				DESMD5Utils.doDESEncode(loginPWD, HttpUrls.desKey));
		params.put("sign", sign);
		Log.d("tag", "data.userName======" + userName);
		// The response is routed by HttpCodes.UPDATENEWLOGINPWD, which LoginResponseListener
		// switches on.
		mAbHttpUtil.post(HttpUrls.UPDATENEWLOGINPWD, HttpCodes.UPDATENEWLOGINPWD, params,
				new LoginResponseListener());
	}

	/**
	 * 忘记交易密码
	 *
	 * @param payPWD
	 */
	private void setTradePayForgetPwd(String userName,String payPWD) {
		// Uses the same signing steps as the login reset, with the key data.payPwd in place of
		// data.loginPwd.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("data.userName",
				DESMD5Utils.doDESEncode(userName, HttpUrls.desKey));
		map.put("data.payPwd",
				DESMD5Utils.doDESEncode(payPWD, HttpUrls.desKey));
		String sign = DESMD5Utils.dsigndispost(map);
		AbRequestParams params = new AbRequestParams();
		params.put("data.userName",
				DESMD5Utils
						.doDESEncode(userName, HttpUrls.desKey));
		params.put("data.payPwd",
				DESMD5Utils.doDESEncode(payPWD, HttpUrls.desKey));
		params.put("sign", sign);
		Log.d("tag", "data.userName======" + userName);
		mAbHttpUtil.post(HttpUrls.UPDATE_NEW_TRADE_PWD, HttpCodes.UPDATE_NEW_TRADE_PWD, params,
				new LoginResponseListener());
	}
	
	/**
	 * 注册后设置登录密码
	 * 
	 * @param loginPWD
	 */
	private void setLoginRegisterPwd(String userName,String loginPWD) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("data.userName",
				DESMD5Utils.doDESEncode(userName, HttpUrls.desKey));
		map.put("data.loginPwd",
				DESMD5Utils.doDESEncode(loginPWD, HttpUrls.desKey));
		String sign = DESMD5Utils.dsigndispost(map);
		AbRequestParams params = new AbRequestParams();
		params.put("data.userName",
				DESMD5Utils
				.doDESEncode(userName, HttpUrls.desKey));
		params.put("data.loginPwd",
				DESMD5Utils.doDESEncode(loginPWD, HttpUrls.desKey));
		params.put("sign", sign);
		// On success the listener saves the user and starts the coupon request, and the success
		// dialog only appears when that second response arrives.
		mAbHttpUtil.post(HttpUrls.SET_LOGIN_PWD, HttpCodes.SET_LOGIN_PWD, params,
				new LoginResponseListener());
	}
	
	

	/**
	 * Each request creates its own listener, and resultCode is the HttpCodes value passed to post,
	 * which is how one class handles all four endpoints.
	 */
	class LoginResponseListener extends AbStringHttpResponseListener {
		@Override
		public void onSuccess(int statusCode, int resultCode, String content) {
			super.onSuccess(statusCode, resultCode, content);
			switch (resultCode) {
			case HttpCodes.QIANG_HONGBAO_COUPONS:
				Log.d("tag", "充值-----抢红包或优惠券接口--content---"+content);
				try {
					HongBaoCouponsBean bean = HongBaoCouponsBean
							.parser_2(content);
					// A null parse result gives a fail toast. A bad amount string makes
					// Float.valueOf throw, and the catch only logs, so no dialog is shown.
					if (bean != null) {
						if (bean.getMsg().getCode().equals("0")) {
							qiang_amount = bean.getData().getAmount();
							// The type is taken only when the amount is positive; for example,
							// amount "5" with actType "1" gives the message for a 5-yuan red
							// envelope, while amount "0" keeps type "0" and the coupon row stays
							// hidden.
							if (Float.valueOf(qiang_amount) > 0) {
								qiang_type = bean.getData().getActType();
							}
							showSuccessDialog(qiang_amount, qiang_type);
						} else if (bean.getMsg().getCode().equals("1")) {
							// Code "1" still shows the registration dialog with amount "0" and the
							// type already stored, which is "0" unless an earlier response changed
							// it.
							showSuccessDialog("0", qiang_type);
						}
					}else {
						showToast(R.string.get_data_fail);
					}
				} catch (Exception e) {
					Log.d("tag", "充值-----抢红包或优惠券接口--解析异常");
				}
				break;
			case HttpCodes.UPDATENEWLOGINPWD:
				Log.d("tag", "zhaohui登录密码---" + content);
				try {
					MsgBean bean = MsgBean.parser(content);
					if(bean!=null){
						if (bean.getMsg().getCode().equals("0")) {
							showToast("找回登录密码成功");
							// After a login-password reset the user is sent to LoginActivity with
							// flag 1, and this screen is closed.
							Intent intent = new Intent(SetNewPwdActivity.this, LoginActivity.class);
							intent.putExtra("flag", 1);
							startActivity(intent);
							finish();
						} else {
							showToast(bean.getMsg().getText());
						}
					}else{
						showToast(R.string.get_data_fail);
					}
				} catch (Exception e) {
					Log.d("tag", "找回密码数据解析异常");
				}
				break;
			case HttpCodes.SET_LOGIN_PWD:
				Log.d("tag", "注册后 设置登录he交易密码-----" + content);
				try {
					LoginBean loginBean = LoginBean.parser_2(content);
					if (loginBean != null) {
						if (loginBean.getMsg().getCode().equals("0")) {
							// Copies each user field from the response into a new User, which the
							// database insert and the ShareUtils calls below both read from.
							user = new LoginBean.User(loginBean.getData()
									.getUser().getId(), loginBean.getData()
									.getUser().getHeadPic(), loginBean
									.getData().getUser().getUserName(),
									loginBean.getData().getUser()
											.getOpenState(), loginBean
											.getData().getUser().getBuyId(),
											loginBean.getData().getUser()
											.getAuthState(), loginBean
											.getData().getUser().getRole(),
											loginBean.getData().getUser().getMerName(), loginBean
											.getData().getUser().getMerRole(),
											loginBean.getData().getUser().getHasPayPwd(),
											loginBean.getData().getUser().getMerNo());

							dbHelper.insertUser(user);
							// Starts the coupon request with module type "1". Its response is what
							// opens the success dialog, so this screen is not finished here.
							goToQiangHongBao(user.getUserName(), "1");
							ShareUtils.setUserName(mContext, user.getUserName());
							ShareUtils.setUserId(mContext, user.getId());
							ShareUtils.setShopNo(mContext, user.getMerNo());
							ShareUtils.setUserRole(mContext, user.getRole());
							ShareUtils.setHasPayPwd(mContext, user.getHasPayPwd());
							ShareUtils.setUserMerRole(mContext,
									user.getMerRole()); // 商家角色
							loginFlag = 1;
							Intent intent = new Intent();
							intent.setAction("com.mz.businesstreasure.login");
							// Other screens registered for this action can react to the new login,
							// and the result code 2 is returned when this screen finishes.
							sendBroadcast(intent);
							setResult(2);
						} else {
							showToast(loginBean.getMsg().getText());
						}
					}
				} catch (Exception e) {
					Log.d("tag", "登录数据存储异常");
				}
				break;
			case HttpCodes.UPDATE_NEW_TRADE_PWD:
				Log.d("tag", "找回交易密码---" + content);
				try {
					MsgBean bean = MsgBean.parser(content);
					if(bean!=null){
						if (bean.getMsg().getCode().equals("0")) {
							showToast("找回交易密码成功");
							// After a trade-password reset the screen returns result 2 to its
							// caller instead of opening the login screen.
							setResult(2);
							finish();
						} else {
							showToast(bean.getMsg().getText());
						}
					}else{
						showToast(R.string.get_data_fail);
					}
				} catch (Exception e) {
					Log.d("tag", "找回密码数据解析异常");
				}
				break;
			default:
				break;
			}
		}

		@Override
		public void onStart(int resultCode) {
			// The loading dialog opened here is removed in onFinish and also in onFailure. Both
			// wrap the removal in try/catch and only log an exception.
			CustomLoadingDialog.showDialog(mContext);
		}

		@Override
		public void onFailure(int statusCode, int resultCode, String content,
				Throwable error) {
			Log.d("denglu    statusCode=", statusCode+"");
			showToast("网络异常" + content);
			try {
				CustomLoadingDialog.removeDialog();
			} catch (Exception e) {
				Log.d("tag", "onfailure登录加载框异常");
			}
		}

		@Override
		public void onFinish(int resultCode) {
			try {
				CustomLoadingDialog.removeDialog();
			} catch (Exception e) {
				Log.d("tag", "登录加载框异常");
			}
		}

	}

	/**
	 * 显示设置密码成功dialog
	 */
	private void showSuccessDialog(String qiang_amount, String qiang_type) {
		// Each call makes a new Dialog and replaces the field, so the click handlers dismiss only
		// the latest one.
		dialog = new Dialog(mContext, R.style.Translucent_NoTitle);
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.pay_success_dialog, null);
		TextView dialog_tv_comments = (TextView) view
				.findViewById(R.id.dialog_info);
		// The view is a Button, but it is only used through TextView methods.
		TextView dialog_bt_comments = (Button) view
				.findViewById(R.id.pay_success_button);
		TextView tv_set_paypwd = (TextView) view
				.findViewById(R.id.dialog_set_paypwd);
		// Underlines the set-trade-password link; it is always visible, and its click goes to
		// SetTradePwdActivity through onClick.
		tv_set_paypwd.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		tv_set_paypwd.getPaint().setAntiAlias(true);
		tv_set_paypwd.setVisibility(View.VISIBLE);
		LinearLayout ll_hbCoupons = (LinearLayout) view
				.findViewById(R.id.dialog_ll_hbcoupons);
		// The prize row and its view button are shown and wired only when a type was won; for type
		// "0" the row keeps its layout visibility and the button gets no listener.
		if (!qiang_type.equals("0")) {
			ll_hbCoupons.setVisibility(View.VISIBLE);
			TextView tv_hbcoupons = (TextView) view
					.findViewById(R.id.dialog_info_hb_coupons);
			TextView tv_chanKan = (TextView) view
					.findViewById(R.id.dialog_chakan);
			tv_chanKan.setOnClickListener(this);

			if (qiang_type.equals("1")) {
				tv_hbcoupons.setText("恭喜您获得" + qiang_amount + "元红包");
			} else if (qiang_type.equals("2")) {
				tv_hbcoupons.setText("恭喜您获得" + qiang_amount + "元优惠券");
			}
		}
		tv_set_paypwd.setOnClickListener(this);
		dialog_bt_comments.setOnClickListener(this);

		// The message is fixed to registration success, because this dialog is only reached after
		// the registration flow.
		dialog_tv_comments.setText("注册成功！");
		dialog_bt_comments.setText(R.string.sure);

		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		// The width is changed after show() and becomes the display width minus 100 pixels; for
		// example, a 1080-pixel screen gives a 980-pixel dialog.
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.width = display.getWidth() - 100;
		dialog.getWindow().setAttributes(lp);
	}

	/**
	 * 去抢红包或优惠券接口
	 */
	private void goToQiangHongBao(String username, String moudleType) {
		HashMap<String, String> map = new HashMap<String, String>();
		Log.d("tag", "data.moudleType=" + moudleType);
		map.put("data.userName",
				DESMD5Utils.doDESEncode(username, HttpUrls.desKey));
		// moudleType is sent in plain text, while userName is DES-encoded, and the same values go
		// into both the signature map and the params.
		map.put("data.moudleType", moudleType);
		String sign = DESMD5Utils.dsigndispost(map);
		AbRequestParams params = new AbRequestParams();
		params.put("data.userName",
				DESMD5Utils.doDESEncode(username, HttpUrls.desKey));
		params.put("data.moudleType", moudleType);
		params.put("sign", sign);
		mAbHttpUtil.post(HttpUrls.QIANG_HONGBAO_COUPONS, HttpCodes.QIANG_HONGBAO_COUPONS, params,
				new LoginResponseListener());
	}

}
