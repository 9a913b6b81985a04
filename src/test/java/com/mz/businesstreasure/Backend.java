package com.mz.businesstreasure;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;

import com.mz.businesstreasure.more.LoginActivity;

import java.util.concurrent.Callable;

import org.robolectric.Robolectric;

import backend.BackendServer;

/** The backend stand-in shared by the tests of one run; the app is pointed at it before HttpUrls loads. */
public final class Backend {

	private static BackendServer server;

	public static synchronized BackendServer get() {
		if (server == null) {
			server = new BackendServer(0);
			server.start();
			System.setProperty("backend.url", server.url());
		}
		return server;
	}

	/** Runs the main looper until the condition holds (the stand-in answers on other threads); false after 10 s. */
	public static boolean until(Callable<Boolean> condition) throws Exception {
		for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(20)) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) return true;
		}
		return false;
	}

	/** Logs in through LoginActivity's own form, as a user would; the user must exist in the stand-in. */
	public static void login(String phone, String pwd) throws Exception {
		get();
		final Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.et_login_phone)).setText(phone);
		((EditText) login.findViewById(R.id.et_login_pwd)).setText(pwd);
		login.findViewById(R.id.bt_login).performClick();
		if (!until(new Callable<Boolean>() {
			public Boolean call() {
				return login.isFinishing();
			}
		})) throw new AssertionError("login of " + phone + " did not finish");
	}
}
