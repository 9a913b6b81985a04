/*
 * Acts as a splash screen. When launched with a notification bundle it forwards that bundle to
 * MainActivity and closes at once; otherwise it requests one ad notice and starts a ten-second
 * countdown to MainActivity. The ad listener fills noticeLists and shows the first picture, and
 * onClick reads that same first entry when the image is tapped. Tapping the text skips the wait,
 * and onDestroy cancels the countdown so it cannot open MainActivity after the page is gone. JPush
 * is told of each resume and pause.
 */
package com.mz.businesstreasure.activity;

import android.content.Intent;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.ab.bitmap.AbImageDownloader;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.mz.businesstreasure.R;
import com.mz.businesstreasure.bean.NoticeBean;
import com.mz.businesstreasure.http.HttpCodes;
import com.mz.businesstreasure.http.HttpUrls;
import com.mz.businesstreasure.main.ADDetailActivity;
import com.mz.businesstreasure.utils.DESMD5Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class StartFirstActivity extends BaseActivity implements View.OnClickListener {

	private TextView tv;
	private ImageView iv;
	private AbImageDownloader loadImg;// 图片加载类
	private CountDownTimer countTimer;
	private List<NoticeBean.NoticeList> noticeLists;// 公告信息

	@Override
	protected int loadLayout() {
		return R.layout.activity_start_first;
	}

	@Override
	protected void findView() {
		tv = (TextView) findViewById(R.id.first_tv);
		iv = (ImageView) findViewById(R.id.first_iv);
		loadImg = new AbImageDownloader(mContext);
		tv.setOnClickListener(this);
		iv.setOnClickListener(this);

		// Starts empty so the size check in onClick works before the ad reply arrives, or when it
		// never does.
		noticeLists = new ArrayList<NoticeBean.NoticeList>();

		// 如果有消息推送
		if (getIntent().getBundleExtra("notification_bundle") != null) {
			// On this path no ad request or timer is started, so countTimer stays null.
			Intent intent = new Intent(this, MainActivity.class);
			intent.putExtra("notification_bundle",
					getIntent().getBundleExtra("notification_bundle"));
			startActivity(intent);
			finish();
		} else {
			getCharts();
			startTimer();
		}
	}

	/**
	 * 启动定时器
	 */
	private void startTimer() {
		// 10 * 1000 ms in total with ticks every 1000 ms gives a ten-second wait; onTick does
		// nothing, only onFinish acts.
		countTimer = new CountDownTimer(10 * 1000, 1000) {

			@Override
			public void onTick(long millisUntilFinished) {

			}

			@Override
			public void onFinish() {
				startActivity(new Intent(StartFirstActivity.this,
						MainActivity.class));
				finish();
			}
		};
		countTimer.start();
	}

	/**
	 * 点击事件的方法
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.first_iv:// 点击广告图
			try {
				// Cancel is wrapped so any exception, such as a null timer, is only logged.
				countTimer.cancel();
			} catch (Exception e) {
				Log.d("tag", "取消启动页定时器 异常" + e.getMessage());
			}
			// 点击跳转到公告详情
			if (noticeLists.size() > 0) {
				Intent intent = new Intent(this, ADDetailActivity.class);
				intent.putExtra("title", noticeLists.get(0).getTitle());
				intent.putExtra("flag", 1);
				intent.putExtra("contentUrl", noticeLists.get(0)
						.getContentUrl());
				startActivity(intent);
			}
			break;
		case R.id.first_tv:
			try {
				countTimer.cancel();
			} catch (Exception e) {
				Log.d("tag", "取消启动页定时器 异常" + e.getMessage());
			}
			// Unlike the image tap, this path also finishes the splash page.
			startActivity(new Intent(this, MainActivity.class));
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 获取广告图信息
	 */
	private void getCharts() {
		// The sign is computed over this map while the request carries params, so any value
		// changed in one set should be mirrored in the other.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("data.type", "1");
		map.put("pageNum", "1");
		map.put("numPerPage", "1");
		String sign = DESMD5Utils.dsigndispost(map);
		AbRequestParams params = new AbRequestParams();
		params.put("data.type", "1");
		params.put("pageNum", "1");
		params.put("numPerPage", "1");
		params.put("sign", sign);
		mAbHttpUtil.post(HttpUrls.ADLISTURL, HttpCodes.ADLISTRESULTCODE, params,
				new MessageResponseListener());
	}

	@Override
	protected void regListener() {

	}

	@Override
	protected void loadData() {

	}

	@Override
	protected void reqServer() {
	}

	@Override
	protected void onResume() {
		super.onResume();
		JPushInterface.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 离开启动页后不再自动跳转
		if (countTimer != null) {
			countTimer.cancel();
		}
	}

	/**
	 * 广告图的接口的回调
	 */
	class MessageResponseListener extends AbStringHttpResponseListener {

		@Override
		public void onSuccess(int statusCode, int resultCode, String content) {
			super.onSuccess(statusCode, resultCode, content);
			Log.d("tag", "广告图---content--" + content);
			try {
				NoticeBean noticeBean = NoticeBean.parser_2(content);
				if (noticeBean != null) {
					// Code "0" replaces noticeLists with the server's list and loads the first
					// picture into iv; a null parse result shows fail_message, and parse errors
					// are only logged.
					if (noticeBean.getMsg().getCode().equals("0")) {// 成功
						noticeLists = noticeBean.getData().getNoticeList();
						if (noticeLists.size() > 0) {
							loadImg.display(iv, noticeLists.get(0).getPicUrl());
						}
					}
				} else {
					showToast(R.string.fail_message);
				}
			} catch (Exception e) {
				Log.d("tag", "广告图---jiexi--异常" + e.getMessage());
			}

		}

		@Override
		public void onFailure(int statusCode, int resultCode, String content,
				Throwable error) {
			super.onFailure(statusCode, resultCode, content, error);
			// Shows the reply body itself as the toast text.
			showToast(content);
		}

		@Override
		public void onFinish() {
			super.onFinish();
		}
	}

}
