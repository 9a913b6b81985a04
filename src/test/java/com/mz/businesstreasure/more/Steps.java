package com.mz.businesstreasure.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.mz.businesstreasure.Backend;
import com.mz.businesstreasure.R;
import com.mz.businesstreasure.activity.MainActivity;
import com.mz.businesstreasure.utils.ShareUtils;

import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Steps shared by the tests of sign-up, log-in, passwords, the gesture lock and the More tab (issue 5). */
final class Steps {

	/** A fresh install, before and after each test. */
	static void fresh() throws Exception {
		Backend.get();
	}

	/** The home screen as the launcher reaches it, once its start-up version check has answered. */
	static MainActivity main() throws Exception {
		MainActivity m = Backend.home(null);
		toast(m.getString(R.string.update_latest));
		return m;
	}

	/** The More tab of the home screen. */
	static MoreFragment more(MainActivity m) {
		m.findViewById(R.id.activity_main_more_radiobutton).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return (MoreFragment) m.getSupportFragmentManager().findFragmentByTag("more");
	}

	/** The next screen started (waiting for the stand-in's answer that starts it), checked to be of that type. */
	static Intent started(Class<? extends Activity> type) throws Exception {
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

	/** The next screen started, built and shown. */
	static <T extends Activity> T next(Class<T> type) throws Exception {
		return Robolectric.buildActivity(type, started(type)).setup().get();
	}

	/** Forgets the screens started so far. */
	static void drain() {
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null)
			;
	}

	static View view(Object screen, int id) {
		View v = screen instanceof Activity ? ((Activity) screen).findViewById(id)
				: screen instanceof Dialog ? ((Dialog) screen).findViewById(id) : ((View) screen).findViewById(id);
		assertNotNull("no view " + id, v);
		return v;
	}

	static void type(Object screen, int id, String text) {
		((EditText) view(screen, id)).setText(text);
	}

	static void click(Object screen, int id) {
		view(screen, id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void until(Callable<Boolean> c) throws Exception {
		assertTrue("timed out", Backend.until(c));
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

	/** The SMS code the stand-in sent to that phone. */
	static String code(final String phone) throws Exception {
		until(new Callable<Boolean>() {
			public Boolean call() {
				return Backend.get().lastSmsCode(phone) != null;
			}
		});
		return Backend.get().lastSmsCode(phone);
	}

	/** Draws a pattern (point numbers, 0 top left to 8 bottom right) on a GestureLockView with one finger. */
	static void draw(View pad, String pattern) {
		float cell = Math.min(pad.getWidth(), pad.getHeight()) / 3f;
		assertTrue("pad not laid out", cell > 0);
		long t = SystemClock.uptimeMillis();
		for (int k = 0; k <= pattern.length(); k++) {
			int i = pattern.charAt(Math.min(k, pattern.length() - 1)) - '0';
			float x = (pad.getWidth() - 3 * cell) / 2 + cell * (i % 3 + 0.5f), y = (pad.getHeight() - 3 * cell) / 2 + cell * (i / 3 + 0.5f);
			int action = k == 0 ? MotionEvent.ACTION_DOWN : k == pattern.length() ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			pad.dispatchTouchEvent(MotionEvent.obtain(t, t + k, action, x, y, 0));
		}
		shadowOf(Looper.getMainLooper()).idle();
	}
}
