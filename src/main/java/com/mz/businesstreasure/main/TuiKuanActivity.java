/*
 * Shows one transaction's details and drives the follow-up actions on it: a customer can request a
 * refund or rate the trade, and a supplier owner can approve or reject a pending refund. The
 * transaction arrives as a serialized bean in the launching intent, and initData picks the rows
 * and buttons to show from the viewer role, the stored merchant role and the trade type. Each
 * action is a chain of signed POSTs whose replies all land in MessageResponseListener, keyed by
 * request code. The shared flag field records which action started a chain, so the password check,
 * goToTrade and the success dialog know what to do next. After a rating the user can share through
 * the WX SDK, and a share-success broadcast triggers a red packet or coupon request whose result
 * is shown in the same success dialog.
 */
package com.mz.businesstreasure.main;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;

import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.jungly.gridpasswordview.GridPasswordView;
import com.quavelin.main.Encrypter;
import com.mz.businesstreasure.R;
import com.mz.businesstreasure.account.CouponsActivity;
import com.mz.businesstreasure.account.HongBaoActivity;
import com.mz.businesstreasure.activity.BaseActivity;
import com.mz.businesstreasure.bean.CheckPayAbilityBean;
import com.mz.businesstreasure.bean.CheckPayPwdBean;
import com.mz.businesstreasure.bean.Evaluation_DetailsBean;
import com.mz.businesstreasure.bean.HongBaoCouponsBean;
import com.mz.businesstreasure.bean.MsgBean;
import com.mz.businesstreasure.bean.Order_detailsBean;
import com.mz.businesstreasure.db.DBHelper;
import com.mz.businesstreasure.http.HttpCodes;
import com.mz.businesstreasure.http.HttpUrls;
import com.mz.businesstreasure.more.SetTradePwdActivity;
import com.mz.businesstreasure.utils.DESMD5Utils;
import com.mz.businesstreasure.utils.DateUtils;
import com.mz.businesstreasure.utils.PatternUtil;
import com.mz.businesstreasure.utils.ShareUtils;
import com.mz.businesstreasure.utils.StringUtils;
import com.mz.businesstreasure.views.CustomPopWindow;
import com.mz.businesstreasure.views.TitleActivity;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXImageObject;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

import java.util.HashMap;

/**
 * 		支付完成 --- 交易明细 --- 请求退款 Activity
 */
public class TuiKuanActivity extends BaseActivity implements View.OnClickListener{

	/**
	 * tuikuanButton starts the refund request chain and the two audit buttons start the approve or
	 * reject chain; initData shows or hides all three.
	 */
	private Button tuikuanButton,bt_audit_through,bt_no_audit_through;
	private TextView type_textview,money_textview,Payment_textview,Receivables_textview,time_textview,tv_fukuan_name;
	private LinearLayout ll_tradeNo2,ll_payTypeOther,ll_payMethod,ll_payType,ll_skaccount_role;
	private TextView tv_tradeNo,tv_tuikuan_account,tv_tuikuan_money,tv_trade2_text,tv_tardeNo2,tv_skaccount_role,tv_payMethod,tv_payType,tv_payTypeOther;
	private TextView tv_audit_value,tv_coments_level,tv_coments_content;
	private LinearLayout ll_audit,ll_shoukuan_account,ll_comments;
	private View line_shoukuan,line_tradeNo2,line_skaccount_role,line_payTypeOther,line_payType,line_payMethod;
	/**
	 * tradeNo and tradeType come from the intent bean in loadData; sign is overwritten by every
	 * request builder, so it only holds the signature of the latest POST.
	 */
	private String tradeType = "",tradeNo,usreName,sign;
	/**
	 * dialog is reused for the refund confirmation, success and rating dialogs, so opening one
	 * replaces the reference to the one before; dialog_pay holds only the password dialog, so the
	 * two are dismissed independently.
	 */
	private Dialog dialog,dialog_pay;
	//评价界面组件
	private RatingBar room_ratingbar;
	/**
	 * evaluation_edittext and room_ratingbar exist only after showEvaluationDialog has inflated
	 * its layout.
	 */
	private EditText evaluation_edittext,et_trade_pwd;
	private int comments_level;
	private String neirong;
	/**
	 * Transaction being shown, read once in loadData and never reloaded, so every onResume redraws
	 * from the same state.
	 */
	private Order_detailsBean.Message msgBean;
	/**
	 * Last parsed reply of the pay ability check, set in the CHECK_PAYPWDSTATE branch.
	 */
	private CheckPayAbilityBean checkPayAbilityBean; 
	
	/**
	 * Set when an action starts and read when its replies come back: goToTrade picks the request
	 * from it, and showSuccessDialog and the success button pick their text and next step from it.
	 */
	private int flag = 0;//1评价成功  2申请退款成功  3审核通过成功  4审核不通过成功  5分享成功
	/**
	 * tuikuan_account and tuikuan_money are copied from the bean in loadData and shown in the
	 * refund confirmation dialog.
	 */
	private String tuikuan_money = "",tuikuan_account = "",  
				   role = "", str_trade_type = "",//  role   1-供应商   2-客户
			     qiang_amount = "0",//分享领取红包显示余额
			     qiang_type = "0";//1显示红包   2显示优惠券
	private TextView Dialog_tv_comments;
	private TextView dialog_bt_comments;
	/**
	 * Registered in loadData and unregistered in onDestroy; it reacts to the share-success
	 * broadcast.
	 */
	private MyBroadCastReceiver myBraodCastReceiver;
	/**
	 * Assigned by showPayDialog and read by the password confirm handler, so that button only
	 * works from that dialog.
	 */
	private GridPasswordView gridPasswordView;
	/**
	 * Merchant role of the logged-in user from the local user table; initData compares it with "1"
	 * and "2".
	 */
	private String merRole;
	private DBHelper dbHelper;
	
	//------------------------微信分享---------------------
	private CustomPopWindow popupwindow;
	/**
	 * Created anew each time the share window opens and used by sendToWX, so sendToWX needs
	 * showShareWindow to have run first.
	 */
	private IWXAPI api;
	/**
	 * Window attributes written back at full opacity when the share popup closes.
	 */
	private WindowManager.LayoutParams lp;
	
	@Override
	protected int loadLayout() {
		return R.layout.activity_tuikuan ;
	}

