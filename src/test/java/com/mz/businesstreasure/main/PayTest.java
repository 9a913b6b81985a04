/*
 * Drives checkout from the typed shop account screen through FuKuanPayActivity, its pay-method and
 * trade-password dialogs, to the success dialog, then checks the backend's user and coupon
 * objects. The first test pays 30 with a coupon that brings it to 25, from a balance of 100. The
 * second splits 20 into 3 from the red packet and 17 by bank, through the bank web page. The third
 * walks each validation toast, the trade-password lock and a failed balances request. checkout
 * builds the pay screen directly with the extras the account screen passes and waits for the
 * balances to load.
 */
package com.mz.businesstreasure.main;

import static com.mz.businesstreasure.main.PaySteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.webkit.WebView;
import android.widget.ListView;

import com.mz.businesstreasure.Backend;
import com.mz.businesstreasure.R;
import com.mz.businesstreasure.account.CouponsActivity;
import com.mz.businesstreasure.http.HttpUrls;
import com.mz.businesstreasure.tz.HomeCategory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class PayTest {

	/** Home grid 付款 → typed shop account → checkout with a coupon, paid from the balance; the prize is drawn and stored. */
	@Test
	public void payTypedAccountWithCoupon() throws Exception {
		BackendServer s = Backend.get();
		// The payee is a shop owner (role "1", shop role "1") whose balance starts at zero.
		BackendServer.User shop = s.seedUser("13700000010", "abc123", "1", "1");
		// The coupon belongs to the payer; the assertions below show it takes 5 off the 30.
		BackendServer.Coupon coupon = s.seedCoupon("13700000011", 5, 10);
		BackendServer.User me = user("13700000011", "2", "", "100");
		MainFragment home = home();
		grid(home, HomeCategory.HC_FK);
		FuKuanActivity fukuan = next(home.getActivity(), FuKuanActivity.class);
		type(fukuan, R.id.merId, "13700000010");
		type(fukuan, R.id.tradeAmountTotal, "30");
		click(fukuan, R.id.fukuan_sure_button);
		final FuKuanPayActivity pay = next(fukuan, FuKuanPayActivity.class);
		// The red packet field reads 0.00 only once the balances request has answered.
		until(() -> "0.00".equals(text(pay, R.id.tv_hongbao_money)));
		assertEquals("100.00", text(pay, R.id.zhanghu_yue));
		assertEquals("农资店0010", text(pay, R.id.shoukuan_shanghu_name));

		box(pay, R.id.checkbox_hongbao).setChecked(true);
		// With a red packet balance of 0, checking the box is undone and its amount field stays
		// disabled.
		assertTrue(!box(pay, R.id.checkbox_hongbao).isChecked() && !pay.findViewById(R.id.et_hongbao_money).isEnabled());
		box(pay, R.id.checkbox_coupons).setChecked(true);
		click(pay, R.id.rl_coupons);
		final CouponsActivity pick = next(pay, CouponsActivity.class);
		final ListView list = (ListView) pick.findViewById(R.id.coupons_listview);
		until(() -> list.getCount() == 1);
		list.performItemClick(list.getChildAt(0), 0, 0);
		// Hands the coupon screen's result back, and that result sets the discounted total.
		back(pay, pick);
		// 30 minus the coupon's 5 leaves 25.00 to pay.
		assertEquals("25.00", text(pay, R.id.fukuan_tv_money));

		click(pay, R.id.fukuan_pay_button);
		// Confirming the pay-method dialog as shown pays from the balance.
		Dialog way = dialog(R.id.tishi_dialog_sure_btn);
		click(way, R.id.tishi_dialog_sure_btn);
		Dialog pwd = dialog(R.id.gridpasswordview);
		type(pwd, R.id.gridpasswordview, "123456");
		click(pwd, R.id.bt_pwd_sure);
		Dialog done = dialog(R.id.dialog_info);
		assertEquals("付款成功！", text(done, R.id.dialog_info));
		// The success dialog also reports a 1.00 red packet prize.
		assertEquals("恭喜您获得1.00元红包", text(done, R.id.dialog_info_hb_coupons));
		// The payer's 100 minus 25 leaves 75; the shop gets 25, the coupon's state becomes "2",
		// and the prize raises the red packet from 0 to 1.00.
		assertEquals("75.00", me.balance.toPlainString());
		assertEquals("25.00", shop.balance.toPlainString());
		assertEquals("2", coupon.ableState);
		assertEquals("1.00", me.red.toPlainString());
		click(done, R.id.pay_success_button);
		assertTrue(pay.isFinishing());
		// The pay screen finishes with result code 22.
		assertEquals(22, shadowOf(pay).getResultCode());
	}

	/** A clerk's account paid partly with a red packet and the rest by bank: the bank page, its back button, the state query. */
	@Test
	public void payRedPacketAndBank() throws Exception {
		BackendServer s = Backend.get();
		BackendServer.User boss = s.seedUser("13700000012", "abc123", "1", "1");
		// The payee account 13700000013 is a clerk of the shop owner 13700000012, so the money
		// goes to the owner.
		s.seedClerk("13700000012", "13700000013", "abc123");
		BackendServer.User me = user("13700000014", "2", "", "0");
		me.red = new java.math.BigDecimal("8.00");
		FuKuanActivity fukuan = Robolectric.buildActivity(FuKuanActivity.class).setup().get();
		type(fukuan, R.id.merId, "13700000013");
		type(fukuan, R.id.tradeAmountTotal, "20");
		click(fukuan, R.id.fukuan_sure_button);
		final FuKuanPayActivity pay = next(fukuan, FuKuanPayActivity.class);
		// The clerk's number is masked, with the clerk label appended.
		assertEquals("137****0013(店员)", text(pay, R.id.shoukuan_zhanghu_role));
		until(() -> "8.00".equals(text(pay, R.id.tv_hongbao_money)));
		box(pay, R.id.checkbox_hongbao).setChecked(true);
		type(pay, R.id.et_hongbao_money, "3");
		// 20 minus the 3 from the red packet leaves 17.00.
		assertEquals("17.00", text(pay, R.id.fukuan_tv_money));
		click(pay, R.id.fukuan_pay_button);
		Dialog way = dialog(R.id.checkbox_bank);
		// With a balance of 0, the bank method is already checked.
		assertTrue(box(way, R.id.checkbox_bank).isChecked());
		click(way, R.id.tishi_dialog_sure_btn);
		Dialog pwd = dialog(R.id.gridpasswordview);
		type(pwd, R.id.gridpasswordview, "123456");
		click(pwd, R.id.bt_pwd_sure);
		RechargeHtmlActivity bank = next(pay, RechargeHtmlActivity.class);
		// The bank page URL carries a tradeNo query parameter.
		assertTrue(shadowOf((WebView) bank.findViewById(R.id.pay_bank_webview)).getLastLoadedUrl().startsWith(s.url() + "/page/bank.html?tradeNo="));
		click(bank, R.id.title_back_imageview);
		// Leaving the bank page and handing its result back makes the pay screen query the trade
		// state, which then shows success.
		back(pay, bank);
		Dialog done = dialog(R.id.dialog_info);
		assertEquals("付款成功！", text(done, R.id.dialog_info));
		assertEquals("0.00", me.balance.toPlainString());
		// The red packet goes 8 − 3 = 5, then +1 from the prize = 6; the owner receives the full
		// 20.
		assertEquals("6.00", me.red.toPlainString());
		assertEquals("20.00", boss.balance.toPlainString());
	}

	/** The checks of the pay screens: account, amount, red packet, coupon, pay method, balance, trade password (wrong, locked). */
	@Test
	public void checks() throws Exception {
		Backend.get().seedUser("13700000015", "abc123", "2", "");
		BackendServer.User me = user("13700000016", "2", "", "30");
		me.red = new java.math.BigDecimal("2.00");
		FuKuanActivity fukuan = Robolectric.buildActivity(FuKuanActivity.class).setup().get();
		// An account shorter than a full number is refused before any request is made.
		type(fukuan, R.id.merId, "1370000");
		click(fukuan, R.id.fukuan_sure_button);
		toast("请输入正确的收款账户");
		type(fukuan, R.id.merId, "13700000015");
		click(fukuan, R.id.fukuan_sure_button);
		toast("请输入付款金额");
		type(fukuan, R.id.tradeAmountTotal, "0");
		click(fukuan, R.id.fukuan_sure_button);
		toast("金额必须大于0");
		// A lone "." counts as no amount at all.
		type(fukuan, R.id.tradeAmountTotal, ".");
		click(fukuan, R.id.fukuan_sure_button);
		toast("请输入付款金额");
		type(fukuan, R.id.tradeAmountTotal, "1.25");
		click(fukuan, R.id.fukuan_sure_button);
		// The account exists but has role "2", so it is refused as not a shop.
		toast("收款账户不存在或不是商户");

		final FuKuanPayActivity pay = checkout("20");
		CheckBox red = box(pay, R.id.checkbox_hongbao), coupon = box(pay, R.id.checkbox_coupons);
		red.setChecked(true);
		click(pay, R.id.fukuan_pay_button);
		toast("使用红包支付，红包金额不能为空");
		type(pay, R.id.et_hongbao_money, "0");
		click(pay, R.id.fukuan_pay_button);
		toast("红包金额必须大于0");
		type(pay, R.id.et_hongbao_money, ".");
		click(pay, R.id.fukuan_pay_button);
		toast("使用红包支付，红包金额不能为空");
		type(pay, R.id.et_hongbao_money, "3");
		click(pay, R.id.fukuan_pay_button);
		toast("红包余额不足");
		type(pay, R.id.et_hongbao_money, "25");
		// Typing 25, above the order total of 20, shows the toast without a click and clears the
		// field.
		toast("红包金额不能大于订单总金额");
		assertEquals("", text(pay, R.id.et_hongbao_money));
		coupon.setChecked(true);
		// Checking the coupon box unchecks the red packet box.
		assertTrue(!red.isChecked());
		click(pay, R.id.fukuan_pay_button);
		toast("请选择优惠券");
		coupon.setChecked(false);
		click(pay, R.id.fukuan_pay_button);
		Dialog way = dialog(R.id.checkbox_cash);
		// Unchecking cash leaves no pay method selected.
		box(way, R.id.checkbox_cash).setChecked(false);
		click(way, R.id.tishi_dialog_sure_btn);
		toast("请选择支付方式");
		box(way, R.id.checkbox_cash).setChecked(true);
		click(way, R.id.tishi_dialog_sure_btn);
		Dialog pwd = dialog(R.id.bt_pwd_sure);
		click(pwd, R.id.bt_pwd_sure);
		toast("请输入支付密码");
		// Four characters including a letter fail the format check before any request is made.
		type(pwd, R.id.gridpasswordview, "12a4");
		click(pwd, R.id.bt_pwd_sure);
		toast("请输入正确的交易密码！");
		type(pwd, R.id.gridpasswordview, "654321");
		click(pwd, R.id.bt_pwd_sure);
		toast("交易密码错误，还可输入4次");
		// With 4 failures already counted, one more wrong password locks the account, finishes the
		// screen and leaves the balance at 30.
		me.payPwdFails = 4;
		click(pay, R.id.fukuan_pay_button);
		Dialog way2 = dialog(R.id.tishi_dialog_sure_btn);
		click(way2, R.id.tishi_dialog_sure_btn);
		Dialog pwd2 = dialog(R.id.gridpasswordview);
		type(pwd2, R.id.gridpasswordview, "654321");
		click(pwd2, R.id.bt_pwd_sure);
		toast("交易密码已锁定，请找回交易密码");
		assertTrue(pay.isFinishing());
		assertEquals("30.00", me.balance.toPlainString());

		FuKuanPayActivity big = checkout("50");
		click(big, R.id.fukuan_pay_button);
		Dialog low = dialog(R.id.checkbox_cash);
		box(low, R.id.checkbox_cash).setChecked(true);
		// 50 is more than the 30 balance, so checking cash shows the toast and unchecks the box
		// again.
		toast("账户余额不足");
		assertTrue(!box(low, R.id.checkbox_cash).isChecked());

		// the balances' request fails (no such address): no red packet, and the pay methods still open
		String details = HttpUrls.ACCOUNT_DETAILS;
		// The static URL is pointed at an address the server does not serve; finally puts it back
		// so later tests are unaffected.
		HttpUrls.ACCOUNT_DETAILS = Backend.get().url() + "/appuser/none.action";
		try {
			FuKuanPayActivity failed = Robolectric.buildActivity(FuKuanPayActivity.class, big.getIntent()).setup().get();
			// A condition that is already true still gives queued work one round to run before the
			// checks.
			until(() -> true);
			box(failed, R.id.checkbox_hongbao).setChecked(true);
			assertTrue(!box(failed, R.id.checkbox_hongbao).isChecked());
			click(failed, R.id.fukuan_pay_button);
			// With the balances request failed, the cash line shows a balance of 0.00.
			assertEquals("账户余额支付 （余额：0.00元）", text(dialog(R.id.tv_tishi_cash), R.id.tv_tishi_cash));
		} finally {
			HttpUrls.ACCOUNT_DETAILS = details;
		}
	}

	/** The checkout as the typed-account screen opens it for shop 13700000010, once both balances are in. */
	static FuKuanPayActivity checkout(String amount) throws Exception {
		// Seeding the payee on each call makes sure the shop exists whichever test calls this.
		Backend.get().seedUser("13700000010", "abc123", "1", "1");
		Intent i = new Intent(RuntimeEnvironment.getApplication(), FuKuanPayActivity.class).putExtra("skAcount", "13700000010")
				.putExtra("tradeAmountTotal", amount).putExtra("role", "1").putExtra("bossUserName", "13700000010")
				.putExtra("merName", "农资店0010").putExtra("payMethod", "2");
		final FuKuanPayActivity pay = Robolectric.buildActivity(FuKuanPayActivity.class, i).setup().get();
		// The red packet text stays empty until the balances answer arrives.
		until(() -> !text(pay, R.id.tv_hongbao_money).isEmpty());
		return pay;
	}
}
