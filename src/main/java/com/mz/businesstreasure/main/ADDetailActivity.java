/*
 * Shows a web page whose address and title arrive as Intent extras, keeping every followed link
 * inside the same WebView. The back arrow closes the screen, first opening MainActivity when the
 * caller passed flag 1.
 */
package com.mz.businesstreasure.main;

import android.content.Intent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.mz.businesstreasure.R;
import com.mz.businesstreasure.activity.BaseActivity;
import com.mz.businesstreasure.activity.MainActivity;
import com.mz.businesstreasure.views.TitleActivity;

/**
 * 广告详情页界面
 *
 */
public class ADDetailActivity extends BaseActivity implements View.OnClickListener {
	/** 网络加载器 */
	private WebView webView;

	private String contentUrl;
	//标记显示ADDetailActivity的来源
	private int flag;

	@Override
	protected int loadLayout() {
		return R.layout.activity_pay_html;
	}

	@Override
	protected void findView() {
		title = (TitleActivity) findViewById(R.id.pay_bank_title);
		webView = (WebView) findViewById(R.id.pay_bank_webview);
		
	}

	@Override
	protected void regListener() {
		title.setBackClick(this);
		title.setTitle(getIntent().getStringExtra("title"));
	}

	@Override
	protected void loadData() {
		contentUrl=getIntent().getStringExtra("contentUrl");
		// flag defaults to 0 when the extra is absent, and then back only finishes this screen.
		flag = getIntent().getIntExtra("flag", 0);
		
		WebSettings settings = webView.getSettings();  
		settings.setJavaScriptEnabled(true);
        // Loading the clicked URL into this same view and returning true keeps link navigation
        // inside the page instead of handing it to another app.
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });  
		webView.loadUrl(contentUrl);
	}

	@Override
	protected void reqServer() {
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back_imageview:
			// With flag 1, MainActivity is started before finish(); with any other value only
			// finish() runs and the previous screen shows again.
			if (flag == 1) {
				Intent intent =new Intent(ADDetailActivity.this,MainActivity.class);
				startActivity(intent);
			}

			finish();
			break;
		}
	}

}
