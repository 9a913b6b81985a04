/*
 * Runs the app's main screen, where a bottom RadioGroup switches among four tab fragments, tagged
 * "main", "shop", "acct" and "more", that share one container, and sets up the title bar for each
 * tab. onCreate looks up the views, registers the listeners and a broadcast receiver for login,
 * exit and push-notification actions, binds a service that reports connectivity, and starts an
 * update check; onDestroy undoes the binding and the registration. Push messages arrive through
 * the launch intent's "notification_bundle" or through the receiver, and both paths show the same
 * dialog. A stored user with a gesture password other than "close" is sent to the gesture check at
 * creation and whenever the device is unlocked.
 */
package com.mz.businesstreasure.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbStringHttpResponseListener;
import com.ralnoren.ldsjar.viewutils.CustomLoadingDialog;
import com.mz.businesstreasure.R;
import com.mz.businesstreasure.account.AccountFragment;
import com.mz.businesstreasure.app.MApplication;
import com.mz.businesstreasure.bean.LoginBean;
import com.mz.businesstreasure.bean.RegisterBean;
import com.mz.businesstreasure.db.DBHelper;
import com.mz.businesstreasure.main.MainFragment;
import com.mz.businesstreasure.main.MessageActivity;
import com.mz.businesstreasure.main.ShopFragment;
import com.mz.businesstreasure.main.TradeRecordActivity;
import com.mz.businesstreasure.more.LoginActivity;
import com.mz.businesstreasure.more.MoreFragment;
import com.mz.businesstreasure.more.UpdateManager;
import com.mz.businesstreasure.service.ReceiveMsgService;
import com.mz.businesstreasure.utils.ScreenObserver;
import com.mz.businesstreasure.utils.ShareUtils;
import com.mz.businesstreasure.utils.ViewUtils;
import com.mz.businesstreasure.views.TitleActivity;

/**
 * Serves as the listener for several things at once: the group callback picks the tab fragment,
 * the per-button callback recolors tab text, onClick handles the title bar buttons, and
 * onChildSelected handles results from MoreFragment.
 */
