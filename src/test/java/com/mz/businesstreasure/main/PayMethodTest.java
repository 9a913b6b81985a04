/*
 * Tests the pay method screen, which is built with a "cashMoney" extra. Tapping a card row
 * finishes the screen with result code 22, payType "2", and that card's id and number. Tapping the
 * balance row finishes it with RESULT_OK and payType "1". A user with no cards sees the no-card
 * view. A second test only builds the payment code screen and checks that its image is shown.
 */
package com.mz.businesstreasure.main;

import static com.mz.businesstreasure.main.PaySteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.mz.businesstreasure.Backend;
import com.mz.businesstreasure.Payment_methodActivity;
import com.mz.businesstreasure.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class PayMethodTest {

	/** The pay method screen lists the user's cards and returns the card or the balance chosen; without cards it says so. */
	@Test
	public void chooseCardOrBalance() throws Exception {
		BackendServer s = Backend.get();
		s.seedCard("13700000060", "中国工商银行", "6222020012345601");
		// Only the second card is kept, and the assertions below find it at row 0, so the
		// later-seeded card is listed first.
		BackendServer.Card card = s.seedCard("13700000060", "招商银行", "6225880012345602");
		user("13700000060", "2", "", "12.5");
		Activity m = method("12.50");
		// The balance row shows the extra exactly as passed, with the currency suffix added.
		assertEquals("12.50元", text(m, R.id.tv_pay_cash));
		final ListView list = (ListView) m.findViewById(R.id.tv_listview_bank);
		// The card list fills only after the backend answers, so the test waits for both rows.
		until(() -> list.getCount() == 2);
		list.performItemClick(null, 0, 0);
		assertTrue(m.isFinishing());
		Intent r = shadowOf(m).getResultIntent();
		// A card choice returns the code 22, not RESULT_OK, which the balance choice below
		// returns.
		assertEquals(22, shadowOf(m).getResultCode());
		assertEquals("2", r.getStringExtra("payType"));
		assertEquals(card.id, r.getStringExtra("bankCardId"));
		assertEquals("6225880012345602", r.getStringExtra("bankNo"));

		Activity cash = method("12.50");
		click(cash, R.id.tv_pay_cash);
		assertEquals(Activity.RESULT_OK, shadowOf(cash).getResultCode());
		assertEquals("1", shadowOf(cash).getResultIntent().getStringExtra("payType"));

		user("13700000061", "2", "", "0");
		// No cards are seeded for this user, so only the no-card view can appear.
		final Activity none = method("0.00");
		until(() -> none.findViewById(R.id.tv_pay_no_bank).getVisibility() == View.VISIBLE);
	}

	/** The payment code screen, which nothing starts and which asks nothing, opens and shows its picture. */
	@Test
	public void paymentCodeOpens() {
		Activity a = Robolectric.buildActivity(PaymentCodeActivity.class).setup().get();
		assertNotNull(a.findViewById(R.id.payment_code_imageview));
		assertTrue(!a.isFinishing() && a.findViewById(R.id.payment_code_imageview).isShown());
	}

	static Activity method(String cash) {
		// The intent names its component explicitly and carries the amount as a string.
		return Robolectric.buildActivity(Payment_methodActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), Payment_methodActivity.class).putExtra("cashMoney", cash)).setup().get();
	}
}
