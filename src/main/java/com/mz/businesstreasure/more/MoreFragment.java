/*
 * Settings screen fragment that shows the gesture-password switch and the account rows: change
 * password, feedback, about, version check, share and logout. The views must be bound in findView
 * before regListener and loadData use them. The switch state is rebuilt from the hand-pass string
 * stored in DBHelper for the current user and mirrored in handPassIsON. Flipping the switch opens
 * a password dialog; confirming it posts a DES-encoded, signed login request whose listener either
 * advances the change or puts the switch back. A listener on the userInfo preferences keeps the
 * exit button in step with the login, and the host activity must implement OnChildSelectedListener
 * so the fragment can ask it to switch positions.
 */
package com.mz.businesstreasure.more;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ralnoren.ldsjar.viewutils.CustomLoadingDialog;
import com.mz.businesstreasure.R;
import com.mz.businesstreasure.activity.BaseFragment;
import com.mz.businesstreasure.activity.GestureEditActivity;
import com.mz.businesstreasure.bean.LoginBean;
import com.mz.businesstreasure.bean.UserHandBean;
import com.mz.businesstreasure.db.DBHelper;
import com.mz.businesstreasure.http.HttpCodes;
import com.mz.businesstreasure.http.HttpUrls;
import com.mz.businesstreasure.main.ShopWebActivity;
import com.mz.businesstreasure.main.ShowLogin;
import com.mz.businesstreasure.utils.CookieUtil;
import com.mz.businesstreasure.utils.DESMD5Utils;
import com.mz.businesstreasure.utils.ShareUtils;
import com.mz.businesstreasure.utils.ViewUtils;
import com.mz.businesstreasure.utils.WXUtil;

import java.util.HashMap;

/**
 * Acts as the click listener for the rows and the dialog buttons, the listener for userInfo
 * preference changes and the checked-change listener for the gesture switch.
 */
