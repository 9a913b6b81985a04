// Stand-in for the WeChat open SDK's com.tencent.mm.sdk.openapi.WXWebpageObject (old libammsdk, on no registry): a web page to share.
package com.tencent.mm.sdk.openapi;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {

	public String webpageUrl;
}
