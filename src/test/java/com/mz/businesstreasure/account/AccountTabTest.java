/*
 * Robolectric tests of the account tab. Each test seeds a user in the shared BackendServer through
 * Backend.get(), reaches that user's tab through the Screens helpers, and checks what the tab
 * shows, requests or starts. Answers come back on other threads, so any check that depends on them
 * goes through Backend's until, which idles the main looper until the condition holds. The nested
 * provider answers the media-scanner call that the camera path of the avatar test needs.
 */
package com.mz.businesstreasure.account;

import static com.mz.businesstreasure.account.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.mz.businesstreasure.Backend;
import com.mz.businesstreasure.R;
import com.mz.businesstreasure.db.DBHelper;
import com.mz.businesstreasure.main.ShopWebActivity;
import com.mz.businesstreasure.utils.CookieUtil;

import java.io.File;
import java.math.BigDecimal;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class AccountTabTest {

	/** The media scanner that a file:// camera output is handed to (the host's part). */
	public static class MediaScanner extends ContentProvider {
		public Bundle call(String method, String path, Bundle extras) {
			Bundle b = new Bundle();
			b.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
			return b;
		}

		/**
		 * Returning true lets Robolectric treat the provider as created.
		 */
		public boolean onCreate() { return true; }
		public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
		public String getType(Uri u) { return null; }
		public Uri insert(Uri u, ContentValues v) { return null; }
		public int delete(Uri u, String s, String[] a) { return 0; }
		public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}

	@Test
	public void overviewShowsAccountAndReloadsOnBroadcast() throws Exception {
		final BackendServer.User u = Backend.get().seedUser("13600000001", "abc123", "1", "1");
		// seedUser returns the backend's own record, and the test edits its fields in place. Later
		// requests from the app see the new values, which is how the broadcast below gets a new
		// balance.
		u.balance = new BigDecimal("12.50");
		u.settle = new BigDecimal("3");
		final View tab = accountTab("13600000001", "abc123");
		// Amounts are shown with two decimals: settle 3 appears as 3.00, and balance 12.50 appears
		// unchanged.
		assertEquals("[农资店0001][13600000001][店长][可用余额：][12.50][待结算：][3.00][订单明细][我的红包][优惠券][我的优惠券][我的会员卡]"
				+ "[我的银行卡][实名认证][员工账号][收款记录][优惠券使用记录]", texts(tab));
		// Waits, up to until's 10 s, for two things: the backend has logged a request for
		// /img/head<id>.png, and the head view holds a decoded bitmap.
		until(new Callable<Boolean>() {
			public Boolean call() {
				return Backend.get().calls.contains("/img/head" + u.id + ".png")
						&& ((ImageView) tab.findViewById(R.id.iv_circle_account_headpic)).getDrawable() instanceof BitmapDrawable;
			}
		});
		// 300000.07 checks that a large balance is shown exactly as sent, with no grouping and no
		// rounding.
		u.balance = new BigDecimal("300000.07");
		// The account broadcast makes the tab fetch the account again, so the wait passes once the
		// edited balance reaches the view.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.mz.businesstreasure.account"));
		until(new Callable<Boolean>() {
			public Boolean call() {
				return ((TextView) tab.findViewById(R.id.usablebalance)).getText().toString().equals("300000.07");
			}
		});
	}

	@Test
	public void rolePanels() throws Exception {
		Backend.get().seedUser("13600000002", "abc123", "1", "1");
		// The clerk is bound to the user seeded just above. Its tab shows that shop's name and a
		// different list of entries from the owner's in the test before.
		Backend.get().seedClerk("13600000002", "13600000003", "abc123");
		View tab = accountTab("13600000003", "abc123");
		assertEquals("[农资店0002][13600000003][店员][可用余额：][0.00][待结算：][0.00][个人明细][商户订单明细][我的红包][优惠券][我的优惠券]"
				+ "[我的会员卡][我的银行卡][实名认证][优惠券使用记录]", texts(tab));
		// A user seeded with "2" and "" gets no shop name and no role text, and none of the
		// shop-only entries.
		Backend.get().seedUser("13600000004", "abc123", "2", "");
		tab = accountTab("13600000004", "abc123");
		assertEquals("[13600000004][可用余额：][0.00][待结算：][0.00][订单明细][我的红包][优惠券][我的优惠券][我的会员卡][我的银行卡][实名认证]",
				texts(tab));
	}

	@Test
	public void avatarFromAlbumOrCameraIsCroppedAndUploaded() throws Exception {
		final BackendServer.User u = Backend.get().seedUser("13600000005", "abc123", "2", "");
		View tab = accountTab("13600000005", "abc123");
		Activity main = (Activity) tab.getContext();
		ShadowActivity sm = shadowOf(main);
		// the host's part: the media scanner that a file:// camera output is handed to
		Robolectric.buildContentProvider(MediaScanner.class).create(MediaStore.AUTHORITY);
		ImageView head = (ImageView) tab.findViewById(R.id.iv_circle_account_headpic);
		head.performClick();
		// The popup's content view is taken once here and used again after the second tap on the
		// head.
		View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		pop.findViewById(R.id.upload_head_photograph_tv).performClick();
		Intent camera = sm.getNextStartedActivityForResult().intent;
		assertEquals("android.media.action.IMAGE_CAPTURE", camera.getAction());
		// The camera returns no data intent, so the app has to crop the file it passed as the
		// "output" extra. That is why the crop's data must equal that Uri.
		sm.receiveResult(camera, Activity.RESULT_OK, null);
		Intent crop = sm.getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		assertEquals(camera.getParcelableExtra("output"), crop.getData());
		head.performClick();
		pop.findViewById(R.id.upload_head_albums_tv).performClick();
		Intent album = sm.getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, album.getAction());
		Uri picked = Uri.parse("content://media/external/images/media/7");
		// On the album path, the picked content Uri itself becomes the crop's data.
		sm.receiveResult(album, Activity.RESULT_OK, new Intent().setData(picked));
		crop = sm.getNextStartedActivityForResult().intent;
		assertEquals(picked, crop.getData());
		// The crop hands back a 300x300 bitmap under "data". Success is judged three ways: the
		// toast, a stored headPic ending in .jpg, and the same value in the local DBHelper user
		// row.
		Bitmap cropped = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
		cropped.eraseColor(Color.RED);
		sm.receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
		toast("头像上传成功");
		assertTrue(u.headPic.endsWith(".jpg"));
		assertEquals(u.headPic, new DBHelper(main).querryFromUserInfo().getHeadPic());
		// Reopening the tab must request the new picture. headPic holds a full URL, so the
		// backend's URL prefix is cut off before comparing it with the logged path.
		tab = accountTab("13600000005", "abc123");
		until(new Callable<Boolean>() {
			public Boolean call() {
				return Backend.get().calls.contains(u.headPic.substring(Backend.get().url().length()));
			}
		});
	}

	@Test
	public void memberCardAndCouponPagesCarryTheUser() throws Exception {
		Backend.get().seedUser("13600000006", "abc123", "2", "");
		View tab = accountTab("13600000006", "abc123");
		for (int id : new int[] { R.id.fragment_account_card, R.id.fragment_account_ticket }) {
			// Both entries open ShopWebActivity, each on its own page, which the next assertion
			// tells apart by path.
			ShopWebActivity web = open(tab.findViewById(id), ShopWebActivity.class);
			WebView wv = (WebView) web.findViewById(R.id.goods_info_web);
			String url = shadowOf(wv).getLastLoadedUrl();
			assertTrue(url, url.contains(id == R.id.fragment_account_card ? "/myMemberCard.html" : "/myTicketList.html"));
			// onPageFinished is fired by hand. The activity then loads a further URL, and the
			// user's phone sits between its first and last single quote, encoded so that
			// CookieUtil.decode gives it back.
			shadowOf(wv).getWebViewClient().onPageFinished(wv, url);
			String js = shadowOf(wv).getLastLoadedUrl();
			assertEquals("13600000006", CookieUtil.decode(js.substring(js.indexOf('\'') + 1, js.lastIndexOf('\''))));
		}
	}
}
