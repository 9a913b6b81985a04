/*
 * Tests the gesture lock from end to end. Each test starts and ends on a fresh install, seeds a
 * personal user, logs in, and reads the stored pattern back from the local DBHelper table. confirm
 * types the login password into the dialog that guards the lock, and edit draws a pattern twice
 * and expects it saved. offline routes traffic to a closed port, showing how the screens react
 * when the password check can't reach the server. Three paths are covered: the switch on the More
 * tab, the pattern row on the password screen, and the verify screen shown when the user comes
 * back.
 */
package com.mz.businesstreasure.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import com.mz.businesstreasure.Backend;
import com.mz.businesstreasure.R;
import com.mz.businesstreasure.activity.GestureEditActivity;
import com.mz.businesstreasure.activity.GestureVerifyActivity;
import com.mz.businesstreasure.activity.MainActivity;
import com.mz.businesstreasure.db.DBHelper;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The gesture lock: switched on and off from More, edited, asked for when the user comes back (issue 5, job 6). */
@RunWith(RobolectricTestRunner.class)
public class GestureTest {

	@Before
	@After
	public void freshInstall() throws Exception {
		// Running it on both sides keeps one test's leftover login, pattern or screens out of the
		// next test.
		Steps.fresh();
	}

	static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	static String gesture(String phone) {
		// Patterns are kept per phone in the local database. The switch-off check waits for this
		// to come back empty.
		return new DBHelper(app()).queryHandPassByUserEmail(phone);
	}

	/** The login password typed into the password dialog that the switch or the gesture row opens. */
	static void confirm(Dialog d, String pwd) {
		// Fails here if an earlier step did not open the dialog, rather than typing into a hidden
		// one.
		assertTrue(d.isShowing());
		Steps.type(d, R.id.dialog_login_pass, pwd);
		Steps.click(d, R.id.btn_dialog_login_ok);
	}

	static void confirm(String pwd) {
		confirm(ShadowDialog.getLatestDialog(), pwd);
	}

	/** A new pattern drawn twice on the edit screen. */
	static GestureEditActivity edit(String pattern) throws Exception {
		GestureEditActivity edit = Steps.next(GestureEditActivity.class);
		View pad = edit.findViewById(R.id.gesture_edit_lockview);
		Steps.draw(pad, pattern);
		// After the first drawing the tip asks for the pattern again. The second, matching drawing
		// saves it, shows the success toast and finishes the screen.
		assertEquals(edit.getString(R.string.gesture_draw_again), ((TextView) edit.findViewById(R.id.gesture_edit_tip_textview)).getText());
		Steps.draw(pad, pattern);
		Steps.toast(edit.getString(R.string.gesture_set_success));
		assertTrue(edit.isFinishing());
		return edit;
	}

