/*
 * Shows usage details for one shop: the shop id comes from the intent, a GET request fetches its
 * discount record, and the reply fills three text views for range, validity and remarks. Its
 * BaseActivity hooks share the shop id, which findView reads and loadData uses. The inner listener
 * shows a loading dialog for the request's lifetime and turns the reply into view text or a toast.
 */
package com.mz.businesstreasure.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.ab.http.AbStringHttpResponseListener;
import com.ralnoren.ldsjar.viewutils.CustomLoadingDialog;
import com.mz.businesstreasure.R;
import com.mz.businesstreasure.http.HttpUrls;
import com.mz.businesstreasure.tz.model.ShopMemberResp;
import com.mz.businesstreasure.views.TitleActivity;

public class ShopUseActivity extends BaseActivity implements View.OnClickListener {
	
	private TitleActivity title;
	private String shopid;
	
	private TextView syfwTV;
	private TextView yxqTV;
	private TextView syxzTV;
	
	public static void startActivity(Context context, String shopid) {
		Intent intent = new Intent(context, ShopUseActivity.class);
		intent.putExtra("shopid", shopid);
		context.startActivity(intent);
	}

	@Override
	protected int loadLayout() {
		return R.layout.activity_shop_use;
	}

	@Override
	protected void findView() {
		title = (TitleActivity)findViewById(R.id.shop_use_title);
		syfwTV = (TextView)findViewById(R.id.syfw_id);
		yxqTV = (TextView)findViewById(R.id.yxq_id);
		syxzTV = (TextView)findViewById(R.id.syxz_id);
		
		// loadData uses this id, so it sees it only if findView has run before it.
		shopid = getIntent().getStringExtra("shopid");
	}

	@Override
	protected void regListener() {
		title.setBackClick(this);
	}

	@Override
	protected void loadData() {
		title.setTitle("使用说明");
		// No request is sent for a null or empty id; the three views then keep their layout text.
		if (shopid!=null&&!"".equals(shopid)) {
			mAbHttpUtil.get(HttpUrls.getShopDiscountURL(shopid), new ShopDiscountResp());
		}
	}

	@Override
	protected void reqServer() {
		
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		
		case R.id.title_back_imageview:
			this.finish();
			break;
		
		}
		
	}
	
	/**
	 * Callbacks for the discount request; onStart and onFinish bracket the call with the shared
	 * loading dialog.
	 */
	class ShopDiscountResp extends AbStringHttpResponseListener{
		
		@Override
		public void onStart() {
			super.onStart();
			CustomLoadingDialog.showDialog(mContext);
		}

		@Override
		public void onFinish() {
			super.onFinish();
			// Dialog removal is wrapped so an exception there is only printed and cannot break
			// onFinish.
			try {
				CustomLoadingDialog.removeDialog();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onSuccess(int statusCode, String content) {
			try {
				ShopMemberResp spResp = ShopMemberResp.parser_2(content);
				if (spResp != null) {
					// Only retCode "0" fills the views; any other code leaves them unchanged with
					// no message, a null parse result shows get_data_fail, and any exception in
					// parsing or binding shows service_error.
					if ("0".equals(spResp.getRetCode())) {
						// Each field is set only when non-empty, so missing fields keep the
						// layout's default text.
						if (spResp.getUserange()!=null&&!"".equals(spResp.getUserange())) {
							syfwTV.setText(spResp.getUserange());
						}
						// Validity text is built from both dates: start A and end B give "A 到 B",
						// only B gives " 到 B", and neither gives an empty string, which leaves
						// yxqTV untouched.
						String yxq="";
						if (spResp.getStartdt()!=null&&!"".equals(spResp.getStartdt())) {
							yxq = spResp.getStartdt();
						}
						if (spResp.getEnddt()!=null&&!"".equals(spResp.getEnddt())) {
							yxq += " 到 "+spResp.getEnddt();
						}
						if (yxq!=null&&!"".equals(yxq)) {
							yxqTV.setText(yxq);
						}
						if(spResp.getRemark()!=null&&!"".equals(spResp.getRemark())){
							syxzTV.setText(spResp.getRemark());
						}
						
					}
				}else{
					showToast(R.string.get_data_fail);
				}
			} catch (Exception e) {
				showToast(R.string.service_error);
			}
		}
	}
	
}
