/*
 * Drives the real-name screen reached from the Account tab against a seeded BackendServer user.
 * The ID number and name arrive masked, a trade password entered in a dialog unlocks them for
 * editing, and a save writes the new values back to the user record. The shared steps come from
 * Screens. Each test seeds its own phone numbers, so the users it creates do not collide with
 * other tests' users.
 */
package com.mz.businesstreasure.account;

import static com.mz.businesstreasure.account.Screens.*;
import static org.junit.Assert.*;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mz.businesstreasure.Backend;
import com.mz.businesstreasure.R;
import com.mz.businesstreasure.more.SetTradePwdActivity;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class RealNameTest {

	/**
	 * Seeds a user with both a trade password and real-name details, so the tests can compare the
	 * masked and full forms of these values with what the screen shows.
	 */
	static BackendServer.User seed(String phone) {
		BackendServer.User u = Backend.get().seedUser(phone, "abc123", "2", "");
		u.payPwd = "123456";
		u.name = "张三";
		u.cerNo = "450102199001011234";
		return u;
	}

	static String text(RealNameActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Taps the edit icon and enters the trade password in the dialog that the check opens. */
	static void unlock(RealNameActivity a, String pwd) throws Exception {
		// Clears earlier dialogs so that Backend.dialog finds the one this tap opens, not one left
		// from an earlier unlock in a loop.
		ShadowDialog.reset();
		click(a, R.id.title_right_imageview);
		Dialog d = Backend.dialog(R.id.gridpasswordview);
		((EditText) d.findViewById(R.id.gridpasswordview)).setText(pwd);
		d.findViewById(R.id.bt_pwd_sure).performClick();
	}

	@Test
	public void realNameIsShownMaskedAndEditedAfterTheTradePassword() throws Exception {
		final BackendServer.User u = seed("13600000040");
		View tab = accountTab("13600000040", "abc123");
		final RealNameActivity a = open(tab.findViewById(R.id.fragment_account_realname_textview), RealNameActivity.class);
		until(new Callable<Boolean>() {
			public Boolean call() {
				// The 18-character number keeps its first 3 and last 4 characters, with 11 stars
				// between. Waiting on this text shows the details have loaded.
				return text(a, R.id.tv_identy).equals("450***********1234");
			}
		});
		// The name keeps only its first character and stays disabled until the screen is unlocked.
		assertEquals("张*", text(a, R.id.tv_name));
		assertFalse(a.findViewById(R.id.tv_name).isEnabled());
		unlock(a, "123456");
		// The save button turning visible marks the unlock as done; only after that are the full
		// values expected.
		until(new Callable<Boolean>() {
			public Boolean call() {
				return a.findViewById(R.id.realinfo_button).getVisibility() == View.VISIBLE;
			}
		});
		assertEquals("张三", text(a, R.id.tv_name));
		assertEquals("450102199001011234", text(a, R.id.tv_identy));
		((EditText) a.findViewById(R.id.tv_name)).setText("李四");
		((EditText) a.findViewById(R.id.tv_identy)).setText("45010219900101123X");
		click(a, R.id.realinfo_button);
		toast("修改实名信息成功");
		assertTrue(a.isFinishing());
		// The save reaches the seeded user object itself, so its fields hold the edited values.
		assertEquals("李四 45010219900101123X", u.name + " " + u.cerNo);
	}

	@Test
	public void editingChecksPasswordNameAndIdNumber() throws Exception {
		BackendServer.User u = seed("13600000041");
		View tab = accountTab("13600000041", "abc123");
		final RealNameActivity a = open(tab.findViewById(R.id.fragment_account_realname_textview), RealNameActivity.class);
		// Each pair is a password and the toast it should bring: empty, five digits, then a wrong
		// six-digit password, whose reply counts the tries left.
		for (String[] c : new String[][] { { "", "请输入支付密码" }, { "12345", "请输入正确的交易密码！" }, { "654321", "交易密码错误，还可输入4次" } }) {
			unlock(a, c[0]);
			toast(c[1]);
		}
		unlock(a, "123456");
		until(new Callable<Boolean>() {
			public Boolean call() {
				return a.findViewById(R.id.realinfo_button).getVisibility() == View.VISIBLE;
			}
		});
		// Each row holds a name, an ID number and the expected toast. The last number has 17
		// characters, one short of 18.
		for (String[] c : new String[][] { { "", "450102199001011234", "姓名不能为空" }, { "张三", "", "身份证号不能为空" },
				{ "张三", "45010219900101123", "请输入正确的身份证号" } }) {
			((EditText) a.findViewById(R.id.tv_name)).setText(c[0]);
			((EditText) a.findViewById(R.id.tv_identy)).setText(c[1]);
			click(a, R.id.realinfo_button);
			toast(c[2]);
		}
		// no name on record: the ID number is still shown masked
		u.name = "";
		// Reopening from the same tab after blanking the name checks that the ID masking does not
		// depend on a name being present.
		final RealNameActivity b = open(tab.findViewById(R.id.fragment_account_realname_textview), RealNameActivity.class);
		until(new Callable<Boolean>() {
			public Boolean call() {
				return text(b, R.id.tv_identy).equals("450***********1234");
			}
		});
		assertEquals("", text(b, R.id.tv_name));
		// without a trade password the row leads to setting one
		Backend.get().seedUser("13600000042", "abc123", "2", "");
		tab = accountTab("13600000042", "abc123");
		tab.findViewById(R.id.fragment_account_realname_textview).performClick();
		// The user seeded here has no pay password, so the row starts the set-password screen with
		// role 2.
		assertEquals(2, started(SetTradePwdActivity.class).getIntExtra("role", 0));
	}
}
