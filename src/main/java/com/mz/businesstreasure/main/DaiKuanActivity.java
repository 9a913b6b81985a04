/*
 * Shows the loan screen, setting its title in loadData and letting the back arrow finish the
 * activity; no server request is made.
 */
package com.mz.businesstreasure.main;

import android.view.View;

import com.mz.businesstreasure.R;
import com.mz.businesstreasure.activity.BaseActivity;
import com.mz.businesstreasure.views.TitleActivity;

/**
 * 贷款界面
 *
 */
public class DaiKuanActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected int loadLayout() {
		return R.layout.activity_daikuan;
	}

	@Override
	protected void findView() {
		title = (TitleActivity) findViewById(R.id.daikuan_title);
	}

	@Override
	protected void regListener() {
		title.setBackClick(this);
	}

	@Override
	protected void loadData() {
		title.setTitle("我要贷款");
	}

	@Override
	protected void reqServer() {

	}

	@Override
	public void onClick(View v) {
		// Any view id other than the back arrow reaches default and is ignored.
		switch (v.getId()) {
		case R.id.title_back_imageview:
			finish();
			break;

		default:
			break;
		}
	}

}
