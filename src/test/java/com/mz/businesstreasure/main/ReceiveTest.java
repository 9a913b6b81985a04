/*
 * Drives the shop owner's receive flow end to end under Robolectric against the test backend. The
 * owner enters an amount and gets a QR screen, and the test reads the image back from
 * MApplication.QrCode and decodes it with ZXing. A second account then feeds that text to two scan
 * entries, the home tab's scan tile and the pay screen's QR button, and pays. The test checks both
 * balances and the payMethod of the last trade. A second test covers the toasts and trimming that
 * guard the receive amount.
 */
package com.mz.businesstreasure.main;

import static com.mz.businesstreasure.main.PaySteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.mz.businesstreasure.Backend;
import com.mz.businesstreasure.R;
import com.mz.businesstreasure.activity.CaptureActivity;
import com.mz.businesstreasure.activity.SIDScanErWeiMaActivity;
import com.mz.businesstreasure.app.MApplication;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.util.Base64;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class ReceiveTest {

	/** A shop owner makes a receive QR for an amount; a customer scans it on the home tab, and on the pay screen, and pays it. */
	@Test
	public void receiveByQrThenScanToPay() throws Exception {
		BackendServer s = Backend.get();
		BackendServer.User shop = user("13700000001", "1", "1", "0");
		MainFragment home = home();
		home.getView().findViewById(R.id.fragment_main_fukuanma_linearlayout).performClick();
		Activity receive = next(home.getActivity(), ReceiveActivity.class);
		type(receive, R.id.receive_money_edittext, "25.5");
		click(receive, R.id.receive_button);
		final ErWeiMaActivity qr = next(receive, ErWeiMaActivity.class);
		// The QR is read from MApplication.QrCode below only after this wait, once the image view
		// holds a rendered bitmap.
		until(() -> ((ImageView) qr.findViewById(R.id.erweima_imageview)).getDrawable() instanceof BitmapDrawable);
		// The typed 25.5 is shown with two decimals, 25.50.
		assertEquals("收款金额\t\t25.50", text(qr, R.id.tv_shoukuan_money));
		assertTrue(text(qr, R.id.tv_shanghu_name).endsWith("农资店0001"));
		// MApplication.QrCode holds the image as Base64, which is decoded to bytes and read with
		// ImageIO.
		BufferedImage img = ImageIO.read(new ByteArrayInputStream(Base64.getDecoder().decode(MApplication.QrCode)));
		// getRGB fills one packed pixel array row by row, with the image width as stride.
		// RGBLuminanceSource and HybridBinarizer turn it into black and white, and QRCodeReader
		// returns the text that both scans below use.
		String content = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(img.getWidth(), img.getHeight(),
				img.getRGB(0, 0, img.getWidth(), img.getHeight(), null, 0, img.getWidth()))))).getText();

		// The buyer starts with 100, so paying 25.50 must leave the 74.50 asserted at the end.
		BackendServer.User me = user("13700000002", "2", "", "100");
		final MainFragment buyer = home();
		buyer.getView().findViewById(R.id.fragment_main_saoma_linearlayout).performClick();
		// The decoded text goes to the scanner the home tab opened, and the pay screen then shows
		// the amount and shop name taken from it.
		scan(buyer.getActivity(), SIDScanErWeiMaActivity.class, content);
		FuKuanPayActivity pay = next(buyer.getActivity(), FuKuanPayActivity.class);
		assertEquals("25.50", text(pay, R.id.jine));
		assertEquals("农资店0001", text(pay, R.id.shoukuan_shanghu_name));

		// The pay-by-QR screen is built directly, giving a second path to the same
		// FuKuanPayActivity.
		Activity fukuan = Robolectric.buildActivity(FuKuanActivity.class).setup().get();
		click(fukuan, R.id.fukuan_erwei_button);
		scan(fukuan, CaptureActivity.class, content);
		final FuKuanPayActivity byQr = next(fukuan, FuKuanPayActivity.class);
		// Paying starts only once the red-packet field is filled, so the pay screen has finished
		// loading.
		until(() -> !text(byQr, R.id.tv_hongbao_money).isEmpty());
		click(byQr, R.id.fukuan_pay_button);
		Dialog way = dialog(R.id.tishi_dialog_sure_btn);
		click(way, R.id.tishi_dialog_sure_btn);
		Dialog pwd = dialog(R.id.gridpasswordview);
		type(pwd, R.id.gridpasswordview, "123456");
		click(pwd, R.id.bt_pwd_sure);
		assertEquals("付款成功！", text(dialog(R.id.dialog_info), R.id.dialog_info));
		assertEquals("25.50", shop.balance.toPlainString());
		assertEquals("74.50", me.balance.toPlainString());
		// The newest trade holds this payment, and its method is expected to be "1".
		assertEquals("1", s.trades.get(s.trades.size() - 1).payMethod);
	}

	/** The amount rules of the receive screen: empty, zero, more than two decimals (trimmed, warned once). */
	@Test
	public void amountChecks() throws Exception {
		// Called before the activity is built; the returned server is not used here.
		Backend.get();
		Activity receive = Robolectric.buildActivity(ReceiveActivity.class).setup().get();
		click(receive, R.id.receive_button);
		assertEquals("请输入收款金额", ShadowToast.getTextOfLatestToast());
		type(receive, R.id.receive_money_edittext, "0.00");
		click(receive, R.id.receive_button);
		assertEquals("收款金额必须大于0", ShadowToast.getTextOfLatestToast());
		// A lone "." counts as no amount and gives the same toast as an empty field.
		type(receive, R.id.receive_money_edittext, ".");
		click(receive, R.id.receive_button);
		assertEquals("请输入收款金额", ShadowToast.getTextOfLatestToast());
		// The third decimal is refused while typing, with no click: the toast appears and the
		// field is cut back to 3.14.
		type(receive, R.id.receive_money_edittext, "3.141");
		assertEquals("小数点后最多2位小数", ShadowToast.getTextOfLatestToast());
		assertEquals("3.14", text(receive, R.id.receive_money_edittext));
		// Every click above failed a check, so no activity was started.
		assertFalse(shadowOf(receive).getNextStartedActivity() != null);
	}
}
