// Stand-in for the WeChat open SDK's com.tencent.mm.sdk.openapi.SendMessageToWX (old libammsdk, on no registry):
// a share request and its answer.
package com.tencent.mm.sdk.openapi;

public class SendMessageToWX {

	public static class Req extends BaseReq {
		public static final int WXSceneSession = 0;
		public static final int WXSceneTimeline = 1;

		public WXMediaMessage message;
		public int scene;
	}

	public static class Resp extends BaseResp {
	}
}
