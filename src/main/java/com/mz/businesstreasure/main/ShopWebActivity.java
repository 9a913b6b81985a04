/*
 * Shows a shop web page in a WebView and connects it to native features through a JavaScript
 * object named jsObj. The page can ask to log in, open the shop list, share, pick and crop an
 * image, or start a payment. Results go back to the page by loading javascript: URLs that call
 * setUserName, setImgPath and updatePayState, with each argument passed through escapeJs first.
 * Image selection is a chain of activity results: camera or gallery, then crop, then a Base64
 * upload. Payment keeps the order number in pay_SN until the payment screen returns. A broadcast
 * receiver, registered in regListener and removed in onDestroy, reacts to login and share-success
 * events.
 */
package com.mz.businesstreasure.main;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup.LayoutParams;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.mz.businesstreasure.R;
import com.mz.businesstreasure.activity.BaseActivity;
import com.mz.businesstreasure.activity.MainActivity;
import com.mz.businesstreasure.activity.ShopAllListActivity;
import com.mz.businesstreasure.bean.SureShouKuanBean;
import com.mz.businesstreasure.http.HttpUrls;
import com.mz.businesstreasure.more.LoginActivity;
import com.mz.businesstreasure.tz.model.BaseRespInfo;
import com.mz.businesstreasure.tz.model.ImageUpResp;
import com.mz.businesstreasure.utils.Base64Coder;
import com.mz.businesstreasure.utils.CookieUtil;
import com.mz.businesstreasure.utils.DESMD5Utils;
import com.mz.businesstreasure.utils.ShareUtils;
import com.mz.businesstreasure.utils.WXUtil;
import com.mz.businesstreasure.views.TitleActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Date;
import java.util.HashMap;

@SuppressLint("SetJavaScriptEnabled")
public class ShopWebActivity extends BaseActivity implements OnClickListener {

	private Dialog dialog;
	private TitleActivity titleActivity;
	private WebView mWebView;
	/**
	 * Start page address, read in findView; its host is also one of the hosts whose links stay
	 * inside the WebView.
	 */
	private String url;
	private String title;
	private boolean isCookie;// 是否要用戶跳转Cookie,true:要Cookie,false：不用
	/**
	 * Order number from the latest pay call, kept so the payment result in onActivityResult can be
	 * reported back for the same order.
	 */
	private String pay_SN;

	private ShareReceiver shareReceiver;

