/*
 * Shows a QR code that is rebuilt once a second from the type, partner, app and user arguments
 * plus the current time. setArguments supplies the content. startTimer schedules a daemon timer
 * whose task posts a message to a Handler bound to the constructing thread. There handleMessage
 * calls refresh, which recycles the old bitmap, generates a new one and sets it on the image view.
 * Unset arguments appear as "null" in the encoded text.
 */
package com.dorsatec.tsc;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dorsatec.sdk.security.base.util.ResourceUtil;
import com.dorsatec.sdk.security.pgsbar.BarcodeManager;
import com.dorsatec.sdk.security.pgsbar.exception.GenerateCodeException;
import com.dorsatec.tsc.util.DensityUtil;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 扩展服务龙门架二维码展示View
 */
class EGISExtensionView extends LinearLayout implements Handler.Callback{
    // 更新token的标记
    private static final int updateToken = 1;
    // 更新UI延迟
    private static final int delay = 10;
    // 每隔1s 更新token Timer的执行周期
    private static final int period = 1000;
    protected static final String LOGIN_TYPE = "01";
    protected static final String BIND_TYPE = "02";
    private Context context;
    // 根据用户信息生成二维码组件
    private BarcodeManager barcodeManager;

    private RefreshTokenTimerTask mTimerTask;
    private Timer timer;
    private Handler updateHandler;
    private Bitmap bitmapQr;
    private ImageView tscImage;
    private String partnerCode;
    private String appId;
    private String userId;
    private String currentType;

    private float qrCodeSize = 200f;

    protected EGISExtensionView(Context context) {
        super(context);
        this.context = context;
        barcodeManager = new BarcodeManager();
        initComponent();
        updateHandler = new Handler(this);
    }

    protected void setArguments(String partnerCode,String appId,String userId,String type, float qrCodeSize) {
        this.partnerCode = partnerCode;
        this.appId = appId;
        this.userId = userId;
        this.currentType = type;
        // Sizes of zero or below are ignored and the previous value is kept (200 dp by default).
        if (qrCodeSize > 0) {
            this.qrCodeSize = qrCodeSize;
        }
    }

    /**
     * Calling this again cancels the running task before scheduling a new one, so refreshes stay
     * at one per second.
     */
    protected void  startTimer(){
        if (timer==null){
            timer = new Timer(true);
        }
        // 生成二维码每一秒刷新界面
        if (mTimerTask!=null){
            mTimerTask.cancel();
        }
        mTimerTask = new RefreshTokenTimerTask(updateToken);
        // The first refresh comes after 10 ms and the rest every 1000 ms, timed from the scheduled
        // start rather than from the end of each run.
        timer.scheduleAtFixedRate(mTimerTask, delay, period);
    }

    protected void stopTimer(){
        if (mTimerTask!=null){
            mTimerTask.cancel();
            mTimerTask = null;
        }
        if (timer!=null){
            // A cancelled Timer cannot schedule new tasks, so the field is cleared and startTimer
            // creates a fresh one.
            timer.cancel();
            timer = null;
        }
    }

    private void initComponent(){
        LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId(context,"pgs_extensioncode_view"), this, true);
        tscImage = (ImageView)findViewById(ResourceUtil.getId(context,"extensioncodeViewImage"));
    }

    private void refresh(){
        // The old bitmap is recycled first. If generation then throws, bitmapQr stays null and the
        // image view is cleared.
        if(bitmapQr != null && !bitmapQr.isRecycled()) {
            bitmapQr.recycle();
            bitmapQr = null;
        }
        if(tscImage!=null) {
            int size = DensityUtil.dip2px(context, qrCodeSize);
            try {
                // 要被编码的字符串，可以自由扩展
                String codeStr = currentType+partnerCode + appId + System.currentTimeMillis() + userId;
                // 生成二维码
                bitmapQr = barcodeManager.generate(BarcodeManager.CODETYPE_QR, codeStr, size, size,
                        1);
            } catch (GenerateCodeException e) {
                e.printStackTrace();
            }
            tscImage.setImageBitmap(bitmapQr);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what==updateToken){
            refresh();
        }
        return false;
    }

    class RefreshTokenTimerTask extends TimerTask {
        private int updateTag;
        RefreshTokenTimerTask(int updateTag) {
            this.updateTag=updateTag;
        }
        @Override
        public void run() {
            // This runs on the timer thread. Sending through updateHandler moves the refresh onto
            // that handler's thread.
            Message msg = updateHandler.obtainMessage(updateTag);
            msg.sendToTarget();
        }
    }
}
