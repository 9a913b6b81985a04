/*
 * Sets up process-wide services when the app starts: JPush push, the device ID, a push alias,
 * WeChat registration and a shared list of open activities. onCreate stores the application
 * context and device ID before calling setAlias, because setAlias and the handler read both
 * statics. Alias registration runs through mHandler. setAlias posts a message, the handler passes
 * the alias to JPush, and on a timeout the callback reposts the same alias after a delay.
 */
package com.mz.businesstreasure.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.mz.businesstreasure.utils.ShareUtils;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class MApplication extends Application {

	/**
	 * Static copy of the application context, set in onCreate. The static setAlias and mHandler
	 * read it, so they only work after onCreate has run.
	 */
	private static Context context;
	public static String QrCode = "";// 二维码
	public static boolean isAvaliable = false;
    /**
     * Filled by addActivity and shrunk by removeActivity. MyReceiver reads its size to decide
     * whether the app still has screens open.
     */
    public static List<Activity> activityList;// 记录所有的Activity
    /**
     * Device ID read in onCreate. setAlias does nothing unless it is non-null and non-empty.
     */
    private static String imie = "";
	public static IWXAPI api;

	private void registerToWx() {
		api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", false);
		api.registerApp("YOUR_WECHAT_APP_ID");
	}

	@Override
	public void onCreate() {
		super.onCreate();

		// 将JPush极光推送初始化
		JPushInterface.init(this);
		JPushInterface.setDebugMode(true);

		context = getApplicationContext();
		activityList = new ArrayList<Activity>();

		TelephonyManager mTm = (TelephonyManager) this
				.getSystemService(Context.TELEPHONY_SERVICE);
		// Must be read before setAlias below, which builds the alias from this value.
		imie = mTm.getDeviceId();

		setAlias();

		// 微信注册
		registerToWx();
	}

	public void addActivity(Activity activity) {
		activityList.add(activity);
	}

    public void exit(){
		// Finishes every activity still recorded, then ends the whole process.
		for (Activity activity : activityList) {
			activity.finish();
		}
        System.exit(0);
    }

	public void removeActivity(Activity activity){
		activityList.remove(activity);
	}

	private static final int MSG_SET_ALIAS = 1001;

	/**
	 * 初始化(设置)别名，标签不设置
	 */
	public static void setAlias() {
		// The null test comes first so equals is never called on null.
		if (imie != null && !imie.equals("") && imie.length() > 0) {
			// Example: device ID "123" and stored user name "bob" give the alias
			// "android_123_bob".
			String alias = "android_" + imie + "_"
					+ ShareUtils.getUserName(context);
			if (!alias.isEmpty()) {
				 Log.d("tag", "  alias="+alias);
				mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS,
						alias));
			}
		}
	}

	/**
	 * JPush result handler: code 0 is logged as success, 6002 (timeout) reschedules the same
	 * alias, and any other code is only logged as an error.
	 */
	private static final TagAliasCallback mAliasCallback = new TagAliasCallback() {

		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			String logs;
			switch (code) {
			case 0:
				logs = "Set tag and alias success";
				Log.i("tag", logs);
				break;

			case 6002:
				logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
				Log.i("tag", logs);
				// 1000 * 60 = 60000 ms, so the retry reaches handleMessage one minute later and
				// calls JPush again with the alias it got back.
				mHandler.sendMessageDelayed(
						mHandler.obtainMessage(MSG_SET_ALIAS, alias), 1000 * 60);
				break;
			default:
				logs = "Failed with errorCode = " + code;
				Log.e("tag", logs);
			}
		}
	};

	/**
	 * Only MSG_SET_ALIAS does work here; it hands msg.obj (the alias string) to JPush with no
	 * tags, and other message codes are just logged.
	 */
	private static final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_SET_ALIAS:

				Log.d("tag", "Set alias in handler.");

				// 调用 JPush 接口来设置别名。
				JPushInterface.setAliasAndTags(context, (String) msg.obj, null,
						mAliasCallback);
				break;
			default:
				Log.i("tag", "Unhandled msg - " + msg.what);
			}
		}
	};
}
