/*
 * Runs the recharge screen: the user enters an amount, then either types a six-digit trade
 * password (shopper users) or is sent to a bank web page (other users), and the screen reports the
 * outcome. The isShoper intent extra picks the path. For shoppers, getPWD posts VALIDATEPAYPWD,
 * and only a success state leads to goToRecharge posting RECHARGE_B, whose success shows a plain
 * success dialog. For other users, goToRecharge posts RECHARGE_C with a pay channel, opens
 * RechargeHtmlActivity, queries the order state on result code 12, and on success asks for a red
 * packet or coupon. Every request is answered by one listener class that dispatches on the
 * HttpCodes value.
 */
package com.mz.businesstreasure.main;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ralnoren.ldsjar.viewutils.CustomLoadingDialog;
import com.mz.businesstreasure.R;
import com.mz.businesstreasure.account.BankCardManagerActivity;
import com.mz.businesstreasure.account.CouponsActivity;
import com.mz.businesstreasure.account.HongBaoActivity;
import com.mz.businesstreasure.activity.BaseActivity;
import com.mz.businesstreasure.bean.CheckPayPwdBean;
import com.mz.businesstreasure.bean.HongBaoCouponsBean;
import com.mz.businesstreasure.bean.MyCardListBean;
import com.mz.businesstreasure.bean.PayBankBean;
import com.mz.businesstreasure.bean.QueryTradeStateBean;
import com.mz.businesstreasure.http.HttpCodes;
import com.mz.businesstreasure.http.HttpUrls;
import com.mz.businesstreasure.utils.DESMD5Utils;
import com.mz.businesstreasure.utils.PatternUtil;
import com.mz.businesstreasure.utils.ShareUtils;
import com.mz.businesstreasure.utils.StringUtils;
import com.mz.businesstreasure.views.TitleActivity;

import java.util.HashMap;

/**
 * The activity handles clicks for its own views and for every dialog it builds. It also handles
 * key events for the password boxes, so each button id has to be matched in onClick.
 */
public class RechargeActivity extends BaseActivity implements View.OnClickListener,View.OnKeyListener {

/**
 * Six single-digit password boxes. They are reassigned each time showPayDialog inflates a new
 * dialog, so they stay null until that dialog has been shown once.
 */
private EditText et1,et2,et3,et4,et5,et6;
	private EditText  et_money,et_trade_pwd;
	private Button bt_next;
	private TextView tv_bankName,tv_bankValue,dialog_tv_money,dialog_tv_money_text,dialog_tv_account_text,dialog_tv_account,dialog_tv_title;
	private ImageView iv_bankIcon,iv_right;
	private RelativeLayout rl_bangka;

	private View view_card;
	/**
	 * Request code for the bank card chooser. onActivityResult switches on the result code
	 * instead, so this value is never checked there.
	 */
	private final static int REQUEST_CHOOSE_BANK=1;

	private String userName="";
	/**
	 * The card fields below are filled either from the chooser's result extras or from the MY_CARD
	 * response. bankType starts as the raw "1" or "2" and is replaced by a display label.
	 */
	private String bankCardId="";
	private String bankNo="";
	private String bankName="";
	private String maxBankAmount="";
	private String bankType="";

	/**
	 * Shared by the confirm dialog and both success dialogs. Each show overwrites the reference,
	 * so the dismiss calls in onClick only reach the most recent one.
	 */
	private Dialog dialog;
	private Dialog dialog_pay;
	/**
	 * Text shown as the account in the confirm dialog, built as bank name, card type and last four
	 * digits.
	 */
	private String my_bank_info;

	/**
	 * qiang_type "0" means no prize. It changes only when a returned amount is above zero, so once
	 * set it keeps its value for the rest of the screen's life.
	 */
	private String qiang_amount="0",qiang_type="0";

	private MyCardListBean bankListBean;
	
	/**
	 * Holds the amount after formatting in the charge button handler. The same string is sent in
	 * the request and shown in the confirm dialog.
	 */
	private String totalMoney;
	/**
	 * Stays empty until a successful RECHARGE response stores the order number. While it is empty,
	 * result code 12 skips the order query.
	 */
	private String tradeNo="";
	
	/**
	 * Overwritten by each request builder just before it posts, so it only holds the signature of
	 * the latest request.
	 */
	private String sign;
	
	/**
	 * Limits the decimal-places toast to the first time input is trimmed. Later trims happen
	 * without a message.
	 */
	private boolean isFirstDecimalWarning = true;
	
	//if it's shopper
	private boolean isShoper = false;
	private LinearLayout chooseBank;
	private CheckBox ccbBank, otherBank;
	private TextView ccbTV, otherTV;