	@Override
	protected void findView() {

		// Only binds views; their text and visibility are set later by loadData and initData.
		title =(TitleActivity)findViewById(R.id.tuikuan_title);
		tuikuanButton =(Button)findViewById(R.id.tuikuan_button);
		type_textview =(TextView)findViewById(R.id.type_textview);
		money_textview =(TextView)findViewById(R.id.money_textview);
		Payment_textview =(TextView)findViewById(R.id.Payment_textview);
		Receivables_textview =(TextView)findViewById(R.id.Receivables_textview);
		time_textview =(TextView)findViewById(R.id.time_textview);
		
		tv_coments_level = (TextView)findViewById(R.id.text1);
		tv_coments_content = (TextView)findViewById(R.id.text2);
		ll_comments = (LinearLayout)findViewById(R.id.ll_comments);
		bt_audit_through = (Button)findViewById(R.id.audit_through_bt);
		bt_no_audit_through = (Button)findViewById(R.id.audit_no_through_bt);
		
		ll_audit = (LinearLayout)findViewById(R.id.ll_audit);
		tv_audit_value = (TextView)findViewById(R.id.tv_audit_value);
		
		ll_shoukuan_account =(LinearLayout)findViewById(R.id.ll_shoukuan_account);
		line_shoukuan = findViewById(R.id.line_shoukuan_bottom);
		tv_fukuan_name =(TextView)findViewById(R.id.tv_fukuan_name);
		
		ll_tradeNo2 = (LinearLayout)findViewById(R.id.ll_tuikuan_trade);
		tv_tradeNo = (TextView)findViewById(R.id.tv_tradeNo);
		tv_tardeNo2 = (TextView)findViewById(R.id.tv_tuikuan_trade);
		tv_trade2_text = (TextView)findViewById(R.id.tv_tuikuan_trade_text);
		line_tradeNo2 = findViewById(R.id.line_tuikuan_trade);
		
		ll_skaccount_role =(LinearLayout)findViewById(R.id.ll_shoukuan_account_role);
		ll_payMethod =(LinearLayout)findViewById(R.id.ll_paymethod);
		ll_payType =(LinearLayout)findViewById(R.id.ll_paytype);
		ll_payTypeOther =(LinearLayout)findViewById(R.id.ll_paytypeother);
		tv_skaccount_role =(TextView)findViewById(R.id.tv_skaccount_role);
		tv_payMethod =(TextView)findViewById(R.id.tv_paymethod);
		tv_payType =(TextView)findViewById(R.id.tv_paytype);
		tv_payTypeOther =(TextView)findViewById(R.id.tv_paytypeother);
		line_skaccount_role = findViewById(R.id.line_shoukuan_role);
		line_payMethod = findViewById(R.id.line_paymethod);
		line_payType = findViewById(R.id.line_paytype);
		line_payTypeOther = findViewById(R.id.line_paytypeother);
		
	}

	@Override
	protected void regListener() {

		// The title bar's back and right-text clicks both go to onClick, where the right text
		// opens the rating dialog.
		title.setBackClick(this);
		title.setRightClick(this);
		tuikuanButton.setOnClickListener(this);
		
		bt_audit_through.setOnClickListener(this);
		bt_no_audit_through.setOnClickListener(this);
	}

	@Override
	protected void loadData() {
		// The receiver registered here is released in onDestroy, so the two calls must stay
		// paired.
		myBraodCastReceiver = new MyBroadCastReceiver();
		// 动态注册广播 -- 微信分享成功
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.mz.businesstreasure.sharesucsee");
		registerReceiver(myBraodCastReceiver, filter);
		
		usreName = ShareUtils.getUserName(mContext);
		title.setTitle("交易明细");
		
		// The launching intent must carry the bean under "bean"; without it msgBean is null and
		// the next line throws.
		msgBean = (Order_detailsBean.Message)getIntent().getSerializableExtra("bean");
		
		tradeNo = msgBean.getTradeNo();
		tradeType = msgBean.getTradeType();
		tuikuan_account = msgBean.getUserNameC();
		tuikuan_money = msgBean.getTradeAmountTotal();
		
		money_textview.setText(tuikuan_money);
		// Trade time is a millisecond timestamp string; a null or non-numeric value makes
		// Long.valueOf throw, which is only logged and leaves the time row empty.
		try {
			time_textview.setText(DateUtils.longToDateS(Long.valueOf(msgBean.getTradeTime())));
		} catch (Exception e) {
			Log.d("tag", "加载交易明细 日期  异常");
		}
		
		dbHelper = new DBHelper(mContext);
		// role must be present, and must be "1" or "2" to match a branch in initData; a missing
		// extra makes the equals calls below throw.
		role = getIntent().getStringExtra("role");
		
		// Reads the merchant role from the local user table, which assumes a saved user row
		// exists.
		merRole = dbHelper.querryFromUserInfo().getMerRole();
		
		
		// A customer sees the supplier account through StringUtils.phoneFormat, a supplier sees it
		// raw; any other role leaves the field blank.
		if(role.equals("2")){ //客户
			Receivables_textview.setText(StringUtils.phoneFormat(msgBean.getUserNameBoss()));  //供应商账号
		}else if(role.equals("1")){
			Receivables_textview.setText(msgBean.getUserNameBoss());
		}
		
	}
	
	@Override
	protected void onResume(){
		super.onResume();
		// initData runs on every resume, so returning from SetTradePwdActivity or another screen
		// redraws visibility from the same msgBean; it relies on role, merRole and msgBean having
		// been set in loadData.
		initData();
		
	}
	
