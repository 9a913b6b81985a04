// Stand-in for the WeChat open SDK's com.tencent.mm.sdk.openapi.BaseResp (old libammsdk, on no registry): WeChat's answer.
package com.tencent.mm.sdk.openapi;

public abstract class BaseResp {

	public interface ErrCode {
		int ERR_OK = 0;
	}

	public int errCode;
	public String transaction;
}
