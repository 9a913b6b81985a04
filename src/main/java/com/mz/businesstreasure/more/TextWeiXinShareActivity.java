/*
 * Test screen that sends a fixed webpage message with an app-icon thumbnail through the WeChat
 * SDK, either to a chat (bt_open) or to the timeline (bt_share). A screen-state observer runs from
 * onResume until onStop. When it reports user-present or screen-off, it opens gesture verification
 * if the current user has a stored gesture password that is not "close".
 */
package com.mz.businesstreasure.more;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.Button;

import com.mz.businesstreasure.R;
import com.mz.businesstreasure.activity.BaseActivity;
import com.mz.businesstreasure.activity.GestureVerifyActivity;
import com.mz.businesstreasure.db.DBHelper;
import com.mz.businesstreasure.utils.ScreenObserver;
import com.mz.businesstreasure.utils.ShareUtils;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXImageObject;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

public class TextWeiXinShareActivity extends BaseActivity implements View.OnClickListener{
	private  static final String appId = "YOUR_WECHAT_APP_ID";
	private IWXAPI api;
	private Button  bt_share,bt_open;
	/**
	 * 实例话screenobserver
	 */
	private ScreenObserver mScreenObserver;
	private DBHelper dbHelper;
	@Override
	protected int loadLayout() {
		return R.layout.test_weixinshare;
	}

	@Override
	protected void findView() {
		// The API is created and registered before the buttons are wired, so api is ready when a
		// click arrives.
		api = WXAPIFactory.createWXAPI(this, appId, false);
		api.registerApp(appId);
	    bt_share = (Button)findViewById(R.id.bt_share);
	    bt_open  = (Button)findViewById(R.id.bt_open);
	    bt_open.setOnClickListener(this);
		bt_share.setOnClickListener(this);
		dbHelper = new DBHelper(this);
	    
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
        initScreenObserver();
    }

	@Override
	public void onClick(View v) {
    switch (v.getId()) {
	case R.id.bt_open:
		sendReqToWeiXin();
		break;
	case R.id.bt_share:
		sendReq();
		break;
	default:
		break;
	}		
	}
    /**
     * Differs from sendReqToWeiXin only in the scene, which here targets the timeline.
     */
    private void sendReq(){
    	WXWebpageObject webpage = new WXWebpageObject();
    	webpage.webpageUrl = "http://www.baidu.com";
    	
    	String url="http://weixin.qq.com/zh_CN/htmledition/images/weixin/weixin_logo0d1938.png";
    	WXImageObject imgObj = new WXImageObject();
    	imgObj.imageUrl = url;//设置图片路径
    	WXMediaMessage msg = new WXMediaMessage(webpage);
    	msg.title = "要约吗？";
    	msg.description = "今晚9点老地方见";
    	    try {
    	      // Decodes the icon, scales it to a 150x150 thumbnail and recycles the full-size
    	      // bitmap; if anything throws, the message is still sent without a thumbnail.
    	      Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.app_icon);
    	      Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 150, 150, true);
    	      bmp.recycle();
    	      msg.setThumbImage(thumbBmp);
    	    } catch (Exception e) {
    	      e.printStackTrace();
    	    }
    	   
    	SendMessageToWX.Req req = new SendMessageToWX.Req();
    	// The current time in milliseconds identifies this request.
    	req.transaction = String.valueOf(System.currentTimeMillis());
    	req.message = msg;
    	req.scene = SendMessageToWX.Req.WXSceneTimeline;
    	api.sendReq(req);
    }
    private void sendReqToWeiXin(){
    	WXWebpageObject webpage = new WXWebpageObject();
    	webpage.webpageUrl = "http://www.baidu.com";
    	
    	String url="http://weixin.qq.com/zh_CN/htmledition/images/weixin/weixin_logo0d1938.png";
    	WXImageObject imgObj = new WXImageObject();
    	imgObj.imageUrl = url;//设置图片路径
    	WXMediaMessage msg = new WXMediaMessage(webpage);
    	msg.title = "要约吗？";
    	msg.description = "今晚9点老地方见";
    	    try {
    	      Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.app_icon);
    	      Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 150, 150, true);
    	      bmp.recycle();
    	      msg.setThumbImage(thumbBmp);
    	    } catch (Exception e) {
    	      e.printStackTrace();
    	    }
    	   
    	SendMessageToWX.Req req = new SendMessageToWX.Req();
    	req.transaction = String.valueOf(System.currentTimeMillis());
    	req.message = msg;
    	// Session scene sends to a single chat rather than the timeline.
    	req.scene = SendMessageToWX.Req.WXSceneSession;
    	api.sendReq(req);
    }
	private void initScreenObserver(){
        
        // A new observer is made on each resume and stopped in onStop, so screen events are
        // handled only between those two calls.
        mScreenObserver = new ScreenObserver(mContext);	
        // 处理锁屏消息
        mScreenObserver.observerScreenStateUpdate(new ScreenObserver.observerScreenStateUpdateListener() {
            
            @Override
            public void onScreenOn() {
                whenScreenOn();
            }
            
            @Override
            public void onScreenOff() {
            	whenUserPresent();
            }
            
		@Override
		public void onUserPresent() {
			whenUserPresent();
		}
        });
    }
    
    private void whenScreenOn() {
        System.out.println(" 按下电源键,屏幕现在打开 ");
    }
    
    private void whenScreenOnOff() {
        System.out.println(" 按下电源键,屏幕现在关闭 ");
    }
    @Override
	protected void	onStop() {
		super.onStop();
		
		// Guards the case where onStop runs before any onResume has created the observer.
		if (mScreenObserver != null) {
			
			mScreenObserver.stopScreenStateUpdate();
		}
	}
    
	private void whenUserPresent(){
    	 //当前用户已开启手势密码时跳转到手势验证
    	if(!dbHelper.queryHandPassByUserEmail(ShareUtils.getUserName(mContext)).isEmpty() && !dbHelper.queryHandPassByUserEmail(ShareUtils.getUserName(mContext)).equals("close")){
    		Intent intent = new Intent(mContext,GestureVerifyActivity.class);    
        	startActivity(intent);
    	}
    }
}
