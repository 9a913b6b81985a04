/*
 * Exercises the refund screens. TuiKuanRequestActivity serves as the buyer's refund list under one
 * home tile and the shop owner's handling list under another, and TuiKuanActivity shows one trade.
 * Payments are seeded on the backend, the list is paged and filtered, and a row is opened. From
 * there the buyer applies, rates or shares, and the owner approves or rejects, each through the
 * refund dialog and the trade password. Results are checked on the Trade and User objects and the
 * coupon list.
 */
package com.mz.businesstreasure.main;

import static com.mz.businesstreasure.main.PaySteps.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RatingBar;

import com.mz.businesstreasure.Backend;
import com.mz.businesstreasure.R;
import com.mz.businesstreasure.tz.HomeCategory;
import com.mz.businesstreasure.wxapi.WXEntryActivity;
import com.ralnoren.pullview.AbPullToRefreshView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class RefundTest {

	/** The buyer applies for a refund from the refund list (paged past page 1, which it then shows again); the shop owner approves it from the handling list; the money goes back. */
	@Test
	public void applyThenApprove() throws Exception {
		BackendServer s = Backend.get();
		BackendServer.User shop = s.seedUser("13700000050", "abc123", "1", "1");
		BackendServer.User buyer = user("13700000051", "2", "", "114");
		// This makes fifteen payments in all: fourteen of 1 and one of 40.
		for (int i = 0; i < 14; i++)
			s.seedPayment("13700000051", "13700000050", "1");
		BackendServer.Trade t = s.seedPayment("13700000051", "13700000050", "40");
		TuiKuanRequestActivity list = open(HomeCategory.HC_TK);
		AbPullToRefreshView pull = (AbPullToRefreshView) list.findViewById(R.id.tuikuan_record_pullview);
		// The first page holds 10 rows, and onFooterLoad fetches the rest, giving 15.
		until(() -> listOf(list).getCount() == 10);
		list.onFooterLoad(pull);
		// Row 0 is the 40 payment, which is why t's refundState changes once the buyer applies.
		TuiKuanActivity detail = row(list, 15);
		assertEquals(View.VISIBLE, detail.findViewById(R.id.tuikuan_button).getVisibility());
		click(detail, R.id.tuikuan_button);
		confirm();
		Dialog done = dialog(R.id.dialog_info);
		assertEquals("退款申请已提交", text(done, R.id.dialog_info));
		click(done, R.id.pay_success_button);
		// "1" marks a refund that has been applied for and awaits the owner.
		assertEquals("1", t.refundState);
		// Coming back reloads page 1. After paging, only 14 rows remain, since the applied trade
		// no longer shows.
		back(list, detail);
		until(() -> listOf(list).getCount() == 10);
		list.onFooterLoad(pull);
		until(() -> listOf(list).getCount() == 14);
		click(list, R.id.tv_tuikuan_type);
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView groups = (ListView) pop.getContentView().findViewById(R.id.lvGroup);
		// The filter popup offers three groups. Choosing the third, at position 2, narrows the
		// list to the single applied trade.
		assertEquals(3, groups.getCount());
		groups.performItemClick(null, 2, 2);
		until(() -> listOf(list).getCount() == 1);

		// Switches to the shop owner with a balance of 40, which the approved refund takes back to
		// 0.00.
		user("13700000050", "1", "1", "40");
		TuiKuanRequestActivity handle = open(HomeCategory.HC_TKCL);
		TuiKuanActivity exam = row(handle, 1);
		assertEquals(View.VISIBLE, exam.findViewById(R.id.audit_through_bt).getVisibility());
		click(exam, R.id.audit_through_bt);
		confirm();
		Dialog passed = dialog(R.id.dialog_info);
		assertEquals("审核通过", text(passed, R.id.dialog_info));
		assertEquals("0.00", shop.balance.toPlainString());
		assertEquals("100.00", buyer.balance.toPlainString());
		BackendServer.Trade refund = s.trades.get(s.trades.size() - 1);
		// The approval records a new trade of type "4" whose srcTradeNo points at the refunded
		// payment.
		assertEquals("4", refund.tradeType);
		assertEquals(t.tradeNo, refund.srcTradeNo);
	}

	/** The buyer rates a payment and shares it on WeChat; the share brings the share prize. */
	@Test
	public void rateAndShare() throws Exception {
		BackendServer s = Backend.get();
		s.seedUser("13700000052", "abc123", "1", "1");
		user("13700000053", "2", "", "50");
		// The coupon count is taken first so the share prize shows as exactly one more.
		int coupons = s.coupons.size();
		s.seedPayment("13700000053", "13700000052", "12.5");
		final TuiKuanActivity detail = row(open(HomeCategory.HC_TK), 1);
		assertEquals("评价", text(detail, R.id.title_right_textview));
		click(detail, R.id.title_right_textview);
		Dialog rate = dialog(R.id.evaluation_button);
		click(rate, R.id.evaluation_button);
		// A rating without text is refused before it reaches the backend.
		toast("请输入评价内容！");
		((RatingBar) rate.findViewById(R.id.room_ratingbar)).setRating(4);
		type(rate, R.id.evaluation_edittext, "化肥很好，送货快");
		click(rate, R.id.evaluation_button);
		Dialog rated = dialog(R.id.dialog_info);
		assertEquals("评价成功", text(rated, R.id.dialog_info));
		// After rating, the detail screen shows its comments section, with the rating 4 and the
		// text.
		until(() -> detail.findViewById(R.id.ll_comments).getVisibility() == View.VISIBLE);
		assertEquals("4", text(detail, R.id.text1));
		assertEquals("化肥很好，送货快", text(detail, R.id.text2));
		// Closing the success dialog opens the share popup.
		click(rated, R.id.pay_success_button);
		PopupWindow share = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		share.getContentView().findViewById(R.id.ll_share_wx).performClick();
		Intent wx = shadowOf(detail).getNextStartedActivity();
		assertEquals(WXEntryActivity.class.getName(), wx.getComponent().getClassName());
		// Building WXEntryActivity with the intent the share started completes the share and
		// brings the 5.00 coupon.
		Robolectric.buildActivity(WXEntryActivity.class, wx).setup();
		Dialog shared = dialog(R.id.dialog_info);
		assertEquals("分享成功", text(shared, R.id.dialog_info));
		assertEquals("恭喜您获得5.00元优惠券", text(shared, R.id.dialog_info_hb_coupons));
		assertEquals(coupons + 1, s.coupons.size());
	}

	/** The shop owner rejects a refund; a buyer whose trade password is locked cannot apply. */
	@Test
	public void rejectAndLocked() throws Exception {
		BackendServer s = Backend.get();
		BackendServer.User shop = s.seedUser("13700000054", "abc123", "1", "1"), buyer = s.seedUser("13700000055", "abc123", "2", "");
		buyer.balance = new java.math.BigDecimal("30.00");
		buyer.payPwd = "123456";
		// Five failed attempts leave the buyer's trade password locked, which the second half
		// relies on.
		buyer.payPwdFails = 5;
		BackendServer.Trade t = s.seedPayment("13700000055", "13700000054", "30");
		// The trade starts as applied ("1"), so it appears in the owner's handling list.
		t.refundState = "1";
		user("13700000054", "1", "1", "30");
		TuiKuanActivity exam = row(open(HomeCategory.HC_TKCL), 1);
		click(exam, R.id.audit_no_through_bt);
		confirm();
		assertEquals("审核不通过", text(dialog(R.id.dialog_info), R.id.dialog_info));
		// A rejection sets the state to "3" and moves no money: the shop keeps 30.00.
		assertEquals("3", t.refundState);
		assertEquals("30.00", shop.balance.toPlainString());

		// With the state reset to "0", the buyer's detail screen offers the refund button again.
		t.refundState = "0";
		Backend.login("13700000055", "abc123");
		click(row(open(HomeCategory.HC_TK), 1), R.id.tuikuan_button);
		toast("交易密码已锁定，暂时无法支付");
	}

	/**
	 * Both lists use TuiKuanRequestActivity: the entry passed in, HC_TK or HC_TKCL, picks which
	 * list the tile opens.
	 */
	static TuiKuanRequestActivity open(int entry) throws Exception {
		MainFragment home = home();
		grid(home, entry);
		return next(home.getActivity(), TuiKuanRequestActivity.class);
	}

	static ListView listOf(Activity list) {
		return (ListView) list.findViewById(R.id.tuikuan_listview);
	}

	/** Waits for that many rows and opens the first. */
	static TuiKuanActivity row(final TuiKuanRequestActivity list, final int rows) throws Exception {
		until(() -> listOf(list).getCount() == rows);
		// Clicks position 0 with no view, which is enough to start the detail screen.
		listOf(list).performItemClick(null, 0, 0);
		return next(list, TuiKuanActivity.class);
	}

	/** The refund dialog, then the trade password. */
	static void confirm() throws Exception {
		Dialog sure = dialog(R.id.tuikuan_dialog_button);
		click(sure, R.id.tuikuan_dialog_button);
		Dialog pwd = dialog(R.id.gridpasswordview);
		type(pwd, R.id.gridpasswordview, "123456");
		click(pwd, R.id.bt_pwd_sure);
	}

}
