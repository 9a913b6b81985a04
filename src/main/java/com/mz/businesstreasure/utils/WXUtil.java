/*
 * Builds WeChat SDK share requests for plain text or a web page and sends them through the shared
 * api object held in MApplication, which must be set before either method is called. Both methods
 * first check that the WeChat client is installed and show a toast otherwise. Each method wraps
 * its payload object in a WXMediaMessage, puts that in a SendMessageToWX.Req with a time-stamped
 * transaction string, and picks the friend chat or the timeline scene from the flag.
 */
package com.mz.businesstreasure.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.Toast;

import com.mz.businesstreasure.app.MApplication;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXTextObject;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

public class WXUtil {

    /**
     * 分享到微信好友标示
     */
    public static int Session_Flag = 0;

    /**
     * 分享到微信朋友圈标示
     */
    public static int TimeLine_Flag = 1;

    /**
     * 分享文本内容到微信
     *
     * @param text 分享内容
     * @param flag 分享到的标示: 0.微信好友, 1.朋友圈，数值来自于WXUtil中的Session_Flag, TimeLine_Flag
     */
    public static void shareTextToWx(Context context, String text, int flag) {
        if (!MApplication.api.isWXAppInstalled()) {
            Toast.makeText(context, "您还未安装微信客户端", Toast.LENGTH_SHORT).show();
        } else {
            //初始化一个WXTextObject对象
            WXTextObject wxObj = new WXTextObject();
            wxObj.text = text;

            //用WXTextObject对象初始化一个WXMediaMessage对象
            WXMediaMessage msg = new WXMediaMessage();
            msg.mediaObject = wxObj;

            // The description repeats the text itself.
            msg.description = wxObj.text;

            //构造一个Req
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.message = msg;
            // The prefix plus the current millisecond identifies this request, which tells it
            // apart from web-page shares whose transaction starts with "WebPage".
            req.transaction = "Text" + String.valueOf(System.currentTimeMillis());

            // Only a flag equal to Session_Flag picks the chat scene; every other value, not just
            // 1, goes to the timeline.
            req.scene = flag == Session_Flag ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
            boolean sendFlag = MApplication.api.sendReq(req);
            // Shows the boolean that sendReq returned, which only says whether the request was
            // handed to the client.
            Toast.makeText(context, "测试发送：" + String.valueOf(sendFlag), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 分享网页内容到微信
     *
     * @param url     网页地址
     * @param title   网页主题
     * @param content 网页内容
     * @param bitmap  缩略图, 可以为null
     * @param flag    分享到的标示: 0.微信好友, 1.朋友圈, 数值来自于WXUtil中的Session_Flag, TimeLine_Flag
     */
    public static void shareWebPageToWx(Context context, String url, String title, String content, Bitmap bitmap, int flag) {
        if (!MApplication.api.isWXAppInstalled()) {
            Toast.makeText(context, "您还未安装微信客户端", Toast.LENGTH_SHORT).show();
        } else {

            //初始化一个WXWebpageObject对象
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = url;

            //用WXWebpageObject对象初始化一个WXMediaMessage对象
            WXMediaMessage msg = new WXMediaMessage(webpage);
            msg.title = title;
            msg.description = content;

            if (bitmap != null) {
                // Scales the thumbnail to 150×150 with filtering, whatever the source aspect
                // ratio, before turning it into bytes for thumbData.
                Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, 150, 150, true);
                msg.thumbData = Util.bmpToByteArray(thumbBmp, false);
            }

            //构造一个Req
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.message = msg;
            req.transaction = "WebPage" + String.valueOf(System.currentTimeMillis());

            // Same scene rule as shareTextToWx: any flag other than Session_Flag selects the
            // timeline.
            req.scene = flag == Session_Flag ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;

            // The result of sendReq is ignored here, so no feedback is shown after a web-page
            // share.
            MApplication.api.sendReq(req);
        }
    }

}
