/*
 * Handles JPush broadcasts for the app. It first reads the notification title, the alert text and
 * the JSON extra, and turns the extra's tradeFlag into a screen number. When the user taps a
 * notification, it opens TradeRecordActivity directly if MApplication still records activities.
 * Otherwise it restarts the app through its launch intent with the values packed in a bundle.
 * Rich-push and connection-change broadcasts are only logged, and any other action falls through
 * to a log line.
 */
package com.mz.businesstreasure.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.mz.businesstreasure.db.DBHelper;
import com.mz.businesstreasure.main.TradeRecordActivity;
import com.mz.businesstreasure.utils.ShareUtils;

import org.json.JSONObject;

/**
 * 自定义接收器
 */
public class MyReceiver extends BroadcastReceiver {
	private static final String TAG = "JPush";
    private String noti_msg ="";
    public static final String Notification_Msg_Action = "com.mz.businesstreasure.app.jpush.notification.recever";

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
        String title = bundle.getString("cn.jpush.android.NOTIFICATION_CONTENT_TITLE");
        String msg = bundle.getString("cn.jpush.android.ALERT");
        String m =bundle.getString("cn.jpush.android.EXTRA");
        // Screen codes: 0 home, 1 recharge, 2 drawCash, and 3 for pay, refundC, receive or
        // refundB. Example: the extra {"tradeFlag":"refundB"} yields 3, while an unknown value
        // leaves 0.
        int flag = 0;//默认去首页
        if(m!=null){
        	// Malformed JSON or a missing tradeFlag key throws JSONException from JSONObject. That
        	// is caught and logged, so flag stays 0.
        	try {
				JSONObject j = new JSONObject(m);
				String flag_n = j.getString("tradeFlag");
				if(flag_n.equals("recharge")){
					//充值详情列表
					flag = 1;
				}else if(flag_n.equals("drawCash")){
					//提现记录
					flag = 2;
				}else if(flag_n.equals("pay")||flag_n.equals("refundC")||flag_n.equals("receive")||flag_n.equals("refundB")){
					//交易流水
					flag = 3;
				}
			} catch (Exception e) {
				Log.d("tag","----"+e.getMessage());
			}
        }
        
		if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			Log.d(TAG, "[MyReceiver] 用户点击打开了通知");
			Log.d("tag","list.sise()---"+MApplication.activityList.size());
            // A non-empty list means activities added through MApplication.addActivity are still
            // alive in this process.
            if(MApplication.activityList.size()>0){
            	//程序仍在运行时，打开对应的交易记录页
            	if(flag!= 0&&!ShareUtils.getUserName(context).equals("")){
            		DBHelper helper = new DBHelper(context);
        			// The role from the locally stored user info goes to TradeRecordActivity along
        			// with the screen code.
        			String role = helper.querryFromUserInfo().getRole();
           			Intent intent_n_t = new Intent(context,TradeRecordActivity.class);
           			intent_n_t.putExtra("role", role);
           			intent_n_t.putExtra("tradeType", flag);
           			Log.d("tag","role==="+role+"---flag="+flag);
           			// NEW_TASK is set because the start comes from a receiver context, not from an
           			// activity.
           			intent_n_t.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
           			context.startActivity(intent_n_t);	
            	}
            }else{//若程序完全关闭
				Log.d("tag", "the app process is dead-0-----------");
            	// The launch intent restarts the app at its entry screen. RESET_TASK_IF_NEEDED
            	// resets an existing task that is brought forward.
            	Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage("com.mz.businesstreasure");
                launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                Bundle bundle1 = new Bundle();
                bundle1.putString("title", title);
                bundle1.putString("msg", msg);
                //自定义键，(跳转指定activity标识)若flag不为0代表向跳转那个界面发消息，若0就只是去首页
                bundle1.putInt("notification_extra",flag );
                // The entry activity receives title, msg and notification_extra inside this one
                // bundle.
                launchIntent.putExtra("notification_bundle", bundle1);
                context.startActivity(launchIntent);
            }

		} else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
			Log.d(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));

		} else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
			boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
			Log.w(TAG, "[MyReceiver]" + intent.getAction() + " connected state change to " + connected);
		} else {
			Log.d(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
		}
	}

	/**
	 * Writes one line per extra.
	 */
	private static String printBundle(Bundle bundle) {
		// Reads each key by the type JPush stores under it: notification ID as int, connection
		// change as boolean, anything else as string. Each entry starts with a newline, and an
		// empty bundle gives an empty string.
		StringBuilder sb = new StringBuilder();
		for (String key : bundle.keySet()) {
			if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
				sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
			} else if (key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)) {
				sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
			} else {
				sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
			}
		}
		return sb.toString();
	}

	// 自定义消息处理
	private void processCustomMessage(Context context, Bundle bundle) {
		// Only logs the custom message text and takes no further action.
		String message = bundle.getString(JPushInterface.EXTRA_MESSAGE);
        Log.d("JPush", "MyReceiver----message-----11111--1--"+message);
    }
}