	/**
	 * 启动Activity
	 * 
	 * @param context
	 * @param url
	 * @param title
	 * @param isCookie
	 */
	public static void startActivity(Context context, String url, String title, boolean isCookie) {
		Log.d("wjj", url);
		// These extra keys must match the ones findView reads; when isCookie is absent there it
		// defaults to false.
		Intent intent = new Intent(context, ShopWebActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("title", title);
		intent.putExtra("isCookie", isCookie);
		context.startActivity(intent);
	}

	@Override
	protected int loadLayout() {
		return R.layout.activity_shop_web;
	}

	@Override
	protected void findView() {
		Intent intent = getIntent();
		title = intent.getStringExtra("title");
		url = intent.getStringExtra("url");
		isCookie = intent.getBooleanExtra("isCookie", false);
		mWebView = (WebView) findViewById(R.id.goods_info_web);
		titleActivity = (TitleActivity) findViewById(R.id.goods_detail_title);
	}

	@Override
	protected void regListener() {
		// The title back button is routed to this activity's onClick.
		titleActivity.setBackClick(this);
		shareReceiver = new ShareReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.mz.businesstreasure.sharesucsee");
		intentFilter.addAction("com.mz.businesstreasure.login");

		// Registered on mContext for both actions; onDestroy unregisters the same receiver
		// instance from the same context.
		mContext.registerReceiver(shareReceiver, intentFilter);
	}

	/**
	 * The login action sends the user to MainActivity. Share success posts a check-in for the
	 * stored user name, or shows a not-logged-in toast when that name is null or empty.
	 */
	public class ShareReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.mz.businesstreasure.login")) {
				Intent toIntent = new Intent(ShopWebActivity.this, MainActivity.class);
				ShopWebActivity.this.startActivity(toIntent);

			} else if (intent.getAction().equals("com.mz.businesstreasure.sharesucsee")) {
				String userName = ShareUtils.getUserName(mContext);
				if (userName != null && !"".equals(userName)) {
					AbRequestParams params = new AbRequestParams();
					params.put("userName", CookieUtil.encodeUserName(userName));
					// The reply is reported to the user as a toast by UserCheckInListener.
					mAbHttpUtil.post(HttpUrls.SHOP_USER_CHECKIN, params, new UserCheckInListener());
				} else {
					showToast(R.string.user_not_login);
				}
			}
		}
	}

	/**
	 * retCode "0" gives a success toast, a null bean or any other code gives a failure toast, and
	 * a parse exception gives the service error toast.
	 */
	class UserCheckInListener extends AbStringHttpResponseListener {

		@Override
		public void onSuccess(int statusCode, String content) {
			Log.d("tag", content);
			try {
				BaseRespInfo bean = BaseRespInfo.parser(content);

				if (bean == null) {
					showToast(R.string.get_data_fail);
				} else if ("0".equals(bean.getRetCode())) {
					showToast(R.string.errcode_success);
				} else {
					showToast(R.string.get_data_fail);
				}

			} catch (Exception e) {
				showToast(R.string.service_error);
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mContext.unregisterReceiver(shareReceiver);
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void loadData() {
		titleActivity.setLeftVisible(View.VISIBLE);
		titleActivity.setBackground(getResources().getColor(R.color.green_title));
		titleActivity.setTitleTextColor(getResources().getColor(R.color.white));
		titleActivity.setTitle(title);
		// Every navigation goes through this client and returns true, so the WebView never follows
		// a link on its own.
		mWebView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// The host is null for schemes that have none; apart from tel: links, such URLs
				// fall through to view.loadUrl.
				String host = Uri.parse(url).getHost();
				// tel: links are handed to another app through ACTION_VIEW instead of being loaded
				// in the page.
				if (url.startsWith("tel:")) {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					startActivity(intent);
				} else if (host != null && !host.equals(Uri.parse(ShopWebActivity.this.url).getHost())
						&& !host.equals(Uri.parse(HttpUrls.SHOP_TH_URL).getHost()) && !host.equals(Uri.parse(HttpUrls.OP_HOME_Index).getHost())) {
					// 外站链接交给浏览器打开，外站页面拿不到 jsObj
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				} else {
					// Links on the start page's host, SHOP_TH_URL's host or OP_HOME_Index's host
					// load here, so those pages keep access to jsObj.
					view.loadUrl(url);
				}
				return true;
			}
			
			@Override
			public void onPageFinished(WebView view, String url) {
				// With isCookie set, every finished page load, including later in-page
				// navigations, calls the page's setUserName with the encoded stored user name.
				if (isCookie) {
					
					ShopWebActivity.this.runOnUiThread(new Runnable(){

					
						public void run() {
							String userName = ShareUtils.getUserName(mContext);
							userName = CookieUtil.encodeUserName(userName);
							mWebView.loadUrl("javascript: setUserName('" + escapeJs(userName) + "')");
						}
						
					});
					
				}
			}
			
		});	
			
			// Back key handling pops WebView history first. The key is consumed only on
			// ACTION_DOWN while history exists; otherwise returning false leaves it to the
			// activity.
			mWebView.setOnKeyListener(new OnKeyListener() {

				
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					boolean isParentPreventedEventPass = false;
					// 按返回键
					if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN && mWebView.canGoBack()) {
						isParentPreventedEventPass = true;
						mWebView.goBack();
					}
					return isParentPreventedEventPass;
				}
			});
		

		 

		WebSettings webSettings = mWebView.getSettings();
		webSettings.setDefaultTextEncodingName("utf-8");
		webSettings.setJavaScriptEnabled(true);
		// 设置WebView可触摸放大缩小
		webSettings.setBuiltInZoomControls(true);
		// 前者是暴露给JS的对象，后者是JS中访问该对象的名称
		mWebView.addJavascriptInterface(new JsObject(mContext), "jsObj");
	
		// Loaded last, after the client, key listener, settings and jsObj bridge are in place, so
		// the first page already has JavaScript and the bridge.
		mWebView.loadUrl(url);
	}

	/**
	 * Page scripts call these methods as jsObj.name(). They run on the bridge's own thread, so any
	 * UI work must be posted to the main thread.
	 */
	public class JsObject {
		private Context context;

		public JsObject(Context context) {
			this.context = context;
		}

		@JavascriptInterface
		public void loginUser() {
			Intent intent = new Intent(mContext, LoginActivity.class);
			intent.putExtra("flag", 1);
			startActivity(intent);
		}

		@JavascriptInterface
		public void shopList() {
			ShopAllListActivity.startActivity(mContext);
		}

		@JavascriptInterface
		public void share() {
			// The share image is decoded from a bundled drawable on each call and sent with a
			// fixed subject and text, using WXUtil's TimeLine_Flag.
			Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.share_img);
			String subject = "一张图告诉你如何天天在麻城快速领取免费礼品！";
			String content = "在充斥着血拼、红包、秒杀...的日子里我们不玩虚的，8000份礼品真正免费送！！！";
			WXUtil.shareWebPageToWx(mContext,HttpUrls._SHOP_ACT_SHARE_CALL, subject, content,bm, WXUtil.TimeLine_Flag);
		}

		@JavascriptInterface
		public void getImgPath() {
			// 页面在 JS 桥的线程里调用，弹窗要在主线程显示
			runOnUiThread(new Runnable() {
				public void run() {
					imgSelect();
				}
			});
		}

		@JavascriptInterface
		public void pay(String sn, String fund, String shopUserName) {
			// Stored before the request so that updatePayState can name this order later; a second
			// pay call before the result returns overwrites it.
			pay_SN = sn;

			// The sign is built from the same key and DES-encoded value that is posted, so map and
			// params must change together.
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("data.userName", DESMD5Utils.doDESEncode(shopUserName, HttpUrls.desKey));
			String sign = DESMD5Utils.dsigndispost(map);

			AbRequestParams params = new AbRequestParams();
			params.put("data.userName", DESMD5Utils.doDESEncode(shopUserName, HttpUrls.desKey));
			params.put("sign", sign);
			// Only the encoded name and the sign are sent. sn, fund and the raw name travel inside
			// PayListener to the next screen.
			mAbHttpUtil.post(HttpUrls.PAY_SURE, params, new PayListener(sn, fund, shopUserName));
		}
	}

	/**
	 * Opens FuKuanPayActivity only when msg code is "0" and data has a merName. Any other code
	 * shows the server's message text, and code "0" with a null merName does nothing.
	 */
	class PayListener extends AbStringHttpResponseListener {

		private String _fund, _sn, _shopUserName;

		public PayListener(String sn, String fund, String shopUserName) {
			_fund = fund;
			_sn = sn;
			_shopUserName = shopUserName;
		}

		@Override
		public void onSuccess(int statusCode, String content) {
			Log.d("tag", "确定付款  content=" + content);

			try {
				SureShouKuanBean sureShouKuanBean = SureShouKuanBean.parser_2(content);

				if (sureShouKuanBean != null) {

					if (!"0".equals(sureShouKuanBean.getMsg().getCode())) {
						showToast(sureShouKuanBean.getMsg().getText());
					} else if (sureShouKuanBean.getData().getMerName() != null) {

						Intent intentPay = new Intent(mContext, FuKuanPayActivity.class);

						intentPay.putExtra("skAcount", _shopUserName);
						intentPay.putExtra("tradeAmountTotal", _fund);
						intentPay.putExtra("role", sureShouKuanBean.getData().getRole() + "");
						intentPay.putExtra("bossUserName", sureShouKuanBean.getData().getBossUserName());
						intentPay.putExtra("merName", sureShouKuanBean.getData().getMerName());
						intentPay.putExtra("payMethod", "2");
						// 订单号
						intentPay.putExtra("orderSN", _sn);
						// The result arrives under ACT_Result_Pay, which passes the returned state
						// to the page.
						startActivityForResult(intentPay, ACT_Result_Pay);

					}

				}
			} catch (Exception e) {
				showToast(R.string.service_error);
				Log.d("tag", "确定付款  解析异常");
			}

		}
	};

	/**
	 * Request codes that keep the activity results apart in onActivityResult; request code 2 is
	 * also handled there and opens MainActivity.
	 */
	private final int ACT_Result_Camera = 110;// 摄像头
	private final int ACT_Result_ImageFile = 111;// 文件
	private final int ACT_Result_Pay = 112;// 付款返回
	private final int ACT_Result_Cut = 113;// 图片剪裁

	/**
	 * Set when the camera starts and read again when its result arrives, so both steps build the
	 * same path under /nsb.
	 */
	private String FileName = "";
	private PopupWindow imgSelectWindow = null;

	/**
	 * Builds the popup on first use and reuses it afterwards; it is not shown again while already
	 * visible, so repeated getImgPath calls do not stack windows.
	 */
	public void imgSelect() {
		if (imgSelectWindow == null) {
			loadImgSelectWindow();
		}
		if (!imgSelectWindow.isShowing()) {
			imgSelectWindow.showAtLocation(mWebView, Gravity.BOTTOM, 0, 0);
		}
	}

	private void loadImgSelectWindow() {
		View view = LayoutInflater.from(mContext).inflate(R.layout.upload_head_pop, null);
		TextView photoGraphTv = (TextView) view.findViewById(R.id.upload_head_photograph_tv);
		TextView albumsTv = (TextView) view.findViewById(R.id.upload_head_albums_tv);
		TextView cancelTv = (TextView) view.findViewById(R.id.upload_head_cancel_tv);
		photoGraphTv.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// 拍摄头像
				Intent intent2 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// The directory is created on demand. For example, at time 1000 ms FileName
				// becomes nsb_1000.jpg in that directory.
				String path = Environment.getExternalStorageDirectory().toString() + "/nsb";

				File dirFile = new File(path);
				if (!dirFile.exists()) {
					dirFile.mkdirs();
				}

				Date date = new Date();
				long num = date.getTime();
				FileName = "nsb_" + num + ".jpg";

				// EXTRA_OUTPUT makes the camera write the image to this file, which is why the
				// camera result case rebuilds the path from FileName instead of reading the result
				// Intent.
				intent2.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(dirFile, FileName)));
				startActivityForResult(intent2, ACT_Result_Camera);

				if (imgSelectWindow != null) {
					imgSelectWindow.dismiss();
				}
			}
		});
		albumsTv.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// 从相册
				Intent intent = new Intent(Intent.ACTION_PICK);
				intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
				startActivityForResult(intent, ACT_Result_ImageFile);

				if (imgSelectWindow != null) {
					imgSelectWindow.dismiss();
				}
			}
		});
		cancelTv.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				if (imgSelectWindow != null) {
					imgSelectWindow.dismiss();
				}
			}
		});

		// Covers the whole screen and takes focus; imgSelect shows it anchored to the bottom.
		imgSelectWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		imgSelectWindow.setBackgroundDrawable(new BitmapDrawable(getResources()));
		imgSelectWindow.setOutsideTouchable(false);
		imgSelectWindow.setFocusable(true);

	}

	/**
	 * Asks a crop activity for a square 320x320 image. return-data makes the Bitmap come back in
	 * the "data" extra that the ACT_Result_Cut case reads.
	 */
	public void startImgCut(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 320);
		intent.putExtra("outputY", 320);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, ACT_Result_Cut);

	}

	// 上传图片
	class UPImageResponseListener extends AbStringHttpResponseListener {

		// 获取数据成功会调用这里
		@Override
		public void onSuccess(int statusCode, String content) {
			// On a parsed reply, path and url go to the page's setImgPath on the UI thread. A null
			// reply gives a failure toast, and an exception gives the service error toast.
			try {
				final ImageUpResp spResp = ImageUpResp.parser_2(content);

				if (spResp != null) {
					final String path = spResp.getPath();
					final String url = spResp.getUrl();
					ShopWebActivity.this.runOnUiThread(new Runnable() {
						
						public void run() {
							String userName = ShareUtils.getUserName(mContext);
							userName = CookieUtil.encodeUserName(userName);
							mWebView.loadUrl("javascript: setImgPath('" + escapeJs(path) + "' , '" + escapeJs(url) + "' )");
						}
					});
					

				} else {
					showToast(R.string.get_data_fail);
				}
			} catch (Exception e) {
				showToast(R.string.service_error);
			}
		}

		@Override
		public void onFailure(int statusCode, String content, Throwable error) {
			super.onFailure(statusCode, content, error);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
		switch (requestCode) {
		// The result Intent is not used here; the photo path is rebuilt from FileName and passed
		// to the crop step.
		case ACT_Result_Camera:
			if (resultCode == RESULT_OK) {
				File tmpPath = new File(Environment.getExternalStorageDirectory(), "/nsb/" + FileName);

				startImgCut(Uri.fromFile(tmpPath));
			}
			break;
		case ACT_Result_ImageFile:
			// The gallery returns the chosen image's URI in data, which goes straight to the crop
			// step.
			if (resultCode == RESULT_OK && data != null) {
				startImgCut(data.getData());
			}
			break;
		// Runs whatever the resultCode is; the page gets the "state" extra from the payment
		// screen.
		case ACT_Result_Pay: {
			ShopWebActivity.this.runOnUiThread(new Runnable(){


			public void run() {
				String state = null;
				if(data != null){
					state = data.getStringExtra("state");
				}
				
				// "".endsWith(state) is true only for an empty state, so a null or empty state
				// becomes "-1". For example, returning with no data gives updatePayState(sn,
				// '-1').
				if ( state == null || "".endsWith(state) ) {
					state = "-1";
				}
				
				mWebView.loadUrl("javascript: updatePayState('" + escapeJs(pay_SN) + "'  , '" + escapeJs(state)+ "' )");}
				
			});
			
			break;
		}
		case ACT_Result_Cut:
			// The cropped Bitmap is compressed to JPEG at quality 100, encoded with
			// Base64Coder.encodeLines, and posted with the user id to FILE_UP_PATH.
			if (resultCode == RESULT_OK && data != null && data.getParcelableExtra("data") != null) {

				Bundle extras = data.getExtras();
				Bitmap photo = (Bitmap) extras.getParcelable("data");

				ByteArrayOutputStream stream = new ByteArrayOutputStream();
				photo.compress(Bitmap.CompressFormat.JPEG, 100, stream);
				byte[] datas = stream.toByteArray();

				double mo = datas.length / 1024;
				String imgfile = new String(Base64Coder.encodeLines(datas));

				AbRequestParams params = new AbRequestParams();
				params.put("userId", ShareUtils.getUserId(mContext));
				params.put("file", imgfile);
				mAbHttpUtil.post(HttpUrls.FILE_UP_PATH, params, new UPImageResponseListener());

			}
			break;
		// Request code 2 opens MainActivity whatever the resultCode is.
		case 2:
			Intent intent = new Intent(this, MainActivity.class);
			startActivity(intent);
			break;
		}
	}

	@Override
	protected void reqServer() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Works like the hardware back key: it steps back in WebView history when possible and
		// otherwise finishes the activity.
		case R.id.title_back_imageview:
			if (mWebView.canGoBack()) {
				mWebView.goBack();
			} else {
				finish();
			}
			break;

		default:
			break;
		}

	}

	private static String escapeJs(String value) {
		String s = String.valueOf(value);
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '\\' || c == '\'' || c == '"' || c == '%' || c == '<' || c == '>' || c < 0x20
					|| c == 0x2028 || c == 0x2029) {
				sb.append(String.format("\\u%04x", (int) c));
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * Sends the same check-in request as the share-success branch of ShareReceiver.
	 */
	private void checkIn() {
		String userName = ShareUtils.getUserName(mContext);
		if (userName != null && !"".equals(userName)) {
			AbRequestParams params = new AbRequestParams();
			params.put("userName", CookieUtil.encodeUserName(userName));
			mAbHttpUtil.post(HttpUrls.SHOP_USER_CHECKIN, params, new UserCheckInListener());
		} else {
			showToast(R.string.user_not_login);
		}
	}
}
