/*
 * Lets the user set a gesture pattern by drawing it twice. onGestureDone rejects patterns shorter
 * than MIN_POINTS, keeps the first valid drawing, and on a matching second drawing stores it for
 * the current user name through DBHelper and closes; a mismatch discards the first drawing so the
 * user starts over. The inherited hooks set up the title, views, listeners, the database helper
 * and the result code.
 */
package com.mz.businesstreasure.activity;

import android.view.View;
import android.widget.TextView;

import com.mz.businesstreasure.R;
import com.mz.businesstreasure.db.DBHelper;
import com.mz.businesstreasure.utils.ShareUtils;
import com.mz.businesstreasure.views.GestureLockView;
import com.mz.businesstreasure.views.TitleActivity;

/**
 * 设置手势密码：画两次相同的图案后存入数据库 HandPass 表(当前用户)。
 * 结果码 11 通知更多页重新读取手势密码状态。
 */
public class GestureEditActivity extends BaseActivity implements View.OnClickListener,
		GestureLockView.OnGestureDoneListener {

	/** 至少连接的点数 */
	private static final int MIN_POINTS = 4;

	private TextView tipTextview;
	private GestureLockView lockView;
	private DBHelper dbHelper;
	/** 第一次画的图案 */
	private String firstPattern;

	@Override
	protected int loadLayout() {
		return R.layout.activity_gesture_edit;
	}

	@Override
	protected void findView() {
		title = (TitleActivity) findViewById(R.id.gesture_edit_title);
		tipTextview = (TextView) findViewById(R.id.gesture_edit_tip_textview);
		lockView = (GestureLockView) findViewById(R.id.gesture_edit_lockview);
	}

	@Override
	protected void regListener() {
		title.setBackClick(this);
		lockView.setOnGestureDoneListener(this);
	}

	@Override
	protected void loadData() {
		title.setTitle(R.string.gesture_edit_title);
		dbHelper = new DBHelper(mContext);
		tipTextview.setText(R.string.gesture_draw_first);
		// Set up front, so the caller gets 11 whether the user saves, taps back or leaves
		// otherwise.
		setResult(11);
	}

	@Override
	protected void reqServer() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Only the title's back icon is handled; it closes without saving anything.
		case R.id.title_back_imageview:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onGestureDone(String pattern) {
		// The pattern's length is compared with MIN_POINTS: a 3-character pattern is rejected, and
		// any first drawing already kept stays kept.
		if (pattern.length() < MIN_POINTS) {
			tipTextview.setText(R.string.gesture_too_short);
			lockView.showError();
		} else if (firstPattern == null) {
			firstPattern = pattern;
			tipTextview.setText(R.string.gesture_draw_again);
			// Clears the view for the confirming drawing.
			lockView.clear();
		} else if (firstPattern.equals(pattern)) {
			// Saved only on exact string equality with the first drawing, under the user name read
			// from ShareUtils.
			dbHelper.insertHandpass(ShareUtils.getUserName(mContext), pattern);
			showToast(R.string.gesture_set_success);
			finish();
		} else {
			// Resetting makes the next drawing count as a new first pattern, not as another
			// confirmation.
			firstPattern = null;
			tipTextview.setText(R.string.gesture_not_same);
			lockView.showError();
		}
	}
}
