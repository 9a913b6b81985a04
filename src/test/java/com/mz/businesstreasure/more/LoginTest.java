/*
 * Tests logging in, both through the login screen opened from the home title bar and through the
 * older ShowLogin dialogs. Each test starts and ends on a fresh install. After a successful login,
 * the tests check the user's copies in ShareUtils preferences and in the DBHelper user table. They
 * also check that the login screen finishes, that the home title hides its entry, and that the
 * backend records the push alias. A refused login must leave no stored user name.
 */
package com.mz.businesstreasure.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.mz.businesstreasure.Backend;
import com.mz.businesstreasure.R;
import com.mz.businesstreasure.activity.MainActivity;
import com.mz.businesstreasure.db.DBHelper;
import com.mz.businesstreasure.main.FindLoginPwdActivity;
import com.mz.businesstreasure.main.ShowLogin;
import com.mz.businesstreasure.utils.ShareUtils;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;

/** Log-in from the home screen's title bar (issue 5, job 2). */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	@Before
	@After
	public void freshInstall() throws Exception {
		Steps.fresh();
	}

	@Test
	public void logsInFromTheTitleBar() throws Exception {
		final BackendServer.User u = Backend.get().seedUser("13500000001", "abc123", "1", "1");
		MainActivity main = Steps.main();
		Steps.click(main, R.id.title_right_textview);
		LoginActivity login = Steps.next(LoginActivity.class);
		Steps.type(login, R.id.et_login_phone, "13500000001");
		Steps.type(login, R.id.et_login_pwd, "abc123");
		Steps.click(login, R.id.bt_login);
		Steps.toast("登录成功");
		Context app = RuntimeEnvironment.getApplication();
		assertEquals("13500000001", ShareUtils.getUserName(app));
		// The user id is kept as text, so the numeric id is compared through String.valueOf. The
		// shop number must be the merNo the backend gave the seeded shop user.
		assertEquals(String.valueOf(u.id), ShareUtils.getUserId(app));
		assertEquals(u.merNo, ShareUtils.getShopNo(app));
		assertEquals("13500000001", new DBHelper(app).querryFromUserInfo().getUserName());
		// the login broadcast closes the login screen and takes the home title's login entry away
		assertTrue(login.isFinishing());
		assertEquals(View.GONE, main.findViewById(R.id.title_right_textview).getVisibility());
		// The alias reaches the backend after the login itself, so it is polled. It joins a fixed
		// prefix with the phone number.
		Steps.until(new Callable<Boolean>() {
			public Boolean call() {
				return "android_其他_13500000001".equals(u.alias);
			}
		});
	}

	@Test
	public void refusesAnEmptyPhoneAndAWrongPassword() throws Exception {
		Backend.get().seedUser("13500000002", "abc123", "2", "");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// Only the password is filled in, so the empty-phone check is the one that fires.
		Steps.type(login, R.id.et_login_pwd, "abc123");
		Steps.click(login, R.id.bt_login);
		Steps.toast("手机号不能为空！");
		Steps.type(login, R.id.et_login_phone, "13500000002");
		Steps.type(login, R.id.et_login_pwd, "abc124");
		Steps.click(login, R.id.bt_login);
		Steps.toast("密码错误");
		assertFalse(login.isFinishing());
		// Neither refused attempt may leave a user name stored.
		assertEquals("", ShareUtils.getUserName(login));
	}

	/** The older login dialogs (ShowLogin): a known phone asks for its password; 找回密码 opens the recovery screen; the user is stored and announced. */
	@Test
	public void olderLoginDialogs() throws Exception {
		Backend.get().seedUser("13500000021", "abc123", "2", "");
		// A plain Activity is enough to host the dialogs, so ShowLogin needs no particular screen.
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		new ShowLogin(host).showRegistDialog();
		Dialog phone = Backend.dialog(R.id.login_button);
		Steps.type(phone, R.id.phone_edittext, "13500000021");
		Steps.click(phone, R.id.login_button);
		Dialog pwd = Backend.dialog(R.id.login_next_button);
		// Tapping recovery starts the recovery screen but leaves the password dialog usable, since
		// the password is typed into it next.
		Steps.click(pwd, R.id.login_next_dialog_find_pass_textview);
		Steps.started(FindLoginPwdActivity.class);
		Steps.type(pwd, R.id.login_pwd_edittext, "abc123");
		Steps.click(pwd, R.id.login_next_button);
		Steps.toast("登录成功");
		assertEquals("13500000021", new DBHelper(host).querryFromUserInfo().getUserName());
		// Success is also announced with a broadcast whose action is
		// com.mz.businesstreasure.login.
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
				.anyMatch(i -> "com.mz.businesstreasure.login".equals(i.getAction())));
	}
}
