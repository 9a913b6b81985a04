/*
 * Gate screen that unlocks when the drawn pattern matches the one stored for the current user.
 * Each wrong attempt increments errorTimes and shows how many tries remain; the fifth failure
 * calls reLogin, which blanks the stored pattern, clears the saved user name, id and cookies,
 * broadcasts an exit action and opens the login page. Back cannot dismiss the screen.
 */
package com.mz.businesstreasure.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import com.mz.businesstreasure.R;
import com.mz.businesstreasure.db.DBHelper;
import com.mz.businesstreasure.more.LoginActivity;
import com.mz.businesstreasure.utils.CookieUtil;
import com.mz.businesstreasure.utils.ShareUtils;
import com.mz.businesstreasure.views.GestureLockView;

/**
 * 手势密码验证：与数据库 HandPass 表中当前用户的图案比较，一致则关闭；
 * 连续错误 MAX_TIMES 次后清除手势密码并退出登录，转到登录页。
 */
public class GestureVerifyActivity extends Activity implements GestureLockView.OnGestureDoneListener {

	/** 最多可输错的次数 */
	private static final int MAX_TIMES = 5;

	private TextView tipTextview;
	private GestureLockView lockView;
	private DBHelper dbHelper;
	private String userName;
	/**
	 * Counted per instance only; a recreated activity starts again at zero.
	 */
	private int errorTimes = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gesture_verify);
		tipTextview = (TextView) findViewById(R.id.gesture_verify_tip_textview);
		lockView = (GestureLockView) findViewById(R.id.gesture_verify_lockview);
		lockView.setOnGestureDoneListener(this);
		dbHelper = new DBHelper(this);
		// Read once at creation, while the stored pattern is queried again on every attempt.
		userName = ShareUtils.getUserName(this);
	}

	@Override
	public void onGestureDone(String pattern) {
		// The drawn pattern is the receiver of equals, so a null result from the query just counts
		// as a wrong attempt.
		if (pattern.equals(dbHelper.queryHandPassByUserEmail(userName))) {
			finish();
			return;
		}
		errorTimes++;
		if (errorTimes < MAX_TIMES) {
			// Remaining tries: after the 2nd error this shows 5 - 2 = 3.
			tipTextview.setText(getString(R.string.gesture_verify_error, MAX_TIMES - errorTimes));
			lockView.showError();
		} else {
			reLogin();
		}
	}

	/** 清除手势密码和登录信息，重新登录 */
	private void reLogin() {
		Toast.makeText(this, R.string.gesture_verify_relogin, Toast.LENGTH_SHORT).show();
		// Writes an empty pattern for the user rather than removing the record.
		dbHelper.insertHandpass(userName, "");
		ShareUtils.clearUserName(this);
		ShareUtils.clearUserId(this);
		CookieUtil.clearCookies(this);
		Intent intent = new Intent();
		// Any receiver registered for this action is notified, letting other screens react to the
		// logout.
		intent.setAction("com.mz.businesstreasure.exit");
		sendBroadcast(intent);
		Intent loginIntent = new Intent(this, LoginActivity.class);
		loginIntent.putExtra("flag", "1");
		startActivity(loginIntent);
		finish();
	}

	/** 未验证时返回键不能关闭本页，回到桌面 */
	@Override
	public void onBackPressed() {
		// Sends the whole task to the background instead of finishing, so this screen is still in
		// front when the app returns.
		moveTaskToBack(true);
	}
}
