/*
 * Robolectric tests of the coupon list, opened either from the account tab or in the pick mode a
 * payment uses. seed gives one user four coupons whose states cover every refusal the pick mode
 * makes, plus one coupon it accepts.
 */
package com.mz.businesstreasure.account;

import static com.mz.businesstreasure.account.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.mz.businesstreasure.Backend;
import com.mz.businesstreasure.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CouponsTest {

	/** Coupons 5 (used), 30, 20 (expired) and 10, listed newest first. */
	static void seed(String phone) {
		Backend.get().seedUser(phone, "abc123", "2", "");
		// The coupon with ableState "2" is the one refused as used, and the coupon seeded with -1
		// is the one refused as expired.
		Backend.get().seedCoupon(phone, 5, 10).ableState = "2";
		Backend.get().seedCoupon(phone, 30, 10);
		Backend.get().seedCoupon(phone, 20, -1);
		Backend.get().seedCoupon(phone, 10, 10);
	}

	@Test
	public void couponsAreListedFromTheAccountTab() throws Exception {
		seed("13600000020");
		View tab = accountTab("13600000020", "abc123");
		CouponsActivity coupons = open(tab.findViewById(R.id.fragment_account_coupons_textview), CouponsActivity.class);
		ListView rows = (ListView) coupons.findViewById(R.id.coupons_listview);
		rows(rows, 4);
		// Newest first: the 10 coupon, seeded last, heads the list, and the 5 coupon ends it.
		assertTrue(row(rows, 0), row(rows, 0).startsWith("[10]"));
		assertTrue(row(rows, 3), row(rows, 3).startsWith("[5]"));
		rows.performItemClick(rows.getChildAt(0), 0, 0);
		assertFalse(coupons.isFinishing());
	}

	@Test
	public void aPaymentPicksAUsableCouponBelowItsTotal() throws Exception {
		seed("13600000021");
		Backend.login("13600000021", "abc123");
		// flag 2 together with totalMoney "30" is how a payment opens the list.
		Intent pick = new Intent(RuntimeEnvironment.getApplication(), CouponsActivity.class).putExtra("flag", 2).putExtra("totalMoney", "30");
		CouponsActivity coupons = Robolectric.buildActivity(CouponsActivity.class, pick).setup().get();
		ListView rows = (ListView) coupons.findViewById(R.id.coupons_listview);
		rows(rows, 4);
		// Rows are tapped from last to first. Row 3 is the used 5, row 2 the 30 (refused because
		// it equals the total of 30), row 1 the expired 20, and row 0 the 10, which is taken and
		// ends the screen.
		String[] refusals = { null, "已过期 ", "优惠券金额不能大于付款金额", "已使用 " };
		for (int i = 3; i >= 0; i--) {
			rows.performItemClick(null, i, 0);
			if (refusals[i] != null) toast(refusals[i]);
		}
		assertTrue(coupons.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(coupons).getResultCode());
		assertEquals(10, shadowOf(coupons).getResultIntent().getIntExtra("coupons_check_amount", 0));
		// The returned id is that of the coupon seeded last, the 10 one.
		assertEquals(Backend.get().coupons.get(Backend.get().coupons.size() - 1).id, shadowOf(coupons).getResultIntent().getStringExtra("coupons_id"));
	}
}
