/*
 * Loads an image by URL through the ab library's image cache and download pool, and hands it to a
 * callback as JPEG bytes. display looks up the cache with a key built from the URL, a fixed
 * 150x150 size and type 2. On a hit it converts the bitmap and calls back at once; on a miss it
 * queues a download whose listener converts and delivers the result.
 */
package com.mz.businesstreasure.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.ab.bitmap.AbImageCache;
import com.ab.bitmap.AbImageDownloadItem;
import com.ab.bitmap.AbImageDownloadListener;
import com.ab.bitmap.AbImageDownloadPool;
import com.ab.util.AbImageUtil;

/**
 * 
 * 加载图片
 *
 */
public class ImageUtil {

    //图片宽度
    private int width = 150;
    //图片高度
    private int height = 150;
    //加载方式
    private int type = 2;
    //ImageLoad加载图片
    private AbImageDownloadPool mAbImageDownloadPool = null;
    /**
     * The field is static, so each new ImageUtil replaces the context for all instances.
     */
    private static Context context = null;
    public  ImageUtil(Context context) {
    	ImageUtil.context = context;
        mAbImageDownloadPool = AbImageDownloadPool.getInstance();
    }


    /**
     * 加载图片
     * @param url   图片地址
     * @param lintener
     */
    public void display(final String url, final OnLoadImageListener lintener) {
        // When no listener is given, the call does nothing.
        if (lintener != null) {
            // A null or empty url reports null bytes at once and starts no download.
            if (url == null || "".equals(url)) {
                lintener.onLoadImage(null);
                return;
            }
            final AbImageDownloadItem item = new AbImageDownloadItem();
            item.width = width;
            item.height = height;
            item.type = type;
            item.imageUrl = url;
            // The key combines url, width, height and type, so the same url with a different size
            // or type is a separate cache entry.
            String key = AbImageCache.getCacheKey(item.imageUrl, item.width, item.height, item.type);
            item.bitmap = AbImageCache.getBitmapFromCache(key);
            // On a miss, the bytes reach the caller only through this listener, when the pool
            // calls update.
            if (item.bitmap == null) {
                item.listener = new AbImageDownloadListener() {
                    @Override
                    public void update(Bitmap bitmap, String imageUrl) {
                        // Uses the same JPEG conversion as the cache-hit branch, so both paths
                        // give the listener bytes in the same form.
                        byte[] file = AbImageUtil.bitmap2Bytes(bitmap, Bitmap.CompressFormat.JPEG, true);
                        lintener.onLoadImage(file);
                    }
                };
                mAbImageDownloadPool.download(item);
            } else {
                byte[] file = AbImageUtil.bitmap2Bytes(item.bitmap, Bitmap.CompressFormat.JPEG, true);
                lintener.onLoadImage(file);
            }
        }
    }


    /**
     * 加载图片回调接口
     */
    public interface OnLoadImageListener {
        /**
         * 异步访问
         */
        void onLoadImage(byte[] bytes);
    }
}
