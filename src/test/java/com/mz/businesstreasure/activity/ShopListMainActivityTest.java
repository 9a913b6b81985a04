/*
 * Drives the shop list screen, opened with the "type" extra "21-", against the Backend server
 * under Robolectric. On the shop tab it waits for the first page, makes one footer load fail,
 * pages to 12 rows, empties the list by pull-down and refills it, then checks that tapping a row
 * starts a screen carrying that shop. On the goods tab, reached through the title bar's right
 * view, it repeats the failed load and the paging, then opens a row's web page, runs the empty
 * refresh, and does a refresh followed by a load-more. failedLoad and emptyRefresh edit the
 * server's live row list and restore it before they return, so each later step sees the seeded
 * rows.
 */
package com.mz.businesstreasure.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.mz.businesstreasure.Backend;
import com.mz.businesstreasure.R;
import com.mz.businesstreasure.http.HttpUrls;
import com.mz.businesstreasure.main.ShopSteps;
import com.mz.businesstreasure.main.ShopWebActivity;
import com.mz.businesstreasure.tz.TitleBarView;
import com.mz.businesstreasure.tz.biz.GoodsItemModel;
import com.mz.businesstreasure.tz.biz.ShopItemModel;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class ShopListMainActivityTest {

	@Test
	public void categoryShopsAndGoods() throws Exception {
		// The server's shops and goods lists are the ones the helpers below edit in place.
		BackendServer b = Backend.get();
		// setup drives the activity through create, start and resume, so the first query is
		// already under way when get returns.
		ShopListMainActivity a = Robolectric.buildActivity(ShopListMainActivity.class, new Intent().putExtra("type", "21-")).setup().get();
		// Runs the tasks the lifecycle posted to the main looper before the wait starts.
		shadowOf(Looper.getMainLooper()).idle();
		// the shop tab: 12 shops of 果蔬 in pages of 10
		AbsListView shops = (AbsListView) a.findViewById(R.id.shop_listview);
		// Backend.until returns false on timeout rather than throwing, so assertTrue turns a
		// timeout into a failure; 10 rows is one full page.
		assertTrue(Backend.until(() -> shops.getCount() == 10));
		// Shops are the generic row type here; a fresh BackendServer.Shop with no fields set is
		// the row the server can't read.
		failedLoad(shops, a.findViewById(R.id.shop_record_pullview), b.shops, new BackendServer.Shop());
		// 12 is the row count pageTo is told to reach: a full first page of 10 plus 2 more.
		ShopSteps.pageTo(shops, a.findViewById(R.id.shop_record_pullview), 12, "/Farm-Web/shop/query");
		// Every seeded shop in this category ends with that suffix, so removing the matches leaves
		// the query empty.
		emptyRefresh(shops, (ViewGroup) a.findViewById(R.id.shop_record_pullview), b.shops, s -> s.shopName.endsWith("果蔬店"));
		shops.setSelection(0); // the shops are back: a pull-down shows them again
		// A positive distance pulls the header down to refresh; the negative distances used
		// elsewhere pull the footer up to load more.
		ShopSteps.pull(a.findViewById(R.id.shop_record_pullview), 300);
		assertTrue(Backend.until(() -> shops.getCount() == 10));
		// Child 0 is the first visible row, so passing getFirstVisiblePosition keeps the view and
		// the position in step.
		shops.performItemClick(shops.getChildAt(0), shops.getFirstVisiblePosition(), 0);
		// The started screen receives the tapped shop as the serializable extra "shop".
		ShopItemModel shop = (ShopItemModel) shadowOf(a).getNextStartedActivity().getSerializableExtra("shop");
		assertTrue(shop.getShopName().endsWith("果蔬店"));
		// the goods tab: 36 goods of 果蔬
		((TitleBarView) a.findViewById(R.id.shop_title_bar)).getTitleRight().performClick();
		// Lets the goods tab's first query start after the tab switch.
		shadowOf(Looper.getMainLooper()).idle();
		AbsListView goods = (AbsListView) a.findViewById(R.id.goods_gridview);
		assertTrue(Backend.until(() -> goods.getCount() == 10));
		failedLoad(goods, a.findViewById(R.id.goods_record_pullview), b.goods, new BackendServer.Goods());
		ShopSteps.pageTo(goods, a.findViewById(R.id.goods_record_pullview), 36, "/Farm-Web/goods/query");
		// The position is kept so the expected URL can be built from the item at that same
		// position.
		int p = goods.getFirstVisiblePosition();
		goods.performItemClick(goods.getChildAt(0), p, 0);
		Intent web = shadowOf(a).getNextStartedActivity();
		// The "url" extra must equal the detail URL built from the tapped goods item's id.
		assertEquals(HttpUrls.getGoodsDetailURL(((GoodsItemModel) goods.getItemAtPosition(p)).getId()), web.getStringExtra("url"));
		assertEquals(ShopWebActivity.class.getName(), web.getComponent().getClassName());
		// Goods are matched with contains on their full name, not endsWith.
		emptyRefresh(goods, (ViewGroup) a.findViewById(R.id.goods_record_pullview), b.goods, g -> g.goodsFullName.contains("果蔬店"));
		// a pull-down brings page 1 back, and pulling up asks for page 2 again
		goods.setSelection(0);
		shadowOf(Looper.getMainLooper()).idle();
		ShopSteps.pull(a.findViewById(R.id.goods_record_pullview), 300);
		assertTrue(Backend.until(() -> goods.getCount() == 10));
		// Row 9 is the last row of page 1, so the pull-up counts as a load-more; reaching 20 rows
		// shows page 2 was requested again after the refresh.
		goods.setSelection(9);
		shadowOf(Looper.getMainLooper()).idle();
		ShopSteps.pull(a.findViewById(R.id.goods_record_pullview), -300);
		assertTrue(Backend.until(() -> goods.getCount() == 20));
	}

	/** A footer load that the stand-in fails on (a row it can't read) closes the footer; the next asks the same page again. */
	static <T> void failedLoad(AbsListView list, View pull, List<T> rows, T broken) throws Exception {
		// The row is appended to the list the server reads, so the next footer request meets it.
		rows.add(broken);
		// Selecting the last row puts the list at its end, which a pull-up needs to count as a
		// footer load.
		list.setSelection(list.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		ShopSteps.pull(pull, -300);
		// The broken row is taken out only after Backend.quiet returns, so the footer request is
		// served while the row is still present.
		Backend.quiet();
		rows.remove(broken);
	}

	/** A pull-down that finds no rows any more empties the list and closes the header. */
	static <T> void emptyRefresh(AbsListView list, ViewGroup pull, List<T> rows, Predicate<T> gone) throws Exception {
		// A copy made before removeIf lets the end of the method put back the same rows in the
		// same order.
		List<T> kept = new ArrayList<T>(rows);
		rows.removeIf(gone);
		list.setSelection(0);
		shadowOf(Looper.getMainLooper()).idle();
		ShopSteps.pull(pull, 300);
		// Reaching 0 rows shows the refresh replaced the list rather than appending to it.
		assertTrue(Backend.until(() -> list.getCount() == 0));
		// The header's first child shows the idle pull label again only once the header has
		// closed.
		assertEquals("下拉刷新", ((TextView) pull.getChildAt(0)).getText().toString());
		// Clearing and refilling keeps the same list object the server holds, instead of replacing
		// it.
		rows.clear();
		rows.addAll(kept);
	}
}
