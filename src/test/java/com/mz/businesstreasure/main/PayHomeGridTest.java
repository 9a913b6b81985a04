/*
 * Walks the home fragment's grid of money entries through four states: logged out, logged in
 * without a trade password, an ordinary user (role "2") and a shop owner (role "1", shop role
 * "1"). For each state it checks the screen an entry starts, its extras, or the refusal toast it
 * shows. PaySteps supplies the seeding, the login, the home lookup, the grid tap and the toast
 * wait. opened waits for the started intent because an entry may start its screen only after the
 * backend answers.
 */
package com.mz.businesstreasure.main;

import static com.mz.businesstreasure.main.PaySteps.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.mz.businesstreasure.Backend;
import com.mz.businesstreasure.R;
import com.mz.businesstreasure.more.LoginActivity;
import com.mz.businesstreasure.more.SetTradePwdActivity;
import com.mz.businesstreasure.tz.HomeCategory;
import com.mz.businesstreasure.utils.ShareUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class PayHomeGridTest {

	/** The money entries of the home grid: login first, trade password first, then by role and shop role, or the refusal toast. */
	@Test
	public void entriesByRole() throws Exception {
		// seedUser sets no trade password, unlike PaySteps.user, which sets 123456; this is what
		// sends the later 付款 tap to the set-password screen.
		Backend.get().seedUser("13700000020", "abc123", "2", "");
		ShareUtils.clearUserName(RuntimeEnvironment.getApplication()); // logged out (the preferences outlive a test)
		MainFragment home = home();
		grid(home, HomeCategory.HC_CZ);
		assertEquals(LoginActivity.class.getName(), opened(home).getComponent().getClassName());
		Backend.login("13700000020", "abc123");
		// The home screen is rebuilt after each login so the fragment reads the new login state.
		home = home();
		grid(home, HomeCategory.HC_FK);
		assertEquals(SetTradePwdActivity.class.getName(), opened(home).getComponent().getClassName());

		BackendServer.User me = user("13700000021", "2", "", "0");
		home = home();
		grid(home, HomeCategory.HC_CZ);
		Intent i = opened(home);
		assertEquals(RechargeActivity.class.getName(), i.getComponent().getClassName());
		// The default passed here is true, so only an extra actually set to false passes.
		assertEquals(false, i.getBooleanExtra("isShoper", true));
		grid(home, HomeCategory.HC_TX);
		assertEquals(TiXianActivity.class.getName(), opened(home).getComponent().getClassName());
		grid(home, HomeCategory.HC_FK);
		assertEquals(FuKuanActivity.class.getName(), opened(home).getComponent().getClassName());
		grid(home, HomeCategory.HC_TK);
		i = opened(home);
		assertEquals(TuiKuanRequestActivity.class.getName(), i.getComponent().getClassName());
		// The refund request screen gets role 2 for the ordinary user; the owner below gets 1.
		assertEquals(2, i.getIntExtra("role", 0));
		grid(home, HomeCategory.HC_TKCL);
		toast("只有店长才能进行此操作！");
		// The payment code entry is its own layout outside the grid, so it is clicked directly.
		home.getView().findViewById(R.id.fragment_main_fukuanma_linearlayout).performClick();
		toast("只有商户才能生成此二维码");
		// The fail count is set on the live user object; at 5 failures the 付款 entry shows the
		// locked toast instead of opening a screen.
		me.payPwdFails = 5;
		grid(home, HomeCategory.HC_FK);
		toast("交易密码已锁定，暂时无法支付");

		user("13700000022", "1", "1", "0");
		home = home();
		grid(home, HomeCategory.HC_CZ);
		i = opened(home);
		assertEquals(RechargeActivity.class.getName(), i.getComponent().getClassName());
		assertEquals(true, i.getBooleanExtra("isShoper", false));
		grid(home, HomeCategory.HC_TX);
		assertEquals(TiXianBusinessActivity.class.getName(), opened(home).getComponent().getClassName());
		grid(home, HomeCategory.HC_TKCL);
		i = opened(home);
		assertEquals(TuiKuanRequestActivity.class.getName(), i.getComponent().getClassName());
		assertEquals(1, i.getIntExtra("role", 0));
		grid(home, HomeCategory.HC_FK);
		toast("店长账号不能付款");
		grid(home, HomeCategory.HC_TK);
		toast("商户不可进行退款申请操作！");
	}

	/** The screen the home tab opened, once the stand-in has answered. */
	static Intent opened(final MainFragment home) throws Exception {
		// peek does not consume the intent, so the wait leaves it in place for
		// getNextStartedActivity to take and remove, and the next call sees the next start.
		until(() -> shadowOf(home.getActivity()).peekNextStartedActivity() != null);
		return shadowOf(home.getActivity()).getNextStartedActivity();
	}
}