	/** Sends the app's requests to a closed port, until the selector returned is set back. */
	static ProxySelector offline() {
		// Returns the current default so the caller can restore it in a finally block; without
		// that, later tests would also lose the network.
		ProxySelector net = ProxySelector.getDefault();
		ProxySelector.setDefault(new ProxySelector() {
			public List<Proxy> select(URI uri) {
				// Every request goes through a proxy at port 1 on the loopback address, which
				// normally has no listener, so the connection fails.
				return Collections.singletonList(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", 1)));
			}

			// Failures are left to the caller's request to report; nothing here retries them.
			public void connectFailed(URI uri, SocketAddress sa, IOException e) {
			}
		});
		return net;
	}

	static void login(String phone) throws Exception {
		Backend.get().seedUser(phone, "abc123", "2", "");
		Backend.login(phone, "abc123");
	}

	@Test
	public void switchesTheLockOnAndOffFromMore() throws Exception {
		login("13500000011");
		MainActivity main = Steps.main();
		View tab = Steps.more(main).getView();
		Switch sw = (Switch) Steps.view(tab, R.id.switch_voice);
		assertTrue(sw.isShown() && !sw.isChecked());
		Steps.click(tab, R.id.switch_voice);
		Dialog asked = ShadowDialog.getLatestDialog();
		// An empty password is refused on the spot with a toast and the switch stays off. Cancel
		// then closes this dialog before the next try.
		confirm(asked, "");
		Steps.toast(main.getString(R.string.input_password));
		assertFalse(sw.isChecked());
		Steps.click(asked, R.id.btn_dialog_login_cancle);
		// the check can't reach the server: the switch goes back
		ProxySelector net = offline();
		try {
			Steps.click(tab, R.id.switch_voice);
			confirm("abc123");
			Steps.toast(main.getString(R.string.fail_message));
		} finally {
			ProxySelector.setDefault(net);
		}
		assertFalse(sw.isChecked());
		Steps.click(tab, R.id.switch_voice);
		Steps.drain();
		confirm("abc123");
		// Handing the finished edit screen's result back to the main screen is what turns the
		// switch on and leaves the pattern stored.
		shadowOf(main).receiveResult(edit("01258").getIntent(), 11, null);
		assertTrue(sw.isChecked());
		assertEquals("01258", gesture("13500000011"));
		// logged out and back in through More: the switch stays on and asks for nothing
		Steps.click(tab, R.id.exit_button);
		Steps.click(ShadowDialog.getLatestDialog(), R.id.two_btn_dialog_sure_btn);
		// Declines the login screen that logout opens, so the user stays logged out until logging
		// in through More's feedback row.
		shadowOf(main).receiveResult(Steps.next(LoginActivity.class).getIntent(), Activity.RESULT_CANCELED, null);
		Steps.more(main);
		Steps.click(tab, R.id.more_feedback_textview);
		LoginActivity login = Steps.next(LoginActivity.class);
		Steps.type(login, R.id.et_login_phone, "13500000011");
		Steps.type(login, R.id.et_login_pwd, "abc123");
		Steps.click(login, R.id.bt_login);
		Steps.until(login::isFinishing);
		// Robolectric does not deliver an activity result on its own, so the login screen's result
		// is passed back to main by hand.
		shadowOf(main).receiveResult(login.getIntent(), 2, null);
		assertTrue(sw.isShown() && sw.isChecked());
		// No dialog may still be open, so coming back asks for neither a password nor a pattern.
		for (Dialog d : ShadowDialog.getShownDialogs())
			assertFalse(d.isShowing());
		// off
		Steps.click(tab, R.id.switch_voice);
		confirm("abc123");
		// The stored pattern is cleared only after the password check answers, so the test polls
		// for it.
		Steps.until(() -> gesture("13500000011").isEmpty());
		assertFalse(sw.isChecked());
	}

	@Test
	public void editsThePatternFromChangePwd() throws Exception {
		login("13500000012");
		new DBHelper(app()).insertHandpass("13500000012", "01258");
		ChangePwdActivity pwds = Robolectric.buildActivity(ChangePwdActivity.class).setup().get();
		Steps.click(pwds, R.id.hand_pass_textview);
		Dialog d = ShadowDialog.getLatestDialog();
		// The dialog shows the logged-in phone with its middle four digits masked.
		assertEquals("135****0012", ((TextView) Steps.view(d, R.id.dialog_login_name)).getText().toString());
		// A wrong password gives the server's error, and the offline try gives the general failure
		// toast. The same dialog stays usable, so the right password can then be typed into it.
		confirm(d, "abc124");
		Steps.toast("密码错误");
		Steps.drain();
		ProxySelector net = offline();
		try {
			confirm(d, "abc123");
			Steps.toast(pwds.getString(R.string.fail_message));
		} finally {
			ProxySelector.setDefault(net);
		}
		confirm(d, "abc123");
		edit("36785");
		assertEquals("36785", gesture("13500000012"));
	}

	@Test
	public void asksForThePatternWhenTheUserComesBack() throws Exception {
		login("13500000013");
		// Stored directly, so the user already has a pattern without going through the edit
		// screen.
		new DBHelper(app()).insertHandpass("13500000013", "01258");
		// a screen built on BaseActivity
		Robolectric.buildActivity(ChangePwdActivity.class).setup();
		Steps.drain();
		// ACTION_USER_PRESENT is what the system sends when the device is unlocked. A screen built
		// on BaseActivity answers it by starting the verify screen.
		app().sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
		GestureVerifyActivity verify = Steps.next(GestureVerifyActivity.class);
		View pad = verify.findViewById(R.id.gesture_verify_lockview);
		Steps.draw(pad, "0125");
		// A wrong four-point drawing keeps the verify screen open and sets the error tip,
		// formatted with 4. The correct pattern then finishes the screen.
		assertEquals(verify.getString(R.string.gesture_verify_error, 4),
				((TextView) verify.findViewById(R.id.gesture_verify_tip_textview)).getText().toString());
		Steps.draw(pad, "01258");
		assertTrue(verify.isFinishing());
		// the home screen asks at its start and when the user is back, not when the screen goes off
		Steps.main();
		Steps.next(GestureVerifyActivity.class);
		Steps.drain();
		app().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		// Idling the main looper delivers the screen-off broadcast before the check, so the empty
		// start queue really shows that no verify screen followed it.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
		app().sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
		Steps.next(GestureVerifyActivity.class);
	}
}
