/*
 * Turns vertical drags on a wrapped scrollable child into pull-to-refresh and pull-to-load
 * gestures. Both onInterceptTouchEvent and onTouchEvent pass the drag to startPull, which fixes a
 * direction once the child is at that edge. onTouchEvent then scrolls the container by half the
 * drag to reveal the header above or the footer below. A release past their height sets mLoading,
 * holds the view open and calls the listener, and no new pull starts until a finish method clears
 * mLoading.
 */
package com.ralnoren.pullview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载更多的容器. 在布局中包住一个列表或滚动控件：内容在顶端时下拉、在底端时上拉，
 * 拉过头部/尾部的高度再松手即通知监听器，数据到后调用 onHeaderRefreshFinish / onFooterLoadFinish 收起.
 */
public class AbPullToRefreshView extends LinearLayout {

	/**
	 * Direction of the current gesture; it goes back to PULL_NONE on each down, up and cancel.
	 */
	private static final int PULL_NONE = 0;
	private static final int PULL_DOWN = 1;
	private static final int PULL_UP = 2;

	private TextView mHeaderView;
	private TextView mFooterView;
	/** 头部和尾部的高度 */
	private int mViewHeight;
	private int mTouchSlop;
	private float mDownY;
	private int mPullState = PULL_NONE;
	/** 正在刷新或加载 */
	private boolean mLoading;

	private OnHeaderRefreshListener mOnHeaderRefreshListener;
	private OnFooterLoadListener mOnFooterLoadListener;

	public AbPullToRefreshView(Context context) {
		this(context, null);
	}

	public AbPullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// This is 50 dp in pixels, e.g. 100 px at density 2, and it is also the pull distance
		// needed to trigger.
		mViewHeight = (int) (50 * getResources().getDisplayMetrics().density);
		mHeaderView = newStateView(context, "下拉刷新");
		mFooterView = newStateView(context, "上拉加载更多");
		// 头部在可见区域之上，由布局中的子控件占满容器
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, mViewHeight);
		// The negative margin puts the header just above the top edge, so only a negative scroll
		// shows it.
		lp.topMargin = -mViewHeight;
		addView(mHeaderView, lp);
	}

	private TextView newStateView(Context context, String text) {
		TextView view = new TextView(context);
		view.setGravity(Gravity.CENTER);
		view.setTextColor(Color.GRAY);
		view.setText(text);
		return view;
	}

	/**
	 * The footer is added after inflation so the layout's child sits at index 1, between header
	 * and footer, where startPull looks for it.
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// 尾部在布局中的子控件之后，在可见区域之下
		addView(mFooterView, new LayoutParams(LayoutParams.MATCH_PARENT, mViewHeight));
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
		mOnHeaderRefreshListener = listener;
	}

	public void setOnFooterLoadListener(OnFooterLoadListener listener) {
		mOnFooterLoadListener = listener;
	}

	/** 刷新完成，收起头部 */
	public void onHeaderRefreshFinish() {
		mLoading = false;
		mHeaderView.setText("下拉刷新");
		scrollTo(0, 0);
	}

	/** 加载完成，收起尾部 */
	public void onFooterLoadFinish() {
		mLoading = false;
		mFooterView.setText("上拉加载更多");
		scrollTo(0, 0);
	}

	/** 移动超过 touchSlop 时，按方向和内容是否在顶端/底端决定是否开始拉动 */
	private boolean startPull(float dy) {
		// Once a direction is chosen it holds for the rest of the gesture, so later moves keep
		// returning true.
		if (mPullState == PULL_NONE && !mLoading && Math.abs(dy) > mTouchSlop) {
			View content = getChildAt(1);
			if (dy > 0 && mOnHeaderRefreshListener != null && !content.canScrollVertically(-1)) {
				mPullState = PULL_DOWN;
			} else if (dy < 0 && mOnFooterLoadListener != null && !content.canScrollVertically(1)) {
				mPullState = PULL_UP;
			}
		}
		return mPullState != PULL_NONE;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
			mDownY = e.getY();
			mPullState = PULL_NONE;
		} else if (e.getActionMasked() == MotionEvent.ACTION_MOVE) {
			// Returning true takes the gesture from the child, and later events go to
			// onTouchEvent.
			return startPull(e.getY() - mDownY);
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		// 拉动距离减半，有阻力感
		int offset = (int) ((e.getY() - mDownY) / 2);
		switch (e.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = e.getY();
			mPullState = PULL_NONE;
			return true;
		case MotionEvent.ACTION_MOVE:
			if (startPull(e.getY() - mDownY)) {
				if (mPullState == PULL_DOWN) {
					// E.g. a 240 px drag gives offset 120, which is past a 100 px height, so the
					// label asks for release; dragging back above the start point clamps the
					// offset to 0.
					offset = Math.max(offset, 0);
					mHeaderView.setText(offset >= mViewHeight ? "松开刷新" : "下拉刷新");
				} else {
					offset = Math.min(offset, 0);
					mFooterView.setText(-offset >= mViewHeight ? "松开加载" : "上拉加载更多");
				}
				// A negative scroll Y reveals the header and a positive one reveals the footer.
				scrollTo(0, -offset);
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			int state = mPullState;
			mPullState = PULL_NONE;
			if (state == PULL_NONE) {
				return true;
			}
			// A cancel or a short release springs back without notifying; e.g. a scroll of -90
			// against a height of 100 is dropped.
			if (e.getActionMasked() == MotionEvent.ACTION_CANCEL || Math.abs(getScrollY()) < mViewHeight) {
				scrollTo(0, 0);
				return true;
			}
			mLoading = true;
			if (state == PULL_DOWN) {
				mHeaderView.setText("正在刷新...");
				scrollTo(0, -mViewHeight);
				// The listener is set, since startPull only picks a direction when it is.
				mOnHeaderRefreshListener.onHeaderRefresh(this);
			} else {
				mFooterView.setText("正在加载...");
				scrollTo(0, mViewHeight);
				mOnFooterLoadListener.onFooterLoad(this);
			}
			return true;
		}
		return super.onTouchEvent(e);
	}

	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(AbPullToRefreshView view);
	}

	public interface OnFooterLoadListener {
		void onFooterLoad(AbPullToRefreshView view);
	}
}
