/*
 * Runs the app's start under Robolectric with native graphics. The launcher activity is set up,
 * its splash image is awaited, and the main looper is advanced past the splash delay. The activity
 * the splash started goes to Backend.home, which returns the home screen, and that screen's advert
 * pager must show an image. show logs each screen's visible texts and saves it as a PNG under
 * target/screens. A second launcher, left with back and destroyed, must start nothing once its
 * delay passes.
 */
package com.mz.businesstreasure;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mz.businesstreasure.activity.MainActivity;
import com.mz.businesstreasure.activity.StartFirstActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/** The start: the backend stand-in, then the launcher screen and, after the splash, the home screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		Backend.get();
		final Activity splash = Robolectric.buildActivity(StartFirstActivity.class).setup().get();
		assertTrue(Backend.until(() -> ((ImageView) splash.findViewById(R.id.first_iv)).getDrawable() != null));
		show("splash", splash);
		// Advancing the main looper's clock by 10 seconds lets the splash's delayed start of the
		// next screen run.
		ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
		// the host's part: the binder of the service that MainActivity binds
		final MainActivity main = Backend.home(shadowOf(splash).getNextStartedActivity());
		final ViewGroup adverts = (ViewGroup) main.findViewById(R.id.vPager);
		assertTrue(Backend.until(() -> adverts.getChildCount() > 0 && ((ImageView) adverts.getChildAt(0)).getDrawable() != null));
		show("main", main);
		assertFalse(main.isFinishing());
		// a splash left with back before its time opens nothing afterwards
		ActivityController<StartFirstActivity> left = Robolectric.buildActivity(StartFirstActivity.class).setup();
		left.get().onBackPressed();
		left.pause().stop().destroy();
		// Clears the starts recorded so far, so the check after the looper runs sees only later
		// ones.
		shadowOf(left.get()).clearNextStartedActivities();
		ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
		assertNull(shadowOf(left.get()).getNextStartedActivity());
	}

	static void show(String name, Activity a) throws Exception {
		View root = a.getWindow().getDecorView();
		System.out.println("== " + name + ": " + texts(root, new StringBuilder()));
		// createBitmap fails on a zero width or height, so the decor view must already be laid
		// out; native graphics mode makes draw render real pixels.
		Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(b));
		File dir = new File("target/screens");
		// The path is relative to the working directory of the test run.
		dir.mkdirs();
		FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"));
		b.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}

	/**
	 * Walks the tree depth-first, skipping any view that isn't VISIBLE together with its whole
	 * subtree, and appends each non-empty TextView text, subclasses included, in brackets; e.g.
	 * texts A and B give "[A] [B] ".
	 */
	public static StringBuilder texts(View v, StringBuilder sb) {
		if (v.getVisibility() != View.VISIBLE) return sb;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) sb.append('[').append(((TextView) v).getText()).append("] ");
		if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), sb);
		return sb;
	}
}
