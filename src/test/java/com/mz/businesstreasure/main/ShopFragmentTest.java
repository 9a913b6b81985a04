/*
 * Tests the shop tab of MainActivity, which loads 15 recommended shops and 4 adverts from the test
 * backend. It checks an advert tap and a pull that reloads the shops, counting calls to the shop
 * query path. It also checks the intents each entry starts, the advert pager hidden when there are
 * none and shown after a pull finds some, and the toast and empty list when offline. shopTab opens
 * the tab, and started taps a view and reads back what it started.
 */
package com.mz.businesstreasure.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.mz.businesstreasure.Backend;
import com.mz.businesstreasure.R;
import com.mz.businesstreasure.activity.MainActivity;
import com.mz.businesstreasure.activity.ShopInfoActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class ShopFragmentTest {

	static MainActivity shopTab() {
		MainActivity main = Backend.home(null);
		main.findViewById(R.id.activity_main_shop_radiobutton).performClick();
		// Idling the main looper runs the work the tab switch posted, so the views hold their
		// first load.
		shadowOf(Looper.getMainLooper()).idle();
		return main;
	}

	static String started(MainActivity main, int id) {
		main.findViewById(id).performClick();
		Intent i = shadowOf(main).getNextStartedActivity();
		// The short class name is joined to the "type" extra, so a category entry reads as
		// ".activity.ShopListMainActivity" plus "20-".
		return i.getComponent().getShortClassName() + (i.hasExtra("type") ? i.getStringExtra("type") : "");
	}

	@Test
	public void shopsAdvertsAndEntries() throws Exception {
		MainActivity main = shopTab();
		ListView list = (ListView) main.findViewById(R.id.shop_tjList_id);
		ViewPager ads = (ViewPager) main.findViewById(R.id.vShopPager);
		assertTrue(Backend.until(() -> list.getCount() == 15 && ads.getAdapter().getCount() == 4));
		assertEquals(View.VISIBLE, main.findViewById(R.id.shop_all_id).getVisibility());
		// an advert opens its page
		ads.getChildAt(0).performClick();
		// The pager's first child is expected to open the page of the advert at index 1 in the
		// backend list.
		assertEquals(Backend.get().adverts.get(1).contentUrl, shadowOf(main).getNextStartedActivity().getStringExtra("contentUrl"));
		// a pull reloads the recommended shops
		int asked = Collections.frequency(Backend.get().calls, "/Farm-Web/shop/query");
		ShopSteps.pull(main.findViewById(R.id.refresh_view), 300);
		assertTrue(Backend.until(() -> Collections.frequency(Backend.get().calls, "/Farm-Web/shop/query") == asked + 1));
		assertEquals(15, list.getCount());
		// the entries
		assertEquals(".activity.ShopListMainActivity20-", started(main, R.id.shop_cat_1));
		assertEquals(".activity.ShopListMainActivity21-", started(main, R.id.shop_cat_2));
		assertEquals(".activity.ShopListMainActivity22-", started(main, R.id.shop_cat_3));
		assertEquals(".activity.ShopListMainActivity23-", started(main, R.id.shop_cat_4));
		assertEquals(".activity.ShopAllListActivity", started(main, R.id.shop_all_id));
		assertEquals(".activity.SearchActivity", started(main, R.id.head_et));
		list.performItemClick(list.getChildAt(2), 2, 0);
		assertEquals(ShopInfoActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	/** With no adverts at first the pager hides; a pull that finds some shows them. */
	@Test
	public void advertsAfterNone() throws Exception {
		BackendServer b = Backend.get();
		// The adverts are copied before clearing, so the same four can be put back for the pull.
		List<BackendServer.Advert> all = new ArrayList<BackendServer.Advert>(b.adverts);
		b.adverts.clear();
		MainActivity main = shopTab();
		ViewPager ads = (ViewPager) main.findViewById(R.id.vShopPager);
		assertTrue(Backend.until(() -> ads.getVisibility() == View.GONE));
		b.adverts.addAll(all);
		ShopSteps.pull(main.findViewById(R.id.refresh_view), 300);
		assertTrue(Backend.until(() -> ads.getAdapter().getCount() == 4));
		assertEquals(View.VISIBLE, ads.getVisibility());
	}

	@Test
	public void offlineGivesItsToast() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// With no active network, the tab shows the fail_message toast, loads no shops and hides
		// the "all shops" entry.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		MainActivity main = shopTab();
		assertEquals(app.getString(R.string.fail_message), ShadowToast.getTextOfLatestToast());
		assertEquals(0, ((ListView) main.findViewById(R.id.shop_tjList_id)).getCount());
		assertEquals(View.GONE, main.findViewById(R.id.shop_all_id).getVisibility());
	}
}
