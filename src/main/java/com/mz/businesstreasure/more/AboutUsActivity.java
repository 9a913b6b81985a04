/*
 * Shows web content in a WebView under a title bar, driven by intent extras. The title extra sets
 * the heading, loadType 1 renders the inline HTML from webContent, and loadType 2 opens loadUrl.
 * JavaScript is enabled, links that are followed load inside the same WebView, and the back icon
 * finishes the activity.
 */
package com.mz.businesstreasure.more;

import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.mz.businesstreasure.R;
import com.mz.businesstreasure.activity.BaseActivity;
import com.mz.businesstreasure.views.TitleActivity;

/**
 * 
 * 关于我们
 */
public class AboutUsActivity extends BaseActivity implements OnClickListener{
	private WebView webView;
	private String webContent,loadUrl;
	private int loadType;
	
	@Override
	protected int loadLayout() {
		return R.layout.activity_web;
	}

	@Override
	protected void findView() {
		title=(TitleActivity) findViewById(R.id.web_title);
		webView=(WebView)findViewById(R.id.web_web);
	}

	@Override
	protected void regListener() {
		title.setBackClick(this);
	}

	@Override
	protected void loadData() {
		webContent=getIntent().getStringExtra("webContent");
		title.setTitle(getIntent().getStringExtra("title"));
		loadUrl = getIntent().getStringExtra("loadUrl");
		// Defaults to 0 when the extra is missing; then neither branch below loads anything and
		// the page stays blank.
		loadType = getIntent().getIntExtra("loadType",0);
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //返回值是true的时候控制去WebView打开，为false调用系统浏览器或第三方浏览器
                view.loadUrl(url);
                return true;
            }
        });
		if(loadType == 1){
			// webContent is inline HTML rather than an address, so it is handed over as data with
			// the text/html MIME type.
			webView.loadDataWithBaseURL("", webContent, "text/html", "charset=UTF-8", "");
		}else if(loadType == 2){
			webView.loadUrl(loadUrl);
		}
		
	}

	@Override
	protected void reqServer() {
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back_imageview://返回
			finish();
			break;

		default:
			break;
		}
	}
	
	
}
