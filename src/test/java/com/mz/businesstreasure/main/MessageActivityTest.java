package com.mz.businesstreasure.main;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.mz.businesstreasure.AppStart;
import com.mz.businesstreasure.Backend;
import com.mz.businesstreasure.R;
import com.mz.businesstreasure.activity.MainActivity;
import com.mz.businesstreasure.more.AboutUsActivity;
import com.mz.businesstreasure.more.LoginActivity;
import com.mz.businesstreasure.utils.ShareUtils;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class MessageActivityTest {

	/** From the home title's icon: the three tabs, the trade tab's login, paging, and a tab switch after a load-more. */
	@Test
	public void tabsAndPages() throws Exception {
		BackendServer b = Backend.get();
		b.seedUser("13800000081", "abc123", "2", "");
		for (int i = 1; i <= 12; i++) b.seedMessage("3", "13800000081", "交易消息" + i, "");
		ShareUtils.clearUserName(RuntimeEnvironment.getApplication());
		MainActivity main = Backend.home(null);
		main.findViewById(R.id.title_back_imageview).performClick();
		Intent i = shadowOf(main).getNextStartedActivity();
		final MessageActivity msg = Robolectric.buildActivity(MessageActivity.class, i).setup().get();
		final ListView list = (ListView) msg.findViewById(R.id.message_listview);
		assertTrue(Backend.until(() -> list.getCount() > 0));
		final int system = list.getCount();

		msg.findViewById(R.id.message_trade_button).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(msg).getNextStartedActivity().getComponent().getClassName());
		assertEquals(0, list.getCount());
		// logged out, a pull-down on the trade tab asks to log in again, and its header closes
		ViewGroup pull = (ViewGroup) msg.findViewById(R.id.message_pullview);
		ShopSteps.pull(pull, 300);
		assertEquals(LoginActivity.class.getName(), shadowOf(msg).getNextStartedActivity().getComponent().getClassName());
		assertEquals("下拉刷新", ((TextView) pull.getChildAt(0)).getText().toString());
		Backend.login("13800000081", "abc123");
		msg.findViewById(R.id.message_trade_button).performClick();
		assertTrue(Backend.until(() -> list.getCount() == 10 && first(list).startsWith("[交易消息12")));
		msg.onFooterLoad(null);
		assertTrue(Backend.until(() -> list.getCount() == 12));

		msg.findViewById(R.id.message_system_button).performClick();
		assertTrue(Backend.until(() -> list.getCount() == system && !first(list).startsWith("[交易消息")));

		msg.findViewById(R.id.message_activity_button).performClick();
		assertTrue(Backend.until(() -> list.getCount() == 2 && first(list).startsWith("[分享有礼")));
		// a long press offers to delete and opens no page
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		list.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, 10, 0));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertNull(shadowOf(msg).getNextStartedActivity());
		ShadowDialog.getLatestDialog().dismiss();
		shadowOf(list).performItemClick(0);
		i = shadowOf(msg).getNextStartedActivity();
		AboutUsActivity page = Robolectric.buildActivity(AboutUsActivity.class, i).setup().get();
		assertEquals(b.url() + "/page/act2.html", shadowOf((WebView) page.findViewById(R.id.web_web)).getLastLoadedUrl());
	}

	/** A long press deletes the message at the stand-in and drops its row; one already gone stays with a notice. A time in another form, or none, shows as it came. */
	@Test
	public void deleteOnLongPress() throws Exception {
		BackendServer b = Backend.get();
		b.seedUser("13800000082", "abc123", "2", "");
		BackendServer.Msg older = b.seedMessage("3", "13800000082", "旧消息", "");
		BackendServer.Msg newer = b.seedMessage("3", "13800000082", "新消息", "");
		older.createTime = "2026-12-17"; // neither a full time nor a timestamp: shown as it came
		newer.createTime = null;
		Backend.login("13800000082", "abc123");
		MessageActivity msg = Robolectric.buildActivity(MessageActivity.class).setup().get();
		final ListView list = (ListView) msg.findViewById(R.id.message_listview);
		assertTrue(Backend.until(() -> list.getCount() > 0)); // the system tab's rows, or they might come after the trade tab's
		msg.findViewById(R.id.message_trade_button).performClick();
		assertTrue(Backend.until(() -> list.getCount() == 2 && first(list).equals("[新消息] ")));
		assertEquals("[旧消息] [2026-12-17] ", AppStart.texts(list.getAdapter().getView(1, null, list), new StringBuilder()).toString());

		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		Dialog d = ShadowDialog.getLatestDialog();
		d.findViewById(R.id.two_btn_dialog_sure_btn).performClick();
		assertTrue(Backend.until(() -> list.getCount() == 1));
		assertFalse(b.msgs.contains(newer));

		b.msgs.remove(older);
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.two_btn_dialog_sure_btn).performClick();
		assertTrue(Backend.until(() -> "消息不存在".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals(1, list.getCount());
	}

	/** The texts of the list's first row (the adapters hand out no items). */
	static String first(ListView list) {
		return AppStart.texts(list.getAdapter().getView(0, null, list), new StringBuilder()).toString();
	}
}
