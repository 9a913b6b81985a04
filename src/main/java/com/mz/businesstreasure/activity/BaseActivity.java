/*
 * Base for the app's screens. onCreate runs a fixed setup sequence through the abstract hooks and
 * registers the screen with MApplication, and onDestroy unregisters it. It also offers toasts,
 * logging behind a flag, device info and whole-app exit over the static activityList. Touches are
 * watched so that tapping outside a focused EditText hides the keyboard. Between onResume and
 * onStop a ScreenObserver is active. When the user unlocks the device, a stored gesture password
 * other than "close" sends them to GestureVerifyActivity.
 */
package com.mz.businesstreasure.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.ab.http.AbHttpUtil;
import com.mz.businesstreasure.R;
import com.mz.businesstreasure.app.MApplication;
import com.mz.businesstreasure.db.DBHelper;
import com.mz.businesstreasure.utils.ScreenObserver;
import com.mz.businesstreasure.utils.ShareUtils;
import com.mz.businesstreasure.views.TitleActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public abstract class BaseActivity extends Activity {
	protected abstract void findView();

	protected abstract void regListener();

	protected abstract void loadData();

	protected abstract void reqServer();

	protected abstract int loadLayout();

	

	/**
	 * Static list shared by every screen. closeActivity and exitClient finish each non-null entry
	 * in it.
	 */
	public static List<Activity> activityList = new ArrayList<Activity>();
	

	private ScreenObserver mScreenObserver;
	private MApplication mMApplication;
	private static int screen = 0;
	/**
	 * Controls both showLog overloads; setting it to false silences them.
	 */
	public Boolean logboonlean = true;
	protected Context mContext;
	protected TitleActivity title;
	protected AbHttpUtil mAbHttpUtil;
	String imei;
	String mtype;
	

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		initView();
		addActivity();
	}

	/** 显示TOAST */
	public void showToast(String str) {
		// Concatenating with an empty string turns a null argument into the text "null" instead of
		// failing.
		Toast.makeText(this, "" + str, Toast.LENGTH_SHORT).show();
	}
	
	/** 显示TOAST */
	public void showToast(int resourse) {
		Toast.makeText(this, resourse, Toast.LENGTH_SHORT).show();
	}

	/**
	 * close all ACTIVITY
	 * 
	 * @param ctx
	 * */
	public static void closeActivity(Context ctx) {
		Log.d("sdfas", "----- exitClient -----");
		for (int i = 0; i < activityList.size(); i++) {
			if (null != activityList.get(i)) {
				activityList.get(i).finish();
			}
		}

	}

	/**
	 * 退出
	 * 
	 * @param ctx
	 * */
	public static void exitClient(Context ctx) {
		// 关闭所有Activity
		Log.d("sdfas", "----- exitClient -----");
		for (int i = 0; i < activityList.size(); i++) {
			if (null != activityList.get(i)) {
				activityList.get(i).finish();
			}
		}
		ActivityManager activityMgr = (ActivityManager) ctx
				.getSystemService(ACTIVITY_SERVICE);
		// After the screens are finished, the package is restarted through ActivityManager and the
		// process is ended with System.exit(0), so nothing after this call runs.
		activityMgr.restartPackage(ctx.getPackageName());
		// 结束进程
		System.exit(0);
	}

	/**
	 * 获得手机信息
	 * 
	 * @return
	 */
	public ArrayList<String> getInfo() {
		TelephonyManager mTm = (TelephonyManager) this
				.getSystemService(Context.TELEPHONY_SERVICE);
		imei = mTm.getDeviceId();
		mtype = android.os.Build.MODEL;
		ArrayList<String> minfo = new ArrayList<String>();
		// Index 0 holds the device id and index 1 the model. Each falls back to "其他" when null or
		// empty.
		if (imei == null || imei.equals("") || imei.length() <= 0)
			minfo.add(0, "其他");
		else
			minfo.add(0, imei);
		if (mtype == null || mtype.equals("") || mtype.length() <= 0)
			minfo.add(1, "其他");
		else
			minfo.add(1, mtype);
		return minfo;
	}

	/** 将页面加入到activityList集合中 */
	public void addActivity() {
		// The screen is tracked by MApplication rather than by activityList.
		mMApplication = (MApplication) getApplication();
		mMApplication.addActivity(this);
	}

	@Override
	protected void onDestroy() {
		// Unregistering happens before the platform teardown, mirroring addActivity in onCreate.
		mMApplication.removeActivity(BaseActivity.this);
		super.onDestroy();
	}

	/**
	 * @title: initView
	 * @exception
	 * @description: 初始化
	 */
	private void initView() {
		// The order matters. The content view must exist before findView looks up views, and
		// mAbHttpUtil must be set before loadData may post requests. title can only be coloured
		// after findView has assigned it.
		int layout = loadLayout();
		setContentView(layout);
		mContext = this;
		mAbHttpUtil = AbHttpUtil.getInstance(mContext);
		findView();
		regListener();
		if (null != title)
			title.setBackground(this.getResources()
					.getColor(R.color.green_title));
		loadData();
		reqServer();
	}

	/**
	 * Showlog (调试打印)
	 * 
	 * @param name
	 *            log名字
	 * @param msg
	 *            内容
	 */
	public void showLog(String name, String msg) {
		if (logboonlean) {
			Log.i("TAG", name + "====" + msg);
		}

	}

	/**
	 * Showlog (调试打印)
	 * 
	 * @param msg
	 *            内容
	 */
	public void showLog(String msg) {
		if (logboonlean) {
			Log.i("TAG", msg);
		}

	}
	
	/**
	 * 判断键盘是否应该隐藏
	 */
	public boolean isShouldHideInput(View v, MotionEvent event) {
		// Returns true only when the focused view is an EditText and the touch lies strictly
		// outside its bounds in the window. For example, a field at left 20, top 300, 200 wide and
		// 50 high covers x 20 to 220 and y 300 to 350. A touch at (100, 400) returns true, and one
		// at (100, 320) returns false.
		if (v != null && (v instanceof EditText)) {
			int[] leftTop = { 0, 0 };
			//获取输入框当前的location位置
			v.getLocationInWindow(leftTop);
			int left = leftTop[0];
			int top = leftTop[1];
			int bottom = top + v.getHeight();
			int right = left + v.getWidth();
			if (event.getX() > left && event.getX() < right
					&& event.getY() > top && event.getY() < bottom) {
				// 点击的是输入框区域，保留点击EditText的事件
				return false;
			} else {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * 触摸隐藏输入法
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Only ACTION_DOWN can hide the keyboard. It still goes through super so that views keep
		// receiving their touches.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (isShouldHideInput(v, ev)) {

				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm != null) {
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
			}
			//必不可少，否则所有的组件都不会有TouchEvent了
			return super.dispatchTouchEvent(ev);
		}
		// Other actions go to the window first and fall back to onTouchEvent, following the
		// routing Activity uses by default.
		if (getWindow().superDispatchTouchEvent(ev)) {
			return true;
		}
		return onTouchEvent(ev);
	}

	/**
	 * 监听屏幕开关与解锁
	 */
	private void initScreenObserver() {
		mScreenObserver = new ScreenObserver(mContext);
		mScreenObserver
				.observerScreenStateUpdate(new ScreenObserver.observerScreenStateUpdateListener() {

					@Override
					public void onScreenOn() {
						// 按下电源键,屏幕打开
						whenScreenOn();
					}
					

					@Override
					public void onScreenOff() {
						// 按下电源键,屏幕关闭
						whenScreenOff();
					}

					@Override
					public void onUserPresent() {
						// 用户解锁
						whenUserPresent();
					}
				});
	}

	// 这里写，当屏幕打开时需要处理的逻辑
	private void whenScreenOn() {
		System.out.println(" 按下电源键,屏幕现在打开 ");
	}

	// 这里写，当屏幕关闭时需要处理的逻辑
	private void whenScreenOff() {
		System.out.println(" 按下电源键,屏幕现在关闭 ");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A new observer is created on every resume and stopped in onStop, so screen events are
		// handled only while the screen is between those two calls.
		initScreenObserver();
		MobclickAgent.onResume(this);
		
	}

	@Override
	protected void onPause() {
		super.onPause();

		MobclickAgent.onPause(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (mScreenObserver != null) {
			mScreenObserver.stopScreenStateUpdate();
		}
	}

	// 这里写，当用户解锁时需要处理的逻辑
	private void whenUserPresent() {
		// The gesture password stored for the current user decides what happens: empty or "close"
		// does nothing, and any other value opens GestureVerifyActivity.
		String handPass = new DBHelper(mContext).queryHandPassByUserEmail(ShareUtils.getUserName(mContext));
		if (handPass.isEmpty()) {
			
		}else{
			if (handPass.equals("close")) {
				
			}else {
				Intent intent = new Intent(mContext,
						GestureVerifyActivity.class);
				startActivity(intent);
			}
		}

	}

}
