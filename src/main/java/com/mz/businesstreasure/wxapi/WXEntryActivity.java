/*
 * Hands every launching or new intent to the SDK's handleIntent, with this activity as the
 * handler. An intent the SDK can't handle closes the activity at once; otherwise onReq or onResp
 * closes it.
 */
package com.mz.businesstreasure.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.mz.businesstreasure.utils.Constants;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

/**
 * 微信回调界面：分享发送成功时发出分享成功广播（ShopWebActivity、TuiKuanActivity接收），然后关闭
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		api = WXAPIFactory.createWXAPI(this, Constants.APP_ID, false);
		if (!api.handleIntent(getIntent(), this)) {
			finish();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent in step with the intent being handled, because onNewIntent
		// does not update it on its own.
		setIntent(intent);
		if (!api.handleIntent(intent, this)) {
			finish();
		}
	}

	@Override
	public void onReq(BaseReq req) {
		finish();
	}

	@Override
	public void onResp(BaseResp resp) {
		if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
			sendBroadcast(new Intent(Constants.ACTION_SHARE_SUCESS));
		}
		finish();
	}
}
