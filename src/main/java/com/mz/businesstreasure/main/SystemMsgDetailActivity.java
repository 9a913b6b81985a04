/*
 * Detail screen for a single system message, built on BaseActivity's hooks: loadLayout supplies
 * the layout, findView binds the title bar plus the title, content and date text views, and
 * loadData sets the title bar text.
 */
package com.mz.businesstreasure.main;

import android.view.View;
import android.widget.TextView;

import com.mz.businesstreasure.R;
import com.mz.businesstreasure.activity.BaseActivity;
import com.mz.businesstreasure.views.TitleActivity;

public class SystemMsgDetailActivity extends BaseActivity implements View.OnClickListener {

	private TextView tv_title, tv_content, tv_date;

	@Override
	protected int loadLayout() {
		return R.layout.system_msg_detail;
	}

	@Override
	protected void findView() {
		title = (TitleActivity) findViewById(R.id.system_detail_title);
		tv_title = (TextView) findViewById(R.id.tv_system_title);
		tv_content = (TextView) findViewById(R.id.tv_system_content);
		tv_date = (TextView) findViewById(R.id.tv_system_date);
	}

	@Override
	protected void regListener() {

	}

	@Override
	protected void loadData() {
		title.setTitle("系统消息");
	}

	@Override
	protected void reqServer() {

	}

	@Override
	public void onClick(View v) {

	}

}
