/*
 * Opens six screens that need no input and checks that each one shows its expected title in the
 * shared title bar. The backend is started first, so any request a screen sends while it is
 * created has a server to answer it.
 */
package com.mz.businesstreasure.main;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import com.mz.businesstreasure.Backend;
import com.mz.businesstreasure.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StaticScreensTest {

	@Test
	public void openWithTitles() throws Exception {
		Backend.get();
		Object[][] screens = { { SystemMsgDetailActivity.class, "系统消息" }, { DaiKuanActivity.class, "我要贷款" },
				{ LiCaiActivity.class, "投资理财" }, { BusinessTradeDetailActivity.class, "交易明细" },
				{ TradeDetailActivity.class, "交易明细" }, { BusinessTradeRecordActivity.class, "商户交易列表" } };
		for (Object[] s : screens) {
			// The array holds plain Objects, so the class must be cast back before Robolectric can
			// build it. Two screens share the title 交易明细, so a match cannot tell those two apart.
			@SuppressWarnings("unchecked")
			Activity a = Robolectric.buildActivity((Class<? extends Activity>) s[0]).setup().get();
			assertEquals(s[1], ((TextView) a.findViewById(R.id.title_textview)).getText().toString());
		}
	}
}
