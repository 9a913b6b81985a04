/*
 * Shows the account balance handed over by the launching screen and routes taps to trade records,
 * recharge or withdrawal. For recharge and withdrawal it first checks the locally stored
 * pay-password flag. If that flag is not "1" it opens the set-password screen. Otherwise it posts
 * a signed request for the pay-password state, and the response listener calls goToTrade only when
 * the server reports state 1. tradeType is written in onClick before the request and read later in
 * goToTrade, and role decides which recharge or withdrawal variant is opened.
 */
package com.mz.businesstreasure.account;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ralnoren.ldsjar.viewutils.CustomLoadingDialog;
import com.mz.businesstreasure.R;
import com.mz.businesstreasure.activity.BaseActivity;
import com.mz.businesstreasure.bean.CheckPayAbilityBean;
import com.mz.businesstreasure.bean.CheckPayPwdBean;
import com.mz.businesstreasure.http.HttpUrls;
import com.mz.businesstreasure.main.RechargeActivity;
import com.mz.businesstreasure.main.TiXianActivity;
import com.mz.businesstreasure.main.TiXianBusinessActivity;
import com.mz.businesstreasure.main.TradeRecordActivity;
import com.mz.businesstreasure.more.SetTradePwdActivity;
import com.mz.businesstreasure.utils.DESMD5Utils;
import com.mz.businesstreasure.utils.ShareUtils;
import com.mz.businesstreasure.utils.StringUtils;
import com.mz.businesstreasure.views.TitleActivity;

import java.util.HashMap;

/**
 * 账户详情
 *
 */
public class AccountDetailActivity extends BaseActivity implements View.OnClickListener{
	private RelativeLayout rl_account;
	private RelativeLayout rl_recharge;
	private RelativeLayout rl_tixian;
	/**
	 * Raw balance string from the intent; it may be null if the extra is absent, and is only used
	 * for display.
	 */
	private String usableBalance="";//用户余额
	/**
	 * Role string from the intent; it can be null, which is why every comparison on it checks for
	 * null or compares against a literal first.
	 */
	private String role="";
    private TextView tv_account;


	@Override
	protected int loadLayout() {
		return R.layout.activity_account_detail;
	}
	
	
	@Override
	protected void findView() {
		title = (TitleActivity) findViewById(R.id.account_detial_title);
		rl_account = (RelativeLayout)findViewById(R.id.rl_account);
		rl_recharge = (RelativeLayout)findViewById(R.id.rl_account_recharge);
		rl_tixian = (RelativeLayout)findViewById(R.id.rl_account_tixian);
		tv_account = (TextView) findViewById(R.id.tv_account);
		
	}

	@Override
	protected void regListener() {
		title.setBackClick(this);
		rl_account.setOnClickListener(this);
		rl_recharge.setOnClickListener(this);
		rl_tixian.setOnClickListener(this);
		
	}

	@Override
	protected void loadData() {
		title.setTitle("账户余额");
		
		usableBalance = getIntent().getStringExtra("usableBalance");
		role = getIntent().getStringExtra("role");
		
		tv_account.setText(StringUtils.saveTwoNum(usableBalance));
		
	}

	@Override
	protected void reqServer() {
		
	}

	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		// 交易记录
		case R.id.rl_account:

			// A null or empty role makes this tap do nothing; otherwise the role is forwarded to
			// the trade record screen.
			if(role != null && !role.equals("")){
				Intent intent = new Intent(mContext,TradeRecordActivity.class);
				intent.putExtra("role", role);
				startActivity(intent);
			}
			break;
		// 充值
		case R.id.rl_account_recharge:
			// tradeType must be set before getCheckPWD, because the asynchronous response reaches
			// goToTrade, which reads this field to choose recharge or withdrawal.
			tradeType = TRADE_TYPE_2;
			// A stored value of "1" means a pay password exists; any other value sends the user to
			// set one (flag 1), and the return skips the server check.
			if (!ShareUtils.getHasPayPwd(mContext).equals("1")) {
				Intent setPayIntent = new Intent(mContext, SetTradePwdActivity.class);
				setPayIntent.putExtra("flag", 1);
				startActivity(setPayIntent);
				return;
			}
			getCheckPWD();
			
			break;
		// 提现
		case R.id.rl_account_tixian:
			tradeType = TRADE_TYPE_3;
			if (!ShareUtils.getHasPayPwd(mContext).equals("1")) {
				Intent setPayIntent = new Intent(mContext, SetTradePwdActivity.class);
				setPayIntent.putExtra("flag", 1);
				startActivity(setPayIntent);
				return;
			}
			getCheckPWD();
			
