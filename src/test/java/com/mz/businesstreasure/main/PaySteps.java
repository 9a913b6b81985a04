package com.mz.businesstreasure.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.mz.businesstreasure.Backend;
import com.mz.businesstreasure.R;
import com.mz.businesstreasure.activity.MainActivity;
import com.mz.businesstreasure.tz.HomeCategory;

import java.math.BigDecimal;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/** Steps shared by the pay, receive, recharge, withdraw and refund tests (issue 7). */
final class PaySteps {

	/** A user in the stand-in with trade password 123456 and a balance, logged in through the login screen. */
	static BackendServer.User user(String phone, String role, String merRole, String balance) throws Exception {
		BackendServer.User u = Backend.get().seedUser(phone, "abc123", role, merRole);
		u.payPwd = "123456";
		u.balance = new BigDecimal(balance).setScale(2);
		Backend.login(phone, "abc123");
		return u;
	}

	/** The home tab, as the launcher reaches it. */
	static MainFragment home() throws Exception {
		MainActivity a = Backend.home(null);
		until(() -> true);
		return (MainFragment) a.getSupportFragmentManager().findFragmentByTag("main");
	}

	/** Taps the home grid entry of that HomeCategory id. */
	static void grid(MainFragment f, int id) {
		GridView g = (GridView) f.getView().findViewById(R.id.gridview);
		for (int i = 0; i < g.getCount(); i++)
			if (((HomeCategory) g.getItemAtPosition(i)).getId() == id) {
				g.performItemClick(g.getChildAt(i), i, i);
				return;
			}
		throw new AssertionError("no grid entry " + id);
	}

	/** The next screen the activity starts (once the stand-in has answered), built and shown. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T next(final Activity from, Class<T> type) throws Exception {
		Backend.until(() -> shadowOf(from).peekNextStartedActivity() != null);
		Intent i = shadowOf(from).getNextStartedActivity();
		assertNotNull("nothing started from " + from, i);
		assertEquals(type.getName(), i.getComponent().getClassName());
		return (T) Robolectric.buildActivity(type, i).setup().get();
	}

	/** Answers the scan screen that host started for a result with the scanned text, as that screen does. */
	static void scan(Activity host, Class<?> scanner, String content) throws Exception {
		Intent scan = shadowOf(host).getNextStartedActivityForResult().intent;
		shadowOf(host).getNextStartedActivity();
		assertEquals(scanner.getName(), scan.getComponent().getClassName());
		shadowOf(host).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result", content));
	}

	/** Hands the result of a screen started for a result back to the screen that started it. */
	static void back(Activity caller, Activity callee) {
		shadowOf(caller).receiveResult(callee.getIntent(), shadowOf(callee).getResultCode(), shadowOf(callee).getResultIntent());
	}

	static void until(Callable<Boolean> c) throws Exception {
		assertTrue("timed out", Backend.until(c));
	}

	/** Waits until the latest toast says that text. */
	static void toast(final String text) throws Exception {
		Backend.until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(text, ShadowToast.getTextOfLatestToast());
	}

	/** Waits for the newest showing dialog that holds that view. */
	static Dialog dialog(final int id) throws Exception {
		return Backend.dialog(id);
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	static void type(Dialog d, int id, String text) {
		((EditText) d.findViewById(id)).setText(text);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static String text(Dialog d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}

	static CheckBox box(Activity a, int id) {
		return (CheckBox) a.findViewById(id);
	}

	static CheckBox box(Dialog d, int id) {
		return (CheckBox) d.findViewById(id);
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	static void click(Dialog d, int id) {
		d.findViewById(id).performClick();
	}
}
