/*
 * Records a touch path over a 3x3 grid of dots. Touches add each dot the finger passes near, and
 * lifting the finger reports the joined indexes. The selected list is shared by drawing and touch
 * handling. showError turns the pattern red and posts clearRunnable, and clear removes that post,
 * so a new touch is not wiped by an older pending clear.
 */
package com.mz.businesstreasure.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 手势密码九宫格：3x3 个点，按顺序从左到右、从上到下编号 0~8，
 * 手指抬起时把连过的点编号拼成字符串（如 "0125"）交给监听。
 */
public class GestureLockView extends View {

	public interface OnGestureDoneListener {
		void onGestureDone(String pattern);
	}

	private static final int COLOR_NORMAL = 0xffcccccc;
	private static final int COLOR_SELECTED = 0xff2bb673;
	private static final int COLOR_ERROR = 0xffe04040;

	private float[] cx = new float[9];
	private float[] cy = new float[9];
	private float cell;
	/**
	 * Dot indexes in the order they were hit. Each index appears at most once, because hitPoint
	 * skips those already present.
	 */
	private List<Integer> selected = new ArrayList<Integer>();
	/**
	 * Latest touch position, used for the line from the last dot to the finger while drawing.
	 */
	private float moveX, moveY;
	private boolean drawing;
	private boolean error;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private OnGestureDoneListener listener;

	private Runnable clearRunnable = new Runnable() {
		@Override
		public void run() {
			clear();
		}
	};

	public GestureLockView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnGestureDoneListener(OnGestureDoneListener listener) {
		this.listener = listener;
	}

	/** 清除已画的图案 */
	public void clear() {
		removeCallbacks(clearRunnable);
		selected.clear();
		error = false;
		invalidate();
	}

	/** 图案显示为错误(红色)，稍后清除 */
	public void showError() {
		error = true;
		invalidate();
		postDelayed(clearRunnable, 800);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = MeasureSpec.getSize(widthMeasureSpec);
		// Keeps the view square when the height allows. For example, width 600 with an at-most
		// height of 500 measures 600x500, and with an unspecified height it measures 600x600.
		int size = w;
		if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED) {
			size = Math.min(w, MeasureSpec.getSize(heightMeasureSpec));
		}
		setMeasuredDimension(w, size);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Each cell is a third of the shorter side, and the grid is centred. For 600x500, the cell
		// is 166.7, the grid starts at x 50 and y 0, and dot 4 sits at (300, 250).
		cell = Math.min(w, h) / 3f;
		float left = (w - cell * 3) / 2;
		float top = (h - cell * 3) / 2;
		for (int i = 0; i < 9; i++) {
			cx[i] = left + cell * (i % 3) + cell / 2;
			cy[i] = top + cell * (i / 3) + cell / 2;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int color = error ? COLOR_ERROR : COLOR_SELECTED;
		paint.setStrokeWidth(cell / 30);
		paint.setColor(color);
		for (int i = 1; i < selected.size(); i++) {
			canvas.drawLine(cx[selected.get(i - 1)], cy[selected.get(i - 1)],
					cx[selected.get(i)], cy[selected.get(i)], paint);
		}
		if (drawing && !selected.isEmpty()) {
			int last = selected.get(selected.size() - 1);
			canvas.drawLine(cx[last], cy[last], moveX, moveY, paint);
		}
		for (int i = 0; i < 9; i++) {
			boolean on = selected.contains(i);
			paint.setColor(on ? color : COLOR_NORMAL);
			paint.setStyle(Paint.Style.STROKE);
			canvas.drawCircle(cx[i], cy[i], cell / 4, paint);
			paint.setStyle(Paint.Style.FILL);
			canvas.drawCircle(cx[i], cy[i], on ? cell / 10 : cell / 20, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		moveX = event.getX();
		moveY = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A new touch starts from an empty pattern and also drops any pending error clear.
			clear();
			drawing = true;
			hitPoint();
			break;
		case MotionEvent.ACTION_MOVE:
			hitPoint();
			break;
		case MotionEvent.ACTION_CANCEL:
			drawing = false;
			clear();
			break;
		case MotionEvent.ACTION_UP:
			drawing = false;
			if (!selected.isEmpty() && listener != null) {
				StringBuilder pattern = new StringBuilder();
				for (int i : selected) {
					pattern.append(i);
				}
				listener.onGestureDone(pattern.toString());
			}
			break;
		}
		invalidate();
		return true;
	}

	/** 手指落在某个点附近时把它加入图案 */
	private void hitPoint() {
		for (int i = 0; i < 9; i++) {
			// A dot counts as hit within a third of a cell from its centre. One fast move can hit
			// several dots, and they are added in index order, not in the order the finger passed
			// them.
			if (!selected.contains(i) && Math.hypot(moveX - cx[i], moveY - cy[i]) < cell / 3) {
				selected.add(i);
			}
		}
	}
}
