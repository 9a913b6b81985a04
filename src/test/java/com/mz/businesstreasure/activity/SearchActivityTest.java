/*
 * Drives SearchActivity by typing into its search box. It searches shop names first, switches to
 * goods with the type button, then switches back to shops. Each setText sends a query, so the
 * checks wait on the list count. Goods are paged to the end with ShopSteps.pageTo, and a tapped
 * row opens its shop or goods page.
 */
package com.mz.businesstreasure.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mz.businesstreasure.Backend;
import com.mz.businesstreasure.R;
import com.mz.businesstreasure.http.HttpUrls;
import com.mz.businesstreasure.main.ShopSteps;
import com.mz.businesstreasure.tz.biz.ShopGoodsItemModel;
import com.mz.businesstreasure.tz.biz.ShopItemModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

	/**
	 * Rows are plain TextViews read by child index, so only rows that have been laid out can be
	 * read.
	 */
	static String row(ListView l, int i) {
		return ((TextView) l.getChildAt(i)).getText().toString();
	}

	@Test
	public void searchShopsThenGoods() throws Exception {
		Backend.get();
		SearchActivity a = Robolectric.buildActivity(SearchActivity.class).setup().get();
		ListView list = (ListView) a.findViewById(R.id.search_list);
		EditText edit = (EditText) a.findViewById(R.id.search_edit);
		// shops by name, as the user types
		edit.setText("绿源"); // one keystroke a request: replies to earlier ones may come after later ones
		assertTrue(Backend.until(() -> list.getCount() == 4));
		// Idling lays out the rows so that getChildAt finds them.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("绿源果蔬店", row(list, 1));
		list.performItemClick(list.getChildAt(1), 1, 0);
		Intent info = shadowOf(a).getNextStartedActivity();
		assertEquals(ShopInfoActivity.class.getName(), info.getComponent().getClassName());
		// The second matching shop must carry id 13 in its serialized shop extra.
		assertEquals(13, ((ShopItemModel) info.getSerializableExtra("shop")).getId());
		// the switch button: goods by name, paged
		Button type = (Button) a.findViewById(R.id.search_type_btn);
		type.performClick();
		assertEquals("商品", type.getText().toString());
		Backend.quiet(); // the switch's own empty-name search
		edit.setText("复合肥");
		Backend.quiet();
		// Waits for a full first page of ten whose first row ends with the query.
		assertTrue(Backend.until(() -> list.getCount() == 10 && row(list, 0).endsWith("复合肥")));
		// Pages on until all 12 matching goods are in.
		ShopSteps.pageTo(list, a.findViewById(R.id.search_list_pullview), 12, "/Farm-Web/goods/query");
		int p = list.getFirstVisiblePosition();
		// After paging, child 0 is the first visible row, so its adapter position p goes with the
		// click.
		list.performItemClick(list.getChildAt(0), p, 0);
		assertEquals(HttpUrls.getGoodsDetailURL(((ShopGoodsItemModel) list.getItemAtPosition(p)).getId()),
				shadowOf(a).getNextStartedActivity().getStringExtra("url"));
		// a name that matches nothing gives an empty list
		edit.setText("没有这个商品");
		// The reply for a name with no matches must clear the earlier goods.
		assertTrue(Backend.until(() -> list.getCount() == 0));
		// and back to shops
		type.performClick();
		assertEquals("商户", type.getText().toString());
		Backend.quiet(); // the switch's own empty-name search
		edit.setText("丰收");
		assertTrue(Backend.until(() -> list.getCount() == 4 && row(list, 0).equals("丰收农资店")));
	}
}