	private void initData(){
		
		// Integer.valueOf throws for a non-numeric role; values other than 1 and 2 skip both
		// branches, and only the trade number and type label are set at the end.
		switch (Integer.valueOf(role)) {
		case 1:    //供应商   1   
			tuikuanButton.setVisibility(View.GONE);
			
			// Supplier staff never get the audit buttons and only see the refund state as text.
			if(merRole.equals("2")){    //如果是 员工
				
				//判断状态
				bt_audit_through.setVisibility(View.GONE);
				bt_no_audit_through.setVisibility(View.GONE);
				// "1" and "2" set the pending or approved text, "3" shows the row with whatever
				// text it already holds, any other value hides it, and a null state leaves it
				// untouched; for receipts the block further down sets the text again.
				if(msgBean.getRefundState() != null){
					if(msgBean.getRefundState().equals("1")){
						tv_audit_value.setText("退款待审核");
						ll_audit.setVisibility(View.VISIBLE);
					}else if(msgBean.getRefundState().equals("2")){
						tv_audit_value.setText("审核通过");
						ll_audit.setVisibility(View.VISIBLE);
					}else if(msgBean.getRefundState().equals("3")){
						ll_audit.setVisibility(View.VISIBLE);
					}else{
						ll_audit.setVisibility(View.GONE);
					}
				}
				
				// Top-up and withdrawal go through showUserName, which hides the payment detail
				// rows; receipt and refund go through HiddenUserName, which shows them.
				if(tradeType.equals("1")){
					str_trade_type = "充值";
					showUserName();
				}else if(tradeType.equals("2")){
					str_trade_type = "提现";
					showUserName();
				}else if(tradeType.equals("3")){//收款
					str_trade_type = "收款";
					HiddenUserName();
					//是否显示评价
					if(msgBean.getIsAssessed() != null && msgBean.getIsAssessed().equals("1")){
						// A rated trade clears the title's right text and requests the saved
						// rating, which the EVALUATION_DETAILS reply then shows in ll_comments.
						title.setRightText("");
						getCommentsDetails(tradeNo);
					}
					
					//是否有 关联订单
					if( msgBean.getRefundTradeNo() != null && !msgBean.getRefundTradeNo().equals("")){
						tv_tardeNo2.setText(msgBean.getRefundTradeNo());
						ll_tradeNo2.setVisibility(View.VISIBLE);
						line_tradeNo2.setVisibility(View.VISIBLE);
					}else{
						ll_tradeNo2.setVisibility(View.GONE);
					}
					//退款条件
					if(msgBean.getRefundState() != null){
						if(msgBean.getRefundState().equals("1")){
							tv_audit_value.setText("退款待审核");
							ll_audit.setVisibility(View.VISIBLE);
						}else if(msgBean.getRefundState().equals("2")){
							tv_audit_value.setText("退款审核通过");
							ll_audit.setVisibility(View.VISIBLE);
						}else if(msgBean.getRefundState().equals("3")){
							tv_audit_value.setText("退款审核未过");
							ll_audit.setVisibility(View.VISIBLE);
						}else{
							ll_audit.setVisibility(View.GONE);
						}
					
					}
					
				}else if(tradeType.equals("4")){
					str_trade_type = "退款";
					HiddenUserName();
					
					//是否有 关联订单
					if( msgBean.getSrcTradeNo() != null && !msgBean.getSrcTradeNo().equals("")){
						tv_trade2_text.setText("原始订单号");
						tv_tardeNo2.setText(msgBean.getSrcTradeNo());
						ll_tradeNo2.setVisibility(View.VISIBLE);
						line_tradeNo2.setVisibility(View.VISIBLE);
					}else{
						ll_tradeNo2.setVisibility(View.GONE);
					}
				}
			}else if(merRole.equals("1")){ //如果是老板
				
				// The owner branch follows the staff branch, except that receipts can show the two
				// audit buttons.
				if(tradeType.equals("1")){ //充值
					str_trade_type = "充值";
					showUserName();
				}else if(tradeType.equals("2")){ //提现
					str_trade_type = "提现";
					showUserName();
				}else if(tradeType.equals("3")){//收款
					str_trade_type = "收款";
					HiddenUserName();
					//是否显示评价
					if(msgBean.getIsAssessed() != null && msgBean.getIsAssessed().equals("1")){
						title.setRightText("");
						getCommentsDetails(tradeNo);
					}
					
					//是否有 关联订单
					if( msgBean.getRefundTradeNo() != null && !msgBean.getRefundTradeNo().equals("")){
						tv_tardeNo2.setText(msgBean.getRefundTradeNo());
						ll_tradeNo2.setVisibility(View.VISIBLE);
						line_tradeNo2.setVisibility(View.VISIBLE);
					}else{
						ll_tradeNo2.setVisibility(View.GONE);
					}
					//退款条件
					if(msgBean.getCanRefundExam() != null){
						if(msgBean.getCanRefundExam().equals("1")){  //是否可以审核退款   1- 可以
							bt_audit_through.setVisibility(View.VISIBLE);
							bt_no_audit_through.setVisibility(View.VISIBLE);
							ll_audit.setVisibility(View.GONE);
						}else{ //不能审核
							if(msgBean.getRefundState() != null){
								if(msgBean.getRefundState().equals("1")){
									tv_audit_value.setText("退款待审核");
									ll_audit.setVisibility(View.VISIBLE);
								}else if(msgBean.getRefundState().equals("2")){
									tv_audit_value.setText("退款审核通过");
									ll_audit.setVisibility(View.VISIBLE);
								}else if(msgBean.getRefundState().equals("3")){
									tv_audit_value.setText("退款审核未过");
									ll_audit.setVisibility(View.VISIBLE);
								}else{
									ll_audit.setVisibility(View.GONE);
								}
							
							}
						}
						
					}
					
				}else if(tradeType.equals("4")){  //退款
					str_trade_type = "退款";
					HiddenUserName();
					//是否有 关联订单
					if( msgBean.getSrcTradeNo() != null && !msgBean.getSrcTradeNo().equals("")){
						tv_trade2_text.setText("原始订单号");
						tv_tardeNo2.setText(msgBean.getSrcTradeNo());
						ll_tradeNo2.setVisibility(View.VISIBLE);
						line_tradeNo2.setVisibility(View.VISIBLE);
					}else{
						ll_tradeNo2.setVisibility(View.GONE);
					}
				}
			}
			break;
			
		case 2:    //客户   2  
			// Customers never audit, so both audit buttons are hidden before branching on trade
			// type.
			bt_audit_through.setVisibility(View.GONE);
			bt_no_audit_through.setVisibility(View.GONE);
			if(tradeType.equals("1")){
				str_trade_type = "充值";
				showUserName();
				// Top-ups and withdrawals cannot be rated, so the title's right action and the
				// rating block are cleared.
				title.setRightText("");
				ll_comments.setVisibility(View.GONE);
			}else if(tradeType.equals("2")){
				str_trade_type = "提现";
				showUserName();
				title.setRightText("");
				ll_comments.setVisibility(View.GONE);
			}else if(tradeType.equals("3")){//支付
				str_trade_type = "支付";
				
				//是否有 关联订单
				if( msgBean.getRefundTradeNo() != null && !msgBean.getRefundTradeNo().equals("")){
					tv_tardeNo2.setText(msgBean.getRefundTradeNo());
					ll_tradeNo2.setVisibility(View.VISIBLE);
					line_tradeNo2.setVisibility(View.VISIBLE);
				}else{
					ll_tradeNo2.setVisibility(View.GONE);
				}
				
				HiddenUserName();
				//评价显示
				title.setRightText("");
				// The right action and rating block start cleared; the isAssessed check below then
				// either fetches the saved rating or offers the rating action.
				ll_comments.setVisibility(View.GONE);
				
				//是否显示评价
				if(msgBean.getIsAssessed() != null){
					if(msgBean.getIsAssessed().equals("1")){
						title.setRightText("");
						getCommentsDetails(tradeNo);
					}else{
						title.setRightText("评价");
						ll_comments.setVisibility(View.GONE);
					}
				}
				
				//退款条件
				if(msgBean.getRefundState() != null){
					if(msgBean.getRefundState().equals("1")){
						tv_audit_value.setText("退款待审核");
						ll_audit.setVisibility(View.VISIBLE);
					}else if(msgBean.getRefundState().equals("2")){
						tv_audit_value.setText("退款审核通过");
						ll_audit.setVisibility(View.VISIBLE);
					}else if(msgBean.getRefundState().equals("3")){
						tv_audit_value.setText("退款审核未过");
						ll_audit.setVisibility(View.VISIBLE);
					}else{
						ll_audit.setVisibility(View.GONE);
					}
				
				}
				
				//退款条件
				if(msgBean.getCanRefundSubmit() != null){
					if(msgBean.getCanRefundSubmit().equals("1")){
						if(msgBean.getState().equals("1")){ //交易状态为1时才显示申请退款按钮
							tuikuanButton.setVisibility(View.VISIBLE);
						}
					}else{
						tuikuanButton.setVisibility(View.GONE);
					}
				}
			}else if(tradeType.equals("4")){
				str_trade_type = "退款";
				HiddenUserName();
				//评价显示
				title.setRightText("");
				ll_comments.setVisibility(View.GONE);
				
				//是否有 关联订单
				if( msgBean.getSrcTradeNo() != null && !msgBean.getSrcTradeNo().equals("")){
					tv_trade2_text.setText("原始订单号");
					tv_tardeNo2.setText(msgBean.getSrcTradeNo());
					ll_tradeNo2.setVisibility(View.VISIBLE);
					line_tradeNo2.setVisibility(View.VISIBLE);
				}else{
					ll_tradeNo2.setVisibility(View.GONE);
				}
			}
			break;

		default:
			break;
		}
		
		// Runs for every role, so the trade number and type label are always refreshed;
		// str_trade_type keeps its last value, empty at first, when no branch matched.
		tv_tradeNo.setText(msgBean.getTradeNo()); //订单号
		type_textview.setText(str_trade_type);
		
	}
	