			break;
		case R.id.title_back_imageview:
			finish();
			break;
		}
		
	}

	
	private final int TRADE_TYPE_2 = 2;   //交易类型为充值
	private final int TRADE_TYPE_3 = 3;   //交易类型为提现
	/**
	 * Starts at 0 and only ever holds TRADE_TYPE_2 or TRADE_TYPE_3 after a recharge or withdrawal
	 * tap; goToTrade ignores any other value.
	 */
	private int tradeType;                //交易类型 充值或提现
	private CheckPayAbilityBean checkPayAbilityBean;    //校验支付功能 的bean的

	
	
	/**
	 * 接口: 用户支付密码的设置状态
	 */

	private void getCheckPWD(){
		// The sign is computed over this map, so the map and the posted params must carry the same
		// key and the same DES-encoded user name.
		HashMap<String, String> map = new HashMap<String, String>();
		String UserName = ShareUtils.getUserName(mContext);
		map.put("data.userName", DESMD5Utils.doDESEncode(UserName,HttpUrls.desKey));
		sign = DESMD5Utils.dsigndispost(map);
		
		AbRequestParams params = new AbRequestParams();
		params.put("data.userName", DESMD5Utils.doDESEncode(UserName,HttpUrls.desKey));
		params.put("sign", sign);
		
		// CHECK_PAY_ABILITY is passed as the result code so onSuccess can tell which request this
		// response belongs to.
		mAbHttpUtil.post(HttpUrls.CHECK_PAYPWDSTATE, CHECK_PAY_ABILITY, params, new MessageResponseListener());
	}
	
	

	private String sign;
	/**
	 * 校验支付功能
	 */
	private final static int CHECK_PAY_ABILITY = 46;
	
	/**
	 * 验证输入密码
	 */
	private final static int TRADE_PWD_CHECK = 39;
	
	
	/**
	 * Shows the loading dialog when a request starts and removes it in onFinish or onFailure.
	 */
	class MessageResponseListener extends AbStringHttpResponseListener{
		
		@Override
		public void onStart(int resultCode) {
			super.onStart(resultCode);
			CustomLoadingDialog.showDialog(mContext);
		}
		@Override
		public void onSuccess(int statusCode, int resultCode, String content) {
			
			switch(resultCode){
			// 额度校验
			case CHECK_PAY_ABILITY:
				Log.d("tag", "校验 支付功能---------content="+content);
				try {
					checkPayAbilityBean = CheckPayAbilityBean.parser_2(content);
					if(checkPayAbilityBean != null){
						String code = checkPayAbilityBean.getMsg().getCode();
						if(code.equals("0")){
							// State 1 proceeds to the trade screen, state 2 shows the
							// check_pay_ability message, and any other state does nothing.
							if(checkPayAbilityBean.getData().getPaypwdState() == 1){
								goToTrade();
							}else if(checkPayAbilityBean.getData().getPaypwdState() == 2){
								showToast(R.string.check_pay_ability);
							}
						}else{
							// A non-"0" code shows the server's message text instead of
							// proceeding.
							showToast(checkPayAbilityBean.getMsg().getText());
						}
						
					}else{
						showToast(R.string.get_data_fail);
					}
				} catch (Exception e) {
					
				}
				break;
				case TRADE_PWD_CHECK: {
					Log.d("tag", "验证输入密码---content="+content);
					try{
						CheckPayPwdBean checkPayPwdBean = CheckPayPwdBean.parser_2(content);
						if(checkPayPwdBean != null){
							if(checkPayPwdBean.getMsg().getCode().equals("0")){
								 String status = checkPayPwdBean.getData().getState();
								 // State "1" proceeds to the trade screen; every other state shows
								 // the message carried in the data part of the response.
								 if(status.equals("1")){
									goToTrade();
								 }else if(status.equals("3")){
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
					}catch(Exception e){
						Log.d("tag","验证输入密码  解析异常");
						// Any parse error or missing field in this branch ends up here as a
						// generic service error toast.
						showToast(R.string.service_error);
					}
				} break;
			}
		}
		@Override
		public void onFinish(int resultCode) {
			super.onFinish(resultCode);
			
			// Dialog removal is wrapped so an error while dismissing cannot escape the callback.
			try {
				CustomLoadingDialog.removeDialog();
			} catch (Exception e) {
				Log.d("tag", "实名信息finish dialog error");
			}
		}
		
		@Override
		public void onFailure(int statusCode, int resultCode, String content,
				Throwable error) {
			Log.e("statusCode", statusCode+"---content="+content);
			// Failure shows a generic message and dismisses the dialog itself.
			showToast(R.string.fail_message);
			try {
				CustomLoadingDialog.removeDialog();
			} catch (Exception e1) {
				e1.printStackTrace();
				Log.d("tag", "实名信息finish dialog error");
			}
		}
	}
	
	/**
	 * 跳转充值界面或提现界面
	 */
	private void goToTrade(){
			// tradeType 2 opens recharge and 3 opens withdrawal; with the initial 0 nothing
			// happens.
			switch (tradeType) {
			case TRADE_TYPE_2:
				
				Intent chargeIntent = new Intent(mContext, RechargeActivity.class);
				// isShoper is true only when role is exactly "1"; a null or any other role gives
				// false.
				if(role!=null && role.equals("1")){
					chargeIntent.putExtra("isShoper", true);
				}else{
					chargeIntent.putExtra("isShoper", false);
				}
				startActivity(chargeIntent);
				break;
			case TRADE_TYPE_3:		
				//  根据身份，跳转相应界面
				if(role!=null && role.equals("1")){
					TiXianBusinessActivity.startActivity(mContext);
				}else{
				Intent tixianIntent = new Intent(mContext, TiXianActivity.class);
				startActivity(tixianIntent);

				}
				break;

			}
		}
	
}
