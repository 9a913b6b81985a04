/*
 * Shows one shop's details and lets the user claim the shop's member card. The ShopItemModel in
 * the "shop" extra supplies the id for the detail request that loadData sends, adding the encoded
 * user name when one is stored. Its id and coordinates are also used by the click handlers for the
 * map, goods and use screens. ShopInfoListener fills the views, loads the logo and blurs it into
 * the title background, and when the shop has a card it stores cardID and shows the claim button.
 * A claim posts cardID and the user name, and AddMemberCardListener either shows a confirmation
 * dialog or relabels the button.
 */
package com.mz.businesstreasure.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.bitmap.AbImageDownloader;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.util.OnImageCallLinster;
import com.ralnoren.ldsjar.viewutils.CustomLoadingDialog;
import com.mz.businesstreasure.R;
import com.mz.businesstreasure.http.HttpUrls;
import com.mz.businesstreasure.main.ShopWebActivity;
import com.mz.businesstreasure.more.LoginActivity;
import com.mz.businesstreasure.tz.biz.ShopItemModel;
import com.mz.businesstreasure.tz.model.BaseRespInfo;
import com.mz.businesstreasure.tz.model.ShopInfoResp;
import com.mz.businesstreasure.utils.CookieUtil;
import com.mz.businesstreasure.utils.FastBlur;
import com.mz.businesstreasure.utils.ShareUtils;
import com.mz.businesstreasure.views.CircleImageView;
import com.mz.businesstreasure.views.TitleActivity;

import java.io.Serializable;

public class ShopInfoActivity extends BaseActivity implements View.OnClickListener {

	private TitleActivity titleAct;
	private RelativeLayout shopAddrRL;
	private CircleImageView shopIV;
	private TextView shopNameTV;
	private TextView shopFullNameTV;
	private TextView shopAddrTV;
	private TextView shopOpenDateTV;

	private TextView shopServiceTV;
	private TextView shopUseTV;
	private Button getMemBut;

	/**
	 * Null when the intent has no "shop" extra; in that case loadData sends no detail request.
	 */
	private ShopItemModel shopItemModel;

	@Override
	protected int loadLayout() {

		return R.layout.activity_shop;
	}

	/**
	 * The item travels as a Serializable extra, which findView reads back with
	 * getSerializableExtra and a cast.
	 */
	public static void startActivity(Context context, ShopItemModel shopItem) {
		Intent intent = new Intent(context, ShopInfoActivity.class);
		intent.putExtra("shop", shopItem);
		context.startActivity(intent);
	}

	private Dialog dialog;

	private RelativeLayout titleBgLayout;

	@Override
	protected void findView() {

		titleAct = (TitleActivity) findViewById(R.id.shop_detail_title);

		shopIV = (CircleImageView) findViewById(R.id.shopDetail_img);
		shopNameTV = (TextView) findViewById(R.id.shopDetail_name);
		shopAddrRL = (RelativeLayout) findViewById(R.id.shop_addr);
		shopFullNameTV = (TextView) findViewById(R.id.shopDetail_fullname);
		shopAddrTV = (TextView) findViewById(R.id.shopDetail_addr);
		shopOpenDateTV = (TextView) findViewById(R.id.shopDetail_openDate);

		shopServiceTV = (TextView) findViewById(R.id.shopDetail_ser);
		shopUseTV = (TextView) findViewById(R.id.shopDetail_use);
		getMemBut = (Button) findViewById(R.id.getMemcardId);

		titleBgLayout = (RelativeLayout) findViewById(R.id.title_bg_id);
		Serializable shopSerializable = getIntent().getSerializableExtra("shop");
		if (shopSerializable != null) {
			shopItemModel = (ShopItemModel) shopSerializable;
		}

		// Created here so it exists before the detail reply calls display_call on it.
		imageLoader = new AbImageDownloader(mContext);

	}

	@Override
	protected void regListener() {

		shopAddrRL.setOnClickListener(this);
		shopServiceTV.setOnClickListener(this);
		shopUseTV.setOnClickListener(this);
		titleAct.setBackClick(this);
		getMemBut.setOnClickListener(this);
	}

