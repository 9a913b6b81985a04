/*
 * Requests a collection QR code for the logged-in merchant and the amount passed in the Intent,
 * then shows the returned image beside the merchant name, amount and today's date. The request is
 * signed over the same DES-encoded user name and amount that are posted. The response listener
 * decodes the Base64 image into a Bitmap. On success it also sets the shared
 * MApplication.isAvaliable flag and stores the code string in MApplication.QrCode, and a ten
 * minute timer later clears the flag.
 */
package com.mz.businesstreasure.main;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.CountDownTimer;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.mz.businesstreasure.R;
import com.mz.businesstreasure.activity.BaseActivity;
import com.mz.businesstreasure.app.MApplication;
import com.mz.businesstreasure.bean.ShoukuanerweimaBean;
import com.mz.businesstreasure.db.DBHelper;
import com.mz.businesstreasure.http.HttpCodes;
import com.mz.businesstreasure.http.HttpUrls;
import com.mz.businesstreasure.utils.DESMD5Utils;
import com.mz.businesstreasure.utils.ShareUtils;
import com.mz.businesstreasure.views.TitleActivity;

import java.util.Calendar;
import java.util.HashMap;

/**生成收款二维码，app展示二维码图片*/
public class ErWeiMaActivity extends BaseActivity implements View.OnClickListener {
	private ImageView erweimaImageview;

	private TextView tv_shanghu_name, tv_shoukuan_money, tv_shoukuan_date;

	private Intent intent;
	private String userName;
	private String sign;
	private int month;

	private DBHelper dbHelper;

	/**
	 * Static, so the last decoded image bytes outlive this activity instance; each successful
	 * response replaces them.
	 */
	private static byte[] erWeiMaCodeByte;

	@Override
	protected int loadLayout() {
		return R.layout.activity_erweima;
	}

	@Override
	protected void findView() {

		title = (TitleActivity) findViewById(R.id.erweima_title);
		erweimaImageview = (ImageView) findViewById(R.id.erweima_imageview);
		tv_shanghu_name = (TextView) findViewById(R.id.tv_shanghu_name);
		tv_shoukuan_money = (TextView) findViewById(R.id.tv_shoukuan_money);
		tv_shoukuan_date = (TextView) findViewById(R.id.tv_shoukuan_date);

	}

	@Override
	protected void regListener() {
		title.setBackClick(this);
	}

	@SuppressWarnings("static-access")
	@Override
	protected void loadData() {
		this.title.setTitle("收款");

		intent = getIntent();

		// 获取商户账号，二维码，商户名称

		try {
			String money = getIntent().getStringExtra("money");
			userName = ShareUtils.getUserName(this);
			dbHelper = new DBHelper(this);
			// The merchant name comes from the local user info table through DBHelper.
			tv_shanghu_name.setText("商户名称" + "\t\t"
					+ dbHelper.querryFromUserInfo().getMerName());
			tv_shoukuan_money.setText("收款金额" + "\t\t" + money);
			Calendar calendar = Calendar.getInstance();
			// Calendar.MONTH counts from 0, so January reads as 0 and is shown as 1.
			month = calendar.get(Calendar.MONTH) + 1;
			tv_shoukuan_date.setText("收款日期" + "\t\t" + 
					calendar.get(Calendar.YEAR) + "年" + month + "月"
							+ calendar.get(Calendar.DAY_OF_MONTH) + "日");
			// The request goes out only after the labels are filled; any exception in this block,
			// including one from the database lookup, is only logged and the request is skipped.
			getMeassage(userName, money);
		} catch (Exception e) {
			Log.d("tag", "ErWeiMaActivity---异常-" + e.getMessage());
		}

	}

	@Override
	protected void reqServer() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back_imageview:
			finish();
			break;

		default:
			break;
		}
	}

	private void getMeassage(String user_name, String money) {
		Log.d("tag", "tag---username=" + user_name + "===money=" + money);
		HashMap<String, String> map = new HashMap<String, String>();
		// The user name is DES-encoded with HttpUrls.desKey both in this map used for signing and
		// in the posted params, so the sign matches the values sent; the amount is sent as given.
		map.put("data.userName",
				DESMD5Utils.doDESEncode(user_name, HttpUrls.desKey));
		map.put("data.amount", money);
		sign = DESMD5Utils.dsigndispost(map);
		AbRequestParams params = new AbRequestParams();
		params.put("data.userName",
				DESMD5Utils.doDESEncode(user_name, HttpUrls.desKey));
		params.put("data.amount", money);
		params.put("sign", sign);
		mAbHttpUtil.post(HttpUrls.CREATE_QR4RCEIVERCASH, HttpCodes.CREATE_RCEIVERCASH, params,
				new MessageResponseListener());
	}

	class MessageResponseListener extends AbStringHttpResponseListener {
		@Override
		public void onStart(int resultCode) {
			super.onStart(resultCode);
		}

		@Override
		public void onFinish(int resultCode) {
			super.onFinish(resultCode);
		}

		// 获取数据成功会调用这里
		@Override
		public void onSuccess(int statusCode, int resultCode, String content) {
			switch (resultCode) {
			case HttpCodes.CREATE_RCEIVERCASH:
				Log.d("tag", "生成商户收款二维码" + content);
				try {
					ShoukuanerweimaBean shoukuanerweimaBean = ShoukuanerweimaBean
							.parser_2(content);
					if (shoukuanerweimaBean != null) {
						// Code "0" means success; any other code shows the server's message text,
						// and a null parse result shows get_data_fail.
						if (shoukuanerweimaBean.getMsg().getCode()
								.equals("0")) {
							MApplication.isAvaliable = true;

							// The timer starts before the image is decoded, so the flag is set and
							// the countdown runs even if decoding then throws and service_error is
							// shown.
							startTimer();

							MApplication.QrCode = shoukuanerweimaBean
									.getData().getQrCodeImgStr();
							// 生成二维码
							// 转字节数组
							erWeiMaCodeByte = Base64.decode(MApplication.QrCode,
									Base64.DEFAULT);
							// 转Bitmap
							erweimaImageview.setImageBitmap(BitmapFactory
									.decodeByteArray(erWeiMaCodeByte, 0,
											erWeiMaCodeByte.length));

						} else {
							showToast(shoukuanerweimaBean.getMsg()
									.getText());
						}
					} else {
						showToast(R.string.get_data_fail);
					}
				} catch (Exception e) {
					showToast(R.string.service_error);
					Log.d("tag", "二维码---解析出错");
				}

				break;

			default:
				break;
			}
		}

		// 失败，调用
		@Override
		public void onFailure(int statusCode, int resultCode, String content,
				Throwable error) {
			Log.e("statusCode", statusCode + "");
			showToast(R.string.fail_message);
		}
	}

	// 二维码10分钟后过期
	private void startTimer() {

		// 600000 ms is ten minutes, ticking every 1000 ms; onTick does nothing, so only onFinish
		// has an effect.
		CountDownTimer countTimer = new CountDownTimer(600000, 1000) {

			@Override
			public void onTick(long millisUntilFinished) {
			}

			@Override
			public void onFinish() {
				// The timer is not bound to this activity, so it clears the shared flag ten
				// minutes after start even if the screen has already closed.
				MApplication.isAvaliable = false;
				Log.d("tag", "erweim----------timer onfinish");
			}
		};
		countTimer.start();

	}

}
