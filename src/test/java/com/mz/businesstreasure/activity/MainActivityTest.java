/*
 * Exercises the home screen MainActivity built by Backend.home. It covers connectivity broadcasts
 * turned into toasts, the advert carousels on the home and shop tabs, and the web entries of the
 * home grid. It also checks that the carousels' timer threads end with their fragments and that a
 * recreate keeps a single home page. Fragments are found by the tags main and shop, and tapAdvert
 * serves both carousels.
 */
package com.mz.businesstreasure.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import com.mz.businesstreasure.Backend;
import com.mz.businesstreasure.R;
import com.mz.businesstreasure.http.HttpUrls;
import com.mz.businesstreasure.main.ADDetailActivity;
import com.mz.businesstreasure.main.ShopWebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/** A connectivity change reaches the home screen's notice through the bound service's GetConnectState. */
	@Test
	public void networkNotices() throws Exception {
		MainActivity main = Backend.home(null);
		ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, the broadcast must give the not-connected notice.
		shadowOf(cm).setActiveNetworkInfo(null);
		main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("网络未连接", ShadowToast.getTextOfLatestToast());
		// A connected Wi-Fi network then gives the connected notice. The main looper is idled
		// after each broadcast so the toast exists before it is read.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("网络已经连接", ShadowToast.getTextOfLatestToast());
	}

	/** The home and shop carousels show the stand-in's adverts, a tap opens the advert's page; the web entries open theirs. */
	@Test
	public void advertsAndWebEntries() throws Exception {
		BackendServer b = Backend.get();
		MainActivity main = Backend.home(null);
		ADDetailActivity ad = tapAdvert(b, main, (ViewPager) main.findViewById(R.id.vPager));
		// The detail page must load the advert's contentUrl into its web view.
		assertEquals(ad.getIntent().getStringExtra("contentUrl"), shadowOf((WebView) ad.findViewById(R.id.pay_bank_webview)).getLastLoadedUrl());
		// The shop pager is checked only after its tab has been shown.
		main.findViewById(R.id.activity_main_shop_radiobutton).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		tapAdvert(b, main, (ViewPager) main.findViewById(R.id.vShopPager));

		main.findViewById(R.id.activity_main_first_radiobutton).performClick();
		GridView grid = (GridView) main.findViewById(R.id.gridview);
		String[] urls = { HttpUrls._SHOP_ACT_SHARE_CALL, HttpUrls._SHOP_Ticket_URL, HttpUrls.SHOP_Credit_Apply, HttpUrls.OP_HOME_Index };
		// Grid positions, matched to urls by index. The value -1 stands for the separate op layout
		// instead of a grid cell. Each intent's url only has to start with the expected base.
		int[] cells = { 4, 5, 7, -1 };
		for (int k = 0; k < cells.length; k++) {
			if (cells[k] < 0) main.findViewById(R.id.fragment_main_op_linearlayout).performClick();
			else grid.performItemClick(null, cells[k], 0);
			Intent i = shadowOf(main).getNextStartedActivity();
			assertEquals(ShopWebActivity.class.getName(), i.getComponent().getClassName());
			assertTrue(i.getStringExtra("url"), i.getStringExtra("url").startsWith(urls[k]));
		}
		// the carousels' timers end with their screens
		FragmentManager fm = main.getSupportFragmentManager();
		// The threads are read before the removal, since the fragments can no longer be found by
		// tag once removed.
		Thread home = ReflectionHelpers.getField(fm.findFragmentByTag("main"), "thread"), shop = ReflectionHelpers.getField(fm.findFragmentByTag("shop"), "thread");
		fm.beginTransaction().remove(fm.findFragmentByTag("main")).remove(fm.findFragmentByTag("shop")).commit();
		fm.executePendingTransactions();
		// Each join waits up to 2 seconds, so a thread that keeps running fails the assertion
		// instead of hanging the test.
		home.join(2000);
		shop.join(2000);
		assertFalse(home.isAlive() || shop.isAlive());
	}

	/** A home screen recreated from its saved state (a rotation) holds the one home page it restored. */
	@Test
	public void recreatedHasOneHomePage() throws Exception {
		Backend.home(null);
		// A second MainActivity is built and recreated, passing through saved and restored state.
		// A page added on top of the restored one would make the count 2.
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		c.recreate();
		assertEquals(1, ((ViewGroup) c.get().findViewById(R.id.main_content_layout)).getChildCount());
	}

	/** Waits for the stand-in's four adverts in the pager, taps the page shown and opens the advert's detail page. */
	static ADDetailActivity tapAdvert(BackendServer b, MainActivity main, final ViewPager pager) throws Exception {
		// There must be four adverts and at least one page view before the tap.
		assertTrue(Backend.until(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 4 && pager.getChildCount() > 0));
		pager.getChildAt(0).performClick();
		Intent i = shadowOf(main).getNextStartedActivity();
		String url = i.getStringExtra("contentUrl");
		BackendServer.Advert shown = null;
		// The advert is found by the contentUrl the intent carries. Its title must reach both the
		// intent and the detail page's title bar.
		for (BackendServer.Advert a : b.adverts) if (a.contentUrl.equals(url)) shown = a;
		assertEquals(shown.title, i.getStringExtra("title"));
		ADDetailActivity ad = Robolectric.buildActivity(ADDetailActivity.class, i).setup().get();
		assertEquals(shown.title, ((TextView) ad.findViewById(R.id.title_textview)).getText().toString());
		return ad;
	}
}