	@Override
	protected void loadData() {

		titleAct.setTitle("商户信息");

		if (shopItemModel != null) {
			AbRequestParams params = new AbRequestParams();
			params.put("shopId", String.valueOf(shopItemModel.getId()));

			String userName = ShareUtils.getUserName(mContext);
			// The user name is added only when a non-empty one is stored, encoded through
			// CookieUtil.encodeUserName. The same check in onClick decides between claiming the
			// card and opening the login screen.
			if (userName != null && !"".equals(userName)) {
				params.put("userName", CookieUtil.encodeUserName(userName));
			}
			mAbHttpUtil.post(HttpUrls.SHOP_Detail_URL, params, new ShopInfoListener());
		}
	}

	@Override
	protected void reqServer() {

	}

	/**
	 * Card id from the detail reply. It stays 0 until that reply reports a card, and the claim
	 * button is made visible in the same step that sets it.
	 */
	private int cardID;

	/**
	 * Builds the confirmation shown after a successful claim. "关闭" disables the claim button and
	 * closes the dialog. "查看" opens the member-card web page from HttpUrls.SHOP_MY_MemCard and
	 * closes the dialog.
	 */
	public void showDialog() {

		dialog = new Dialog(mContext, R.style.Translucent_NoTitle);
		View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_info, null);
		TextView tv_title = (TextView) view.findViewById(R.id.dialog_title);
		tv_title.setText("提示");

		TextView tv_info = (TextView) view.findViewById(R.id.dialog_info);
		tv_info.setText("成功添加会员卡");