	/**
	 * Used for top-up and withdrawal: hides the payee row and every payment detail row with its
	 * divider, relabels the payer row as a user name, and shows the customer name for role "2" or
	 * the merchant name otherwise.
	 */
	private void showUserName(){
		ll_shoukuan_account.setVisibility(View.GONE);
		line_shoukuan.setVisibility(View.GONE);
		tv_fukuan_name.setText("用户名");
		if(role.equals("2")){
			Payment_textview.setText(msgBean.getUserNameC());
		}else{
			Payment_textview.setText(msgBean.getUserNameB());
		}
		ll_skaccount_role.setVisibility(View.GONE);
		ll_payMethod.setVisibility(View.GONE);
		ll_payType.setVisibility(View.GONE);
		ll_payTypeOther.setVisibility(View.GONE);
		line_skaccount_role.setVisibility(View.GONE);
		line_payMethod.setVisibility(View.GONE);
		line_payType.setVisibility(View.GONE);
		line_payTypeOther.setVisibility(View.GONE);
	}
	
	/**
	 * Used for receipts, payments and refunds: shows the payee row and all detail rows, then fills
	 * payer account, payee account with role suffix, pay method, pay type and extra pay type from
	 * msgBean.
	 */
	private void HiddenUserName(){
		ll_shoukuan_account.setVisibility(View.VISIBLE);
		line_shoukuan.setVisibility(View.VISIBLE);
		
		//订单类型，买家卖家，各账号显示不同内容
		Log.d("tag", "role--------1-----="+role );
		// Both branches set the same label; only the account format differs, phoneFormat for
		// suppliers and raw for customers.
		if(role.equals("2")){  // 客户
			tv_fukuan_name.setText("付款账号");  
			Payment_textview.setText(msgBean.getUserNameC());
		}else{
			tv_fukuan_name.setText("付款账号");    
			Payment_textview.setText(StringUtils.phoneFormat(msgBean.getUserNameC()));
		}
		ll_skaccount_role.setVisibility(View.VISIBLE);
		ll_payMethod.setVisibility(View.VISIBLE);
		ll_payType.setVisibility(View.VISIBLE);
		ll_payTypeOther.setVisibility(View.VISIBLE);
		line_skaccount_role.setVisibility(View.VISIBLE);
		line_payMethod.setVisibility(View.VISIBLE);
		line_payType.setVisibility(View.VISIBLE);
		line_payTypeOther.setVisibility(View.VISIBLE);
		String str = "";
		// The bean's role adds a suffix naming the payee as store manager for "1" or clerk for
		// "2"; a null or other role adds nothing.
		if(msgBean.getRole() != null){
			if(msgBean.getRole().equals("1")){
				str = "(店长)";
			}else if(msgBean.getRole().equals("2")){
				str = "(店员)";
			}
		}
		Log.d("tag", "--------str==="+str);
		// Formatting here is the reverse of the payer row: customers see the payee account through
		// phoneFormat.
		if(role.equals("2")){  // 客户
			tv_skaccount_role.setText(StringUtils.phoneFormat(msgBean.getUserNameB()) + str); 
		}else{
			tv_skaccount_role.setText(msgBean.getUserNameB() + str); //收款账号 角色
		}
		
		// The three lookups share one try block, so a null getPayMethod throws before pay type and
		// extra pay type are set, leaving those rows with their layout text; unknown codes leave
		// method and type unchanged, while any unknown extra type shows a "none" label.
		try {
			
			if(msgBean.getPayMethod().equals("1")){
				tv_payMethod.setText("扫码支付");
			}else if(msgBean.getPayMethod().equals("2")){
				tv_payMethod.setText("输入收款账号支付");
			}
			if(msgBean.getPayType().equals("1")){
				tv_payType.setText("账户余额");
			}else if(msgBean.getPayType().equals("2")){
				tv_payType.setText("银行卡");
			}
			if(msgBean.getPayTypeOther().equals("1")){
				tv_payTypeOther.setText("红包");
			}else if(msgBean.getPayTypeOther().equals("2")){
				tv_payTypeOther.setText("优惠券");
			}else{
				tv_payTypeOther.setText("无");
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Nothing is sent at this point; requests start from the click handlers and from replies.
	 */
	@Override
	protected void reqServer() {
	}

	/**
	 * Each POST in this class passes a new instance, and onSuccess dispatches on the request code
	 * given to mAbHttpUtil.post, so a new request needs a case here. Replies carry a msg code
	 * where "0" means success; otherwise the msg text is toasted.
	 */
	class MessageResponseListener extends AbStringHttpResponseListener {
		@Override
		public void onSuccess(int statusCode, int resultCode, String content) {

			switch (resultCode) {
			case HttpCodes.EVALUATION: //交易评价   ----------------------------------------------------
				Log.d("tag", "交易评价---"+content);
				try {
					MsgBean bean = MsgBean.parser(content);
					if(bean != null){
						// A saved rating sets flag 1 so the success dialog offers sharing, and the
						// rating is fetched again so ll_comments shows it.
						if(bean.getMsg().getCode().equals("0")){
							flag = 1 ;
							showSuccessDialog();
							getCommentsDetails(tradeNo);
						}else{
							showToast(bean.getMsg().getText());
						}
					}else{
						showToast(R.string.get_data_fail);
					}
					
				} catch (Exception e) {
					showToast(R.string.service_error);
				}
				break;
			case HttpCodes.EVALUATION_DETAILS:  //获取评价详情------------------------------------------------
				Log.d("tag", "评价详情--"+content);
				try {
					Evaluation_DetailsBean detailsBean = Evaluation_DetailsBean.parser_2(content);
					// A null assessment hides the rating block; any exception, such as a null data
					// or msg, is only printed and the block stays as it was.
					if(detailsBean.getData().getAssess() != null ){
						if(detailsBean.getMsg().getCode().equals("0")){
							tv_coments_level.setText(detailsBean.getData().getAssess().getLevel() );
							tv_coments_content.setText(detailsBean.getData().getAssess().getContent() );
							ll_comments.setVisibility(View.VISIBLE);
						}else{
							showToast(detailsBean.getMsg().getText());
						}
					}else{
						ll_comments.setVisibility(View.GONE);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case HttpCodes.TUIKUAN_REQUEST_CODE://申请退款   --------------------------------------------------------
				Log.d("tag", "退款申請   content=="+content);
				try {
					MsgBean bean = MsgBean.parser(content);
					if(bean != null){
						// flag 2 selects the refund request message and makes the success button
						// close the screen.
						if(bean.getMsg().getCode().equals("0")){
							flag = 2 ;
							showSuccessDialog();
						}else{
							showToast(bean.getMsg().getText());
						}
					}else{
						showToast(R.string.get_data_fail);
					}
				} catch (Exception e) {
					showToast(R.string.service_error);
				}
				break;
			case HttpCodes.TUIKUAN_AUDIT_THROUGH://审批退款
				Log.d("tag", "审核退款--content="+content);
				
				try {
					MsgBean bean = MsgBean.parser(content);
					if(bean != null){
						// A passed or rejected audit sends a broadcast with the account action;
						// flag still holds 3 or 4 from the button click, which picks the dialog
						// message.
						if(bean.getMsg().getCode().equals("0")){
							Intent in = new Intent();
							in.setAction("com.mz.businesstreasure.account"); //  我的账户
							sendBroadcast(in);
							showSuccessDialog();
						}else{
							showToast(bean.getMsg().getText());
						}
					}else{
						showToast(R.string.get_data_fail);
					}
				} catch (Exception e) {
					Log.d("tag", "退款审核----解析异常");
					showToast(R.string.service_error);
				}
				
				break;
				
			case HttpCodes.VALIDATEPAYPWD: //校验密码-----------------------------------------------
				Log.d("tag", "验证输入密码---content="+content);
				try {
					CheckPayPwdBean bean = CheckPayPwdBean.parser_2(content);
					if(bean != null){
						// Password state "1" continues the action saved in flag, e.g. flag 4 leads
						// to goToTrade(4) and then auditThroughHttp("2"); state "3" toasts, closes
						// dialog and finishes the screen; any other state only toasts the server
						// message.
						if(bean.getMsg().getCode().equals("0")){
							if(bean.getData().getState().equals("1")){
								
								goToTrade(flag);
								
							} else if (bean.getData().getState().equals("3")) {
								showToast(bean.getData().getMsg());
								
								if(dialog != null){
									dialog.dismiss();
								}
								finish();
							}else {
								showToast(bean.getData().getMsg());
							}
							
						}else{
							showToast(bean.getMsg().getText());
						}
					}else{
						showToast(R.string.get_data_fail);
					}
				} catch (Exception e) {
					Log.d("tag", "验证输入密码  解析异常");
					showToast(R.string.service_error);
				}
				
				break;
				
			case HttpCodes.CHECK_PAYPWDSTATE: // 检验 是否可请求退款接口------------------------------------------------------
				Log.d("tag", "校验 支付功能---------content="+content);
				try {
					
					checkPayAbilityBean = CheckPayAbilityBean.parser_2(content);
					if(checkPayAbilityBean != null){
						// paypwdState 1 opens the refund confirmation dialog for every flag,
						// audits included; 2 shows the pay ability warning; other values do
						// nothing. Parse errors are dropped without a toast.
						if(checkPayAbilityBean.getMsg().getCode().equals("0")){
							if(checkPayAbilityBean.getData().getPaypwdState() == 1){
								
								showReturnDialog();
								
							}else if(checkPayAbilityBean.getData().getPaypwdState() == 2){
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
				
			case HttpCodes.QIANG_HONGBAO_COUPONS: //分享-----抢红包或优惠券接口---------------------------------------------------------------
				Log.d("tag", "分享-----抢红包或优惠券接口--content---"+content);
				try {
					HongBaoCouponsBean bean =  HongBaoCouponsBean.parser_2(content);
					if(bean != null){
						if(bean.getMsg().getCode().equals("0")){ 
							
							// The amount is parsed with Float.valueOf: "5.00" gives 5.0 > 0, so
							// the act type ("1" red packet, "2" coupon) is kept, while "0" leaves
							// qiang_type as it was. Code "1" resets the amount to "0". A
							// non-numeric amount throws and is only logged; any other non-null
							// bean ends with flag 5 and the share-success dialog.
							qiang_amount = bean.getData().getAmount();
							if(Float.valueOf(qiang_amount) > 0){
								qiang_type = bean.getData().getActType() ; // 1是红包  2是优惠券
							}
						}else if(bean.getMsg().getCode().equals("1")){
							qiang_amount = "0";
						}
						flag =5;
						showSuccessDialog();
					}else{
						showToast(R.string.get_data_fail);
					}
					
				} catch (Exception e) {
					Log.d("tag", "充值-----抢红包或优惠券接口--解析异常");
				}
				break;	
				
				
			default:
				break;
			}
		}

		@Override
		public void onStart(int resultCode) {
			super.onStart(resultCode);

		}

		@Override
		public void onFinish(int resultCode) {
			super.onFinish(resultCode);
		}

		@Override
		public void onFailure(int statusCode, int resultCode,String content, Throwable error) {
			// Failures only log the status and toast a generic message; flag is left unchanged, so
			// pressing the same button starts the chain again.
			Log.e("statusCode", statusCode + "");
			showToast(R.string.fail_message);
		}
	}
	
	@Override
	public void onClick(View v) {
		// One handler serves the activity's own views and the buttons of every dialog built here,
		// because each dialog passes this as its listener.
		switch (v.getId()) {
		case R.id.title_back_imageview:
			finish();
			break;
		case R.id.title_right_textview:
			if(dialog != null){
				dialog.dismiss();
			}
			showEvaluationDialog();
			break;
		// flag is set before anything else because replies read it long after this click; without
		// a saved trade password the user goes to SetTradePwdActivity instead, and on return
		// onResume redraws the screen.
		case R.id.tuikuan_button: //申请退款

			//校验 发起退款能力
			flag = 2;
			//1.校验 支付功能
			//2.验证 输入交易密码
			//3.申请退款 请求
			if(ShareUtils.getHasPayPwd(mContext).equals("1")){
				getCheckPWD();
			}else{
				// Extras flag 1 and role 2 go to SetTradePwdActivity; the audit buttons pass role
				// 1.
				Intent in = new Intent(mContext,SetTradePwdActivity.class);
				in.putExtra("flag", 1);
				in.putExtra("role", 2);
				startActivity(in);
			}
			
			break;
			
		case R.id.audit_through_bt: //审核通过----------------------------------

			// For audits flag is set only when a trade password exists: 3 approves here, and 4
			// rejects in the next case.
			if(ShareUtils.getHasPayPwd(mContext).equals("1")){
				flag = 3;
				getCheckPWD();
			}else{
				Intent in = new Intent(mContext,SetTradePwdActivity.class);
				in.putExtra("flag", 1);
				in.putExtra("role", 1);
				startActivity(in);
			}
			
			break;
			
		case R.id.audit_no_through_bt: //不通过---------------------------------------------
			
			if(ShareUtils.getHasPayPwd(mContext).equals("1")){
				flag = 4;
				getCheckPWD();
			}else{
				Intent in = new Intent(mContext,SetTradePwdActivity.class);
				in.putExtra("flag", 1);
				in.putExtra("role", 1);
				startActivity(in);
			}
			
			break;
			
		case R.id.bt_pwd_cancle://---支付密码   取消按钮
			if(dialog_pay != null){
				dialog_pay.dismiss();
			}
			break;
			
		case R.id.bt_pwd_sure: //---支付密码   确定按钮-----------------------------------------------
		String pwd = gridPasswordView.getPassWord().toString().trim();
		
			// Empty input and input refused by PatternUtil.isPassworld stop here with the password
			// dialog still open; a valid password is sent for checking and the dialog closes
			// before the reply arrives.
			if("".equals(pwd)){
				showToast("请输入支付密码");
				return ;
			}
			if (!PatternUtil.isPassworld(pwd)) {
				showToast("请输入正确的交易密码！");
				return ;
			}
			//请求验证密码
			getPWD(pwd);
			
			if (dialog_pay != null) {
				dialog_pay.dismiss();
			}
			break;
			
		case R.id.evaluation_button: //评价按钮
			// The rating is truncated to an int, e.g. 3.5 stars becomes 3; empty content keeps the
			// dialog open with a prompt, otherwise the request is sent and the dialog closed.
			comments_level = (int) room_ratingbar.getRating();
			neirong  = evaluation_edittext.getText().toString();
			if("".equals(neirong)){
				showToast("请输入评价内容！");
			}else{
				//请求交易评价
				getEVALUATION(tradeNo, neirong, String.valueOf(comments_level));
				
				if(dialog != null){
					dialog.dismiss();
				}
			}
			break;
			
		case R.id.dialog_chakan://查看红包或 优惠券详情---------------------------------------------------
			
			if(dialog != null){
				dialog.dismiss();
			}
			// qiang_type "1" opens red packets and "2" coupons; in every case this screen then
			// finishes.
			if(qiang_type.equals("1")){
				startActivity(new Intent(this, HongBaoActivity.class)); //红包
			}else if(qiang_type.equals("2")){
				startActivity(new Intent(this, CouponsActivity.class)); //优惠券
			}
			this.finish();
			break;
			
		case R.id.pay_success_button:  //评价成功、退款成功------------   关闭Dialog-----------finish 
			
			if(dialog != null){
				dialog.dismiss();
			}
			
			// Result code 22 is set each time the success button is pressed, before finishing or
			// opening the share window.
			setResult(22);
			
			// flag 1 (rating saved) opens the share popup instead of finishing; flags 2 to 5 close
			// the screen.
			if(flag == 1){  //分享
				showShareWindow();
			}else if(flag == 2 || flag == 3 || flag == 4 || flag == 5){
				finish();
			}
			
			break;
			
		case R.id.tuikuan_dialog_cancle://----请求退款对话框  取消按钮--------------------------------------------
			if(dialog != null){
				dialog.dismiss();
			}
			break;
		
		case R.id.tuikuan_dialog_button://----请求退款对话框  确定按钮--------------------------------------------
			
			if(dialog != null){
				dialog.dismiss();
			}
			// Confirming only moves to the password step; the refund or audit request is sent
			// after the password check succeeds.
			showPayDialog();
			
			break;
			
		default:
			break;
		}
	}
	
	private void showShareWindow(){
		// The popup gets popupwindowOnItemClick for its items; a pay_success_dialog layout is
		// inflated only to supply showAtLocation with an anchor view, and the window is placed at
		// bottom center.
		popupwindow = new CustomPopWindow(this, popupwindowOnItemClick);
		// 显示窗口 设置layout在PopupWindow中显示的位置
		View view =LayoutInflater.from(mContext).inflate(R.layout.pay_success_dialog, null); 
		popupwindow.showAtLocation(view.findViewById(R.id.pay_success_button), Gravity.CENTER | Gravity.BOTTOM, 0, 0);
		
		/***关闭时恢复窗口背景透明度***/
        popupwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
        	
            @Override
            public void onDismiss() {
            	// Sets the activity window's alpha back to 1 when the popup closes.
            	lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });
			
			// The IWXAPI is created and registered each time the window opens, before any share
			// item can be tapped, because sendToWX uses api.
			api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);//微信id
		    api.registerApp("YOUR_WX_APP_ID");
	}
	
	private View.OnClickListener popupwindowOnItemClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			 // The popup closes on any tap; the chat item sends with 1 and the timeline item with
			 // 2.
			 popupwindow.dismiss();
			 switch (v.getId()) {
			case R.id.ll_share_wx:  //微信好友
				sendToWX(1);
				break;
				case R.id.ll_share_wxfriends: //微信朋友圈
					sendToWX(2);
				break;

			default:
				break;
			}
		}
	};
	
	/**
	 * The parameter shadows the field flag: 1 sends to a chat session and any other value to the
	 * timeline. The message wraps a webpage object with a 150x150 thumbnail scaled from the app
	 * icon.
	 */
	private void sendToWX(int flag){
		 WXWebpageObject webpage = new WXWebpageObject();
	        webpage.webpageUrl = "http://www.shop.example/";
	        String url ="http://weixin.qq.com/zh_CN/htmledition/images/weixin/weixin_logo0d1938.png";
	        //		图片分享
	        WXImageObject imgObj = new WXImageObject();
	        imgObj.imageUrl = url;
	        WXMediaMessage msg = new WXMediaMessage(webpage);
	        msg.title = "要约吗？";
	        msg.description = "今晚9点老地方见";
	        
	        try {
	    		// The full-size icon is recycled once the scaled copy exists; a decode failure is
	    		// printed and the message goes out without a thumbnail.
	    		Bitmap bmp =BitmapFactory.decodeResource(getResources(), R.drawable.app_icon); 
	    		Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 150, 150,
	    				true); 
	    		bmp.recycle(); 
	    		msg.setThumbImage(thumbBmp);
			} catch (Exception e) {
				e.printStackTrace();
			}
	        
	        SendMessageToWX.Req req = new SendMessageToWX.Req();
	        // The current time in milliseconds becomes the request's transaction id.
	        req.transaction = String.valueOf(System.currentTimeMillis());
	        req.message = msg;
	        if(flag==1){
	        	req.scene = SendMessageToWX.Req.WXSceneSession;
	        }else{
	        	req.scene = SendMessageToWX.Req.WXSceneTimeline;
	        }
	        
	        api.sendReq(req);
	}
	
	/**
	 * 审核退款
	 * @param tag 1是审核通过  2是审核不通过
	 */
	private void auditThroughHttp(String tag) {
		// Signing pattern shared by every request here: the same key/value pairs go into a map for
		// DESMD5Utils.dsigndispost and into the POST params, then the signature is added as
		// "sign"; both sets must stay identical for the signature to cover what is sent. User
		// names are DES-encoded with HttpUrls.desKey, trade numbers go plain.
		HashMap<String, String> map = new HashMap<String, String>();
		String UserName = ShareUtils.getUserName(TuiKuanActivity.this);
		map.put("data.tradeNo",tradeNo);
		map.put("data.operatorUserName", DESMD5Utils.doDESEncode(UserName,
				HttpUrls.desKey));
		// tag "1" approves and "2" rejects, as chosen by goToTrade.
		map.put("data.command", tag);
		sign = DESMD5Utils.dsigndispost(map);
		AbRequestParams params = new AbRequestParams();
		params.put("data.tradeNo",tradeNo);
		params.put("data.operatorUserName", DESMD5Utils.doDESEncode(UserName,
				HttpUrls.desKey));
		params.put("data.command", tag);
		params.put("sign", sign);
		mAbHttpUtil.post(HttpUrls.TUIKUAN_AUDIT_THROUGH, HttpCodes.TUIKUAN_AUDIT_THROUGH, params,
				new MessageResponseListener());
	}
	
	/**
	 * 输入验证密码
	 */
	private void getPWD(String pwd) {
		// Both the user name and the entered password are DES-encoded before signing; the reply
		// comes back under VALIDATEPAYPWD.
		HashMap<String, String> map = new HashMap<String, String>();
		String UserName = ShareUtils.getUserName(TuiKuanActivity.this);
		map.put("data.userName", DESMD5Utils.doDESEncode(UserName,HttpUrls.desKey));
		map.put("data.payPwd", DESMD5Utils.doDESEncode(pwd,HttpUrls.desKey));
		sign = DESMD5Utils.dsigndispost(map);
		AbRequestParams params = new AbRequestParams();
		params.put("data.userName", DESMD5Utils.doDESEncode(UserName,HttpUrls.desKey));
		params.put("data.payPwd", DESMD5Utils.doDESEncode(pwd,HttpUrls.desKey));
		params.put("sign", sign);
		mAbHttpUtil.post(HttpUrls.VALIDATEPAYPWD, HttpCodes.VALIDATEPAYPWD, params,
				new MessageResponseListener());
	}
	
	/**
	 * 申请退款请求
	 */
	private void goToTuikuanRequest() {
		// Uses usreName read once in loadData, where the other requests look the user name up
		// again.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("data.userName", DESMD5Utils.doDESEncode(usreName,HttpUrls.desKey));
		map.put("data.tradeNo",tradeNo);
		sign = DESMD5Utils.dsigndispost(map);
		AbRequestParams params = new AbRequestParams();
		params.put("data.userName", DESMD5Utils.doDESEncode(usreName,HttpUrls.desKey));
		params.put("data.tradeNo",tradeNo);
		params.put("sign", sign);
		mAbHttpUtil.post(HttpUrls.TUIKUAN_REQUEST, HttpCodes.TUIKUAN_REQUEST_CODE, params,
				new MessageResponseListener());

	}
	/***校验 发起退款能力****/
	private void getCheckPWD(){

		// Sends only the user name; the CHECK_PAYPWDSTATE reply decides whether the confirmation
		// dialog opens.
		HashMap<String, String> map = new HashMap<String, String>();
		String UserName = ShareUtils.getUserName(mContext);
		map.put("data.userName", DESMD5Utils.doDESEncode(UserName,HttpUrls.desKey));
		sign = DESMD5Utils.dsigndispost(map);
		AbRequestParams params = new AbRequestParams();
		params.put("data.userName", DESMD5Utils.doDESEncode(UserName,HttpUrls.desKey));
		params.put("sign", sign);
		mAbHttpUtil.post(HttpUrls.CHECK_PAYPWDSTATE, HttpCodes.CHECK_PAYPWDSTATE, params,
				new MessageResponseListener());
	}
	
	//----------请求退款界面-------------------------------
	private void showReturnDialog() {
		// Shows the refund account and amount copied from the bean; its confirm and cancel buttons
		// are handled in onClick, where confirm opens the password dialog.
		dialog = new Dialog(mContext, R.style.Translucent_NoTitle);
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.tuikuan_dialog, null);
		tv_tuikuan_money = (TextView)view.findViewById(R.id.tv_tuikuan_money);
		tv_tuikuan_account = (TextView)view.findViewById(R.id.tv_tuikuan_account);
		
		tv_tuikuan_account.setText(tuikuan_account);
		tv_tuikuan_money.setText(tuikuan_money);
		
		Button topay = (Button) view.findViewById(R.id.tuikuan_dialog_button);
		Button cancle = (Button) view.findViewById(R.id.tuikuan_dialog_cancle);
		
		topay.setOnClickListener(this);
		cancle.setOnClickListener(this);
		
		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		
		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();

		// Width is the display width minus 100 pixels, e.g. 620 on a 720-pixel-wide screen; every
		// dialog here is sized the same way.
		lp.width = display.getWidth() - 100;
		dialog.getWindow().setAttributes(lp);

	}
	
	//----------评价成功,退款成功---------------------
	private void showSuccessDialog() {
		// Replaces dialog with a result dialog whose text and button label come from flag; the red
		// packet or coupon panel starts hidden, and only flag 5 with a qiang_type other than "0"
		// shows it.
		dialog = new Dialog(mContext, R.style.Translucent_NoTitle);
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.pay_success_dialog, null);
		Dialog_tv_comments =(TextView) view.findViewById(R.id.dialog_info);
		dialog_bt_comments =(Button) view.findViewById(R.id.pay_success_button);
		dialog_bt_comments.setOnClickListener(this);
		LinearLayout ll_hbCoupons = (LinearLayout)view.findViewById(R.id.dialog_ll_hbcoupons);
		ll_hbCoupons.setVisibility(View.GONE);
		if(flag == 1){
			Dialog_tv_comments.setText("评价成功");
			dialog_bt_comments.setText("立即分享");
		}else if(flag == 2){
			Dialog_tv_comments.setText(R.string.tishi_tuikuan_sucess);
			dialog_bt_comments.setText(R.string.sure);
		}else if(flag == 3){
			Dialog_tv_comments.setText(R.string.success_audit_through);
			dialog_bt_comments.setText(R.string.sure);
		}else if(flag == 4){
			Dialog_tv_comments.setText(R.string.success_no_audit_through);
			dialog_bt_comments.setText(R.string.sure);
		}else if(flag == 5){
			Dialog_tv_comments.setText("分享成功");
			dialog_bt_comments.setText("确认");

			// With qiang_type "1" and qiang_amount "5.00" the panel names a 5.00 yuan red packet;
			// its details link goes to the dialog_chakan case in onClick.
			if(!qiang_type.equals("0")){
				ll_hbCoupons.setVisibility(View.VISIBLE);
				TextView tv_hbcoupons = (TextView)view.findViewById(R.id.dialog_info_hb_coupons);
				TextView tv_chanKan = (TextView)view.findViewById(R.id.dialog_chakan);
				tv_chanKan.setOnClickListener(this);
				if(qiang_type.equals("1")){
					tv_hbcoupons.setText("恭喜您获得" + qiang_amount + "元红包");
				}else if(qiang_type.equals("2")){
					tv_hbcoupons.setText("恭喜您获得" + qiang_amount + "元优惠券");
				}
			}
		}
		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();

		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();

		lp.width = display.getWidth() - 100;
		dialog.getWindow().setAttributes(lp);
	}
	
	//----------评论界面----------------------------------
	private void showEvaluationDialog() {
		// New rating widgets are bound on each open, so the evaluation_button handler reads the
		// rating and text of the latest dialog.
		dialog = new Dialog(mContext, R.style.Translucent_NoTitle);
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.evaluation_dialog, null);
		room_ratingbar = (RatingBar)view.findViewById(R.id.room_ratingbar);
		evaluation_edittext = (EditText)view.findViewById(R.id.evaluation_edittext);
		Button topay = (Button) view.findViewById(R.id.evaluation_button);
		topay.setOnClickListener(this);

		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();

		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.width = display.getWidth() - 100;
		dialog.getWindow().setAttributes(lp);

	}
	
	/**
	 * 获取交易详情
	 */
	private void getMeassage(String tradeNo) {
		// Signed request for the trade's details, keyed only by trade number.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("data.tradeNo", tradeNo);
		Log.d("tag", "data.tradeNo==" + tradeNo);
		sign = DESMD5Utils.dsigndispost(map);
		AbRequestParams params = new AbRequestParams();
		params.put("data.tradeNo", tradeNo);
		params.put("sign", sign);
		mAbHttpUtil.post(HttpUrls.TRANSACTION_DETAILS, HttpCodes.TRANSACTION_DETAILS, params,
				new MessageResponseListener());
	}
	
	/**
	 * 交易评价
	 * @param tradeNo
	 * @param contents
	 * @param level
	 */
	private void getEVALUATION(String tradeNo ,String contents, String level) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("data.userName", DESMD5Utils.doDESEncode(usreName,HttpUrls.desKey));
		map.put("data.tradeNo", tradeNo);
		// The rating text is sent as Base64 of its bytes in the platform default charset, and the
		// level as the truncated star count; both are signed.
		map.put("data.content", Encrypter.BASE64Encoder(contents.getBytes()));
		map.put("data.level", level);
		sign = DESMD5Utils.dsigndispost(map);
		AbRequestParams params = new AbRequestParams();
		params.put("data.userName", DESMD5Utils.doDESEncode(usreName,HttpUrls.desKey));
		params.put("data.tradeNo", tradeNo);
		params.put("data.content", Encrypter.BASE64Encoder(contents.getBytes()));
		params.put("data.level", level);
		params.put("sign", sign);
		mAbHttpUtil.post(HttpUrls.EVALUATION, HttpCodes.EVALUATION, params,
				new MessageResponseListener());
	}
	
