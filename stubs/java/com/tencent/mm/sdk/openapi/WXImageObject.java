// Stand-in for the WeChat open SDK's com.tencent.mm.sdk.openapi.WXImageObject (old libammsdk, on no registry): an image to share.
package com.tencent.mm.sdk.openapi;

public class WXImageObject implements WXMediaMessage.IMediaObject {

	public String imageUrl;
}
