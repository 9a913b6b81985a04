/*
 * Robolectric tests of a shop user's employee screens: listing and unbinding clerks, and binding a
 * new one with a phone number and an SMS code. Clerks and users are seeded in the shared
 * BackendServer. The end state is checked both on screen and in the backend's user records.
 */
package com.mz.businesstreasure.account;

import static com.mz.businesstreasure.account.Screens.*;
import static org.junit.Assert.*;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mz.businesstreasure.Backend;
import com.mz.businesstreasure.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class EmployeesTest {

	@Test
	public void employeesAreListedAndUnboundToTheLast() throws Exception {
		Backend.get().seedUser("13600000050", "abc123", "1", "1");
		Backend.get().seedClerk("13600000050", "13600000051", "abc123");
		Backend.get().seedClerk("13600000050", "13600000052", "abc123").name = "王五";
		View tab = accountTab("13600000050", "abc123");
		YgListActivity list = open(tab.findViewById(R.id.fragment_account_zhanghao_textview), YgListActivity.class);
		ListView rows = (ListView) list.findViewById(R.id.listview_yuangong);
		rows(rows, 2);
		// The first clerk has no name, so its row shows the role text where the second row shows
		// 王五.
		assertEquals("[店员][13600000051][王五][13600000052]", row(rows, 0) + row(rows, 1));
		// Row 0 is unbound twice. The first pass removes the 51 clerk; the 52 clerk then moves up
		// and is removed next. The list shrinks by one row each time.
		for (int n = 2; n > 0; n--) {
			rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
			Dialog d = ShadowDialog.getLatestDialog();
			assertEquals(n == 2 ? "13600000051" : "13600000052", ((TextView) d.findViewById(R.id.tv_unbind_phone)).getText().toString());
			d.findViewById(R.id.bt_confirm_sure).performClick();
			toast("解绑成功");
			rows(rows, n - 1);
		}
		// Both unbound clerks end with role "2" in the backend, the same role a plain user is
		// seeded with.
		assertEquals("22", Backend.get().user("13600000051").role + Backend.get().user("13600000052").role);
	}

	@Test
	public void bindingAnEmployeeChecksThePhoneAndCode() throws Exception {
		Backend.get().seedUser("13600000053", "abc123", "1", "1");
		Backend.get().seedUser("13600000054", "abc123", "2", "");
		View tab = accountTab("13600000053", "abc123");
		YgListActivity list = open(tab.findViewById(R.id.fragment_account_zhanghao_textview), YgListActivity.class);
		BindYuanGongActivity bind = open(list.findViewById(R.id.bt_bingding), BindYuanGongActivity.class);
		EditText phone = (EditText) bind.findViewById(R.id.et_bind_yg_phone), code = (EditText) bind.findViewById(R.id.et_bind_yg_yzm);
		// The form's own checks come in order: an empty phone, a ten-digit phone, then a valid
		// phone with no code.
		for (String[] c : new String[][] { { "", "请输入手机号" }, { "1360000005", "请输入正确的手机号" }, { "13600000054", "验证码不能为空！" } }) {
			phone.setText(c[0]);
			click(bind, R.id.bt_bind_yg);
			toast(c[1]);
		}
		// the code sent to the employee's phone must be typed before binding
		click(bind, R.id.tv_bind_yg_yzm);
		toast("已发送");
		code.setText("1");
		// A code of "1" was never sent, so the bind is refused.
		click(bind, R.id.bt_bind_yg);
		toast("验证码错误");
		// Each phone receives a fresh code, which is typed from the backend's record. With it, an
		// unknown phone and the shop's own phone are refused, and the plain user is bound.
		for (String[] c : new String[][] { { "13600000059", "用户名不存在" }, { "13600000053", "该用户已是商户或店员，不能绑定" }, { "13600000054", "绑定成功！" } }) {
			phone.setText(c[0]);
			click(bind, R.id.tv_bind_yg_yzm);
			toast("已发送");
			code.setText(Backend.get().lastSmsCode(c[0]));
			click(bind, R.id.bt_bind_yg);
			toast(c[1]);
		}
		back(list, bind);
		ListView rows = (ListView) list.findViewById(R.id.listview_yuangong);
		// Only the newly bound user is listed, with the clerk role text.
		rows(rows, 1);
		assertEquals("[店员][13600000054]", row(rows, 0));
	}
}
