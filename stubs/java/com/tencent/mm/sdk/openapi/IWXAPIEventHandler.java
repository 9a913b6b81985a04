// Stand-in for the WeChat open SDK's com.tencent.mm.sdk.openapi.IWXAPIEventHandler (old libammsdk, on no registry):
// what the app's wxapi callback activity is told by IWXAPI.handleIntent.
package com.tencent.mm.sdk.openapi;

public interface IWXAPIEventHandler {

	void onReq(BaseReq req);

	void onResp(BaseResp resp);
}
