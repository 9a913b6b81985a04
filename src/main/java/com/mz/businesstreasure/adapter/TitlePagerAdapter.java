/*
 * Pager adapter for a list of views that adds nothing to ShopCategoryPagerAdapter and only passes
 * the views to it.
 */
package com.mz.businesstreasure.adapter;

import android.view.View;

import com.mz.businesstreasure.tz.ShopCategoryPagerAdapter;

import java.util.ArrayList;

/**
 * 首页广告轮播：每页一个 View。
 */
public class TitlePagerAdapter extends ShopCategoryPagerAdapter {

	public TitlePagerAdapter(ArrayList<View> views) {
		super(views);
	}
}
