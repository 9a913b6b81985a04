/*
 * Sends the trimmed text of the opinion box, together with the user name from ShareUtils, to the
 * feedback endpoint, signed over the same fields, and then closes the screen. The reply listener
 * shows a loading dialog during the request and reports success when the code is "0000"; otherwise
 * it shows the server's text or a failure message.
 */
package com.mz.businesstreasure.more;

import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;

import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ralnoren.ldsjar.viewutils.CustomLoadingDialog;
import com.mz.businesstreasure.R;
import com.mz.businesstreasure.activity.BaseActivity;
import com.mz.businesstreasure.bean.MsgBean;
import com.mz.businesstreasure.http.HttpCodes;
import com.mz.businesstreasure.http.HttpUrls;
import com.mz.businesstreasure.utils.DESMD5Utils;
import com.mz.businesstreasure.utils.ShareUtils;
import com.mz.businesstreasure.views.TitleActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

/**
 * 
 * 意见反馈界面
 *
 */
public class FeedbackActivity extends BaseActivity implements OnClickListener{
	//意见反馈按钮
	private Button feedbackButton;
	private EditText feedbackEdittext;
	
	@Override
	protected int loadLayout() {
		return R.layout.activity_feedback;
	}

	@Override
	protected void findView() {
		title=(TitleActivity)findViewById(R.id.feedback_title);
		feedbackButton=(Button) findViewById(R.id.feedback_button);
		feedbackEdittext=(EditText) findViewById(R.id.opinion_edittext);
	}

	@Override
	protected void regListener() {
		title.setBackClick(this);
		feedbackButton.setOnClickListener(this);
	}

	@Override
	protected void loadData() {
		title.setTitle("意见反馈");
		
	}

	@Override
	protected void reqServer() {
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.feedback_button://提交反馈按钮
			String info=feedbackEdittext.getText().toString().trim();
			// The screen closes as soon as the request is sent, and the listener handles the reply
			// afterwards.
			feedback(info, ShareUtils.getUserName(mContext));
			finish();
			break;
		case R.id.title_back_imageview:
			finish();
			break;
		}
	}
	
	
	/**
	 * 
	 * 提交意见反馈
	 */
	private void feedback(String info,String username){
		HashMap<String, String> map=new HashMap<String, String>();
		try {
			// Content is URL-encoded as UTF-8 both here and in the params, so the signed value
			// equals the posted one; every Java platform supports UTF-8, so the catch is not
			// expected to run.
			map.put("suggest.content", URLEncoder.encode(info,"UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// The user name is sent as given, without the DES encoding the password screens apply.
		map.put("suggest.userName", username);
		String sign=DESMD5Utils.dsigndispost(map);
		AbRequestParams params=new AbRequestParams();
		try {
			params.put("suggest.content", URLEncoder.encode(info,"UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		params.put("suggest.userName", username);
		params.put("sign", sign);
		mAbHttpUtil.post(HttpUrls.FEEDBACK, HttpCodes.FEEDBACKCODE, params, new FeedbackResponseListener());
	}
	
	
	class FeedbackResponseListener extends AbStringHttpResponseListener{

		@Override
		public void onSuccess(int statusCode, int resultCode, String content) {
			Log.d("意见反馈",content);
			try {
				MsgBean opinionBean=MsgBean.parser(content);
				if(opinionBean != null){
					// This endpoint signals success with "0000", unlike the "0" checked by the
					// password screens.
					if (opinionBean.getMsg().getCode().equals("0000")) {
						showToast(R.string.commit_success);
						finish();
					}else{
						showToast(opinionBean.getMsg().getText());
					}
				}else{
					showToast(R.string.fail_message);
				}
			} catch (Exception e) {
				Log.d("tag","意见反馈   解析出错");
			}
		}
		
		@Override
		public void onStart(int resultCode) {
			CustomLoadingDialog.showDialog(mContext);
		}
		
		@Override
		public void onFailure(int statusCode, int resultCode, String content,
				Throwable error) {
			showToast(R.string.fail_message);
		}
		
		@Override
		public void onFinish(int resultCode) {
			CustomLoadingDialog.removeDialog();
		}
		
	}
	
}
