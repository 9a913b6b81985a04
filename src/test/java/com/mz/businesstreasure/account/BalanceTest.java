/*
 * Robolectric tests of the money screens reached from the account tab. They cover the balance
 * detail with its trade, recharge and withdraw entries, the trade-record list with paging, filters
 * and a refund, and the red-packet list. Each test seeds users, trades or red packets in the
 * shared BackendServer. It then drives the screens and checks rows, started activities and toasts
 * through the Screens helpers. The private filter helper holds the tap sequence of the trade
 * filter dialog, so each filter step in the tests is one call.
 */
package com.mz.businesstreasure.account;

import static com.mz.businesstreasure.account.Screens.*;
import static org.junit.Assert.*;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.mz.businesstreasure.Backend;
import com.mz.businesstreasure.R;
import com.mz.businesstreasure.main.RechargeActivity;
import com.mz.businesstreasure.main.ShopSteps;
import com.mz.businesstreasure.main.TiXianBusinessActivity;
import com.mz.businesstreasure.main.TradeRecordActivity;
import com.mz.businesstreasure.main.TuiKuanActivity;
import com.mz.businesstreasure.more.SetTradePwdActivity;
import com.ralnoren.pullview.AbPullToRefreshView;

import java.math.BigDecimal;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class BalanceTest {

	@Test
	public void balanceDetailLeadsToTradesRechargeAndWithdraw() throws Exception {
		BackendServer.User u = Backend.get().seedUser("13600000010", "abc123", "1", "1");
		// A balance of 50 shows as 50.00. Because payPwd is set, recharge and withdraw start their
		// screens; the next test shows that without it they ask for a trade password.
		u.balance = new BigDecimal("50");
		u.payPwd = "123456";
		View tab = accountTab("13600000010", "abc123");
		AccountDetailActivity detail = open(tab.findViewById(R.id.ll_account), AccountDetailActivity.class);
		assertEquals("50.00", ((TextView) detail.findViewById(R.id.tv_account)).getText().toString());
		click(detail, R.id.rl_account);
		// The trade list is started with the role the user was seeded with, "1".
		assertEquals("1", started(TradeRecordActivity.class).getStringExtra("role"));
		click(detail, R.id.rl_account_recharge);
		assertTrue(started(RechargeActivity.class).getBooleanExtra("isShoper", false));
		click(detail, R.id.rl_account_tixian);
		started(TiXianBusinessActivity.class);
		// Once the user record holds five failed pay-password tries, the same recharge tap ends in
		// the check_pay_ability toast. The backend reads the field at the next request.
		u.payPwdFails = 5;
		click(detail, R.id.rl_account_recharge);
		toast(detail.getString(R.string.check_pay_ability));
	}

	@Test
	public void withoutTradePasswordRechargeAndWithdrawAskForOne() throws Exception {
		Backend.get().seedUser("13600000013", "abc123", "2", "");
		View tab = accountTab("13600000013", "abc123");
		AccountDetailActivity detail = open(tab.findViewById(R.id.ll_account), AccountDetailActivity.class);
		click(detail, R.id.rl_account_recharge);
		// No payPwd was seeded, so both entries lead to SetTradePwdActivity; the recharge entry
		// passes flag 1.
		assertEquals(1, started(SetTradePwdActivity.class).getIntExtra("flag", 0));
		click(detail, R.id.rl_account_tixian);
		started(SetTradePwdActivity.class);
	}

	@Test
	public void tradeRecordsPageFilterAndShowARatedTrade() throws Exception {
		Backend.get().seedUser("13600000011", "abc123", "1", "1");
		Backend.get().seedUser("13600000012", "abc123", "2", "").payPwd = "123456";
		Backend.get().seedTrade("1", "13600000012", null, "10", 200, null);
		Backend.get().seedTrade("3", "13600000012", "13600000011", "1.00", 200, null);
		Backend.get().seedTrade("4", "13600000012", "13600000011", "3.00", 0, null);
		// The last of these eleven trades is 11.00 and carries a comment. The list is newest
		// first, so it must head page 1.
		for (int i = 0; i < 11; i++)
			Backend.get().seedTrade("3", "13600000012", "13600000011", (i + 1) + ".00", 0, i == 10 ? "送货很快" : null);
		View tab = accountTab("13600000012", "abc123");
		TradeRecordActivity list = open(tab.findViewById(R.id.fragment_account_tradedetail_textview), TradeRecordActivity.class);
		ListView rows = (ListView) list.findViewById(R.id.trade_listview);
		// A page holds 10 rows, and one footer load brings the list up to 13.
		rows(rows, 10);
		assertTrue(row(rows, 0), row(rows, 0).startsWith("[支付][-11.00]"));
		AbPullToRefreshView pull = (AbPullToRefreshView) list.findViewById(R.id.trade_record_pullview);
		list.onFooterLoad(pull);
		rows(rows, 13);
		// Row 0 is the rated trade. Its comment block turns visible only after the detail answer
		// arrives, hence the wait before reading the comment text.
		rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
		final TuiKuanActivity trade = next(TuiKuanActivity.class);
		until(new Callable<Boolean>() {
			public Boolean call() {
				return trade.findViewById(R.id.ll_comments).getVisibility() == View.VISIBLE;
			}
		});
		assertEquals("送货很快", ((TextView) trade.findViewById(R.id.text2)).getText().toString());
		assertEquals("支付", ((TextView) trade.findViewById(R.id.type_textview)).getText().toString());
		// a refund applied for from that trade brings back page 1 once, though the list was paged
		click(trade, R.id.tuikuan_button);
		// Backend.dialog waits for the newest showing dialog that holds the given view, so a
		// loading dialog shown first is skipped. The chain is the refund confirmation, the trade
		// password matching the seeded 123456, and then the success dialog.
		Backend.dialog(R.id.tuikuan_dialog_button).findViewById(R.id.tuikuan_dialog_button).performClick();
		Dialog pwd = Backend.dialog(R.id.gridpasswordview);
		((TextView) pwd.findViewById(R.id.gridpasswordview)).setText("123456");
		pwd.findViewById(R.id.bt_pwd_sure).performClick();
		Backend.dialog(R.id.pay_success_button).findViewById(R.id.pay_success_button).performClick();
		// Returning to the list shows 10 rows, page 1 again, even though 13 were shown before the
		// refund.
		back(list, trade);
		rows(rows, 10);
		// filter: recharges of any date, then recharges of this week
		filter(list, R.id.screen_textview4, R.id.screen_textview8);
		rows(rows, 1);
		filter(list, R.id.screen_textview4, R.id.screen_textview9);
		rows(rows, 0);
		// payments (with their refunds) of this month: the next page keeps the dates
		filter(list, R.id.screen_textview6, R.id.screen_textview10);
		rows(rows, 10);
		// Paging a filtered list keeps the chosen dates, so the second page adds 2 rows to the 10.
		list.onFooterLoad(pull);
		rows(rows, 12);
		// With no options the dialog is confirmed as it stands, and the list drops back to the
		// unfiltered first page of 10.
		filter(list);
		rows(rows, 10);
		// refunds of any date; after a new date alone, a refresh keeps the type
		filter(list, R.id.screen_textview7, R.id.screen_textview8);
		rows(rows, 1);
		// The one refund is the 3.00 trade, shown with a plus sign.
		assertTrue(row(rows, 0), row(rows, 0).startsWith("[退款][+3.00]"));
		// Tapping only a date option leaves the refund type chosen before in force. The list still
		// holds one row, and a header refresh keeps it that way.
		filter(list, R.id.screen_textview8);
		rows(rows, 1);
		list.onHeaderRefresh(pull);
		rows(rows, 1);
		// the filter opened and closed without 确定: a refresh still keeps the type
		click(list, R.id.title_right_textview);
		// Cancelling the dialog instead of confirming it leaves the type chosen earlier in force.
		ShadowDialog.getLatestDialog().cancel();
		list.onHeaderRefresh(pull);
		rows(rows, 1);
	}

	/** Opens the trade list's filter, taps the options, then 确定. */
	private static void filter(TradeRecordActivity list, int... options) {
		// The filter dialog is taken as the latest one shown after the title tap. The options are
		// tapped in the order given, and then the confirm button.
		click(list, R.id.title_right_textview);
		Dialog d = ShadowDialog.getLatestDialog();
		for (int id : options)
			d.findViewById(id).performClick();
		d.findViewById(R.id.sure_button).performClick();
	}

	@Test
	public void redPacketsShowTotalAndPages() throws Exception {
		Backend.get().seedUser("13600000014", "abc123", "2", "");
		// Eleven rewards of 5 and one deduction of -1 give 11 × 5 − 1 = 54. The header must show
		// 54.00, and the 12 rows span a first page of 10 plus 2.
		for (int i = 0; i < 11; i++)
			Backend.get().seedRed("13600000014", "注册奖励", "5");
		Backend.get().seedRed("13600000014", "消费抵扣", "-1");
		View tab = accountTab("13600000014", "abc123");
		final HongBaoActivity red = open(tab.findViewById(R.id.fragment_account_hongbao_textview), HongBaoActivity.class);
		ListView rows = (ListView) red.findViewById(R.id.hongbao_listview);
		rows(rows, 10);
		assertEquals("54.00", ((TextView) red.findViewById(R.id.hongbao_zonge)).getText().toString());
		// The deduction was seeded last, so it comes first, shown with its sign and two decimals.
		assertTrue(row(rows, 0), row(rows, 0).startsWith("[消费抵扣]") && row(rows, 0).contains("[-1.00元]"));
		red.onFooterLoad((AbPullToRefreshView) red.findViewById(R.id.hongbao_pullview));
		rows(rows, 12);
		// a pull-down brings page 1 back and closes the header
		ShopSteps.pull(red.findViewById(R.id.hongbao_pullview), 300);
		rows(rows, 10);
		// A scrollY of 0 means the pull-down header has been scrolled back out of sight.
		assertEquals(0, red.findViewById(R.id.hongbao_pullview).getScrollY());
	}
}