		Button bt_cancle = (Button) view.findViewById(R.id.bt_confirm_cancle);
		bt_cancle.setText("关闭");
		Button bt_sure = (Button) view.findViewById(R.id.bt_confirm_sure);
		bt_sure.setText("查看");
		bt_cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getMemBut.setEnabled(false);
				dialog.dismiss();
			}

		});
		bt_sure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ShopWebActivity.startActivity(mContext, HttpUrls.SHOP_MY_MemCard(), "我的会员卡", true);
				dialog.dismiss();
			}

		});
		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();

		// 获得屏幕尺寸
		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();

		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		// The width is set after show(), from the display width minus 100 pixels; for example, a
		// 1080-pixel display gives a 980-pixel dialog.
		lp.width = display.getWidth() - 100; // 设置宽度
		dialog.getWindow().setAttributes(lp);

	}

	/**
	 * Handles the reply to a claim request and wraps the request in the shared loading dialog,
	 * removing it in onFinish.
	 */
	class AddMemberCardListener extends AbStringHttpResponseListener {

		@Override
		public void onStart() {
			super.onStart();
			CustomLoadingDialog.showDialog(mContext);
		}

		@Override
		public void onFinish() {
			super.onFinish();
			try {
				CustomLoadingDialog.removeDialog();
			} catch (Exception e) {
				Log.d("tag", "加载框异常 onfinish");
			}
		}

		@Override
		public void onSuccess(int statusCode, String content) {

			try {
				BaseRespInfo bean = BaseRespInfo.parser(content);
				if (bean == null) {
					showToast(R.string.get_data_fail);
				} else {
					// "0" means the card was added and shows the dialog. "200" means it was
					// already claimed and relabels the button "已领取". Any other code shows the
					// failure toast.
					if ("0".equals(bean.getRetCode())) {

						showDialog();
					} else if ("200".equals(bean.getRetCode())) {
						getMemBut.setText("已领取");
						showToast("会员卡已领取");
					} else {
						showToast(R.string.get_data_fail);
					}
				}
			} catch (Exception e) {
				showToast(R.string.service_error);
			}
		}
	}

	private AbImageDownloader imageLoader;

	/**
	 * 商户详情
	 */
	class ShopInfoListener extends AbStringHttpResponseListener {

		@Override
		public void onStart() {
			super.onStart();
			CustomLoadingDialog.showDialog(mContext);
		}

		@Override
		public void onFinish() {
			super.onFinish();
			try {
				CustomLoadingDialog.removeDialog();
			} catch (Exception e) {
				Log.d("tag", "加载框异常 onfinish");
			}
		}

		@Override
		public void onSuccess(int statusCode, String content) {
			Log.d("tag", content);

			try {
				ShopInfoResp bean = ShopInfoResp.parser_2(content);
				if (bean == null) {
					showToast(R.string.get_data_fail);
				} else {
					shopNameTV.setText(bean.getShopName());

					// The logo is downloaded only for a non-empty URL. The callback passes the
					// loaded bitmap to blur, which turns it into the title bar's background.
					if (bean.getShopLogo() != null && !"".equals(bean.getShopLogo())) {
						imageLoader.display_call(shopIV, bean.getShopLogo(), new OnImageCallLinster() {

							@Override
							public void onCallImage(Bitmap bitmap) {
								blur(bitmap, titleBgLayout);

							}
						});

					}
					shopFullNameTV.setText(bean.getShopName());
					shopAddrTV.setText(bean.getAddr());

					if (bean.getOpenDate() != null && !"".equals(bean.getOpenDate())) {
						shopOpenDateTV.setText("营业时间:" + bean.getOpenDate());
					} else {
						shopOpenDateTV.setText("营业时间: 无");
					}

					// A positive cardId means the shop offers a card, so the use link and the
					// claim button are shown. A positive acctCardId means the user already holds
					// that card, so the button reads "已领取".
					if (bean.getCardId() > 0) {
						shopUseTV.setVisibility(View.VISIBLE);
						getMemBut.setVisibility(View.VISIBLE);
						cardID = bean.getCardId();
						if (bean.getAcctCardId() > 0) {
							getMemBut.setText("已领取");
						}
					}

				}
			} catch (Exception e) {
				showToast(R.string.service_error);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back_imageview:
			finish();
			break;
		case R.id.shop_addr:
			// The map URL is built from the item passed in, longitude first and then latitude, not
			// from the detail reply.
			ShopWebActivity.startActivity(mContext, HttpUrls.getMapURL(shopItemModel.getLongitude(), shopItemModel.getLatitude()), "商户地图", false);
			break;
		case R.id.shopDetail_ser:
			ShopGoodsListActivity.startActivity(mContext, String.valueOf(shopItemModel.getId()));

			break;
		case R.id.shopDetail_use:
			ShopUseActivity.startActivity(mContext, String.valueOf(shopItemModel.getId()));
			break;
		case R.id.getMemcardId:

			// A logged-in user's claim posts the encoded name and cardID. Otherwise LoginActivity
			// starts with flag "1" and request code 1.
			String userName = ShareUtils.getUserName(mContext);

			if (userName != null && !"".equals(userName)) {
				AbRequestParams params = new AbRequestParams();
				params.put("userName", CookieUtil.encodeUserName(userName));
				params.put("memberCardId", String.valueOf(cardID));

				mAbHttpUtil.post(HttpUrls.SHOP_Get_MemberCard, params, new AddMemberCardListener());
			} else {
				Intent loginIntent = new Intent(mContext, LoginActivity.class);
				loginIntent.putExtra("flag", "1");
				startActivityForResult(loginIntent, 1);
			}

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every request code, including the login's code 1, falls to default, so coming back from
		// login sends no claim.
		switch (requestCode) {

		default:
			break;
		}
	}

	/**
	 * Shrinks the bitmap by scaleFactor before blurring with radius 40, which keeps the blur pass
	 * on a smaller image, then sets the result as the view's background. View.setBackground is an
	 * API 16 method, which is what the lint suppression covers.
	 */
	@SuppressLint("NewApi")
	private void blur(Bitmap bkg, View view) {
		long startMs = System.currentTimeMillis();
		float radius = 40;
		float scaleFactor = 3;
		// Integer casts truncate the size: a 100×100 logo gives a 33×33 overlay. A bitmap narrower
		// or shorter than 3 pixels gives a zero size, which Bitmap.createBitmap rejects with an
		// IllegalArgumentException.
		Bitmap overlay = Bitmap.createBitmap((int) (bkg.getWidth() / scaleFactor), (int) (bkg.getHeight() / scaleFactor), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(overlay);
		canvas.translate(0, 0);
		// The canvas is scaled by 1/3 so drawing the full bitmap at the origin fills the smaller
		// overlay. FILTER_BITMAP_FLAG smooths the downscale.
		canvas.scale(1 / scaleFactor, 1 / scaleFactor);
		Paint paint = new Paint();
		paint.setFlags(Paint.FILTER_BITMAP_FLAG);
		canvas.drawBitmap(bkg, 0, 0, paint);

		overlay = FastBlur.doBlur(overlay, (int) radius, true);
		view.setBackground(new BitmapDrawable(getResources(), overlay));
		Log.i("jerome", "blur time:" + (System.currentTimeMillis() - startMs));
	}

}
