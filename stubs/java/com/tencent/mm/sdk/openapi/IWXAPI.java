// Stand-in for the WeChat open SDK's com.tencent.mm.sdk.openapi.IWXAPI (old libammsdk, on no registry); made by
// WXAPIFactory.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

public interface IWXAPI {

	boolean registerApp(String appId);

	boolean isWXAppInstalled();

	boolean sendReq(BaseReq req);

	boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
