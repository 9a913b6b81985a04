/*
 * Covers signing up and recovering the login password, through the current screens and through
 * older dialogs and screens. verify is the shared opening step: a phone number, the SMS code the
 * backend recorded for it, then the check. It returns whichever screen should follow, so sign-up
 * and the recoveries here and in PasswordTest go on from it. Each test uses its own phone number
 * and checks the result both in the app (toasts, saved user name, finished screens) and in the
 * backend's stored user.
 */
package com.mz.businesstreasure.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.mz.businesstreasure.Backend;
import com.mz.businesstreasure.R;
import com.mz.businesstreasure.activity.GestureEditActivity;
import com.mz.businesstreasure.main.FindLoginPwdActivity;
import com.mz.businesstreasure.main.FindLoginPwdNextActivity;
import com.mz.businesstreasure.main.ShowLogin;
import com.mz.businesstreasure.utils.ShareUtils;

import java.util.Collections;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendServer;

/** Sign-up and recovering the login password (issue 5, jobs 1 and 3). */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

	@Before
	@After
	public void freshInstall() throws Exception {
		Steps.fresh();
	}

	/** Phone and SMS code on a Register screen, then the code is checked; answers the screen that follows. */
	static <T extends Activity> T verify(RegisterActivity reg, String phone, Class<T> next) throws Exception {
		Steps.type(reg, R.id.et_register_phone, phone);
		Steps.click(reg, R.id.tv_register_yzm);
		Steps.toast("已发送");
		Steps.type(reg, R.id.et_register_yzm, Steps.code(phone));
		Steps.click(reg, R.id.register_button);
		// Steps.next fails unless the started screen is of the class asked for, so a wrong or
		// missing step shows up here.
		return Steps.next(next);
	}

	@Test
	public void signsUpFromTheLoginScreen() throws Exception {
		// The home screen's title link opens login, and login's title link opens register with no
		// extras.
		Steps.click(Steps.main(), R.id.title_right_textview);
		Steps.click(Steps.next(LoginActivity.class), R.id.title_right_textview);
		SetNewPwdActivity set = verify(Steps.next(RegisterActivity.class), "13500000003", SetNewPwdActivity.class);
		Steps.type(set, R.id.et_login_pwd, "abc123");
		Steps.type(set, R.id.et_login_pwd_sure, "abc123");
		Steps.click(set, R.id.bt_set_pwd);
		// Success shows a dialog with a red-packet line rather than a toast. The user is then
		// saved as logged in and stored with the chosen password.
		Dialog d = Backend.dialog(R.id.dialog_info_hb_coupons);
		assertEquals("注册成功！", ((TextView) Steps.view(d, R.id.dialog_info)).getText().toString());
		assertEquals("恭喜您获得5.00元红包", ((TextView) Steps.view(d, R.id.dialog_info_hb_coupons)).getText().toString());
		assertEquals("13500000003", ShareUtils.getUserName(set));
		assertEquals("abc123", Backend.get().user("13500000003").pwd);
	}

	@Test
	public void refusesAKnownPhoneAndAWrongCode() throws Exception {
		Backend.get().seedUser("13500000004", "abc123", "2", "");
		RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class,
				new Intent().putExtra("flag", 1)).setup().get();
		Steps.type(reg, R.id.et_register_phone, "13500000004");
		Steps.click(reg, R.id.tv_register_yzm);
		// An existing phone is refused as soon as a code is asked for.
		Steps.toast("用户已存在");
		Steps.type(reg, R.id.et_register_phone, "13500000005");
		Steps.click(reg, R.id.tv_register_yzm);
		String code = Steps.code("13500000005");
		Steps.toast("已发送");
		// Builds a wrong code of the same length by dropping the first character and appending 9,
		// or 0 if that character was 9, so 123456 becomes 234569. The result always differs from
		// the code: a match would need every character equal to the appended one, which never
		// equals the first.
		Steps.type(reg, R.id.et_register_yzm, code.substring(1) + (code.charAt(0) == '9' ? '0' : '9'));
		Steps.click(reg, R.id.register_button);
		Steps.toast("验证码错误");
		// The screen stays open and no user is made for that phone.
		assertTrue(!reg.isFinishing() && Backend.get().user("13500000005") == null);
	}

	@Test
	public void recoversTheLoginPassword() throws Exception {
		Backend.get().seedUser("13500000006", "abc123", "2", "");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// Forgetting the password reuses the register screen, followed by the new-password screen.
		Steps.click(login, R.id.tv_forget_pwd);
		SetNewPwdActivity set = verify(Steps.next(RegisterActivity.class), "13500000006", SetNewPwdActivity.class);
		Steps.type(set, R.id.et_login_pwd, "new456");
		Steps.type(set, R.id.et_login_pwd_sure, "new456");
		Steps.click(set, R.id.bt_set_pwd);
		Steps.toast("找回登录密码成功");
		// After recovery the login screen starts again, and the new password must log in.
		login = Steps.next(LoginActivity.class);
		Steps.type(login, R.id.et_login_phone, "13500000006");
		Steps.type(login, R.id.et_login_pwd, "new456");
		Steps.click(login, R.id.bt_login);
		Steps.toast("登录成功");
	}

	@Test
	public void olderRecoveryScreensPostTheNewPassword() throws Exception {
		final BackendServer.User u = Backend.get().seedUser("13500000007", "abc123", "2", "");
		FindLoginPwdActivity find = Robolectric.buildActivity(FindLoginPwdActivity.class).setup().get();
		// The older flow takes the phone on one screen, then the new password and a code on the
		// next. A tap with no code is refused and leaves the seeded password.
		Steps.type(find, R.id.find_login_pwd_phoneno_edittext, "13500000007");
		Steps.click(find, R.id.find_login_pass_button);
		FindLoginPwdNextActivity next = Steps.next(FindLoginPwdNextActivity.class);
		Steps.type(next, R.id.find_login_pass_next_newpass_edittext, "new789");
		Steps.click(next, R.id.find_login_pass_next_button);
		Steps.toast("验证码错误");
		assertTrue(!next.isFinishing() && "abc123".equals(u.pwd));
		// Steps.code returns as soon as any code is on record for the phone. Counting findPwd_User
		// calls and waiting for one more ties the code read below to this tap.
		final int sent = Collections.frequency(Backend.get().calls, "/appuser/findPwd_User.action");
		Steps.click(next, R.id.find_login_pass_next_getcode_button);
		Steps.until(new Callable<Boolean>() {
			public Boolean call() {
				return Collections.frequency(Backend.get().calls, "/appuser/findPwd_User.action") == sent + 1;
			}
		});
		Steps.type(next, R.id.find_login_pass_next_code_edittext, Steps.code("13500000007"));
		Steps.click(next, R.id.find_login_pass_next_button);
		Steps.toast("找回登录密码成功");
		// A right code finishes the screen and stores the new password.
		assertTrue(next.isFinishing() && "new789".equals(u.pwd));
	}

	/** The older sign-up dialogs (ShowLogin): a new phone, its SMS code, the login password, then the gesture screen. */
	@Test
	public void olderSignUpDialogs() throws Exception {
		// ShowLogin needs only an Activity to show its dialogs on, so a plain one is built. Each
		// later dialog is picked by the id of a view it holds.
		new ShowLogin(Robolectric.buildActivity(Activity.class).setup().get()).showRegistDialog();
		Dialog phone = Backend.dialog(R.id.login_button);
		Steps.type(phone, R.id.phone_edittext, "13500000020");
		Steps.click(phone, R.id.login_button);
		Dialog code = Backend.dialog(R.id.regist_next_button);
		Steps.type(code, R.id.regist_next_code_edittext, Steps.code("13500000020"));
		Steps.click(code, R.id.regist_next_button);
		Steps.click(Backend.dialog(R.id.regist_success_button), R.id.regist_success_button);
		Dialog pwd = Backend.dialog(R.id.set_login_pwd_button);
		Steps.type(pwd, R.id.set_login_pwd_edittext, "abc123");
		Steps.click(pwd, R.id.set_login_pwd_button);
		// The chain ends by starting the gesture screen, with the password already stored.
		Steps.started(GestureEditActivity.class);
		assertEquals("abc123", Backend.get().user("13500000020").pwd);
	}
}
