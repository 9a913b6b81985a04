/*
 * Checks two record lists that the Account tab opens. The POS trade list pages with a footer load
 * and stops asking the server once the last page is in. The shop's coupon-use list shows only used
 * coupons, with the customer's phone masked. Each test seeds its data on the BackendServer, then
 * reads rows back as bracketed visible texts through Screens.row.
 */
package com.mz.businesstreasure.account;

import static com.mz.businesstreasure.account.Screens.*;
import static org.junit.Assert.*;

import android.view.View;
import android.widget.ListView;

import com.mz.businesstreasure.Backend;
import com.mz.businesstreasure.R;
import com.mz.businesstreasure.main.ShopSteps;
import com.ralnoren.pullview.AbPullToRefreshView;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class RecordsTest {

	@Test
	public void posRecordsPageToTheLast() throws Exception {
		Backend.get().seedUser("13600000060", "abc123", "1", "1");
		// The oldest trade is a refund whose last argument is -1. It shows -- where the sales show
		// their 0.6 fee, and it lands on the second page.
		Backend.get().seedPos("13600000060", "refund", "20.00", -1);
		for (int i = 0; i < 10; i++)
			Backend.get().seedPos("13600000060", i == 9 ? "void" : "sale", "100.00", 0.6);
		BackendServer.Pos last = Backend.get().pos.get(Backend.get().pos.size() - 1);
		View tab = accountTab("13600000060", "abc123");
		PosTradeListActivity pos = open(tab.findViewById(R.id.fragment_account_pos_textview), PosTradeListActivity.class);
		ListView rows = (ListView) pos.findViewById(R.id.pos_listview);
		rows(rows, 10);
		// Row 0 is the trade seeded last, so the list runs newest first and shows the void as 撤销.
		assertEquals("[撤销][100.00元][0.6元][" + last.traceNo + "][T0000001][" + last.bankNo + "][" + last.rrn + "][" + last.transDateTime + "][成功]",
				row(rows, 0));
		AbPullToRefreshView pull = (AbPullToRefreshView) pos.findViewById(R.id.pos_pullview);
		pos.onFooterLoad(pull);
		rows(rows, 11);
		assertTrue(row(rows, 10), row(rows, 10).startsWith("[退货][20.00元][--]"));
		// Counts the list requests before a second footer load. The count must not grow, because
		// the 11th row already ended the list.
		int asked = Collections.frequency(Backend.get().calls, "/appuser/listPos_TradeMoney.action");
		pos.onFooterLoad(pull);
		assertEquals(asked, Collections.frequency(Backend.get().calls, "/appuser/listPos_TradeMoney.action"));
		// the server refuses a pull-down (the account is gone): its reason shows and the header closes
		Backend.get().users.remove("13600000060");
		// With the user removed, the refresh is refused. The test waits for the server's reason as
		// a toast, then checks that the header scrolled back.
		ShopSteps.pull(pull, 300);
		toast("用户不存在，请先登录");
		assertEquals(0, pull.getScrollY());
	}

	@Test
	public void couponUseRecordsOfTheShop() throws Exception {
		BackendServer.User boss = Backend.get().seedUser("13600000061", "abc123", "1", "1");
		Backend.get().seedClerk("13600000061", "13600000062", "abc123");
		// Q6101 is never given a use time, so it stays out of the list.
		Backend.get().seedTicket("Q6101", "满50减5", boss.merNo, "13600000063");
		Backend.get().seedTicket("Q6102", "满100减10", boss.merNo, "13600000063");
		BackendServer.Ticket used = Backend.get().tickets.get(Backend.get().tickets.size() - 1);
		used.useDT = "2024-05-01 10:00:00";
		used.shopOpUserName = "13600000062";
		Backend.get().seedTicket("Q6103", "满20减2", boss.merNo, "王五"); // a name shorter than the masked parts
		BackendServer.Ticket shortName = Backend.get().tickets.get(Backend.get().tickets.size() - 1);
		shortName.useDT = "2024-05-02 10:00:00";
		shortName.shopOpUserName = "13600000062";
		View tab = accountTab("13600000062", "abc123");
		UseTicketActivity records = open(tab.findViewById(R.id.fragment_account_useticket_textview), UseTicketActivity.class);
		ListView rows = (ListView) records.findViewById(R.id.useTicket_listview);
		rows(rows, 2);
		// Rows come latest use first. The two-character customer name is shown unchanged.
		assertEquals("[" + shortName.sn + "][Q6103][满20减2][王五][2024-05-02 10:00:00][" + shortName.userGetDT + "][13600000062]", row(rows, 0));
		// An 11-digit phone keeps its first 4 and last 4 digits, with 3 stars between.
		assertEquals("[" + used.sn + "][Q6102][满100减10][1360***0063][2024-05-01 10:00:00][" + used.userGetDT + "][13600000062]", row(rows, 1));
		// no used coupons any more: a pull-down empties the list
		used.useDT = shortName.useDT = null;
		// With no use times left, the refresh answers no rows, and the old rows must be dropped.
		records.onHeaderRefresh((AbPullToRefreshView) records.findViewById(R.id.useTicket_pullview));
		rows(rows, 0);
	}
}