	/**
	 * 获取交易评价详情
	 * @param tradeNo
	 */
	private void getCommentsDetails(String tradeNo){
		// Sends only the trade number; the EVALUATION_DETAILS reply fills or hides ll_comments.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("data.tradeNo", tradeNo);
		sign = DESMD5Utils.dsigndispost(map);
		AbRequestParams params = new AbRequestParams();
		params.put("data.tradeNo", tradeNo);
		params.put("sign", sign);
		mAbHttpUtil.post(HttpUrls.EVALUATION_DETAILS, HttpCodes.EVALUATION_DETAILS, params,
				new MessageResponseListener());
	}
	
	/**
	 * Flags 1 and 5 have no request here, so a password check that succeeds while flag holds those
	 * values sends nothing.
	 */
	private void goToTrade(int flag){
		switch (flag) {
			case 2: //申请退款
				goToTuikuanRequest();
				break;
			case 3://审核通过
				auditThroughHttp("1");
				break;
			case 4://审核不通过
				auditThroughHttp("2");
				break;

		default:
			break;
		}
	}
	
	//----------支付密码显示界面----------------------------------------
	private void showPayDialog() { // 支付密码界面显示---------------------请求退款
		
		// Kept in dialog_pay apart from dialog, so its cancel and confirm buttons, handled in
		// onClick, dismiss only this dialog.
		dialog_pay = new Dialog(mContext, R.style.Translucent_NoTitle);
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.dialog_pay_editpwd, null);
		gridPasswordView = (GridPasswordView)view.findViewById(R.id.gridpasswordview);
		Button bt_pwd_cancle = (Button)view.findViewById(R.id.bt_pwd_cancle);
		Button bt_pwd_sure = (Button)view.findViewById(R.id.bt_pwd_sure);
		bt_pwd_cancle.setOnClickListener(this);
		bt_pwd_sure.setOnClickListener(this);
		
