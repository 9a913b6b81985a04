/*
 * Drives the More tab end to end under Robolectric. Each test opens the home screen through Steps,
 * switches to More and taps a row. It then checks what followed: a started screen, a toast, a
 * dialog, a loaded URL or the backend's recorded state. The helper more either seeds and logs in a
 * personal user or, given null, leaves the app logged out. Each test that logs in uses its own
 * phone number, so seeded users from different tests never meet.
 */
package com.mz.businesstreasure.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.mz.businesstreasure.Backend;
import com.mz.businesstreasure.R;
import com.mz.businesstreasure.activity.MainActivity;
import com.mz.businesstreasure.app.MApplication;
import com.mz.businesstreasure.main.ShopWebActivity;
import com.mz.businesstreasure.utils.ShareUtils;
import com.mz.businesstreasure.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.security.Permission;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The More tab's feedback, log-out and quit, version check, pages and sharing (issue 5, jobs 7 to 10). */
@RunWith(RobolectricTestRunner.class)
public class MoreTest {

	/**
	 * Runs on both sides of every test, so each one starts from Steps.fresh and leaves it again
	 * for the next.
	 */
	@Before
	@After
	public void freshInstall() throws Exception {
		Steps.fresh();
	}

	/**
	 * Role "2" with an empty merRole seeds a personal account. It exists and is logged in before
	 * Steps.main builds the home screen, so that screen is built logged in.
	 */
	static MoreFragment more(String phone) throws Exception {
		if (phone != null) {
			Backend.get().seedUser(phone, "abc123", "2", "");
			Backend.login(phone, "abc123");
		}
		return Steps.more(Steps.main());
	}

	/**
	 * Reads the last URL handed to the WebView of that id, through its Robolectric shadow, rather
	 * than anything the page shows.
	 */
	static String url(Activity a, int web) {
		return shadowOf((WebView) a.findViewById(web)).getLastLoadedUrl();
	}

	@Test
	public void sendsFeedback() throws Exception {
		Steps.click(more("13500000014").getView(), R.id.more_feedback_textview);
		FeedbackActivity f = Steps.next(FeedbackActivity.class);
		Steps.type(f, R.id.opinion_edittext, "希望增加夜间模式");
		Steps.click(f, R.id.feedback_button);
		Steps.toast(f.getString(R.string.commit_success));
		// The backend stores feedback as phone, colon, text, which proves the text went out under
		// the logged-in user.
		assertTrue(Backend.get().feedback.contains("13500000014:希望增加夜间模式"));
	}

	@Test
	public void logsOutAndQuits() throws Exception {
		final MoreFragment more = more("13500000015");
		MainActivity main = (MainActivity) more.getActivity();
		Steps.click(more.getView(), R.id.exit_button);
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals(main.getString(R.string.sure_login_out), ((TextView) Steps.view(d, R.id.two_btn_dialog_title_tv)).getText().toString());
		Steps.click(d, R.id.two_btn_dialog_sure_btn);
		// Confirming the dialog clears the saved user name and hides the log-out button.
		assertEquals("", ShareUtils.getUserName(main));
		assertEquals(View.GONE, Steps.view(more.getView(), R.id.exit_button).getVisibility());
		// Log-out starts the login screen for a result. Answering it with RESULT_CANCELED, as
		// backing out would, sends the home screen back to its first tab.
		shadowOf(main).receiveResult(Steps.started(LoginActivity.class), Activity.RESULT_CANCELED, null);
		assertTrue(((RadioButton) main.findViewById(R.id.activity_main_first_radiobutton)).isChecked());
		// quit: the screens close and the process ends
		Steps.more(main);
		// Starts at -1 so the assertion below fails if System.exit was never called. It is an
		// array because the anonymous manager can only write through a final reference.
		final int[] status = { -1 };
		SecurityManager host = System.getSecurityManager();
		// Catches System.exit: checkExit notes the status and throws instead of letting the JVM
		// end. The empty checkPermission lets every other check pass, including the
		// setSecurityManager call in finally that puts the previous manager back.
		System.setSecurityManager(new SecurityManager() {
			public void checkPermission(Permission p) {
			}

			public void checkExit(int s) {
				status[0] = s;
				throw new SecurityException("exit " + s);
			}
		});
		try {
			Steps.view(more.getView(), R.id.exit_button2).performClick();
		} catch (SecurityException expected) {
		} finally {
			System.setSecurityManager(host);
		}
		// Status 0 and a finishing home screen show that the quit button both closed the screens
		// and exited normally.
		assertEquals(0, status[0]);
		assertTrue(main.isFinishing());
	}

	@Test
	public void checksForANewVersion() throws Exception {
		View tab = more(null).getView();
		// Steps.main has already waited out and cleared the start-up update_latest toast, so the
		// toast awaited next can only come from this tap.
		Steps.click(tab, R.id.fragment_more_version_textview);
		Steps.toast(tab.getContext().getString(R.string.update_latest));
		// Reporting a version above the app's makes the same tap offer an update dialog instead of
		// a toast.
		Backend.get().setVersion(2, "1.1");
		try {
			Steps.click(tab, R.id.fragment_more_version_textview);
			// The dialog only appears once the reply arrives, so the test waits for it before
			// reading its message.
			Steps.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
			assertEquals(tab.getContext().getString(R.string.update_found, "1.1") + "\n" + Backend.get().versionNotes,
					shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		} finally {
			// Restores the initial version. Otherwise Steps.main in the next test would wait for
			// an update_latest toast that never comes and time out.
			Backend.get().setVersion(1, "1.0");
		}
	}

	@Test
	public void opensPagesAndShares() throws Exception {
		MoreFragment more = more(null);
		Steps.click(more.getView(), R.id.fragment_more_about_textview);
		// About opens the shop web screen on a fixed external address, not on a backend page.
		assertEquals("http://viewer.maka.im/k/FCG0JWBX?from=singlemessage&isappinstalled=1",
				url(Steps.next(ShopWebActivity.class), R.id.goods_info_web));
		Steps.click(more.getView(), R.id.more_share);
		// Share, by contrast, points the same screen at a page served by the backend.
		assertEquals(Backend.get().url() + "/vss/html/1.html", url(Steps.next(ShopWebActivity.class), R.id.goods_info_web));
		// a message's page, as the message list opens it
		String page = Backend.get().url() + "/page/act1.html";
		// Built directly with the extras a message row sends; the test expects loadUrl to end up
		// in web_web.
		assertEquals(page, url(Robolectric.buildActivity(AboutUsActivity.class,
				new Intent().putExtra("loadUrl", page).putExtra("title", "活动").putExtra("loadType", 2)).setup().get(), R.id.web_web));
		// WeChat: from More to a friend, and the test screen's two buttons
		more.share();
		// Steps.started takes each intent it checks off the queue, so every later check needs a
		// fresh start of the share screen.
		Steps.started(WXEntryActivity.class);
		// The request last sent through the app's share API, read back from MApplication.api. Its
		// scene and title must match what share set.
		SendMessageToWX.Req req = (SendMessageToWX.Req) ((WXAPIFactory.Api) MApplication.api).lastReq;
		assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
		assertEquals("测试标题", req.message.title);
		// The test share screen is built on its own. Both bt_open and bt_share must each start the
		// share screen, and the second check cannot be met by the first start.
		TextWeiXinShareActivity wx = Robolectric.buildActivity(TextWeiXinShareActivity.class).setup().get();
		Steps.click(wx, R.id.bt_open);
		Steps.started(WXEntryActivity.class);
		Steps.click(wx, R.id.bt_share);
		Steps.started(WXEntryActivity.class);
	}
}
