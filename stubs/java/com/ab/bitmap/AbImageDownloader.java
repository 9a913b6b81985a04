// Stand-in for AndBase's com.ab.bitmap.AbImageDownloader (andbase.jar, a locally modified copy; not on any registry):
// shows the image at a URL in an ImageView once AbImageDownloadPool has loaded it. A null or empty URL shows nothing.
// display2 does the same as display (what sets it apart in the modified library is not known).
package com.ab.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.ab.util.OnImageCallLinster;

import java.util.Map;
import java.util.WeakHashMap;

public class AbImageDownloader {

	/** The last URL asked for each view, so that a late image does not land on a reused list row. */
	private static final Map<ImageView, String> WANTED = new WeakHashMap<ImageView, String>();

	public AbImageDownloader(Context context) {
	}

	public void display(ImageView imageView, String url) {
		display_call(imageView, url, null);
	}

	public void display2(ImageView imageView, String url) {
		display_call(imageView, url, null);
	}

	/** Shows the image and then hands it to call (only when it could be loaded). */
	public void display_call(final ImageView imageView, final String url, final OnImageCallLinster call) {
		WANTED.remove(imageView);
		if (url == null || url.trim().length() == 0) {
			return;
		}
		Bitmap cached = AbImageCache.getBitmapFromCache(AbImageCache.getCacheKey(url, 0, 0, 0));
		if (cached != null) {
			show(imageView, cached, call);
			return;
		}
		WANTED.put(imageView, url);
		AbImageDownloadItem item = new AbImageDownloadItem();
		item.imageUrl = url;
		item.listener = new AbImageDownloadListener() {
			@Override
			public void update(Bitmap bitmap, String imageUrl) {
				if (bitmap != null && url.equals(WANTED.get(imageView))) {
					WANTED.remove(imageView);
					show(imageView, bitmap, call);
				}
			}
		};
		AbImageDownloadPool.getInstance().download(item);
	}

	private static void show(ImageView imageView, Bitmap bitmap, OnImageCallLinster call) {
		imageView.setImageBitmap(bitmap);
		if (call != null) {
			call.onCallImage(bitmap);
		}
	}
}
