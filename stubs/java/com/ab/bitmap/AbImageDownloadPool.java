// Stand-in for AndBase's com.ab.bitmap.AbImageDownloadPool (andbase.jar, not on any registry): downloads an item's image
// with HttpURLConnection on a background thread, keeps it in AbImageCache and tells the item's listener on the main looper.
package com.ab.bitmap;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class AbImageDownloadPool {

	private static AbImageDownloadPool instance;

	private final ExecutorService pool = Executors.newFixedThreadPool(3, new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "AbImageDownloadPool");
			t.setDaemon(true);
			return t;
		}
	});

	public static synchronized AbImageDownloadPool getInstance() {
		if (instance == null) {
			instance = new AbImageDownloadPool();
		}
		return instance;
	}

	public void download(final AbImageDownloadItem item) {
		final Handler main = new Handler(Looper.getMainLooper());
		pool.execute(new Runnable() {
			@Override
			public void run() {
				item.bitmap = load(item);
				if (item.bitmap != null) {
					AbImageCache.addBitmapToCache(
							AbImageCache.getCacheKey(item.imageUrl, item.width, item.height, item.type), item.bitmap);
				}
				if (item.listener != null) {
					main.post(new Runnable() {
						@Override
						public void run() {
							item.listener.update(item.bitmap, item.imageUrl);
						}
					});
				}
			}
		});
	}

	private static Bitmap load(AbImageDownloadItem item) {
		try {
			HttpURLConnection c = (HttpURLConnection) new URL(item.imageUrl).openConnection();
			c.setConnectTimeout(10000);
			c.setReadTimeout(30000);
			if (c.getResponseCode() / 100 != 2) {
				c.disconnect();
				return null;
			}
			InputStream in = c.getInputStream();
			Bitmap b = BitmapFactory.decodeStream(in);
			in.close();
			c.disconnect();
			if (b != null && item.type != 0 && item.width > 0 && item.height > 0
					&& (b.getWidth() > item.width || b.getHeight() > item.height)) {
				float s = Math.min((float) item.width / b.getWidth(), (float) item.height / b.getHeight());
				b = Bitmap.createScaledBitmap(b, Math.max(1, Math.round(b.getWidth() * s)),
						Math.max(1, Math.round(b.getHeight() * s)), true);
			}
			return b;
		} catch (Exception e) {
			return null;
		}
	}
}
