package com.mz.businesstreasure.main;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;

import com.mz.businesstreasure.Backend;

import java.util.Collections;

import org.junit.Assert;
import org.robolectric.Robolectric;

/** Steps shared by the shop tests (issue 9): the screen a tap opened, a finger's pull. */
public final class ShopSteps {

	/** Builds the activity that `from` started last. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T opened(Activity from) throws Exception {
		Intent i = shadowOf(from).getNextStartedActivity();
		return (T) Robolectric.buildActivity((Class<T>) Class.forName(i.getComponent().getClassName()), i).setup().get();
	}

	/** A finger put on v and moved dy pixels (down when positive), then lifted. */
	public static void pull(View v, int dy) {
		long t = SystemClock.uptimeMillis();
		float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++)
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x, y + dy * i / 10f, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, x, y + dy, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Pulls the list up from its bottom until it holds n rows, then once more: that asks the path nothing. */
	public static void pageTo(final AbsListView list, View pullView, int n, String path) throws Exception {
		while (list.getCount() < n) {
			final int had = list.getCount();
			list.setSelection(had - 1);
			shadowOf(Looper.getMainLooper()).idle();
			pull(pullView, -300);
			Assert.assertTrue(Backend.until(() -> list.getCount() > had));
		}
		Backend.quiet();
		int asked = Collections.frequency(Backend.get().calls, path);
		pull(pullView, -300);
		Backend.quiet();
		Assert.assertEquals(asked, Collections.frequency(Backend.get().calls, path));
		Assert.assertEquals(n, list.getCount());
	}
}