		dialog_pay.setContentView(view);
		dialog_pay.setCanceledOnTouchOutside(true);
		dialog_pay.show();

		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams lp = dialog_pay.getWindow().getAttributes();
		lp.width = display.getWidth() - 100;
		dialog_pay.getWindow().setAttributes(lp);
	}
 
	@Override
	protected void onDestroy() {
		// Releases the receiver registered in loadData.
		super.onDestroy();
		//解注册
		unregisterReceiver(myBraodCastReceiver);
	}
	
	class MyBroadCastReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			// On the share-success action, asks for a red packet or coupon with module type "4"
			// for the current user; the reply sets qiang_amount and qiang_type and shows the
			// share-success dialog.
			if(intent.getAction().equals("com.mz.businesstreasure.sharesucsee")){//分享成功广播
				Log.d("tag", "收到分享广播");
				goToQiangHongBao(ShareUtils.getUserName(TuiKuanActivity.this),"4");
			}
		}
		
	}
	
	/**
	 * 抢红包  --分享
	 */
	private void goToQiangHongBao(String username,String moudleType) {

		// ---------------------------请求抢 红包或优惠券接口-------------------------------------
		HashMap<String, String> map = new HashMap<String, String>();
		// Signs the DES-encoded user name together with the module type; the reply arrives under
		// QIANG_HONGBAO_COUPONS.
		Log.d("tag", "data.moudleType="+moudleType);
		map.put("data.userName",
				DESMD5Utils.doDESEncode(username, HttpUrls.desKey));
		map.put("data.moudleType", moudleType);
		sign = DESMD5Utils.dsigndispost(map);
		AbRequestParams params = new AbRequestParams();
		params.put("data.userName",
				DESMD5Utils.doDESEncode(username, HttpUrls.desKey));
		params.put("data.moudleType", moudleType);
		params.put("sign", sign);
		mAbHttpUtil.post(HttpUrls.QIANG_HONGBAO_COUPONS,
				HttpCodes.QIANG_HONGBAO_COUPONS, params,
				new MessageResponseListener());
	}

	
}