	private String c;

	@Override
	protected int loadLayout() {
		return R.layout.activity_recharge;
	}

	@Override
	protected void findView() {
		title=(TitleActivity) findViewById(R.id.recharge_title);
		bt_next=(Button) findViewById(R.id.charge_button);
		et_money=(EditText) findViewById(R.id.money);
		rl_bangka=(RelativeLayout) findViewById(R.id.recharge_rl_bangka);
		view_card=findViewById(R.id.recharge_include_mycard);
		iv_right=(ImageView) view_card.findViewById(R.id.item_right_arrow);
		iv_right.setVisibility(View.VISIBLE);
		iv_bankIcon=(ImageView) view_card.findViewById(R.id.item_mycard_iv);
		tv_bankName=(TextView) view_card.findViewById(R.id.item_mycard_name);
		tv_bankValue=(TextView) view_card.findViewById(R.id.item_mycard_type);
		// loadData reads this flag to decide whether the pay channel chooser is visible.
		isShoper = getIntent().getBooleanExtra("isShoper", false);
		chooseBank = (LinearLayout) findViewById(R.id.chooseBank);
		ccbBank = (CheckBox) findViewById(R.id.checkbox_ccbbank);
		otherBank = (CheckBox) findViewById(R.id.checkbox_otherbank);
		ccbTV = (TextView) findViewById(R.id.tv_ccbbank);
		otherTV = (TextView) findViewById(R.id.tv_otherbank);
	}

	@Override
	protected void regListener() {
		title.setBackClick(this);
		rl_bangka.setOnClickListener(this);
		view_card.setOnClickListener(this);
		bt_next.setOnClickListener(this);
		ccbBank.setOnClickListener(this);
		otherBank.setOnClickListener(this);
		ccbTV.setOnClickListener(this);
		otherTV.setOnClickListener(this);
		
		et_money.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
					
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
				
			}

