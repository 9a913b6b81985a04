/*
 * Pages ShopAllListActivity through all 48 shops of the BackendServer with ShopSteps.pageTo, and
 * opens the shop a tapped row shows. It also checks that a reused row drops the logo of the shop
 * it showed before. The last shop's logo is blanked for the test and put back at its end.
 */
package com.mz.businesstreasure.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mz.businesstreasure.Backend;
import com.mz.businesstreasure.R;
import com.mz.businesstreasure.main.ShopSteps;
import com.mz.businesstreasure.tz.biz.ShopItemModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class ShopAllListActivityTest {

	@Test
	public void allShopsPageToTheLast() throws Exception {
		// Index 47 is the 48th and last shop, so it is reached only on the last page.
		BackendServer.Shop last = Backend.get().shops.get(47);
		String logo = last.shopLogo;
		last.shopLogo = null; // a shop without a logo, put back after: the stand-in is shared by the run's tests
		ShopAllListActivity a = Robolectric.buildActivity(ShopAllListActivity.class).setup().get();
		ListView list = (ListView) a.findViewById(R.id.shop_all_listview);
		assertTrue(Backend.until(() -> list.getCount() == 10));
		// The first row must show the first shop.
		assertEquals("绿源农资店", ((TextView) list.getChildAt(0).findViewById(R.id.shop_name)).getText().toString());
		// 48 shops: four pages of 10, the fifth of 8 is the last
		ShopSteps.pageTo(list, a.findViewById(R.id.shop_all_pullview), 48, "/Farm-Web/shop/query");
		int p = list.getFirstVisiblePosition();
		// After paging, child 0 sits at adapter position p, which is the position the click must
		// carry.
		list.performItemClick(list.getChildAt(0), p, 0);
		Intent info = shadowOf(a).getNextStartedActivity();
		assertEquals(ShopInfoActivity.class.getName(), info.getComponent().getClassName());
		assertEquals(((ShopItemModel) list.getItemAtPosition(p)).getId(), ((ShopItemModel) info.getSerializableExtra("shop")).getId());
		// in a row that showed another shop's logo, the shop without one shows none
		ImageView shown = (ImageView) list.getChildAt(0).findViewById(R.id.shop_logo_id);
		assertTrue(Backend.until(() -> shown.getDrawable() != null));
		// Binds shop 47 into the row that now shows a logo. Its image must come out empty rather
		// than keep the old logo.
		assertNull(((ImageView) list.getAdapter().getView(47, list.getChildAt(0), list).findViewById(R.id.shop_logo_id)).getDrawable());
		last.shopLogo = logo;
	}
}
