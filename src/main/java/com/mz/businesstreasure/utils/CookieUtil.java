/*
 * Builds cookie header strings and writes them into, reads them from, or clears the Android
 * WebView cookie store. It also wraps DesSimpleUtil with one fixed key to encode or decode user
 * names. Each WebView helper calls CookieSyncManager.createInstance before using CookieManager, so
 * no setup call is needed first.
 */
package com.mz.businesstreasure.utils;

import android.content.Context;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.mz.businesstreasure.tz.util.DesSimpleUtil;

public class CookieUtil {
    /**
     * Example: getCookie("a", "b", 60, "x.com") gives "a=b;Max-Age=60;Domain=x.com;Path=/". A
     * maxage of zero or less drops Max-Age, and Path is added only together with a non-empty
     * Domain.
     */
    public static String getCookie(String name, String value, int maxage, String domain) {

        StringBuffer buffer = new StringBuffer();
        buffer.append(name + "=" + value);
        if (maxage > 0) {
            buffer.append(";Max-Age=" + maxage);
        }
        if (domain != null && !"".equals(domain)) {
            buffer.append(";Domain=" + domain);
            buffer.append(";Path=/");
        }
        return buffer.toString();
    }

    public static String getCookie(String name, String value) {
        // Passing -1 and null yields just the bare name=value pair.
        return getCookie(name, value, -1, null);
    }

    public static String getUserNameCookie(String name) {

        // The encoded name is wrapped in double quotes to form the cookie value.
        return getCookie("APP_USERNAME", "\"" + DesSimpleUtil.encode(name, "YOUR_DES_KEY") + "\"");
    }

    /**
     * des加密数据
     *
     * @param name
     * @return
     */
    public static String encodeUserName(String name) {
        // Null or empty names return "-999" and are not encoded.
        return name != null && !"".equals(name) ? DesSimpleUtil.encode(name,
                "YOUR_DES_KEY") : "-999";
    }

    /**
     * des 解密数据
     *
     * @param name
     * @return
     */
    public static String decode(String name) {
        return DesSimpleUtil.decode(name,
                "YOUR_DES_KEY");
    }

    /**
     * 清除cook信息
     *
     * @param context
     */
    public static void clearCookies(Context context) {
        CookieSyncManager.createInstance(context);
        CookieSyncManager.getInstance().startSync();
        CookieManager cookieManager = CookieManager.getInstance();
        // Both removal calls run between startSync and stopSync.
        cookieManager.removeAllCookie();
        // 移除
        cookieManager.removeSessionCookie();//移除
        CookieSyncManager.getInstance().stopSync();
    }

    /**
     * 同步cook信息
     *
     * @param context
     * @param url
     * @param value
     */
    public static void synCookies(Context context, String url, String value) {
        CookieSyncManager.createInstance(context);
        CookieSyncManager.getInstance().startSync();
        CookieManager cookieManager = CookieManager.getInstance();

        String cookies = cookieManager.getCookie(url);
        // A cookie already stored for the url is kept. value is written only when the store has
        // nothing for that url, and sync runs either way.
        if (cookies == null || "".equals(cookies)) {
            cookieManager.setAcceptCookie(true);
            cookieManager.setCookie(url, value);

        }

        CookieSyncManager.getInstance().sync();
    }

    public static String getCookie(Context context, String url) {

        // Creates the sync manager so that CookieManager can be used even if no other helper has
        // run yet.
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();

        return cookieManager.getCookie(url);
    }


}
