package com.mz.businesstreasure.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.mz.businesstreasure.Backend;
import com.mz.businesstreasure.R;
import com.mz.businesstreasure.activity.ShopAllListActivity;
import com.mz.businesstreasure.activity.ShopGoodsListActivity;
import com.mz.businesstreasure.http.HttpUrls;
import com.mz.businesstreasure.more.LoginActivity;
import com.mz.businesstreasure.utils.CookieUtil;
import com.mz.businesstreasure.utils.ShareUtils;
import com.mz.businesstreasure.wxapi.WXEntryActivity;

import java.math.BigDecimal;
import java.util.concurrent.Executors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class ShopWebActivityTest {

	/** The device's media store, as far as a camera intent's file address needs it. */
	public static class Media extends ContentProvider {
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle b = new Bundle();
			b.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/8"));
			return b;
		}

		public boolean onCreate() {
			return true;
		}

		public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
			return null;
		}

		public String getType(Uri u) {
			return null;
		}

		public Uri insert(Uri u, ContentValues v) {
			return null;
		}

		public int delete(Uri u, String s, String[] a) {
			return 0;
		}

		public int update(Uri u, ContentValues v, String s, String[] a) {
			return 0;
		}
	}

	static ActivityController<ShopWebActivity> web(String url, boolean cookie) {
		return Robolectric.buildActivity(ShopWebActivity.class, new Intent().putExtra("url", url).putExtra("title", "活动").putExtra("isCookie", cookie))
				.setup();
	}

	static WebView view(Activity a) {
		return (WebView) a.findViewById(R.id.goods_info_web);
	}

	static ShopWebActivity.JsObject page(Activity a) {
		return (ShopWebActivity.JsObject) shadowOf(view(a)).getJavascriptInterface("jsObj");
	}

	static String js(Activity a) {
		return shadowOf(view(a)).getLastLoadedUrl();
	}

	/** Shares through WeChat; its answer screen then tells the page's screen, which checks the user in. */
	static void share(ShopWebActivity a) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		ShadowToast.reset();
		page(a).share();
		Intent answer = shadowOf(app).getNextStartedActivity();
		assertEquals(WXEntryActivity.class.getName(), answer.getComponent().getClassName());
		Robolectric.buildActivity(WXEntryActivity.class, answer).setup();
		assertTrue(Backend.until(() -> ShadowToast.getTextOfLatestToast() != null));
	}

	@Test
	public void goodsItemOpensItsPage() throws Exception {
		Backend.get();
		ShopGoodsListActivity list = Robolectric.buildActivity(ShopGoodsListActivity.class, new Intent().putExtra("shopid", "2")).setup().get();
		GridView grid = (GridView) list.findViewById(R.id.shop_goods_gridview);
		assertTrue(Backend.until(() -> grid.getCount() == 3));
		grid.performItemClick(grid.getChildAt(1), 1, 0);
		ShopWebActivity a = ShopSteps.opened(list);
		assertEquals(HttpUrls.getGoodsDetailURL(5), js(a));
	}

	/** A link on the shop's site opens in the page, one to another site in the browser, away from the bridge; back goes one page back. */
	@Test
	public void linksAndBack() throws Exception {
		Backend.get();
		ShopWebActivity a = web(HttpUrls.SHOP_ACT_SHARE_CALL(), false).get();
		WebViewClient client = shadowOf(view(a)).getWebViewClient();
		String own = HttpUrls.SHOP_MY_Ticket();
		client.shouldOverrideUrlLoading(view(a), own);
		assertEquals(own, js(a));
		client.shouldOverrideUrlLoading(view(a), "https://www.example.org/news.html");
		assertEquals(own, js(a));
		Intent out = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, out.getAction());
		assertEquals("https://www.example.org/news.html", out.getDataString());
		// one press of back (Robolectric's WebView hands no key to its listener, which Android's does)
		shadowOf(view(a)).setCanGoBack(true);
		View.OnKeyListener keys = ReflectionHelpers.getField(ReflectionHelpers.getField(view(a), "mListenerInfo"), "mOnKeyListener");
		keys.onKey(view(a), KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		keys.onKey(view(a), KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertEquals(1, shadowOf(view(a)).getGoBackInvocations());
	}

	@Test
	public void bridge() throws Exception {
		BackendServer.User buyer = Backend.get().seedUser("13900000002", "abc123", "2", "");
		buyer.payPwd = "123456";
		buyer.balance = new BigDecimal("50.00");
		Backend.get().seedUser("13900000003", "abc123", "1", "1");
		Application app = RuntimeEnvironment.getApplication();
		ShareUtils.clearUserName(app); // ShareUtils keeps its preferences in statics, which outlive a test
		// logged out: the page asks for login, the shop list; a share can't check in
		ActivityController<ShopWebActivity> first = web(HttpUrls.SHOP_ACT_SHARE_CALL(), true);
		ShopWebActivity a = first.get();
		page(a).loginUser();
		assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		page(a).shopList();
		assertEquals(ShopAllListActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		share(a);
		assertEquals(app.getString(R.string.user_not_login), ShadowToast.getTextOfLatestToast());
		first.pause().stop().destroy();
		// logged in: the user cookie goes in when the page has loaded
		Backend.login("13900000002", "abc123");
		a = web(HttpUrls.SHOP_ACT_SHARE_CALL(), true).get();
		shadowOf(view(a)).getWebViewClient().onPageFinished(view(a), js(a));
		String cookie = js(a);
		assertTrue(cookie, cookie.startsWith("javascript: setUserName('"));
		assertEquals("13900000002", CookieUtil.decode(cookie.substring(25, cookie.length() - 2)));
		// a share checks the user in, once a day
		share(a);
		assertEquals(app.getString(R.string.errcode_success), ShadowToast.getTextOfLatestToast());
		share(a);
		assertEquals(app.getString(R.string.get_data_fail), ShadowToast.getTextOfLatestToast());
		// a picture from the album, cropped, uploaded, handed back to the page (which calls the bridge on its own thread)
		ShadowActivity sa = shadowOf(a);
		final ShopWebActivity b = a;
		Executors.newSingleThreadExecutor().submit(() -> page(b).getImgPath()).get();
		shadowOf(Looper.getMainLooper()).idle();
		PopupWindow pop = shadowOf(app).getLatestPopupWindow();
		assertTrue(pop.isShowing());
		pop.getContentView().findViewById(R.id.upload_head_albums_tv).performClick();
		Intent pick = sa.getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		sa.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		Intent crop = sa.getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		Bitmap photo = Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888);
		photo.eraseColor(0xff4caf50);
		sa.receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", photo));
		assertTrue(Backend.until(() -> js(b).startsWith("javascript: setImgPath('/upload/up_")));
		String img = js(a).replaceAll(".*'(http[^']*)'.*", "$1");
		assertTrue(img, img.startsWith(Backend.get().url() + "/img/up_"));
		// or from the camera (the device's media store gives it a content address for the file), then the same crop
		Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
		page(a).getImgPath();
		pop.getContentView().findViewById(R.id.upload_head_photograph_tv).performClick();
		Intent camera = sa.getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		sa.receiveResult(camera, Activity.RESULT_OK, null);
		crop = sa.getNextStartedActivityForResult().intent;
		assertTrue(crop.getData().toString(), crop.getData().getPath().matches(".*/nsb/nsb_\\d+\\.jpg"));
		sa.receiveResult(crop, Activity.RESULT_OK, null); // a crop app that answers with no picture
		// a payment to a shop: the pay screen, then its state back to the page
		page(a).pay("SN001", "12.50", "13900000003");
		assertTrue(Backend.until(() -> sa.peekNextStartedActivityForResult().intent.getComponent().getClassName().equals(FuKuanPayActivity.class.getName())));
		Intent pay = sa.getNextStartedActivityForResult().intent;
		assertEquals("SN001", pay.getStringExtra("orderSN"));
		assertEquals("2", pay.getStringExtra("payMethod"));
		assertEquals(Backend.get().user("13900000003").merName, pay.getStringExtra("merName"));
		// paid from the balance; the prize dialog's 查看 ends the pay screen
		FuKuanPayActivity paying = Robolectric.buildActivity(FuKuanPayActivity.class, pay).setup().get();
		PaySteps.until(() -> "50.00".equals(PaySteps.text(paying, R.id.zhanghu_yue)));
		PaySteps.click(paying, R.id.fukuan_pay_button);
		PaySteps.click(PaySteps.dialog(R.id.tishi_dialog_sure_btn), R.id.tishi_dialog_sure_btn);
		Dialog pwd = PaySteps.dialog(R.id.gridpasswordview);
		PaySteps.type(pwd, R.id.gridpasswordview, "123456");
		PaySteps.click(pwd, R.id.bt_pwd_sure);
		PaySteps.click(PaySteps.dialog(R.id.dialog_chakan), R.id.dialog_chakan);
		PaySteps.back(a, paying);
		assertEquals("javascript: updatePayState('SN001'  , '1' )", js(a));
		sa.receiveResult(pay, Activity.RESULT_CANCELED, null);
		assertEquals("javascript: updatePayState('SN001'  , '-1' )", js(a));
		// to someone who is no shop
		page(a).pay("SN002", "5.00", "13900000002");
		assertTrue(Backend.until(() -> "收款账户不存在或不是商户".equals(ShadowToast.getTextOfLatestToast())));
	}
}
