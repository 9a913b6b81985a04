// Stand-in for the WeChat open SDK's com.tencent.mm.sdk.openapi.WXTextObject (old libammsdk, on no registry): a text to share.
package com.tencent.mm.sdk.openapi;

public class WXTextObject implements WXMediaMessage.IMediaObject {

	public String text;
}