@SuppressLint("NewApi")
public class MainActivity extends FragmentActivity implements RadioGroup.OnCheckedChangeListener, CompoundButton.OnCheckedChangeListener, View.OnClickListener,
		MoreFragment.OnChildSelectedListener {

	private RadioGroup radioGroup;
	/**
	 * The four tab buttons. Each also reports its own checked state, so the tab being left turns
	 * gray and the tab being opened turns green.
	 */
	private RadioButton firstRadioButton, accountRadioButton, moreRadioButton, shopRadioButton;
	private FragmentManager fragmentManager;
	private Fragment fragment;
	private String usab, unsab;
	/**
	 * phone_edittext, phoneEdittext and loginPwd are found in dialog layouts that findView
	 * inflates separately, not in the activity's content view.
	 */
	private EditText phoneEdittext, codeEdittext, loginPwdEdittext, loginPwd, phone_edittext;// 登录按钮下的编辑框
	private Button getCodeButton, loginButton, registButton, setPassButton;// 登录按钮下的按钮
	private String userName, pwd;// 填写的登录信息，
	private String phoneNo;
	private TextView registiInfo, myuserid, usablebalance, unusablebalance, findpassTextview, registSuccessRightTextview, myid;

	private Context mContext;
	private AbHttpUtil mAbHttpUtil;
	private TitleActivity title;
	private LoginBean.User user;
	private RegisterBean.Users regUser;
	private String sign;
	private String id;
	private String userid;
	private String phone;

	private MApplication mMApplication;
	private Dialog dialog;
	private MyBroadCastReceiver myBroadcastReceiver;
	private DBHelper dbHelper;

	private TextView phoneTextview;

	/**
	 * Set only in onServiceConnected. unbind checks it before calling unbindService, so nothing is
	 * unbound until the service has connected.
	 */
	private ReceiveMsgService receiveMsgService;
	/**
	 * Holds the dialog shown most recently. The button handlers of every push dialog dismiss
	 * whatever this field points to at the time of the click.
	 */
	private Dialog jpushDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		mContext = this;
		dbHelper = new DBHelper(mContext);
		mAbHttpUtil = AbHttpUtil.getInstance(mContext);
		mMApplication = (MApplication) getApplication();
		mMApplication.addActivity(this);
		// findView has to run first, because regListener and loadData use the views it looks up
		// and loadData reads phoneEdittext and loginPwd.
		findView();
		regListener();
		loadData();
		bind();

		// A launch from a notification carries this bundle. Its title, msg and notification_extra
		// flag go to the same dialog that the broadcast path uses, and a nonzero flag lets the
		// confirm button open trade records.
		Bundle bundle = getIntent().getBundleExtra("notification_bundle");

		if (bundle != null) {
			String title = bundle.getString("title");
			String msg = bundle.getString("msg");
			ShowJpushMsg(title, msg, bundle.getInt("notification_extra"));
			Log.d("tag", "launchParam exists, redirect to DetailActivity");
		}

		// The update check runs each time the activity is created.
		UpdateManager update = new UpdateManager(mContext);
		update.checkUpdate();
	}

	protected void findView() {
		radioGroup = (RadioGroup) findViewById(R.id.activity_main_radiogroup);
		firstRadioButton = (RadioButton) findViewById(R.id.activity_main_first_radiobutton);
		accountRadioButton = (RadioButton) findViewById(R.id.activity_main_account_radiobutton);
		moreRadioButton = (RadioButton) findViewById(R.id.activity_main_more_radiobutton);
		shopRadioButton = (RadioButton) findViewById(R.id.activity_main_shop_radiobutton);
		title = (TitleActivity) findViewById(R.id.main_title);

		// login_dialog is inflated twice, so phone_edittext and phoneEdittext are two separate
		// EditText instances.
		View view1 = LayoutInflater.from(mContext).inflate(R.layout.login_dialog, null);
		phone_edittext = (EditText) view1.findViewById(R.id.phone_edittext);

		View v = LayoutInflater.from(mContext).inflate(R.layout.login_dialog, null);
		phoneEdittext = (EditText) v.findViewById(R.id.phone_edittext);

		View pwdView = LayoutInflater.from(mContext).inflate(R.layout.set_login_pwd_dialog, null);
		loginPwd = (EditText) pwdView.findViewById(R.id.set_login_pwd_edittext);
	}

	protected void regListener() {
		// The group callback and the per-button callbacks are separate overloads of
		// onCheckedChanged, told apart by their parameter types.
		radioGroup.setOnCheckedChangeListener(this);
		firstRadioButton.setOnCheckedChangeListener(this);
		accountRadioButton.setOnCheckedChangeListener(this);
		moreRadioButton.setOnCheckedChangeListener(this);
		shopRadioButton.setOnCheckedChangeListener(this);
		title.setRightClick(this);
	}

	protected void loadData() {
		dbHelper = new DBHelper(mContext);
		myBroadcastReceiver = new MyBroadCastReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.mz.businesstreasure.login");
		filter.addAction("com.mz.businesstreasure.exit");
		filter.addAction("com.mz.businesstreasure.app.jpush.notification.recever");
		// Registered here and unregistered in onDestroy. The receiver stays live for the whole
		// lifetime of the activity, not just while it is in the foreground.
		registerReceiver(myBroadcastReceiver, filter);

		// These read the views straight after inflation, so phone and pwd hold only the layouts'
		// initial text.
		phone = phoneEdittext.getText().toString().trim();
		pwd = loginPwd.getText().toString().trim();
		title.setBackground(getResources().getColor(R.color.green_title));
		title.setTitleTextColor(getResources().getColor(R.color.white));
		title.setTitle("农商宝");
		title.setLeftVisible(View.GONE);
		fragmentManager = getSupportFragmentManager();
		// 重建时已恢复的首页不再添加第二个
		if (fragmentManager.findFragmentByTag("main") == null) {
			Fragment fragment = new MainFragment();
			fragmentManager.beginTransaction().add(R.id.main_content_layout, fragment, "main").show(fragment).commit();
		}

		// These lines override the left visibility and title text set a few lines above.
		title.setLeftVisible(View.VISIBLE);
		title.setLeftImage(R.drawable.message);
		title.setTitle(R.string.app_name);
		title.setRightClick(this);
		title.setBackClick(this);

		// An empty string from ShareUtils.getUserName means no user is stored. The login link in
		// the title shows only in that case. equals is called on the result, so the result must
		// not be null.
		userName = ShareUtils.getUserName(this);
		if (userName.equals("")) {
			title.setRightTextViewVisible(View.VISIBLE);
			title.setRightText(R.string.login);
		} else {
			title.setRightTextViewVisible(View.GONE);
		}

		// 已登录且开启了手势密码时，先进行手势验证
		if (!ShareUtils.getUserName(mContext).isEmpty() && !dbHelper.queryHandPassByUserEmail(ShareUtils.getUserName(mContext)).isEmpty()
				&& !dbHelper.queryHandPassByUserEmail(ShareUtils.getUserName(mContext)).equals("close")) {
			// An empty stored value or the literal "close" both mean no gesture check; any other
			// value starts GestureVerifyActivity over the main screen.
			Intent intent1 = new Intent(this, GestureVerifyActivity.class);
			startActivity(intent1);
		}

	}

	private static int screen = 0;

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Each case builds one transaction. It hides whichever of the other three tagged fragments
		// exist, then adds the chosen one on first use or shows it. For example, a first tap on
		// shop while only "main" exists hides main and adds a new ShopFragment as "shop"; later
		// taps find it by tag and just show it.
		switch (checkedId) {
		case R.id.activity_main_first_radiobutton:
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction transaction = fm.beginTransaction();
			Fragment accf = fm.findFragmentByTag("acct");

			if (accf != null) {
				transaction.hide(accf);
			}
			Fragment shopFragment = fm.findFragmentByTag("shop");
			if (shopFragment != null) {
				transaction.hide(shopFragment);
			}
			Fragment moreFragment = fm.findFragmentByTag("more");
			if (moreFragment != null) {
				transaction.hide(moreFragment);
			}
			Fragment fragment = fm.findFragmentByTag("main");
			if (fragment == null) {
				fragment = new MainFragment();
				transaction.add(R.id.main_content_layout, fragment, "main").commit();
			} else {
				if (!fragment.isAdded()) {
					transaction.add(R.id.main_content_layout, fragment, "main").commit();
				} else
					transaction.show(fragment).commit();
			}

			// The title is rebuilt on every return to home because the login state may have
			// changed while another tab was open.
			userName = ShareUtils.getUserName(mContext);
			title.setVisibility(View.VISIBLE);
			if (userName.equals("")) {
				title.setRightTextViewVisible(View.VISIBLE);
				title.setRightText(R.string.login);
			} else {
				title.setRightTextViewVisible(View.GONE);
			}
			title.setTitle(R.string.app_name);
			title.setLeftVisible(View.VISIBLE);
			title.setLeftImage(R.drawable.message);
			title.setBackClick(this);
			title.setRightClick(this);
			break;
		case R.id.activity_main_shop_radiobutton:
			// The shop tab hides the whole title bar, so every other tab case sets it VISIBLE
			// again.
			title.setVisibility(View.GONE);
			FragmentManager fm3 = getSupportFragmentManager();
			FragmentTransaction transaction3 = fm3.beginTransaction();
			Fragment mainFragment = fm3.findFragmentByTag("main");
			if (mainFragment != null) {
				transaction3.hide(mainFragment);
			}
			Fragment accfa = fm3.findFragmentByTag("acct");
			if (accfa != null) {
				transaction3.hide(accfa);
			}
			Fragment moreFragment3 = fm3.findFragmentByTag("more");
			if (moreFragment3 != null) {
				transaction3.hide(moreFragment3);
			}
			Fragment fragmentshop = fm3.findFragmentByTag("shop");
			if (fragmentshop == null) {
				fragmentshop = new ShopFragment();
				transaction3.add(R.id.main_content_layout, fragmentshop, "shop").commit();
			} else {
				if (!fragmentshop.isAdded()) {
					transaction3.add(R.id.main_content_layout, fragmentshop, "shop").commit();
				} else
					transaction3.show(fragmentshop).commit();
			}
			break;

		case R.id.activity_main_account_radiobutton:
			FragmentManager fm4 = getSupportFragmentManager();
			FragmentTransaction transaction4 = fm4.beginTransaction();

			Fragment fragmentFirst = fm4.findFragmentByTag("main");
			if (fragmentFirst != null) {
				transaction4.hide(fragmentFirst);
			}
			Fragment shopFragment4 = fm4.findFragmentByTag("shop");
			if (shopFragment4 != null) {
				transaction4.hide(shopFragment4);
			}
			Fragment moreFragment4 = fm4.findFragmentByTag("more");
			if (moreFragment4 != null) {
				transaction4.hide(moreFragment4);
			}
			Fragment accountFragment4 = fm4.findFragmentByTag("acct");
			if (accountFragment4 == null) {
				accountFragment4 = new AccountFragment();
				transaction4.add(R.id.main_content_layout, accountFragment4, "acct").commit();
			} else {
				if (!accountFragment4.isAdded()) {
					transaction4.add(R.id.main_content_layout, accountFragment4, "acct").commit();
				} else
					transaction4.show(accountFragment4).commit();
			}
			title.setVisibility(View.VISIBLE);
			title.setRightTextViewVisible(View.GONE);
			title.setLeftVisible(View.GONE);
			title.setTitle(R.string.myaccount);

			// Sent only when a user name is stored, so visiting the account tab while logged out
			// sends no broadcast.
			if (!ShareUtils.getUserName(mContext).equals("")) {
				Intent in = new Intent();
				in.setAction("com.mz.businesstreasure.account");
				sendBroadcast(in);
			}
			break;
		case R.id.activity_main_more_radiobutton:
			FragmentManager fm2 = getSupportFragmentManager();
			FragmentTransaction transaction2 = fm2.beginTransaction();

			Fragment mainFragment2 = fm2.findFragmentByTag("main");
			if (mainFragment2 != null) {
				transaction2.hide(mainFragment2);
			}
			Fragment accountFragment2 = fm2.findFragmentByTag("acct");
			if (accountFragment2 != null) {
				transaction2.hide(accountFragment2);
			}
			Fragment shopFragment2 = fm2.findFragmentByTag("shop");
			if (shopFragment2 != null) {
				transaction2.hide(shopFragment2);
			}
			Fragment moreFragment2 = fm2.findFragmentByTag("more");
			if (moreFragment2 == null) {
				moreFragment2 = new MoreFragment();
				transaction2.add(R.id.main_content_layout, moreFragment2, "more").commit();
			} else {
				if (!moreFragment2.isAdded()) {
					transaction2.add(R.id.main_content_layout, moreFragment2, "more").commit();
				} else
					transaction2.show(moreFragment2).commit();
			}

			title.setVisibility(View.VISIBLE);
			title.setRightTextViewVisible(View.GONE);
			title.setLeftVisible(View.GONE);
			title.setTitle(R.string.more);
			break;

		default:
			break;
		}

	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Both the newly checked button and the previously checked one fire this callback, which
		// keeps exactly one tab label green.
		if (isChecked) {
			buttonView.setTextColor(getResources().getColor(R.color.green_title));
		} else {
			buttonView.setTextColor(getResources().getColor(R.color.gray));
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The left title image, set to the message icon in loadData, opens the message list. The
		// right text view is the login link.
		case R.id.title_back_imageview:
			Intent msgIntent = new Intent(mContext, MessageActivity.class);
			startActivity(msgIntent);
			break;
		case R.id.title_right_textview:
			Intent intent = new Intent(mContext, LoginActivity.class);
			intent.putExtra("flag", "1");// 来自主页面的登录
			startActivity(intent);
			break;

		default:
			break;
		}

	}

	private ScreenObserver mScreenObserver;

	private void initScreenObserver() {
		// A new observer is created on every onResume and stopped in onStop, so screen events are
		// watched only between those two callbacks.
		mScreenObserver = new ScreenObserver(mContext);
		mScreenObserver.observerScreenStateUpdate(new ScreenObserver.observerScreenStateUpdateListener() {
			@Override
			public void onScreenOn() {
				whenScreenOn();
			}

			@Override
			public void onScreenOff() {
				whenScreenOff();
			}

			@Override
			public void onUserPresent() {
				whenUserPresent();
			}
		});
	}

	private void whenScreenOn() {
		System.out.println(" 按下电源键,屏幕现在打开 ");
	}

	private void whenScreenOff() {
		System.out.println(" 按下电源键,屏幕现在关闭 ");
	}

	@Override
	protected void onResume() {
		super.onResume();
		initScreenObserver();
		// JPushInterface.onResume here is paired with JPushInterface.onPause in onPause.
		JPushInterface.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Guarded because onStop can in principle run before any onResume has created the
		// observer.
		if (mScreenObserver != null)
			mScreenObserver.stopScreenStateUpdate();
	}

	private void whenUserPresent() {
		// 开启了手势密码时，跳转到手势验证
		if (!dbHelper.queryHandPassByUserEmail(ShareUtils.getUserName(mContext)).isEmpty()
				&& !dbHelper.queryHandPassByUserEmail(ShareUtils.getUserName(mContext)).equals("close")) {
			Intent intent = new Intent(mContext, GestureVerifyActivity.class);
			startActivity(intent);
		}
	}

	@Override
	public void onBackPressed() {
		Log.d("tag", "-----onBackPressed-----------");
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		// Undoes the setup in reverse: unbinds the service, unregisters the receiver from
		// loadData, and removes the activity from the list it joined in onCreate.
		super.onDestroy();
		unbind();
		unregisterReceiver(myBroadcastReceiver);
		mMApplication.removeActivity(this);
		Log.d("tag", "-----onDestroy-----unregisterReceiver------");
	}

	class MyBroadCastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The login action hides the login link and calls MApplication.setAlias. The exit
			// action only refreshes userName and leaves the title bar as it is.
			if (intent.getAction().equals("com.mz.businesstreasure.login")) {
				Log.d("tag", "收到登录广播");
				title.setRightTextViewVisible(View.GONE);
				MApplication.setAlias();

			} else if (intent.getAction().equals("com.mz.businesstreasure.exit")) {
				userName = ShareUtils.getUserName(mContext);
			} else if ("com.mz.businesstreasure.app.jpush.notification.recever".equals(intent.getAction())) {
				String msg = intent.getStringExtra("notification_msg");
				// This local title is a String and shadows the title bar field inside this branch.
				String title = intent.getStringExtra("notification_title");
				// A missing extra defaults to 1, so the dialog treats a notification without a
				// flag as nonzero and may open trade records.
				int flag = intent.getIntExtra("notification_extra", 1);

				ShowJpushMsg(title, msg, flag);
			}
		}
	}

	/**
	 * Starts as true, so a first report of "connected" shows no toast. Only changes show one: true
	 * to false sends message 2 and the "网络未连接" toast, and a repeated false does nothing.
	 */
	private boolean conncetState = true;

	/* 采用Handler 刷新UI. */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				Toast.makeText(MainActivity.this, "网络已经连接", Toast.LENGTH_LONG).show();

				break;
			case 2:
				Toast.makeText(MainActivity.this, "网络未连接", Toast.LENGTH_LONG).show();

				break;
			}
		}
	};

	public int a = 0;

	private ServiceConnection serviceConnection = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName name) {
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {

			// The cast assumes the binder is ReceiveMsgService.MyBinder, which holds when the
			// service runs in the same process.
			receiveMsgService = ((ReceiveMsgService.MyBinder) service).getService();

			receiveMsgService.setOnGetConnectState(new ReceiveMsgService.GetConnectState() {

				@Override
				public void GetState(boolean isConnected) {
					if (conncetState != isConnected) {
						conncetState = isConnected;
					} else {
						return;
					}

					if (conncetState) {
						handler.sendEmptyMessage(1);
					} else {
						handler.sendEmptyMessage(2);
					}
				}
			});
		}
	};

	/* 绑定Service */
	private void bind() {
		Intent intent = new Intent(this, ReceiveMsgService.class);
		// BIND_AUTO_CREATE starts the service if it is not already running.
		bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);

	}

	/* 解绑Service */
	private void unbind() {
		if (receiveMsgService != null) {
			unbindService(serviceConnection);
			Log.i("mylog", "执行unbind()");
		}
	}

	public void showToast(String text) {
		// Concatenating with "" turns a null argument into the text "null" rather than throwing.
		Toast.makeText(this, "" + text, Toast.LENGTH_SHORT).show();
	}

	public void showToast(int resourse) {
		Toast.makeText(this, resourse, Toast.LENGTH_SHORT).show();
	}

	private void ShowJpushMsg(String title, String msg, final int flag) {
		// Each call inflates a new view and creates a new dialog. jpushDialog is then pointed at
		// the newest one, while an older dialog still on screen stays open.
		View view = LayoutInflater.from(mContext).inflate(R.layout.jpush_notification_dialog, null);
		TextView title_tv = (TextView) view.findViewById(R.id.jpush_title);
		TextView msg_tv = (TextView) view.findViewById(R.id.jpush_msg_tv);
		TextView sure_tv = (TextView) view.findViewById(R.id.jpush_sure_tv);
		TextView cancle_tv = (TextView) view.findViewById(R.id.jpush_cancle_tv);

		title_tv.setText(title);
		msg_tv.setText(msg);

		cancle_tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (jpushDialog != null && jpushDialog.isShowing()) {
					jpushDialog.dismiss();
				}
			}
		});
		sure_tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (jpushDialog != null && jpushDialog.isShowing()) {
					jpushDialog.dismiss();
				}
				// Trade records open only for a nonzero flag with a user stored. For example, flag
				// 3 with stored role "2" starts TradeRecordActivity with role "2" and tradeType 3.
				// A role other than "1" or "2" sends no role extra.
				if (flag != 0 && !ShareUtils.getUserName(mContext).equals("")) {
					Intent intent = new Intent(MainActivity.this, TradeRecordActivity.class);
					String role = dbHelper.querryFromUserInfo().getRole();
					if (role.equals("2")) {
						intent.putExtra("role", "2");
					} else if (role.equals("1")) {
						intent.putExtra("role", "1");
					}
					intent.putExtra("tradeType", flag);
					startActivity(intent);
				} else {
					Log.d("tag", "flag===" + flag + "---username=" + ShareUtils.getUserName(mContext));
				}

			}
		});

		jpushDialog = ViewUtils.showDialog(mContext, view);
		jpushDialog.setCanceledOnTouchOutside(true);
		// setCancelable(false) runs last, so the back key does not dismiss the dialog.
		jpushDialog.setCancelable(false);
	}

	@Override
	public void onChildSelected(int resultCode) {
		// Code 1 repeats the home-tab switch from the group listener and checks the home button so
		// the tab bar matches. Code 2 hands shutdown to the application object. Other codes are
		// ignored.
		switch (resultCode) {
		case 1:// 返回到主页面
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction transaction = fm.beginTransaction();
			Fragment accf = fm.findFragmentByTag("acct");
			if (accf != null) {
				transaction.hide(accf);
			}
			Fragment shopFragment = fm.findFragmentByTag("shop");
			if (shopFragment != null) {
				transaction.hide(shopFragment);
			}
			Fragment moreFragment = fm.findFragmentByTag("more");
			if (moreFragment != null) {
				transaction.hide(moreFragment);
			}
			Fragment fragment = fm.findFragmentByTag("main");
			if (fragment == null) {
				fragment = new MainFragment();
				transaction.add(R.id.main_content_layout, fragment, "main").commit();
			} else {
				if (!fragment.isAdded()) {
					transaction.add(R.id.main_content_layout, fragment, "main").commit();
				} else
					transaction.show(fragment).commit();
			}

			// If the home button was not already checked, this also fires the group listener,
			// which runs the home switch a second time.
			firstRadioButton.setChecked(true);
			userName = ShareUtils.getUserName(mContext);
			title.setVisibility(View.VISIBLE);
			if (userName.equals("")) {
				title.setRightTextViewVisible(View.VISIBLE);
				title.setRightText(R.string.login);
			} else {
				title.setRightTextViewVisible(View.GONE);
			}
			title.setTitle(R.string.app_name);
			title.setLeftVisible(View.VISIBLE);
			title.setLeftImage(R.drawable.message);
			title.setBackClick(this);
			title.setRightClick(this);
			break;
		case 2:
			mMApplication.exit();
			break;
		default:
			break;
		}

	}

	/**
	 * Shows the loading dialog when the request starts. onFinish removes it after either success
	 * or failure, and a failure also shows a network error toast.
	 */
	class RegistResponseListener extends AbStringHttpResponseListener {

		// 获取数据成功会调用这里
		@Override
		public void onSuccess(int statusCode, int registCode, String content) {

		}

		@Override
		public void onStart(int registCode) {
			CustomLoadingDialog.showDialog(mContext);
		}

		// 失败，调用
		@Override
		public void onFailure(int statusCode, int registCode, String content, Throwable error) {
			Log.v("denglu    statusCode=", String.valueOf(statusCode));
			showToast("网络异常");
		}

		// 完成后调用，失败，成功，都调用
		@Override
		public void onFinish(int registCode) {
			CustomLoadingDialog.removeDialog();
		}
	}

}
