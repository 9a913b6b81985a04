/*
 * Investment screen that only sets its title and closes when the title bar's back button is
 * tapped.
 */
package com.mz.businesstreasure.main;

import android.view.View;

import com.mz.businesstreasure.R;
import com.mz.businesstreasure.activity.BaseActivity;
import com.mz.businesstreasure.views.TitleActivity;

// 投资理财

public class LiCaiActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected int loadLayout() {
		return R.layout.activity_licai;
	}

	@Override
	protected void findView() {
		title = (TitleActivity) findViewById(R.id.licai_title);
	}

	@Override
	protected void regListener() {
		title.setBackClick(this);
	}

	@Override
	protected void loadData() {
		title.setTitle("投资理财");
	}

	@Override
	protected void reqServer() {
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The title bar's back image is the only view routed here; other ids do nothing.
		case R.id.title_back_imageview:
			finish();
			break;
		default:
			break;
		}
	}
}
