package com.mz.businesstreasure.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.mz.businesstreasure.Backend;
import com.mz.businesstreasure.R;
import com.mz.businesstreasure.activity.MainActivity;

import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Steps shared by the Account tab's tests: the tab, the screens it opens, what they show. */
final class Screens {

	/** Logs in and opens the Account tab of the home screen; answers the tab's view once the account has loaded. */
	static View accountTab(String phone, String pwd) throws Exception {
		Backend.login(phone, pwd);
		MainActivity main = Backend.home(null);
		main.findViewById(R.id.activity_main_account_radiobutton).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		final View tab = main.getSupportFragmentManager().findFragmentByTag("acct").getView();
		until(new Callable<Boolean>() {
			public Boolean call() {
				return ((TextView) tab.findViewById(R.id.usablebalance)).length() > 0;
			}
		});
		return tab;
	}

	/** Clicks the view and builds the screen the click started, checked to be of that type. */
	static <T extends Activity> T open(View v, Class<T> type) throws Exception {
		v.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return next(type);
	}

	static <T extends Activity> T next(Class<T> type) throws Exception {
		return Robolectric.buildActivity(type, started(type)).setup().get();
	}

	/** The intent of the next screen started (waiting for it while the stand-in answers), checked to be of that type. */
	static Intent started(Class<?> type) throws Exception {
		Backend.until(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
			}
		});
		Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertNotNull("no screen started, expected " + type.getSimpleName(), i);
		assertEquals(type.getName(), i.getComponent().getClassName());
		return i;
	}

	static void click(Object screen, int id) {
		(screen instanceof Activity ? ((Activity) screen).findViewById(id) : ((View) screen).findViewById(id)).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void until(Callable<Boolean> c) throws Exception {
		assertTrue("timed out", Backend.until(c));
	}

	/** Waits until the list has that many rows. */
	static void rows(final ListView list, final int n) throws Exception {
		boolean ok = Backend.until(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter().getCount() == n;
			}
		});
		assertTrue("rows: " + list.getAdapter().getCount() + ", expected " + n, ok);
	}

	/** Waits for a toast with that text, then forgets the toasts shown. */
	static void toast(final String text) throws Exception {
		boolean shown = Backend.until(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
		assertTrue("toast [" + text + "], latest [" + ShadowToast.getTextOfLatestToast() + "]", shown);
		ShadowToast.reset();
	}

	/** The visible texts under v, each in brackets. */
	static String texts(View v) {
		StringBuilder sb = new StringBuilder();
		texts(v, sb);
		return sb.toString();
	}

	private static void texts(View v, StringBuilder sb) {
		if (v.getVisibility() != View.VISIBLE) return;
		if (v instanceof TextView && ((TextView) v).length() > 0) sb.append('[').append(((TextView) v).getText()).append(']');
		if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), sb);
	}

	/** The visible texts of a list's row. */
	static String row(ListView list, int i) {
		return texts(list.getAdapter().getView(i, null, list));
	}

	/** Hands the result that callee set (it must have finished) back to caller, which started it for a result. */
	static void back(Activity caller, Activity callee) {
		assertTrue(callee.isFinishing());
		shadowOf(caller).receiveResult(callee.getIntent(), shadowOf(callee).getResultCode(), shadowOf(callee).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
	}
}
