// Stand-in for the WeChat open SDK's com.tencent.mm.sdk.openapi.BaseReq (old libammsdk, on no registry): a request to WeChat.
package com.tencent.mm.sdk.openapi;

public abstract class BaseReq {

	public String transaction;
}