@SuppressLint("NewApi")
public class MoreFragment extends BaseFragment implements View.OnClickListener,SharedPreferences.OnSharedPreferenceChangeListener,
		CompoundButton.OnCheckedChangeListener {

	private TextView callTextview;
	private TextView feedbackTextview;
	private TextView setpassTextview;
	private TextView aboutTextview;
	private TextView helpTextview;
	private TextView versionTextview;
	private TextView shareTextView;
	private Button exitButton;
	private Button exitButton2;
	private UserHandBean bean;
	private ShowLogin login;
	private String userName;

	private final int PHOTOGRAPHREQUEST = 2;// 拍照
	private final int ALBUMSREQUEST = 3;// 相册
	private final int CUTREQUEST = 4; // 剪切
	
	private String tag = "MoreFragment";
	
	/**
	 * Host activity captured in onAttach; it is asked to select position 2 from exit_button2 and
	 * position 1 when the login screen opened after logout returns.
	 */
	private OnChildSelectedListener mCallback;

	/**
	 * Lets the host switch to a child by position; this fragment passes only 1 and 2.
	 */
	public interface OnChildSelectedListener {
		public void onChildSelected(int position);
	}

	private Switch handpassSwitch;
	private LinearLayout handpassLinearlayout;
	private Button btn_ok, btn_cancle;
	/**
	 * Set by loadHandpass to 1 when an active pattern is stored and 0 otherwise; the OK button
	 * also resets it to 0 when the password is empty.
	 */
	private int handpassstate;
	private EditText edit_name, edit_pass;
	/**
	 * Rebuilt on each showCounterDialog call; its OK and cancel buttons are routed to onClick.
	 */
	private Dialog login_dialog;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Fails at attach time if the host does not implement the callback, so later calls on
		// mCallback cannot fail on the cast.
		try {
			mCallback = (OnChildSelectedListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnHeadlineSelectedListener");
		}
	}

	@Override
	protected int loadLayout() {
		return R.layout.fragment_more;
	}

	@Override
	protected void findView(View view) {
		callTextview = (TextView) view.findViewById(R.id.call_phone);

		feedbackTextview = (TextView) view
				.findViewById(R.id.more_feedback_textview);
		setpassTextview = (TextView) view
				.findViewById(R.id.fragment_more_setpass_textview);
		aboutTextview = (TextView) view
				.findViewById(R.id.fragment_more_about_textview);
		helpTextview = (TextView) view
				.findViewById(R.id.fragment_more_help_textview);
		versionTextview = (TextView) view
				.findViewById(R.id.fragment_more_version_textview);
		shareTextView=(TextView) view.findViewById(R.id.more_share);
		exitButton = (Button) view.findViewById(R.id.exit_button);
		exitButton2 = (Button) view.findViewById(R.id.exit_button2);
		
		handpassLinearlayout = (LinearLayout) view.findViewById(R.id.more_set_handpass_linearlayout);
		handpassSwitch = (Switch) view.findViewById(R.id.switch_voice);
	}

	@Override
	protected void regListener() {
		callTextview.setOnClickListener(this);
		feedbackTextview.setOnClickListener(this);
		setpassTextview.setOnClickListener(this);
		aboutTextview.setOnClickListener(this);
		helpTextview.setOnClickListener(this);
		versionTextview.setOnClickListener(this);
		exitButton.setOnClickListener(this);
		exitButton2.setOnClickListener(this);
		shareTextView.setOnClickListener(this);
		handpassSwitch.setOnCheckedChangeListener(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void loadData() {
		// The stored hand-pass string has three cases: empty means no pattern, "close" means
		// turned off, and any other value means on. For example, "close" gives handPassIsON false
		// and an unchecked switch.
		dbHelper = new DBHelper(mContext);
		bean = new UserHandBean();
		userShare = mContext.getSharedPreferences("userInfo",
				Context.MODE_PRIVATE);
		// Registered so that a change to the userName key refreshes the exit button through
		// loadUserInfo.
		userShare.registerOnSharedPreferenceChangeListener(this);
		userName = ShareUtils.getUserName(mContext);
		handpass = dbHelper.queryHandPassByUserEmail(userName);
		Log.d("tag", "loadData---handpass---");
		// An empty user name means nobody is logged in, so the whole gesture row is hidden.
		if (!userName.isEmpty()) {
			handpassLinearlayout.setVisibility(View.VISIBLE);
			if (handpass.isEmpty()) {
				handPassIsON = false;
				handpassSwitch.setChecked(false);
			}else {
				if (handpass.equals("close")) {
					handPassIsON = false;
					handpassSwitch.setChecked(false);
				}else {
					handPassIsON = true;
					handpassSwitch.setChecked(true);
				}
			}
		}else {
			handpassLinearlayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		if (!hidden) {
			// Runs the same three-way mapping as loadData. It re-reads the database because the
			// login or the pattern may have changed while the fragment was hidden; this local
			// handpass hides the field of the same name.
			String handpass = dbHelper.queryHandPassByUserEmail(ShareUtils.getUserName(mContext));
			Log.d("tag", "onHiddenChanged---handpass---");
			userName = ShareUtils.getUserName(mContext);
			if (!userName.isEmpty()) {
				handpassLinearlayout.setVisibility(View.VISIBLE);
				if (handpass.isEmpty()) {
					handPassIsON = false;
					handpassSwitch.setChecked(false);
				}else {
					if (handpass.equals("close")) {
						handPassIsON = false;
						handpassSwitch.setChecked(false);
					}else {
						handPassIsON = true;
						handpassSwitch.setChecked(true);
					}
				}
			}else {
				handpassLinearlayout.setVisibility(View.GONE);
			}
		}
		
	}

	@Override
	public void requestServer() {
		if (userName.isEmpty()) {
			exitButton.setVisibility(View.GONE);
		}else {
			exitButton.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The toggle was not confirmed, so the switch goes back to handPassIsON. Setting it to
		// that value opens no new dialog, because onCheckedChanged only prompts when the two
		// differ.
		case R.id.btn_dialog_login_cancle:
			if (login_dialog != null) {
				login_dialog.dismiss();
			}
			if (handPassIsON) {
				handpassSwitch.setChecked(true);
			}else {
				handpassSwitch.setChecked(false);
			}
			break;
		case R.id.btn_dialog_login_ok:
			String pwd = edit_pass.getText().toString().trim();
			// Returns before dismissing, so the dialog stays open for another try while the switch
			// is put back.
			if (pwd.isEmpty()) {
				showToast(R.string.input_password);
				handpassstate = 0;
				if (handPassIsON) {
					handpassSwitch.setChecked(true);
				}else {
					handpassSwitch.setChecked(false);
				}
				return;
			}
			// Closes the dialog before the request; the response listener then advances the switch
			// state or restores it.
			if (login_dialog != null) {
				login_dialog.dismiss();
			}
			
			login(pwd);
			break;
		case R.id.fragment_more_setpass_textview:// 修改密码
			
			// Without a login, this opens LoginActivity with request code 1, and onActivityResult
			// case 1 rebuilds the gesture row when it returns.
			if (ShareUtils.getUserName(mContext).equals("")) {
				Intent loginIntent = new Intent(mContext, LoginActivity.class);
				loginIntent.putExtra("flag", "1");
				startActivityForResult(loginIntent, 1);
			} else {
				Intent changePassIntent = new Intent(mContext,
						ChangePwdActivity.class);
				startActivity(changePassIntent);
			}
			
			break;
		// Opens the page in ShopWebActivity with a title; the last argument is false here and true
		// for the share row.
		case R.id.fragment_more_about_textview:// 关于我们
			ShopWebActivity
					.startActivity(
							mContext,
							"http://viewer.maka.im/k/FCG0JWBX?from=singlemessage&isappinstalled=1",
							"关于我们", false);
			break;
		case R.id.more_feedback_textview:
			if (ShareUtils.getUserName(mContext).equals("")) {
				Intent loginIntent = new Intent(mContext, LoginActivity.class);
				loginIntent.putExtra("flag", "1");
				startActivityForResult(loginIntent, 1);
			} else {
				Intent feedbackIntent = new Intent(mContext,
						FeedbackActivity.class);
				startActivity(feedbackIntent);
		}
			break;
		case R.id.fragment_more_version_textview:
			// UpdateManager handles the whole version check.
			UpdateManager update = new UpdateManager(mContext);
			update.checkUpdate();
			break;
		case R.id.more_share:// 分享
			ShopWebActivity.startActivity(mContext,
					HttpUrls.base("http://192.168.0.111:8080/vss/html/1.html"), "供销大市场",
					true);
			break;
		case R.id.exit_button:
			// Logout only happens after the user confirms in this dialog.
			showLoginOutDialog();
			break;
		case R.id.exit_button2:
			// Asks the host to show position 2.
			mCallback.onChildSelected(2);
		default:
			break;
		}
	}

	/**
	 * Whether the gesture password counts as on. It flips only after the server accepts the
	 * password, and the switch is put back to it whenever a toggle is cancelled or fails.
	 */
	private boolean handPassIsON = false;
	/**
	 * Reset to false by loadHandpass. While it is true, every prompt condition in onCheckedChanged
	 * is inverted.
	 */
	private boolean isCheck = false;

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (handPassIsON) {
			Log.d("tag", "-------handPassIsON 是true");
		}else {
			Log.d("tag", "---------handPassIsON 是false");
		}
		if (isChecked) {
			
			if(handPassIsON){
				if (isCheck) {
					showCounterDialog();
				}
			}else {
				if (!isCheck) {
					showCounterDialog();
				}
				
			}
			Log.d("tag", "ischecked");
		} else {
			
			if (handPassIsON) {
				if (!isCheck) {
					showCounterDialog();
				}
			}else {
				if (isCheck) {
					showCounterDialog();
				}
			}
			Log.d("tag", "ischecked   not");
		}
	}

	@SuppressLint("NewApi")
	private void login(String pwd) {
		String name=ShareUtils.getUserName(mContext);
		HashMap<String,String> map=new HashMap<String,String>();
		map.put("data.userName", DESMD5Utils.doDESEncode(name, HttpUrls.desKey));
		map.put("data.loginPwd", DESMD5Utils.doDESEncode(pwd, HttpUrls.desKey));
		String sign=DESMD5Utils.dsigndispost(map);
		AbRequestParams params=new AbRequestParams();
		params.put("data.userName", DESMD5Utils.doDESEncode(name, HttpUrls.desKey));
		params.put("data.loginPwd", DESMD5Utils.doDESEncode(pwd, HttpUrls.desKey));
		params.put("sign", sign);
		mAbHttpUtil.post(HttpUrls.LOGIN, HttpCodes.LOGINRESULTCODE, params, new LoginResponseListener());
	}

	/**
	 * Shows the loading dialog in onStart and removes it in onFinish, around the success or
	 * failure callbacks.
	 */
	class LoginResponseListener extends AbStringHttpResponseListener{

		@Override
		public void onSuccess(int statusCode, int resultCode, String content) {
			Log.i(tag, content);
			LoginBean loginBean = LoginBean.parser_2(content);
			if(loginBean!=null){
				// Code "0" means the password was accepted, so the state flips. Turning on starts
				// GestureEditActivity with request 11; turning off stores an empty hand pass,
				// which loadHandpass then reads back as off.
				if(loginBean.getMsg().getCode().equals("0")){
					handPassIsON = !handPassIsON;
					if (handPassIsON) {
						Intent intent = new Intent(mContext,GestureEditActivity.class);
						startActivityForResult(intent,11);
					}else {
						dbHelper.insertHandpass(ShareUtils.getUserName(mContext), "");
						loadHandpass();
					}
				} else {
					// On a rejected password, the server text is shown and the switch is put back
					// to the unchanged handPassIsON.
					showToast(loginBean.getMsg().getText());
					if (handPassIsON) {
						handpassSwitch.setChecked(true);
					}else {
						handpassSwitch.setChecked(false);
					}
				}
			} else {
				showToast(R.string.fail_message);
			}
			
		}
		
		@Override
		public void onStart(int resultCode) {
			CustomLoadingDialog.showDialog(mContext);
		}
		@Override
		public void onFailure(int statusCode, int resultCode, String content,
				Throwable error) {
			showToast(R.string.fail_message);
			// On a network failure, the switch is put back the same way as on a rejection.
			if (handPassIsON) {
				handpassSwitch.setChecked(true);
			}else {
				handpassSwitch.setChecked(false);
			}
		}
		@Override
		public void onFinish(int resultCode) {
			CustomLoadingDialog.removeDialog();
		}
	}
	
	/**
	 * Builds a fresh dialog each time. The name field shows the masked user name: the first three
	 * characters, "****", then the last four, so "abcdefghij" becomes "abc****ghij". Outside
	 * touches and back cannot close it, so only its two buttons do, both through onClick.
	 */
	private void showCounterDialog() {
		login_dialog = new Dialog(mContext, R.style.Translucent_NoTitle);
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.dialog_login, null);

		edit_name = (EditText) view.findViewById(R.id.dialog_login_name);
		edit_pass = (EditText) view.findViewById(R.id.dialog_login_pass);
		btn_ok = (Button) view.findViewById(R.id.btn_dialog_login_ok);
		btn_cancle = (Button) view.findViewById(R.id.btn_dialog_login_cancle);
		userName = ShareUtils.getUserName(mContext);
		edit_name.setText(userName.substring(0, 3) + "****"
				+ userName.subSequence(userName.length() - 4, userName.length()));
		btn_ok.setOnClickListener(this);
		btn_cancle.setOnClickListener(this);
		login_dialog.setContentView(view);
		login_dialog.setCanceledOnTouchOutside(false);
		login_dialog.setCancelable(false);
		login_dialog.show();
		WindowManager windowManager = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams lp = login_dialog.getWindow()
				.getAttributes();
		// The width is applied after show(): the display width minus the twenty_two_dip dimension.
		lp.width = (int) (display.getWidth() - getResources().getDimension(
				R.dimen.twenty_two_dip));
		login_dialog.getWindow().setAttributes(lp);

	}

	private Dialog dialog;
	
	/**
	 * On confirm, this clears the stored user name, user id and cookies, hides the gesture row,
	 * broadcasts the exit action and opens LoginActivity with request code 3. The close icon and
	 * the cancel button only dismiss.
	 */
	private void showLoginOutDialog() {

		View view = LayoutInflater.from(mContext).inflate(
				R.layout.two_btn_tips_dialog, null);
		ImageView closeIv = (ImageView) view
				.findViewById(R.id.two_btn_dialog_close_iv);
		TextView titleTv = (TextView) view
				.findViewById(R.id.two_btn_dialog_title_tv);
		titleTv.setText(R.string.sure_login_out);
		Button sureBtn = (Button) view
				.findViewById(R.id.two_btn_dialog_sure_btn);
		Button cancelBtn = (Button) view
				.findViewById(R.id.two_btn_dialog_cancel_btn);

		sureBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (dialog != null) {
					dialog.dismiss();
				}

				ShareUtils.clearUserName(mContext);
				ShareUtils.clearUserId(mContext);
				CookieUtil.clearCookies(mContext);
				handpassLinearlayout.setVisibility(View.GONE);
				Intent intent = new Intent();
				intent.setAction("com.mz.businesstreasure.exit");
				mContext.sendBroadcast(intent);
				Intent loginIntent = new Intent(mContext, LoginActivity.class);
				loginIntent.putExtra("flag", 1);
				startActivityForResult(loginIntent, 3);
			}
		});
		closeIv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (dialog != null) {
					dialog.dismiss();
				}
			}
		});
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (dialog != null) {
					dialog.dismiss();
				}
			}
		});

		// The dialog field holds whatever ViewUtils.showDialog returns, and the three click
		// handlers dismiss through it.
		dialog = ViewUtils.showDialog(mContext, view);
	}

	private String handpass;
	private DBHelper dbHelper;
	private int isEditHandPass;

	/**
	 * Same three-way mapping as loadData. It also resets isCheck and sets handpassstate, and it
	 * runs after the pattern is cleared or after GestureEditActivity returns result 11.
	 */
	private void loadHandpass() {
		String handpass = dbHelper.queryHandPassByUserEmail(ShareUtils.getUserName(mContext));
		isCheck = false;
		if (!ShareUtils.getUserName(mContext).isEmpty()) {
			handpassLinearlayout.setVisibility(View.VISIBLE);
			if (handpass.isEmpty()) {
				handPassIsON = false;
				handpassSwitch.setChecked(false);
				handpassstate = 0;
			}else {
				if (handpass.equals("close")) {
					handPassIsON = false;
					handpassSwitch.setChecked(false);
					handpassstate = 0;
				}else {
					handPassIsON = true;
					handpassSwitch.setChecked(true);
					handpassstate = 1;
				}
			}
		}else {
			handpassLinearlayout.setVisibility(View.GONE);
		}
		
	}
	
	private SharedPreferences userShare;
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {
		// Reacts only to the userInfo preferences registered in loadData, and only to the userName
		// key.
		if (sharedPreferences == userShare) {
			if (key.equals("userName")) {
				loadUserInfo();
			}
		}
	}

	/**
	 * 读取用户信息,显示登录状态
	 */
	private void loadUserInfo() {
		// Refreshes the cached userName so that later checks see the new login state.
		userName = ShareUtils.getUserName(mContext);
		if (userName.isEmpty()) {
			exitButton.setVisibility(View.GONE);
		}else {
			exitButton.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 1:
			userName = ShareUtils.getUserName(mContext);
			handpass = dbHelper.queryHandPassByUserEmail(userName);
			// Derived before the branches, so an empty or "close" value gives false and any other
			// stored value gives true.
			handPassIsON = !handpass.isEmpty() && !handpass.equals("close");
			if (!userName.isEmpty()) {
				handpassLinearlayout.setVisibility(View.VISIBLE);
				if (handpass.isEmpty()) {
					handpassSwitch.setChecked(false);
				}else {
					if (handpass.equals("close")) {
						handpassSwitch.setChecked(false);
					}else {
						handpassSwitch.setChecked(true);
						handPassIsON = true;
					}
				}
			}else {
				handpassLinearlayout.setVisibility(View.GONE);
			}
			break;
		case 3:
			mCallback.onChildSelected(1);
			break;
		case 11:
			// The stored state is reloaded only when the editor returns result code 11.
			if (resultCode == 11){
				loadHandpass();
			}
		default:
			break;
		}
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
    
	public void share(){
		// Shares a web page through WXUtil.shareWebPageToWx with Session_Flag, using drawable a
		// decoded as the bitmap.
		WXUtil.shareWebPageToWx(mContext,"http://www.baidu.com", "测试标题", "内容内容内容内容", BitmapFactory.decodeResource(getResources(), R.drawable.a), WXUtil.Session_Flag);
	}
}
