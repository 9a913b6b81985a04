// Stand-in for the WeChat open SDK's com.tencent.mm.sdk.openapi.WXAPIFactory (old libammsdk, on no registry). There is
// no WeChat app here, so the IWXAPI made plays its part: registering and the install check answer true; sendReq keeps
// the request and, as WeChat does once a share is sent, starts the app's <package>.wxapi.WXEntryActivity with a
// success answer (errCode 0 and the request's transaction) in its extras, which handleIntent reads back.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

public class WXAPIFactory {

	private static final String KEY_ERRCODE = "_wxapi_baseresp_errcode";
	private static final String KEY_TRANSACTION = "_wxapi_baseresp_transaction";

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new Api(context);
	}

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new Api(context);
	}

	public static final class Api implements IWXAPI {

		private final Context context;
		/** The last request sent, as WeChat would have it. */
		public BaseReq lastReq;

		Api(Context context) {
			this.context = context;
		}

		@Override
		public boolean registerApp(String appId) {
			return true;
		}

		@Override
		public boolean isWXAppInstalled() {
			return true;
		}

		@Override
		public boolean sendReq(BaseReq req) {
			lastReq = req;
			Intent answer = new Intent();
			answer.setClassName(context.getPackageName(), context.getPackageName() + ".wxapi.WXEntryActivity");
			answer.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			answer.putExtra(KEY_ERRCODE, BaseResp.ErrCode.ERR_OK);
			answer.putExtra(KEY_TRANSACTION, req.transaction);
			context.startActivity(answer);
			return true;
		}

		@Override
		public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
			if (intent == null || !intent.hasExtra(KEY_ERRCODE)) {
				return false;
			}
			SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
			resp.errCode = intent.getIntExtra(KEY_ERRCODE, BaseResp.ErrCode.ERR_OK);
			resp.transaction = intent.getStringExtra(KEY_TRANSACTION);
			handler.onResp(resp);
			return true;
		}
	}
}
