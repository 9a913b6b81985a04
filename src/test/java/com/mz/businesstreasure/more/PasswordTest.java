/*
 * Exercises the password screens against the backend's stored users. The helper user seeds a shop
 * owner with a real name, an ID number and an optional trade password, logs in, and hands back the
 * backend's own user record. Each test can then check the stored password on that object after
 * driving the screens. Setting, recovering and changing a password each walk the screens in the
 * order the app opens them, waiting for each step's toast before going on.
 */
package com.mz.businesstreasure.more;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;

import com.mz.businesstreasure.Backend;
import com.mz.businesstreasure.R;
import com.mz.businesstreasure.utils.ShareUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;

/** The trade password set and recovered, login and trade passwords changed (issue 5, jobs 4 and 5). */
@RunWith(RobolectricTestRunner.class)
public class PasswordTest {

	@Before
	@After
	public void freshInstall() throws Exception {
		Steps.fresh();
	}

	static BackendServer.User user(String phone, String payPwd) throws Exception {
		// Role "1" with merRole "1" makes a shop owner. Name and cerNo are set on the returned
		// record after seeding, and a null payPwd means no trade password yet.
		BackendServer.User u = Backend.get().seedUser(phone, "abc123", "1", "1");
		u.name = "张三";
		u.cerNo = "110101199003074514";
		u.payPwd = payPwd;
		Backend.login(phone, "abc123");
		return u;
	}

	@Test
	public void setsTheTradePasswordOfAShop() throws Exception {
		BackendServer.User u = user("13500000008", null);
		SetTradePwdActivity set = Robolectric.buildActivity(SetTradePwdActivity.class,
				new Intent().putExtra("flag", 1).putExtra("role", 1)).setup().get();
		// The screen fills the name and ID fields itself. The test waits only for the ID field and
		// then expects the name to be there too.
		final EditText id = (EditText) Steps.view(set, R.id.et_trade_identy);
		Steps.until(() -> id.length() > 0);
		assertEquals("张三", ((EditText) Steps.view(set, R.id.et_trade_name)).getText().toString());
		Steps.type(set, R.id.et_trade_pwd, "123456");
		Steps.type(set, R.id.et_trade_pwd_sure, "123456");
		Steps.click(set, R.id.bt_set_trade_pwd);
		Steps.toast("设置成功");
		assertEquals("1", ShareUtils.getHasPayPwd(set));
		// u is the record the backend keeps, so its payPwd shows what the request actually stored.
		assertEquals("123456", u.payPwd);
	}

	@Test
	public void recoversTheTradePassword() throws Exception {
		BackendServer.User u = user("13500000009", "123456");
		ChangePwdActivity pwds = Robolectric.buildActivity(ChangePwdActivity.class).setup().get();
		// The trade-password row opens the same ChangeLoginPwdActivity as the login row. Its
		// forget link then leads to the register screen for the SMS check.
		Steps.click(pwds, R.id.trade_pass_textview);
		Steps.click(Steps.next(ChangeLoginPwdActivity.class), R.id.tv_forget_pwd);
		SetTradePwdActivity id = RegisterTest.verify(Steps.next(RegisterActivity.class), "13500000009", SetTradePwdActivity.class);
		// A wrong name with a right ID number must be refused. Only the name is retyped below, so
		// the ID typed here is reused on the second try.
		Steps.type(id, R.id.et_trade_name, "张四");
		Steps.type(id, R.id.et_trade_identy, "110101199003074514");
		Steps.click(id, R.id.bt_set_trade_pwd);
		Steps.toast("身份信息不正确");
		Steps.type(id, R.id.et_trade_name, "张三");
		Steps.click(id, R.id.bt_set_trade_pwd);
		SetNewPwdActivity set = Steps.next(SetNewPwdActivity.class);
		Steps.type(set, R.id.et_trade_pwd, "654321");
		Steps.type(set, R.id.et_trade_pwd_sure, "654321");
		Steps.click(set, R.id.bt_set_pwd);
		Steps.toast("找回交易密码成功");
		assertEquals("654321", u.payPwd);
	}

	@Test
	public void changesLoginAndTradePasswordsFromMore() throws Exception {
		BackendServer.User u = user("13500000010", "123456");
		Steps.click(Steps.more(Steps.main()).getView(), R.id.fragment_more_setpass_textview);
		ChangePwdActivity pwds = Steps.next(ChangePwdActivity.class);
		Steps.click(pwds, R.id.login_pass_textview);
		ChangeLoginPwdActivity login = Steps.next(ChangeLoginPwdActivity.class);
		// a new password out of the rules is refused before anything is sent
		Steps.type(login, R.id.old_pass_edittext, "abc123");
		// new12 has five characters, one short of the six the password rule asks for.
		Steps.type(login, R.id.new_pass_edittext, "new12");
		Steps.type(login, R.id.new_pass_too_edittext, "new12");
		Steps.click(login, R.id.change_login_pwd_button);
		Steps.toast(login.getString(R.string.please_input_right_pwd));
		// A wrong old password first, then the right one; afterwards the backend holds new123 as
		// the login password.
		change(login, "abc124", "abc123", "new123", pwds.getString(R.string.old_pwd_error));
		assertEquals("new123", u.pwd);
		// The password list screen is still open, so its trade-password row starts a second change
		// screen. This one is refused with the trade-password text.
		Steps.click(pwds, R.id.trade_pass_textview);
		change(Steps.next(ChangeLoginPwdActivity.class), "123457", "123456", "654321", "原交易密码错误");
		assertEquals("654321", u.payPwd);
	}

	/** A wrong old password, refused with that text, then the right one. */
	static void change(ChangeLoginPwdActivity c, String wrongOld, String old, String newPwd, String refused) throws Exception {
		// The new password goes in both fields first, and only the old one is retyped after the
		// refusal. The change therefore succeeds only if the new fields keep their text.
		Steps.type(c, R.id.new_pass_edittext, newPwd);
		Steps.type(c, R.id.new_pass_too_edittext, newPwd);
		Steps.type(c, R.id.old_pass_edittext, wrongOld);
		Steps.click(c, R.id.change_login_pwd_button);
		Steps.toast(refused);
		Steps.type(c, R.id.old_pass_edittext, old);
		Steps.click(c, R.id.change_login_pwd_button);
		Steps.toast(c.getString(R.string.change_success));
	}
}
