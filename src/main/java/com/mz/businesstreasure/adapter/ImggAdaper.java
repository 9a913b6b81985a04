/*
 * Feeds a Gallery with one ImageView per URL in the given list. Each image gets padding, fills its
 * parent and is loaded through AbImageDownloader, while a null URL leaves only a transparent
 * background.
 */
package com.mz.businesstreasure.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.ab.bitmap.AbImageDownloader;

import java.util.List;

public class ImggAdaper extends BaseAdapter {
	private Context mContext;
	int mGalleryItemBackground;
	AbImageDownloader loadImg;

	private ImageView.ScaleType mScaleType;

	private List<String> imgList;

	public ImggAdaper(Context context, ImageView.ScaleType scaleType,
			List<String> urls) {
		loadImg = new AbImageDownloader(context);
		mContext = context;
		mScaleType = scaleType;
		imgList = urls;
	}

	public int getCount() {
		return imgList.size();
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * convertView is ignored, so a new ImageView is built on every call.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView i = new ImageView(mContext);
		i.setPadding(20, 10, 20, 10);
		i.setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.FILL_PARENT,
				Gallery.LayoutParams.FILL_PARENT));
		i.setScaleType(ImageView.ScaleType.CENTER);
		if (imgList.get(position) == null)
			i.setBackgroundColor(Color.TRANSPARENT);
		else {
			loadImg.display(i, imgList.get(position));
		}
		// Overrides the CENTER set above, so the scale type passed to the constructor is the one
		// that applies.
		i.setScaleType(mScaleType);

		return i;
	}
}
