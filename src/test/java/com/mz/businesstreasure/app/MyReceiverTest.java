/*
 * Checks what the app's push receivers start when a notification is opened. opened builds the
 * open-notification broadcast, finds matching receivers through the package manager, instantiates
 * each one by class name, calls onReceive directly, and returns the next activity started on the
 * application. throughSplash covers the case where no activity is open: the broadcast starts the
 * splash screen, which leads to the home screen, whose push dialog's sure button starts the final
 * screen. The tests seed and log in users, then check the trade type and role extras, or expect
 * nothing for an unknown flag, a missing extra, malformed JSON or no login.
 */
package com.mz.businesstreasure.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.widget.TextView;

import com.mz.businesstreasure.Backend;
import com.mz.businesstreasure.R;
import com.mz.businesstreasure.activity.MainActivity;
import com.mz.businesstreasure.activity.StartFirstActivity;
import com.mz.businesstreasure.main.TradeRecordActivity;
import com.mz.businesstreasure.utils.ShareUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import cn.jpush.android.api.JPushInterface;

@RunWith(RobolectricTestRunner.class)
public class MyReceiverTest {

	/** The push host's part: the opened notification's broadcast, with its title, text and extra JSON, delivered to
	 *  the receivers the manifest declares for it (Robolectric registers none from the manifest); answers what they start. */
	static Intent opened(String extra) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// queryBroadcastReceivers matches against intent filters, so both the action and this
		// package-name category have to match what the manifest declares.
		Intent i = new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).addCategory(app.getPackageName());
		i.putExtra("cn.jpush.android.NOTIFICATION_CONTENT_TITLE", "交易提醒");
		i.putExtra("cn.jpush.android.ALERT", "您有一笔新交易");
		// A null argument leaves EXTRA_EXTRA out entirely, which is the missing-flag case.
		if (extra != null) i.putExtra(JPushInterface.EXTRA_EXTRA, extra);
		for (ResolveInfo r : app.getPackageManager().queryBroadcastReceivers(i, 0))
			((BroadcastReceiver) Class.forName(r.activityInfo.name).newInstance()).onReceive(app, i);
		// Runs any start the receivers posted, so it is recorded before the started intent is
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		// Robolectric returns null when nothing was started.
		return shadowOf(app).getNextStartedActivity();
	}

	/** With no screen open: the push goes through the splash to the home screen's push dialog; answers what its sure button starts. */
	static Intent throughSplash(String extra) throws Exception {
		// Emptying the application's activity list sets up the no-screen-open case before the
		// broadcast arrives.
		MApplication.activityList.clear();
		Intent launch = opened(extra);
		assertEquals(StartFirstActivity.class.getName(), launch.getComponent().getClassName());
		StartFirstActivity splash = Robolectric.buildActivity(StartFirstActivity.class, launch).setup().get();
		// The splash's started intent is passed to Backend.home, which then yields the home screen
		// that shows the push dialog.
		MainActivity main = Backend.home(shadowOf(splash).getNextStartedActivity());
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals("您有一笔新交易", ((TextView) d.findViewById(R.id.jpush_msg_tv)).getText().toString());
		d.findViewById(R.id.jpush_sure_tv).performClick();
		// This is null when the sure button starts nothing; badFlagOrNoLoginOpensHomeOnly asserts
		// exactly that.
		return shadowOf(main).getNextStartedActivity();
	}

	@Test
	public void aliveOpensTradeRecord() throws Exception {
		// The arguments are phone, login password, role and shop role; role "2" with an empty shop
		// role is the ordinary user.
		Backend.get().seedUser("13800000083", "abc123", "2", "");
		Backend.login("13800000083", "abc123");
		// An open home screen makes the receiver take the app-running path instead of going
		// through the splash.
		Backend.home(null);
		Intent i = opened("{\"tradeFlag\":\"recharge\"}");
		// The "recharge" flag maps to trade type 1; the default of 0 keeps a missing extra from
		// passing.
		assertEquals(1, i.getIntExtra("tradeType", 0));
		TradeRecordActivity t = Robolectric.buildActivity(TradeRecordActivity.class, i).setup().get();
		assertEquals("个人交易列表", ((TextView) t.findViewById(R.id.title_textview)).getText().toString());
	}

	@Test
	public void closedGoesThroughSplash() throws Exception {
		Backend.get().seedUser("13800000084", "abc123", "1", "1");
		Backend.login("13800000084", "abc123");
		Intent i = throughSplash("{\"tradeFlag\":\"receive\"}");
		assertEquals(TradeRecordActivity.class.getName(), i.getComponent().getClassName());
		// The "receive" flag maps to trade type 3.
		assertEquals(3, i.getIntExtra("tradeType", 0));
		// The role reaches the screen as the string "1", matching this user's seeded role.
		assertEquals("1", i.getStringExtra("role"));
	}

	/** A missing or bad tradeFlag, or no login, only opens the home screen. */
	@Test
	public void badFlagOrNoLoginOpensHomeOnly() throws Exception {
		Backend.get();
		// The saved user name is cleared, so the first push arrives logged out.
		ShareUtils.clearUserName(RuntimeEnvironment.getApplication());
		assertNull(throughSplash("{\"tradeFlag\":\"pay\"}"));
		Backend.get().seedUser("13800000085", "abc123", "2", "");
		Backend.login("13800000085", "abc123");
		// A null extra means the push carries no JSON at all.
		assertNull(throughSplash(null));
		assertNull(throughSplash("{bad"));
	}
}
