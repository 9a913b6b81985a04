/*
 * Inflates the title layout into this RelativeLayout once and keeps its four child views. Each
 * setter changes one child's text, image, colour, visibility or listener.
 */
package com.mz.businesstreasure.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mz.businesstreasure.R;

/**
 * 标题栏：左边返回图片，中间标题，右边文字或图片。
 * 点击监听设在子控件上，调用方按 title_back_imageview / title_right_textview / title_right_imageview 区分。
 */
public class TitleActivity extends RelativeLayout {

	private ImageView backImageview;
	private TextView titleTextview;
	private TextView rightTextview;
	private ImageView rightImageview;

	public TitleActivity(Context context, AttributeSet attrs) {
		super(context, attrs);
		// With attachToRoot set to true, this view becomes the parent of the inflated children, so
		// the findViewById calls below search them.
		LayoutInflater.from(context).inflate(R.layout.view_title, this, true);
		backImageview = (ImageView) findViewById(R.id.title_back_imageview);
		titleTextview = (TextView) findViewById(R.id.title_textview);
		rightTextview = (TextView) findViewById(R.id.title_right_textview);
		rightImageview = (ImageView) findViewById(R.id.title_right_imageview);
	}

	/** 设置标题 */
	public void setTitle(String title) {
		titleTextview.setText(title);
	}

	/** 设置标题 */
	public void setTitle(int resId) {
		titleTextview.setText(resId);
	}

	/** 标题文字颜色 */
	public void setTitleTextColor(int color) {
		titleTextview.setTextColor(color);
	}

	/** 标题栏背景色 */
	public void setBackground(int color) {
		// Takes a colour value, not a drawable; it differs from View.setBackground only by its
		// parameter type.
		setBackgroundColor(color);
	}

	/** 左边返回图片是否显示 */
	public void setLeftVisible(int visibility) {
		backImageview.setVisibility(visibility);
	}

	/** 左边图片 */
	public void setLeftImage(int resId) {
		backImageview.setImageResource(resId);
	}

	/** 左边点击 */
	public void setBackClick(OnClickListener listener) {
		backImageview.setOnClickListener(listener);
	}

	/** 右边文字和图片点击 */
	public void setRightClick(OnClickListener listener) {
		rightTextview.setOnClickListener(listener);
		rightImageview.setOnClickListener(listener);
	}

	/** 右边文字；空文字时隐藏，不再响应点击 */
	public void setRightText(String text) {
		rightTextview.setText(text);
		// Visibility follows the text: null or empty text hides it, and any other text shows it
		// again.
		rightTextview.setVisibility(text == null || text.length() == 0 ? View.GONE : View.VISIBLE);
	}

	/** 右边文字 */
	public void setRightText(int resId) {
		// Unlike the String overload, this leaves visibility alone, so a hidden right text stays
		// hidden.
		rightTextview.setText(resId);
	}

	/** 右边文字是否显示 */
	public void setRightTextViewVisible(int visibility) {
		rightTextview.setVisibility(visibility);
	}

	/** 右边文字颜色 */
	public void setRightTextViewColor(int color) {
		rightTextview.setTextColor(color);
	}

	/** 右边图片，设置后显示 */
	public void setRightImage(int resId) {
		rightImageview.setImageResource(resId);
		// Nothing in this class hides the right image again; later calls only change which image
		// it shows.
		rightImageview.setVisibility(View.VISIBLE);
	}
}
