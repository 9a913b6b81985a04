/*
 * Tests a shop owner using a coupon by scanning its code from the home screen. Each test seeds
 * users and a ticket on the backend, logs one user in, opens the home screen and feeds a scanned
 * text back through scan, which plays the scan screen's part. The first test follows a valid
 * coupon to its success dialog and the used-ticket list, then shows that a second scan of the same
 * code is refused. The second test shows that a personal user, another shop's owner and a code
 * with no shop are each stopped before any use request reaches the server.
 */
package com.mz.businesstreasure.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.mz.businesstreasure.Backend;
import com.mz.businesstreasure.R;
import com.mz.businesstreasure.account.UseTicketActivity;
import com.mz.businesstreasure.activity.MainActivity;
import com.mz.businesstreasure.activity.SIDScanErWeiMaActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class TicketUseTest {

	/** Taps scan on the home screen and hands back what the scan screen read, as it returns it. */
	static void scan(MainActivity main, String text) {
		// The click must start the scan screen for a result. receiveResult then hands the text
		// back under the "result" extra with RESULT_OK, as that screen returns it.
		main.findViewById(R.id.fragment_main_saoma_linearlayout).performClick();
		Intent scan = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(SIDScanErWeiMaActivity.class.getName(), scan.getComponent().getClassName());
		shadowOf(main).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result", text));
	}

	@Test
	public void shopUsesACouponByItsCode() throws Exception {
		BackendServer.User owner = Backend.get().seedUser("13900000004", "abc123", "1", "1");
		// seedTicket returns the text a scan would read and ties the coupon to the owner's merNo,
		// so the owner's shop is the one allowed to use it.
		String code = Backend.get().seedTicket("TK90001", "满100减10", owner.merNo, "13900000005");
		Backend.login("13900000004", "abc123");
		MainActivity main = Backend.home(null);
		scan(main, code);
		Dialog d = Backend.dialog(R.id.dialog_info);
		assertEquals("成功使用优惠券", ((TextView) d.findViewById(R.id.dialog_info)).getText().toString());
		d.findViewById(R.id.bt_confirm_sure).performClick();
		UseTicketActivity used = ShopSteps.opened(main);
		ListView list = (ListView) used.findViewById(R.id.useTicket_listview);
		assertTrue(Backend.until(() -> list.getCount() == 1));
		// the same code again is refused by the server
		scan(main, code);
		assertTrue(Backend.until(() -> "该优惠券已使用".equals(ShadowToast.getTextOfLatestToast())));
	}

	@Test
	public void wrongRoleOrOtherShop() throws Exception {
		BackendServer.User other = Backend.get().seedUser("13900000006", "abc123", "1", "1");
		Backend.get().seedUser("13900000007", "abc123", "1", "1");
		BackendServer.User personal = Backend.get().seedUser("13900000008", "abc123", "2", "");
		personal.payPwd = "123456";
		String code = Backend.get().seedTicket("TK90002", "满50减5", other.merNo, "13900000005");
		// Counts the requests already recorded, so that the last check looks only at requests sent
		// during this test's scans.
		int asked = Backend.get().calls.size();
		// a personal user may not use coupons
		Backend.login("13900000008", "abc123");
		scan(Backend.home(null), code);
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.shanghu_cant_yhc), ShadowToast.getTextOfLatestToast());
		// another shop's owner: the coupon is not his shop's, nor is a coupon code with no shop in it
		Backend.login("13900000007", "abc123");
		MainActivity main = Backend.home(null);
		// The other shop's code and a bare "Ticket:" code with no shop part must give the same
		// refusal. The toast is reset on each round so that the second check cannot pass on the
		// first round's toast.
		for (String c : new String[] { code, "Ticket:TK90002" }) {
			ShadowToast.reset();
			scan(main, c);
			assertEquals(RuntimeEnvironment.getApplication().getString(R.string.shanghu_Ticket_Shop), ShadowToast.getTextOfLatestToast());
		}
		assertTrue(Backend.get().calls.subList(asked, Backend.get().calls.size()).stream().noneMatch(c -> c.endsWith("/ticket/use")));
	}
}
