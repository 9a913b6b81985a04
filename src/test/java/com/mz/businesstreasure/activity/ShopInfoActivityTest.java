/*
 * Tests ShopInfoActivity opened from the first row of the all-shops list. It covers the detail
 * fields, the logo and blurred header, the map, goods and usage pages, and claiming a member card
 * while logged out and logged in. A second test blanks one goods picture and adds goods to the
 * BackendServer, checks a reused grid cell and paging after a refresh, and undoes both changes in
 * a finally block. firstShop builds the intent once and open builds a screen from it, so the same
 * shop can be reopened after the login.
 */
package com.mz.businesstreasure.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mz.businesstreasure.Backend;
import com.mz.businesstreasure.R;
import com.mz.businesstreasure.http.HttpUrls;
import com.mz.businesstreasure.main.ShopSteps;
import com.mz.businesstreasure.more.LoginActivity;
import com.mz.businesstreasure.utils.ShareUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class ShopInfoActivityTest {

	static String text(ShopInfoActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The first shop of the all-shops list, opened by a tap. */
	static Intent firstShop() throws Exception {
		ShopAllListActivity all = Robolectric.buildActivity(ShopAllListActivity.class).setup().get();
		ListView list = (ListView) all.findViewById(R.id.shop_all_listview);
		assertTrue(Backend.until(() -> list.getCount() > 0));
		// Taps row 0 once the list has any rows, and returns the intent that tap started.
		list.performItemClick(list.getChildAt(0), 0, 0);
		return shadowOf(all).getNextStartedActivity();
	}

	static ShopInfoActivity open(Intent i) throws Exception {
		ShopInfoActivity a = Robolectric.buildActivity(ShopInfoActivity.class, i).setup().get();
		// The opening hours come from the detail reply, so a non-empty field means the page has
		// loaded.
		assertTrue(Backend.until(() -> text(a, R.id.shopDetail_openDate).length() > 0));
		return a;
	}

	@Test
	public void detailPagesAndMemberCard() throws Exception {
		Backend.get().seedUser("13900000001", "abc123", "2", "");
		ShareUtils.clearUserName(RuntimeEnvironment.getApplication()); // its preferences are statics, which outlive a test
		Intent shop = firstShop();
		ShopInfoActivity a = open(shop);
		assertEquals("绿源农资店", text(a, R.id.shopDetail_name));
		assertEquals("南宁市绿源路1号", text(a, R.id.shopDetail_addr));
		assertEquals("营业时间:08:00-20:00", text(a, R.id.shopDetail_openDate));
		// the logo, and the header blurred from it
		assertTrue(Backend.until(() -> a.findViewById(R.id.title_bg_id).getBackground() instanceof BitmapDrawable));
		assertTrue(((ImageView) a.findViewById(R.id.shopDetail_img)).getDrawable() instanceof BitmapDrawable);
		// the map page, the goods and the usage notes
		a.findViewById(R.id.shop_addr).performClick();
		// The map link carries the shop's longitude and latitude.
		assertEquals(HttpUrls.getMapURL(108.3, 22.8), shadowOf(a).getNextStartedActivity().getStringExtra("url"));
		a.findViewById(R.id.shopDetail_ser).performClick();
		ShopGoodsListActivity goods = ShopSteps.opened(a);
		GridView grid = (GridView) goods.findViewById(R.id.shop_goods_gridview);
		// The first shop has three goods.
		assertTrue(Backend.until(() -> grid.getCount() == 3));
		a.findViewById(R.id.shopDetail_use).performClick();
		ShopUseActivity use = ShopSteps.opened(a);
		assertTrue(Backend.until(() -> ((TextView) use.findViewById(R.id.syfw_id)).getText().toString().equals("农资销售全部商品")));
		// The usage page shows a validity span with ' 到 ' between its ends, and a 9.0 discount.
		assertTrue(((TextView) use.findViewById(R.id.yxq_id)).getText().toString().contains(" 到 "));
		assertTrue(((TextView) use.findViewById(R.id.syxz_id)).getText().toString().contains("9.0折"));
		// logged out, claiming the card leads to login
		a.findViewById(R.id.getMemcardId).performClick();
		// While logged out, the tap starts login for a result instead of claiming the card.
		assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivityForResult().intent.getComponent().getClassName());
		// logged in: the card is claimed once; a second claim is told so
		Backend.login("13900000001", "abc123");
		ShopInfoActivity b = open(shop);
		b.findViewById(R.id.getMemcardId).performClick();
		// The first claim answers with a dialog; confirming it opens the member-card web page.
		Dialog d = Backend.dialog(R.id.dialog_info);
		assertEquals("成功添加会员卡", ((TextView) d.findViewById(R.id.dialog_info)).getText().toString());
		d.findViewById(R.id.bt_confirm_sure).performClick();
		assertTrue(shadowOf(b).getNextStartedActivity().getStringExtra("url").startsWith(HttpUrls._SHOP_MY_MemCard));
		b.findViewById(R.id.getMemcardId).performClick();
		// The second claim is refused with a toast, and the button then reads as claimed.
		assertTrue(Backend.until(() -> "会员卡已领取".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals("已领取", ((Button) b.findViewById(R.id.getMemcardId)).getText().toString());
		// A freshly opened screen also shows the claimed state from the server.
		assertEquals("已领取", ((Button) open(shop).findViewById(R.id.getMemcardId)).getText().toString());
	}

	/** The shop's goods: a reused cell without a picture, then a full page after a pull-down lets pull-ups go on to the end. */
	@Test
	public void goodsPagesAfterARefresh() throws Exception {
		BackendServer b = Backend.get();
		List<BackendServer.Goods> mine = new ArrayList<BackendServer.Goods>();
		for (BackendServer.Goods g : b.goods)
			if (g.goodsFullName.startsWith("绿源农资店 ")) mine.add(g);
		String img = mine.get(2).goodsImg;
		// Keeps the list size before goods are added, so the finally block can drop exactly what
		// the test adds.
		int n = b.goods.size();
		mine.get(2).goodsImg = null;
		try {
			ShopInfoActivity a = open(firstShop());
			a.findViewById(R.id.shopDetail_ser).performClick();
			ShopGoodsListActivity goods = ShopSteps.opened(a);
			GridView grid = (GridView) goods.findViewById(R.id.shop_goods_gridview);
			// Waits until cell 0 has loaded its picture, so the cell reused below holds a
			// drawable.
			assertTrue(Backend.until(() -> grid.getCount() == 3 && ((ImageView) grid.getChildAt(0).findViewById(R.id.goods_img_id)).getDrawable() != null));
			// Goods 2 has no picture, so binding it into cell 0 must clear that cell's picture.
			assertNull(((ImageView) grid.getAdapter().getView(2, grid.getChildAt(0), grid).findViewById(R.id.goods_img_id)).getDrawable());
			// seven more goods: page 1 is full after a pull-down, page 2 is empty
			for (int k = 0; k < 7; k++) b.goods.add(mine.get(k % 3));
			View pull = goods.findViewById(R.id.shop_goods_pullview);
			ShopSteps.pull(pull, 300);
			assertTrue(Backend.until(() -> grid.getCount() == 10));
			// Selecting the last item scrolls the grid to its end, so that a pull-up loads more.
			grid.setSelection(9);
			shadowOf(Looper.getMainLooper()).idle();
			int asked = Collections.frequency(b.calls, "/Farm-Web/goods/query");
			// Two pull-ups, each followed by Backend.quiet. The first asks for page 2, which comes
			// back empty. The second must send no request, so only one query is added.
			ShopSteps.pull(pull, -300);
			Backend.quiet();
			ShopSteps.pull(pull, -300);
			Backend.quiet();
			assertEquals(asked + 1, Collections.frequency(b.calls, "/Farm-Web/goods/query"));
			// The pull view must have scrolled back, and the ten goods must be kept.
			assertEquals(0, pull.getScrollY());
			assertEquals(10, grid.getCount());
		} finally {
			mine.get(2).goodsImg = img; // the stand-in is shared by the run's tests
			b.goods.subList(n, b.goods.size()).clear();
		}
	}
}
