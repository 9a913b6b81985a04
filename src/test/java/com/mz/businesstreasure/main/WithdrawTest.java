/*
 * Tests withdrawals from two screens. The personal screen uses a bank card list, an amount, a
 * confirm dialog and a trade password; the merchant screen uses an amount and a six-box password.
 * Each test checks both the dialogs and the balance the backend keeps. Helpers come from PaySteps
 * through the static import. open reaches a screen through the home grid's withdraw entry, and
 * cards waits until the list has a row laid out for every adapter item. The checks test walks each
 * screen through its validation toasts in order, and then a user who has no card.
 */
package com.mz.businesstreasure.main;

import static com.mz.businesstreasure.main.PaySteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ListView;

import com.mz.businesstreasure.Backend;
import com.mz.businesstreasure.R;
import com.mz.businesstreasure.tz.HomeCategory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class WithdrawTest {

	/** A customer withdraws to a chosen card: card list, confirmation, trade password, the money leaves the balance. */
	@Test
	public void personalWithdraw() throws Exception {
		BackendServer s = Backend.get();
		s.seedCard("13700000040", "中国工商银行", "6222020012345678");
		s.seedCard("13700000040", "中国建设银行", "6217000012345679");
		BackendServer.User me = user("13700000040", "2", "", "500");
		final Activity draw = open("13700000040", TiXianActivity.class);
		final ListView cards = cards(draw);
		// A positive height shows the list was given a real size for its rows, not left at zero or
		// at a match or wrap constant, which are negative.
		assertTrue(cards.getLayoutParams().height > 0);
		// The confirmation below expects this tap on row 1 to choose the 工商银行 card ending 5678.
		cards.getChildAt(1).performClick();
		type(draw, R.id.et_tixian_trade_money, "120");
		click(draw, R.id.tixian_button);
		Dialog sure = dialog(R.id.tv_tuikuan_account);
		assertEquals("中国工商银行  尾号：5678", text(sure, R.id.tv_tuikuan_account));
		click(sure, R.id.bt_confirm_sure);
		Dialog pwd = dialog(R.id.gridpasswordview);
		type(pwd, R.id.gridpasswordview, "123456");
		click(pwd, R.id.bt_pwd_sure);
		Dialog done = dialog(R.id.dialog_info);
		assertEquals("提现资金将于一个工作日内到达您的充值原账户内", text(done, R.id.dialog_info));
		// The seeded 500 less the 120 typed leaves 380.00. toPlainString keeps both decimals, so
		// the text compares exactly.
		assertEquals("380.00", me.balance.toPlainString());
		// The newest trade is the last one in the list. Its type "2" and the customer's phone in
		// userNameC tie it to this withdrawal.
		BackendServer.Trade t = s.trades.get(s.trades.size() - 1);
		assertEquals("2", t.tradeType);
		assertEquals("13700000040", t.userNameC);
	}

	/** A shop owner withdraws after the six-box trade password. */
	@Test
	public void merchantWithdraw() throws Exception {
		BackendServer.User me = user("13700000041", "1", "1", "1000");
		Activity draw = open("13700000041", TiXianBusinessActivity.class);
		type(draw, R.id.tx_money, "300");
		click(draw, R.id.tx_charge_button);
		Dialog pwd = dialog(R.id.et_pwd1);
		RechargeTest.sixBoxes(pwd, "123456");
		click(pwd, R.id.bt_pwd_sure);
		Dialog done = dialog(R.id.dialog_info);
		assertEquals("提现成功！", text(done, R.id.dialog_info));
		// The seeded 1000 less the 300 withdrawn leaves 700.00.
		assertEquals("700.00", me.balance.toPlainString());
	}

	/** Limits and checks of both withdraw screens; the stand-in refuses more than the balance; no card. */
	@Test
	public void checks() throws Exception {
		Backend.get().seedCard("13700000042", "中国银行", "6013820012345670");
		BackendServer.User me = user("13700000042", "2", "", "50");
		Activity draw = Robolectric.buildActivity(TiXianActivity.class).setup().get();
		ListView cards = cards(draw);
		click(draw, R.id.tixian_button);
		toast("请输入提现金额");
		type(draw, R.id.et_tixian_trade_money, "10");
		click(draw, R.id.tixian_button);
		toast("请选择银行卡");
		cards.getChildAt(0).performClick();
		// 1000.01 is just over the personal limit of 1000 and is caught before any balance check.
		// Below, 50.01 passes the limit but is refused as more than the 50 balance, which stays at
		// 50.00.
		type(draw, R.id.et_tixian_trade_money, "1000.01");
		click(draw, R.id.tixian_button);
		toast("最大提现金额不能超过1000");
		type(draw, R.id.et_tixian_trade_money, "0");
		click(draw, R.id.tixian_button);
		toast("提现金额必须大于0");
		// A lone "." counts as no amount and gives the same toast as an empty field.
		type(draw, R.id.et_tixian_trade_money, ".");
		click(draw, R.id.tixian_button);
		toast("请输入提现金额");
		type(draw, R.id.et_tixian_trade_money, "50.01");
		click(draw, R.id.tixian_button);
		toast("余额不足");
		assertEquals("50.00", me.balance.toPlainString());

		user("13700000043", "1", "1", "100");
		Activity biz = Robolectric.buildActivity(TiXianBusinessActivity.class).setup().get();
		click(biz, R.id.tx_charge_button);
		toast("请输入提现金额！");
		// The merchant screen's limit is 100000, so 100001 is the first whole number refused.
		type(biz, R.id.tx_money, "100001");
		click(biz, R.id.tx_charge_button);
		toast("最大提现金额不能超过100000");
		type(biz, R.id.tx_money, "0");
		click(biz, R.id.tx_charge_button);
		toast("提现金额必须大于0");
		type(biz, R.id.tx_money, ".");
		click(biz, R.id.tx_charge_button);
		toast("请输入提现金额！");
		// 100.5 passes the screen's own checks and reaches the password step. Only after the
		// password is it refused as more than the balance.
		type(biz, R.id.tx_money, "100.5");
		click(biz, R.id.tx_charge_button);
		Dialog six = dialog(R.id.et_pwd1);
		RechargeTest.sixBoxes(six, "123456");
		click(six, R.id.bt_pwd_sure);
		toast("余额不足");

		user("13700000044", "2", "", "10");
		final Activity none = Robolectric.buildActivity(TiXianActivity.class).setup().get();
		// With no card, the bind-card row shows and the withdraw button can't be clicked. until
		// polls because the card list only arrives after a request.
		until(() -> none.findViewById(R.id.tixian_rl_bangka).getVisibility() == View.VISIBLE
				&& !none.findViewById(R.id.tixian_button).isClickable());
	}

	/**
	 * Reaches the screen the way a user does, through the home fragment's HC_TX grid entry, then
	 * waits for the given activity to start.
	 */
	static Activity open(String phone, Class<? extends Activity> type) throws Exception {
		MainFragment home = home();
		grid(home, HomeCategory.HC_TX);
		return next(home.getActivity(), type);
	}

	static ListView cards(Activity draw) throws Exception {
		final ListView cards = (ListView) draw.findViewById(R.id.listview_tixian_bank);
		// An adapter alone is not enough: the tests call performClick on getChildAt, so every item
		// must already have its row view.
		until(() -> cards.getAdapter() != null && cards.getChildCount() == cards.getAdapter().getCount());
		return cards;
	}
}
