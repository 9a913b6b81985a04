/*
 * Covers the recharge screens: a customer paying through the bank web page, a shop owner
 * confirming with the six-box trade password, and a recharge to a saved card on
 * RechargePayActivity. The last test walks the checks and their toasts. Balances, coupons and the
 * page the web view loaded are read straight off the BackendServer objects. The helpers open the
 * recharge screen from the home grid, build the saved-card screen with an amount, and type one
 * character into each password box.
 */
package com.mz.businesstreasure.main;

import static com.mz.businesstreasure.main.PaySteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;

import com.mz.businesstreasure.Backend;
import com.mz.businesstreasure.R;
import com.mz.businesstreasure.account.BankCardManagerActivity;
import com.mz.businesstreasure.tz.HomeCategory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class RechargeTest {

	/** A customer recharges through the bank page; its back button brings the state query, then the prize. */
	@Test
	public void customerRechargeByBank() throws Exception {
		BackendServer s = Backend.get();
		BackendServer.User me = user("13700000030", "2", "", "10");
		// The coupon count is taken first so the prize can be checked as exactly one more,
		// whatever other tests seeded.
		int coupons = s.coupons.size();
		MainFragment home = home();
		grid(home, HomeCategory.HC_CZ);
		final RechargeActivity charge = next(home.getActivity(), RechargeActivity.class);
		type(charge, R.id.money, "50");
		// The bank option is chosen before submitting, so the charge opens the bank web page.
		click(charge, R.id.tv_ccbbank);
		click(charge, R.id.charge_button);
		RechargeHtmlActivity bank = next(charge, RechargeHtmlActivity.class);
		// The web view loaded the backend's bank page, and nothing has been credited yet: the
		// balance is still 10.00.
		assertTrue(shadowOf((WebView) bank.findViewById(R.id.pay_bank_webview)).getLastLoadedUrl().startsWith(s.url() + "/page/bank.html"));
		assertEquals("10.00", me.balance.toPlainString());
		// Leaving the bank page is what triggers the state query: only after going back is 50
		// credited, giving 10 + 50 = 60.00, and a 10.00 coupon added.
		click(bank, R.id.title_back_imageview);
		back(charge, bank);
		Dialog done = dialog(R.id.dialog_info);
		assertEquals("充值成功！", text(done, R.id.dialog_info));
		assertEquals("恭喜您获得10.00元优惠券", text(done, R.id.dialog_info_hb_coupons));
		assertEquals("60.00", me.balance.toPlainString());
		assertEquals(coupons + 1, s.coupons.size());
	}

	/** A shop owner recharges after the six-box trade password. */
	@Test
	public void ownerRecharge() throws Exception {
		BackendServer.User me = user("13700000031", "1", "1", "0");
		Activity charge = owner();
		// 654321.07 is under the 1000000 limit, and the balance must keep all its cents.
		type(charge, R.id.money, "654321.07");
		click(charge, R.id.charge_button);
		Dialog pwd = dialog(R.id.et_pwd1);
		sixBoxes(pwd, "123456");
		click(pwd, R.id.bt_pwd_sure);
		Dialog done = dialog(R.id.dialog_info);
		assertEquals("充值成功！", text(done, R.id.dialog_info));
		assertEquals("654321.07", me.balance.toPlainString());
	}

	/** Recharge to a saved card: the card picked on the card screen, the trade password, the recharge. */
	@Test
	public void rechargeWithSavedCard() throws Exception {
		BackendServer s = Backend.get();
		// Two cards are seeded. The screen first shows the one ending 5672; choosing row 1 on the
		// card screen switches to the one ending 8901.
		s.seedCard("13700000032", "中国农业银行", "6228480012345678901");
		s.seedCard("13700000032", "中国银行", "6013820012345672");
		BackendServer.User me = user("13700000032", "2", "", "0");
		final Activity pay = savedCard("80.00");
		// Waits until the card name carries its tail digits, which shows the saved cards have
		// loaded.
		until(() -> text(pay, R.id.tv_bank_name).contains("尾号"));
		assertEquals("中国银行信用卡（尾号5672）", text(pay, R.id.tv_bank_name));
		click(pay, R.id.tv_bank_name);
		Activity pick = next(pay, BankCardManagerActivity.class);
		final ListView cards = (ListView) pick.findViewById(R.id.bank_card_listview);
		until(() -> cards.getCount() == 2);
		// Position 1 is the second row of the two.
		cards.performItemClick(cards.getChildAt(1), 1, 1);
		back(pay, pick);
		assertEquals("中国农业银行储蓄卡（尾号8901）", text(pay, R.id.tv_bank_name));
		click(pay, R.id.charge_pay_button);
		Dialog pwd = dialog(R.id.et_trade_pwd);
		type(pwd, R.id.et_trade_pwd, "123456");
		click(pwd, R.id.tuikuan_dialog_button);
		Dialog done = dialog(R.id.dialog_info);
		assertEquals("充值成功！", text(done, R.id.dialog_info));
		assertEquals("80.00", me.balance.toPlainString());
	}

	/** Amount rules, the six-box and the saved-card checks, a wrong trade password, no saved card. */
	@Test
	public void checks() throws Exception {
		BackendServer.User me = user("13700000033", "1", "1", "0");
		Activity charge = owner();
		click(charge, R.id.charge_button);
		toast("请输入充值金额！");
		// 1000000.01 is one cent over the limit.
		type(charge, R.id.money, "1000000.01");
		click(charge, R.id.charge_button);
		toast("最大充值金额不能超过1000000");
		type(charge, R.id.money, "0");
		click(charge, R.id.charge_button);
		toast("充值金额必须大于0");
		type(charge, R.id.money, ".");
		click(charge, R.id.charge_button);
		toast("请输入充值金额！");
		type(charge, R.id.money, "9.99");
		click(charge, R.id.charge_button);
		Dialog pwd = dialog(R.id.et_pwd1);
		// Five digits leave the sixth box empty, which gives the incomplete-password toast.
		sixBoxes(pwd, "12345");
		click(pwd, R.id.bt_pwd_sure);
		toast("请输入完整密码");
		// "12345-" fills all six boxes, so it passes the completeness check but is refused as not
		// a valid trade password.
		sixBoxes(pwd, "12345-");
		click(pwd, R.id.bt_pwd_sure);
		toast("请输入正确的交易密码！");

		// With no card bound, the screen warns on opening, and paying then asks for a card to be
		// picked.
		Activity pay = savedCard("5.00");
		toast("先绑定银行卡，才能充值!");
		click(pay, R.id.charge_pay_button);
		toast("请选择银行卡");
		// After a card is seeded, the screen is reopened so that it loads the card.
		Backend.get().seedCard("13700000033", "中国银行", "6013820012345673");
		pay = savedCard("5.00");
		final Activity withCard = pay;
		until(() -> text(withCard, R.id.tv_bank_name).contains("尾号"));
		click(pay, R.id.charge_pay_button);
		Dialog trade = dialog(R.id.tuikuan_dialog_button);
		click(trade, R.id.tuikuan_dialog_button);
		toast("请输入交易密码！");
		type(trade, R.id.et_trade_pwd, "1234");
		click(trade, R.id.tuikuan_dialog_button);
		toast("请输入正确的交易密码！");
		// A well-formed but wrong password is sent to the backend, which replies with the attempts
		// left.
		type(trade, R.id.et_trade_pwd, "654321");
		click(trade, R.id.tuikuan_dialog_button);
		toast("交易密码错误，还可输入4次");
		// None of the attempts changed the balance.
		assertEquals("0.00", me.balance.toPlainString());
	}

	/**
	 * Opens the recharge screen from the home grid's recharge tile.
	 */
	static Activity owner() throws Exception {
		MainFragment home = home();
		grid(home, HomeCategory.HC_CZ);
		return next(home.getActivity(), RechargeActivity.class);
	}

	/** RechargePayActivity, which nothing in the app starts, opened with the amount it reads. */
	static Activity savedCard(String amount) {
		// The amount goes in as the "totalMoney" string extra, for example "80.00".
		return Robolectric.buildActivity(RechargePayActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), RechargePayActivity.class).putExtra("totalMoney", amount)).setup().get();
	}

	/**
	 * Types one character per box. Boxes past the string's end get "", and characters past the
	 * sixth are ignored: "12345" fills five boxes and leaves the last one empty.
	 */
	static void sixBoxes(Dialog d, String pwd) {
		int[] ids = { R.id.et_pwd1, R.id.et_pwd2, R.id.et_pwd3, R.id.et_pwd4, R.id.et_pwd5, R.id.et_pwd6 };
		for (int i = 0; i < 6; i++)
			type(d, ids[i], i < pwd.length() ? pwd.substring(i, i + 1) : "");
	}
}