			@Override
			public void afterTextChanged(Editable s) {
				
				// When the check with limit 2 returns true, the last character is dropped.
				// Example: typing "12.345" becomes "12.34". setText fires this watcher again, but
				// the trimmed text passes, so the recursion stops after one round.
				if(StringUtils.isDecimalExceedLength(s.toString().trim(), 2)){
					if(isFirstDecimalWarning){
						showToast("小数点后最多2位小数");
						String ss=s.toString().trim();
						et_money.setText(ss.substring(0, ss.length()-1));
						// Moves the cursor to the end, because setText would otherwise leave it at
						// the start.
						et_money.setSelection(et_money.getText().toString().length());
						isFirstDecimalWarning = false;
					}else{
						String ss=s.toString().trim();
						et_money.setText(ss.substring(0, ss.length()-1));
						et_money.setSelection(et_money.getText().toString().length());
					}
				}
			}
		});
	}

	@Override
	protected void loadData() {
		title.setTitle("充值");
		userName=ShareUtils.getUserName(mContext);
		// Shoppers never choose a channel: goToRecharge adds data.payChannel only for
		// non-shoppers.
		if(isShoper){
			chooseBank.setVisibility(View.GONE);
		}else{
			chooseBank.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void reqServer() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The card view and the bind-card row both open the chooser with flag 2. The chosen card
		// comes back through onActivityResult.
		case R.id.recharge_include_mycard:
			Intent bankIntent=new Intent(this,BankCardManagerActivity.class);
			bankIntent.putExtra("flag",2);
			startActivityForResult(bankIntent,REQUEST_CHOOSE_BANK);
			break; 
		case R.id.recharge_rl_bangka:
			Intent bankIntent1=new Intent(this,BankCardManagerActivity.class);
			bankIntent1.putExtra("flag",2);
			startActivityForResult(bankIntent1,REQUEST_CHOOSE_BANK);
			break;
			case R.id.tv_ccbbank:
			case R.id.checkbox_ccbbank:
			case R.id.tv_otherbank:
			case R.id.checkbox_otherbank:
				// The two checkboxes and their labels behave like a radio pair. Tapping an already
				// checked option keeps it checked, because both states are set explicitly.
				if(R.id.checkbox_ccbbank == v.getId() || R.id.tv_ccbbank == v.getId()){
					ccbBank.setChecked(true);
					otherBank.setChecked(false);
				}else{
					ccbBank.setChecked(false);
					otherBank.setChecked(true);
				}
				break;
		case R.id.charge_button:
			
			// The amount is trimmed first, so an input of only spaces counts as empty.
			totalMoney=et_money.getText().toString().trim();
			
			//输入充值金额后,判断充值金额，不能为0，最大为1000000，小数点后两位小数
			if(totalMoney.equals("") || totalMoney.equals(".")){
				showToast("请输入充值金额！");
			}else{
				// The formatted string replaces the raw input, so later checks and requests all
				// use the two-decimal form. For example, "0" passes the empty check and is then
				// rejected by the "must be greater than 0" branch.
				totalMoney = StringUtils.smallFormatDouble(totalMoney, 2);
				// The upper bound is inclusive: 1000000 is accepted, while anything that formats
				// above it shows the limit toast.
				if(Double.valueOf(totalMoney) > 1000000){
					showToast("最大充值金额不能超过1000000");
				}else if(Float.valueOf(totalMoney) <= 0){
					showToast("充值金额必须大于0");
				}else{
					if(isShoper){//b客户输密码
						showPayDialog();
					}else{
						goToRecharge();
					}
				}
			}
			break;
		case R.id.title_back_imageview:
			finish();
			break;
		case R.id.bt_confirm_cancle:
			if(dialog!=null){
				dialog.dismiss();
			}
			break;
		// Confirming the recharge dialog leads straight to the password dialog.
		case R.id.bt_confirm_sure:
			if(dialog!=null){
				dialog.dismiss();
			}
			
			showPayDialog();
			
			break;
			
		case R.id.bt_pwd_cancle:
			if(dialog_pay!=null){
				dialog_pay.dismiss();
			}
			
			break;
		case R.id.bt_pwd_sure:
			//判断最后一位密码是否输入了
			
			if(et6.getText().toString().equals("")){
				showToast("请输入完整密码");
			}else{
				// Only the last box is checked for emptiness; the earlier boxes are normally
				// filled because focus moves forward one digit at a time. The joined six
				// characters then go through the PatternUtil check.
				String pwd=et1.getText().toString()+et2.getText().toString()+et3.getText().toString()+et4.getText().toString()
								+et5.getText().toString()+et6.getText().toString();
				
				if(!PatternUtil.isPassworld(pwd)){
					showToast("请输入正确的交易密码！");
				}else{
					
					// The password dialog is closed right after the request is sent. If validation
					// fails, the user must press the charge button again to get a fresh dialog.
					getPWD(pwd);
					
					if(dialog_pay!=null){
						dialog_pay.dismiss();
					}
				}
			}
			break;
		case R.id.dialog_chakan:
			if(dialog!=null){
				dialog.dismiss();
			}
			// Uses the qiang_type field set by the prize response. Any value other than "1" or "2"
			// opens nothing, and the screen still finishes.
			if(qiang_type.equals("1")){//查看红包
				startActivity(new Intent(this,HongBaoActivity.class));
			}else if(qiang_type.equals("2")){//查看优惠券
				startActivity(new Intent(this,CouponsActivity.class));
			}
			finish();
			
			break;
		case R.id.pay_success_button:
			if(dialog!=null){
				dialog.dismiss();
			}
			finish();
			break;
		default:
			break;
		}
	}
	
	
	/**
	 * 
	 * 充值确认Dialog
	 */
	private void showRechargeDialog() {
		// Builds the recharge confirmation dialog from the current totalMoney and my_bank_info.
		// Its buttons are handled by onClick.
		dialog = new Dialog(mContext, R.style.Translucent_NoTitle);
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.dialog_confirm_sure, null);
		
		dialog_tv_money=(TextView) view.findViewById(R.id.tv_tuikuan_money);
		dialog_tv_account=(TextView) view.findViewById(R.id.tv_tuikuan_account);
		dialog_tv_title=(TextView) view.findViewById(R.id.dialog_title);
		dialog_tv_title.setText("充值");
		
		dialog_tv_money_text=(TextView) view.findViewById(R.id.tv_money_text);
		dialog_tv_account_text=(TextView) view.findViewById(R.id.tv_account_text);
		dialog_tv_money_text.setText("充值金额：");
		dialog_tv_account_text.setText("充值账号：");
		
		dialog_tv_money.setText(StringUtils.smallFormatDouble(totalMoney, 2));
		dialog_tv_account.setText(my_bank_info);
		
		Button bt_cancle=(Button) view.findViewById(R.id.bt_confirm_cancle);
		Button bt_sure=(Button) view.findViewById(R.id.bt_confirm_sure);

		bt_cancle.setOnClickListener(this);
		bt_sure.setOnClickListener(this);
		
		dialog.setContentView(view);

		dialog.setCanceledOnTouchOutside(true);
		dialog.show();

		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		// The width is set after show() so the window exists. It is the screen width minus 100
		// pixels.
		lp.width = display.getWidth() - 100; // 设置宽度
		dialog.getWindow().setAttributes(lp);
	}
	
	/**
	 * 验证输入的交易密码
	 */
	private void getPWD(String pwd) {
		HashMap<String, String> map = new HashMap<String, String>();
		String UserName=ShareUtils.getUserName(this);
		// The map and the posted params carry identical keys and values. The signature is computed
		// over the map, so the two must stay in step when fields are added.
		map.put("data.userName", DESMD5Utils.doDESEncode(UserName, HttpUrls.desKey));
		map.put("data.payPwd", DESMD5Utils.doDESEncode(pwd, HttpUrls.desKey));
		// The signature covers the DES-encoded values, not the plain user name and password.
		sign = DESMD5Utils.dsigndispost(map);

		AbRequestParams params = new AbRequestParams();
		params.put("data.userName", DESMD5Utils.doDESEncode(UserName, HttpUrls.desKey));
		params.put("data.payPwd", DESMD5Utils.doDESEncode(pwd, HttpUrls.desKey));
		params.put("sign", sign);

		mAbHttpUtil.post(HttpUrls.VALIDATEPAYPWD, HttpCodes.VALIDATEPAYPWD, params,
				new RecharPayResponseListener());
	}
	
	/**
	 * 发起充值
	 */
	private void goToRecharge() {
		
		HashMap<String, String> map = new HashMap<String, String>();
		String UserName=ShareUtils.getUserName(this);
		// Logs the userName field, while the request uses UserName, which is read again from
		// ShareUtils.
		Log.d("tag", "usernaem="+userName+"--totalMoney="+totalMoney);
		map.put("data.userName", DESMD5Utils.doDESEncode(UserName, HttpUrls.desKey));
		// The amount goes out as the plain formatted string, without DES encoding.
		map.put("data.amount", totalMoney);
		

		AbRequestParams params = new AbRequestParams();
		params.put("data.userName", DESMD5Utils.doDESEncode(UserName, HttpUrls.desKey));
		params.put("data.amount", totalMoney);
		// Channel "0" is sent when the ccbBank box is checked. Otherwise "1" is sent, which also
		// covers the case where neither box is checked.
		if(!isShoper){
			if(ccbBank.isChecked()){
				map.put("data.payChannel", "0");
				params.put("data.payChannel", "0");
			}else{
				map.put("data.payChannel", "1");
				params.put("data.payChannel", "1");
			}
		}
		
		// The signature is computed after the optional channel is added, so it covers that field
		// too.
		sign = DESMD5Utils.dsigndispost(map);
		params.put("sign", sign);
		// Shoppers post with code RECHARGE_B. Others post to RECHARGE_C under code RECHARGE, and
		// those codes select the matching branch in onSuccess.
		if(isShoper){
			mAbHttpUtil.post(HttpUrls.RECHARGE_B, HttpCodes.RECHARGE_B, params, new RecharPayResponseListener());
		}else{
			mAbHttpUtil.post(HttpUrls.RECHARGE_C, HttpCodes.RECHARGE, params, new RecharPayResponseListener());
		}
		
	}
	
	
	/**
	 * 
	 * 充值成功后，进行抢红包或优惠券
	 */
	private void goToQiangHongBao(String username,String moudleType) {
		
		HashMap<String, String> map = new HashMap<String, String>();
		Log.d("tag", "data.moudleType="+moudleType);
		map.put("data.userName", DESMD5Utils.doDESEncode(username, HttpUrls.desKey));
		// moudleType is sent unencoded. The order-state handler passes "2" after a successful
		// recharge.
		map.put("data.moudleType", moudleType);

		sign = DESMD5Utils.dsigndispost(map);

		AbRequestParams params = new AbRequestParams();
		params.put("data.userName", DESMD5Utils.doDESEncode(username, HttpUrls.desKey));
		params.put("data.moudleType", moudleType);//操作模块类型
		params.put("sign", sign);
		mAbHttpUtil.post(HttpUrls.QIANG_HONGBAO_COUPONS, HttpCodes.QIANG_HONGBAO_COUPONS, params,
				new RecharPayResponseListener());
	}
	/**
	 * 获得银行卡第一页的一张
	 */
	private void getBankCardOne(String pageNum_) {
		// Requests a single card per page, using the page number given by the caller. The MY_CARD
		// branch of the listener then fills the card view from the first entry.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("data.userName", DESMD5Utils.doDESEncode(userName, HttpUrls.desKey));
		map.put("pageNum", pageNum_);
		map.put("numPerPage", "1");
		sign = DESMD5Utils.dsigndispost(map);
		
		AbRequestParams params = new AbRequestParams();
		params.put("data.userName", DESMD5Utils.doDESEncode(userName, HttpUrls.desKey));
		params.put("pageNum", pageNum_);
		params.put("numPerPage", "1");
		params.put("sign", sign);
		mAbHttpUtil.post(HttpUrls.MY_CARD, HttpCodes.MY_CARD, params,
				new RecharPayResponseListener());
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Dispatches on the result code, not the request code. So RESULT_OK from any child screen
		// is read as a card choice, and 12 and 22 are custom codes returned by child screens.
		switch (resultCode) {
		case Activity.RESULT_OK:
			try{
				// If data is null or an extra is missing, the exception is caught and logged.
				// Fields assigned before the failure keep their new values.
				bankCardId=data.getStringExtra("bankCardId");
				bankNo=data.getStringExtra("bankNo");
				bankName=data.getStringExtra("bankName");
			 maxBankAmount=data.getStringExtra("maxAmount");
				bankType=data.getStringExtra("bankType");
				
				Log.d("tag", "bankCardId--"+bankCardId+"--bankNo="+bankNo+"--bankName="+bankName+"--bankType="+bankType);
				if(bankType.equals("1")){
					bankType="信用卡";
				}else if(bankType.equals("2")){
					bankType="储蓄卡";
				}
				
				tv_bankName.setText(bankName);		
				
				// Keeps the last four digits: "6222000012345678" gives "5678". A card number
				// shorter than four characters throws, and the catch leaves the views unchanged.
				my_bank_info=bankName+bankType+"（尾号"+bankNo.substring(bankNo.length()-4, bankNo.length())+"）";
				tv_bankValue.setText(bankType+"   "+"尾号"+bankNo.substring(bankNo.length()-4, bankNo.length()));

				// Shows the chosen card and hides the bind-card row.
				view_card.setVisibility(View.VISIBLE);
				rl_bangka.setVisibility(View.GONE);
			}catch (Exception e) {
				Log.d("tag", "充值  银行  返回数据 有误");
			}
			
			
			break;
			
		case 12://充值异步   返回码     判断充值状态
				if(!tradeNo.isEmpty()){//tradeNo不为空  去查询订单状态
					querryTradeOrder(tradeNo);
				}
			
			
			
			break;
		// Result code 22 closes the screen.
		case 22:
			finish();
			break;

		default:
			break;
		}
		
	}
	
	/**
	 * 
	 * 支付成功后，查复支付订单状态
	 */
	 private void querryTradeOrder(String tradeNo2) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("data.tradeNo", tradeNo2);//支付订单号
			// This local sign shadows the field, so the field keeps the previous request's
			// signature.
			String sign= DESMD5Utils.dsigndispost(map);
			
			AbRequestParams params = new AbRequestParams();
			params.put("data.tradeNo", tradeNo2);
			params.put("sign", sign);
			mAbHttpUtil.post(HttpUrls.QUERY_ORDER_STATE, HttpCodes.QUERY_ORDER_STATE, params, new RecharPayResponseListener());
	  }
	
	/**
	 * B客户充值成功后Dialog
	 */
	private void showBizSuccessDialog() {
		// Success dialog for shoppers. Its button is pay_success_button, which dismisses the
		// dialog and finishes the screen.
		dialog = new Dialog(mContext, R.style.Translucent_NoTitle);
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.pay_success_dialog, null);
		TextView dialog_tv_comments = (TextView) view
				.findViewById(R.id.dialog_info);
		TextView tv_ok = (TextView) view
				.findViewById(R.id.pay_success_button);
		
		tv_ok.setOnClickListener(this);
		dialog_tv_comments.setText("充值成功！");
		dialog.setContentView(view);

		dialog.setCanceledOnTouchOutside(true);
		dialog.show();

		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.width = display.getWidth() - 100; // 设置宽度
		dialog.getWindow().setAttributes(lp);
	}
	
	
	
	
	/**
	 * 
	 * 自定义成功Dialog
	 */
	private void showSuccessDialog(String qiang_amount,String qiang_type) {
		dialog = new Dialog(mContext, R.style.Translucent_NoTitle);
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.pay_success_dialog, null);
		
		TextView dialog_tv_comments = (TextView) view
				.findViewById(R.id.dialog_info);
		TextView dialog_bt_comments = (Button) view
				.findViewById(R.id.pay_success_button);
		
		LinearLayout ll_hbCoupons=(LinearLayout) view
				.findViewById(R.id.dialog_ll_hbcoupons);
		
		// Shows the prize row, and its view button dialog_chakan, only when a prize type is set.
		if(!qiang_type.equals("0")){//0表示无红包或优惠券
			ll_hbCoupons.setVisibility(View.VISIBLE);
			TextView tv_hbcoupons= (TextView) view
					.findViewById(R.id.dialog_info_hb_coupons);
			TextView tv_chanKan= (TextView) view
					.findViewById(R.id.dialog_chakan);
			tv_chanKan.setOnClickListener(this);
			if(qiang_type.equals("1")){
				tv_hbcoupons.setText("恭喜您获得"+qiang_amount+"元红包");
			}else if(qiang_type.equals("2")){
				tv_hbcoupons.setText("恭喜您获得"+qiang_amount+"元优惠券");
			}
		}
		
		dialog_bt_comments.setOnClickListener(this);
		dialog_tv_comments.setText("充值成功！");
		// Both success paths end on pay_success_button, and onClick finishes the screen for it.
		dialog_bt_comments.setText(R.string.sure);
		dialog.setContentView(view);

		dialog.setCanceledOnTouchOutside(true);
		dialog.show();

		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.width = display.getWidth() - 100; // 设置宽度
		dialog.getWindow().setAttributes(lp);
	}
	
	/**
	 * 
	 * 自定义输入交易密码
	 */
	private void showPayDialog() {
		// Each call inflates a new dialog and rebinds et1 to et6, so key and text listeners are
		// attached to the new boxes only.
		dialog_pay = new Dialog(mContext, R.style.Translucent_NoTitle);
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.dialog_pay_pwd, null);

		
		et1=(EditText) view.findViewById(R.id.et_pwd1);
		et2=(EditText) view.findViewById(R.id.et_pwd2);
		et3=(EditText) view.findViewById(R.id.et_pwd3);
		et4=(EditText) view.findViewById(R.id.et_pwd4);
		et5=(EditText) view.findViewById(R.id.et_pwd5);
		et6=(EditText) view.findViewById(R.id.et_pwd6);
		
		et1.setCursorVisible(false);//隐藏输入框里面的光标
		et2.setCursorVisible(false);
		et3.setCursorVisible(false);
		et4.setCursorVisible(false);
		et5.setCursorVisible(false);
		et6.setCursorVisible(false);
		
		//识别删除事件
		et2.setOnKeyListener(this);
		// The first box gets no key listener, so deleting in it only removes its own digit.
		et3.setOnKeyListener(this);
		et4.setOnKeyListener(this);
		et5.setOnKeyListener(this);
		et6.setOnKeyListener(this);
		
		//输入一位后焦点移到后一个输入框
		et1.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Focus moves on when the box holds exactly one character. Clearing a box, which
				// leaves length 0, does not move focus.
				if(s.toString().length() == 1){
					et2.requestFocus();
				}
				
			}
		});
		
		et2.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				if(s.toString().length() == 1){
					et3.requestFocus();
				}
				
			}
		});
		
		et3.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				if(s.toString().length() == 1){
					et4.requestFocus();
				}
				
			}
		});
		
		et4.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				if(s.toString().length() == 1){
					et5.requestFocus();
				}
				
			}
		});
		
		et5.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				if(s.toString().length() == 1){
					et6.requestFocus();
				}
				
			}
		});
		
		et6.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
				
			}
			
			// The last box does not move focus. The user finishes by pressing the sure button.
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
		
		Button bt_pwd_cancle=(Button) view.findViewById(R.id.bt_pwd_cancle);
		Button bt_pwd_sure=(Button) view.findViewById(R.id.bt_pwd_sure);
		
		bt_pwd_cancle.setOnClickListener(this);
		bt_pwd_sure.setOnClickListener(this);
		
		dialog_pay.setContentView(view);

		dialog_pay.setCanceledOnTouchOutside(true);
		dialog_pay.show();

		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams lp = dialog_pay.getWindow().getAttributes();
		lp.width = display.getWidth() - 100; // 设置宽度
		dialog_pay.getWindow().setAttributes(lp);
	}
	
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		if(keyCode== KeyEvent.KEYCODE_DEL){//KeyEvent.KEYCODE_DEL      67
			// Deleting in any later box clears every box before it and returns focus to the first
			// box. The event action is not checked, so this runs on both key-down and key-up; the
			// second run has no further effect.
			switch (v.getId()) {
			case R.id.et_pwd2:
				et1.setText("");
				et1.requestFocus();
				et1.setCursorVisible(false);
				break;
			case R.id.et_pwd3:
				et1.setText("");
				et2.setText("");
				et1.requestFocus();
				break;
			case R.id.et_pwd4:
				et1.setText("");
				et2.setText("");
				et3.setText("");
				et1.requestFocus();
				break;
			case R.id.et_pwd5:
				et1.setText("");
				et2.setText("");
				et3.setText("");
				et4.setText("");
				et1.requestFocus();
				break;
			case R.id.et_pwd6:
				et1.setText("");
				et2.setText("");
				et3.setText("");
				et4.setText("");
				et5.setText("");
				et1.requestFocus();
				break;

			default:
				break;
			}
		}
		// Returning false lets the EditText also apply the delete to its own content.
		return false;
	}
	
	/**
	 * One shared response listener. Each request passes a new instance, and the result code given
	 * to post decides which branch of each callback runs.
	 */
	class RecharPayResponseListener extends AbStringHttpResponseListener {

		// 获取数据成功会调用这里
		@Override
		public void onSuccess(int statusCode, int resultCode, String content) {
			switch (resultCode) {
			case HttpCodes.RECHARGE_B:
				Log.d("tag", "chong zhi  content=" + content);
				PayBankBean payBankBean;
				try {
					payBankBean = PayBankBean.parser_2(content);
					if (payBankBean != null) {
						// Code "0" marks success for every response parsed here. Any other code
						// shows the server's message text.
						if (payBankBean.getMsg().getCode().equals("0")) {
							showBizSuccessDialog();//充值成功，显示对话框
							
						}  else {
							showToast(payBankBean.getMsg().getText());
						}
					} else {
						showToast(R.string.get_data_fail);
					}
				} catch (Exception e) {
					e.printStackTrace();
					Log.d("tag", "fukuan 解析出错");
				}

				break;
				
			case HttpCodes.RECHARGE:
				Log.d("tag", "chong zhi  content=" + content);
				PayBankBean payBean;
				try {
					payBean = PayBankBean.parser_2(content);
					if (payBean != null) {
						if (payBean.getMsg().getCode().equals("0")) {
							String url=payBean.getData().getBankUrl();
							tradeNo=payBean.getData().getTradeNo();
							// The bank web page is opened only when both the URL and the trade
							// number are present.
							if(url.isEmpty()||tradeNo.isEmpty()){
								showToast("访问建行网页出错");
							}else{
								Intent startIntent=new Intent(RechargeActivity.this,RechargeHtmlActivity.class);
								startIntent.putExtra("tradeType", 1);
								startIntent.putExtra("bankUrl", url);
								startIntent.putExtra("tradeNo", payBean.getData().getTradeNo());
								// The web screen is started with request code 11. Its outcome
								// arrives through onActivityResult as result code 12 or 22.
								startActivityForResult(startIntent,11);
							}
						}  else {
							showToast(payBean.getMsg().getText());
						}
					} else {
						showToast(R.string.get_data_fail);
					}
				} catch (Exception e) {
					e.printStackTrace();
					Log.d("tag", "fukuan 解析出错");
				}

				break;

			case HttpCodes.MY_CARD://我的银行卡
				Log.d("tag", "chong zhi--我的银行卡  content="+content);
				try {
					bankListBean=MyCardListBean.parser_2(content);
					if(bankListBean != null){
						if(bankListBean.getMsg().getCode().equals("0")){
							// Only the first card is used. An empty list swaps the view back to
							// the bind-card row.
							if(bankListBean.getData().getUserBankCardList().size()>0){
								MyCardListBean.MyCardBean bankBean=bankListBean.getData().getUserBankCardList().get(0);
								StringBuilder ss=new StringBuilder();
								ss.append(bankBean.getBankName());
								
								if(bankBean.getType().equals("1")){
									bankType="信用卡";
								}else if(bankBean.getType().equals("2")){
									bankType="储蓄卡";
								}
								bankNo=bankBean.getCardNo();
								 // Builds the same account text format as the chooser result path,
								 // so the confirm dialog reads the same whichever way the card was
								 // set.
								 my_bank_info=bankBean.getBankName()+bankType+"（尾号"+bankNo.substring(bankNo.length()-4, bankNo.length())+"）";
								
								bankCardId=bankListBean.getData().getUserBankCardList().get(0).getId();
								tv_bankName.setText(bankBean.getBankName());		
								
								tv_bankValue.setText(bankType+"   "+"尾号"+bankNo.substring(bankNo.length()-4, bankNo.length()));
								
							}else{
								view_card.setVisibility(View.GONE);
								rl_bangka.setVisibility(View.VISIBLE);
							}
						} else {
							showToast(bankListBean.getMsg().getText());
						}
					}else{
						showToast(R.string.get_data_fail);
					}
					
				} catch (Exception e) {
					Log.d("tag", "fukuan---我的银行卡  解析异常");
					showToast(R.string.service_error);
				}
				break;
				
			case HttpCodes.QIANG_HONGBAO_COUPONS://充值  返回数据   去抢红包或优惠券
				Log.d("tag", "充值-----抢红包或优惠券接口--content---"+content);
				try {
					HongBaoCouponsBean beanHC=HongBaoCouponsBean.parser_2(content);
					
					if(beanHC != null){
						if(beanHC.getMsg().getCode().equals("0")){
								qiang_amount=beanHC.getData().getAmount();
								// Only a positive amount updates qiang_type. A non-numeric amount
								// throws, the catch only logs it, and no dialog appears.
								if(Float.valueOf(qiang_amount) > 0){//抢到红包或优惠券
									qiang_type=beanHC.getData().getActType();
								}
							
							showSuccessDialog(qiang_amount,qiang_type);
							
						} else if(beanHC.getMsg().getCode().equals("1")){//无红包或优惠券返回
							// Code "1" shows the success dialog with amount "0". The prize row
							// still appears if qiang_type was set earlier.
							showSuccessDialog("0",qiang_type);
							
						}
					}else{
						showToast(R.string.get_data_fail);
					}
					
				} catch (Exception e) {
					Log.d("tag", "充值-----抢红包或优惠券接口--解析异常");
				}
				
				break;
				
			case HttpCodes.QUERY_ORDER_STATE://查询支付订单状态
				Log.d("tag", "查询订单状态----content="+content);
				
				try {
					
					QueryTradeStateBean beanTrade=QueryTradeStateBean.parser_2(content);
					if(beanTrade != null){
						if(beanTrade.getMsg().getCode().equals("0")){
							if(beanTrade.getData().getState() != null){
								String state=beanTrade.getData().getState();
								Log.d("tag", "state-----充值状态-"+state);
								// State "1" is success, "2" is failure and "3" is still
								// processing. Only success goes on to the prize request, and any
								// other state does nothing.
								if(state.equals("1")){//成功
									Intent in=new Intent();
									// The broadcast goes out before the prize request, so it is
									// sent even if the prize request later fails.
									in.setAction("com.mz.businesstreasure.account");
									sendBroadcast(in);
									goToQiangHongBao(userName,"2");//充值成功后，进行抢红包或优惠券
								}else if(state.equals("2")){//失败
									showToast("充值失败");
								}else if(state.equals("3")){//处理中
									showToast("处理中");
								}
								
							}
							
						}else{
							showToast(beanTrade.getMsg().getText());
						}
					}else{
						showToast(R.string.get_data_fail);
					}
					
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				break;
			case HttpCodes.VALIDATEPAYPWD://验证交易密码
				Log.d("tag", "验证输入密码---content="+content);
				
				try {
					CheckPayPwdBean beanTrade=CheckPayPwdBean.parser_2(content);
					if(beanTrade != null){
						if(beanTrade.getMsg().getCode().equals("0")){
							// State "1" continues to the recharge request. State "3" shows the
							// message and closes the screen, and other states only show the
							// message.
							if(beanTrade.getData().getState().equals("1")){//验证成功
								goToRecharge();
							}else if(beanTrade.getData().getState().equals("3")){//显示错误信息并关闭页面
								showToast(beanTrade.getData().getMsg());
								if(dialog!=null){
									dialog.dismiss();
								}
								finish();
							}else{
									showToast(beanTrade.getData().getMsg());
							}
							
						}else{
							showToast(beanTrade.getMsg().getText());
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

		// 开始执行前
		@Override
		public void onStart(int resultCode) {
			super.onStart(resultCode);
			// The loading dialog is shown only for the recharge and card-list requests. Password
			// checks, order queries and prize requests run without it.
			switch (resultCode) {
			case HttpCodes.RECHARGE_B:
			case HttpCodes.RECHARGE:
			case HttpCodes.MY_CARD:
				
				CustomLoadingDialog.showDialog(mContext);

				break;

			default:
				break;
			}
		}

		// 完成后调用，失败，成功，都要回调
		@Override
		public void onFinish(int resultCode) {

			super.onFinish(resultCode);

			switch (resultCode) {
			case HttpCodes.RECHARGE_B:
			case HttpCodes.RECHARGE:
			case HttpCodes.MY_CARD:

				try {
					// Removal is wrapped in try because it can throw. The exception is only
					// logged.
					CustomLoadingDialog.removeDialog();
					
				} catch (Exception e) {
					Log.d("tag", "充值---dialog  yichang ");
				}
				break;

			default:
				break;
			}

		}

		// 请求失败会调用这里
		@Override
		public void onFailure(int statusCode, int resultCode, String content,
				Throwable error) {
			// Runs for every request code. It removes the loading dialog even when the failed
			// request never showed one.
			showToast(R.string.fail_message);
			try {
				CustomLoadingDialog.removeDialog();
			} catch (Exception e) {
				Log.d("tag", "充值---dialog  yichang ");
			}
		}

		

	}

}
