package com.mz.businesstreasure;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.ab.http.AbHttpUtil;
import com.mz.businesstreasure.activity.MainActivity;
import com.mz.businesstreasure.more.LoginActivity;
import com.mz.businesstreasure.utils.ShareUtils;
import com.mz.businesstreasure.service.ReceiveMsgService;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedMessageQueue;

import backend.BackendServer;

/** The backend stand-in shared by the tests of one run; the app is pointed at it before HttpUrls loads. */
public final class Backend {

	private static BackendServer server;

	private static Application app;

	/** Call first in every test, before any app class touches HttpUrls. */
	public static synchronized BackendServer get() {
		if (app != RuntimeEnvironment.getApplication()) {
			app = RuntimeEnvironment.getApplication();
			fresh();
		}
		if (server == null) {
			server = new BackendServer(0);
			server.start();
			System.setProperty("backend.url", server.url());
		}
		return server;
	}

	/**
	 * Runs the main looper until the condition holds (the stand-in answers on other threads); false after 10 s. The
	 * condition is read only once no request is under way, so that a late answer cannot undo what it saw.
	 */
	public static boolean until(Callable<Boolean> condition) throws Exception {
		Requests requests = requests();
		for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(20)) {
			boolean quiet = requests.quiet();
			shadowOf(Looper.getMainLooper()).idle();
			if (quiet && condition.call()) return true;
		}
		return false;
	}

	/** Waits for the newest showing dialog that holds the view (a loading dialog may show first) and gives it. */
	public static Dialog dialog(final int id) throws Exception {
		final Dialog[] d = new Dialog[1];
		if (!until(new Callable<Boolean>() {
			public Boolean call() {
				List<Dialog> l = ShadowDialog.getShownDialogs();
				for (int i = l.size() - 1; i >= 0 && d[0] == null; i--)
					if (l.get(i).isShowing() && l.get(i).findViewById(id) != null)
						d[0] = l.get(i);
				return d[0] != null;
			}
		})) throw new AssertionError("no dialog with " + app.getResources().getResourceEntryName(id));
		return d[0];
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

	/** Opens the home screen (intent may be null), giving Robolectric the binder of the service it binds, as the host would. */
	public static MainActivity home(Intent intent) {
		get();
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName(RuntimeEnvironment.getApplication(), ReceiveMsgService.class),
				Robolectric.buildService(ReceiveMsgService.class).create().get().onBind(null));
		return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
	}

	/** Waits until no request of the app is under way, then handles every answer that came. */
	public static void quiet() throws Exception {
		if (!until(new Callable<Boolean>() {
			public Boolean call() {
				return true;
			}
		})) throw new AssertionError("requests still under way");
	}

	/**
	 * The app's HTTP stand-in's requests, counted as they are handed in and as they end. A pool's own task counts miss
	 * a task while it is handed to an idle thread, so a request just sent could be taken for none.
	 */
	private static final class Requests extends ThreadPoolExecutor {
		final AtomicInteger sent = new AtomicInteger(), done = new AtomicInteger();

		Requests() {
			super(0, Integer.MAX_VALUE, 60, TimeUnit.SECONDS, new SynchronousQueue<Runnable>(), r -> {
				Thread t = new Thread(r, "AbHttpUtil");
				t.setDaemon(true);
				return t;
			});
		}

		@Override
		public void execute(Runnable r) {
			sent.incrementAndGet();
			super.execute(r);
		}

		@Override
		protected void afterExecute(Runnable r, Throwable t) {
			done.incrementAndGet();
		}

		boolean quiet() {
			return sent.get() == done.get();
		}
	}

	/** The counted pool, put in the app's HTTP stand-in before its first request. */
	private static Requests requests() throws Exception {
		Field pool = AbHttpUtil.class.getDeclaredField("pool");
		pool.setAccessible(true);
		AbHttpUtil http = AbHttpUtil.getInstance(app);
		if (!(pool.get(http) instanceof Requests))
			pool.set(http, new Requests());
		return (Requests) pool.get(http);
	}

	/**
	 * A new test: answers to an earlier test's requests still under way must not reach it, and ShareUtils'
	 * preference files, kept in statics that outlive a test's application, are forgotten.
	 */
	private static void fresh() {
		try {
			Requests requests = requests();
			for (long end = System.currentTimeMillis() + 30000; !requests.quiet() && System.currentTimeMillis() < end;)
				Thread.sleep(10);
			((ShadowPausedMessageQueue) Shadow.extract(Looper.getMainLooper().getQueue())).reset();
			for (Field f : ShareUtils.class.getDeclaredFields()) {
				f.setAccessible(true);
				f.set(null, null);
			}
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}
}
