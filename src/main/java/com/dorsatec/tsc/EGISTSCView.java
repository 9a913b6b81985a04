/*
 * Generates time-based dynamic codes (barcode, QR code and a digital token) on timers and hands
 * each new code to a GenerateTSCCreateCallback. Callers configure it with setDCViewCreateConfig,
 * the code type and the item models, then call create(), which only decides which code kinds are
 * active. startTimer, called directly or from onRefresh after a time sync, schedules
 * java.util.Timer tasks that post Messages to updateHandler. handleMessage then runs refresh or
 * refreshDigital on the handler's looper thread. All state is shared between the timer callbacks
 * and the setters, and the bitmaps are owned here and recycled on the next tick.
 */
package com.dorsatec.tsc;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.dorsatec.sdk.security.pgsbar.BarcodeManager;
import com.dorsatec.sdk.security.pgsbar.exception.GenerateCodeException;
import com.dorsatec.tsc.ntp.EGISTSCNtpSync;
import com.dorsatec.tsc.util.CommonUtil;
import com.dorsatec.tsc.util.DensityUtil;
import com.payegis.sdk.jni.EncryptDC;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class EGISTSCView implements EGISTSCNtpSync.OnRefreshListener, Handler.Callback
{

    /**
     * Message tags: each RefreshTokenTimerTask posts one of these as Message.what, and
     * handleMessage dispatches on the value.
     */
    private static final int updateToken = 1;
    private static final int updateDigitalToken = 2;
    private static final int updateCountdownToken = 3;
    private static final int delay = 10;
    /**
     * Countdown tick in milliseconds; startTimer divides periodDigital by it, so the default 30000
     * gives countdownTime 30.
     */
    private static final int digitalCountdown = 1000;
    /**
     * Public and static, so one value is shared by every instance; it is read each time startTimer
     * schedules the barcode/QR task.
     */
    public static long period = 1000L;
    /**
     * Static, so shared across instances: initView overwrites it from any digital item model,
     * which changes the schedule of every view's next startTimer.
     */
    private static int periodDigital = 1000 * 30;

    /**
     * Sizes in dp, converted to pixels with DensityUtil.dip2px on every refresh; item models
     * replace them only with positive values.
     */
    private float barCodeWith = 300f;
    private float barCodeHeight = 150f;
    private float qrCodeSize = 200f;
    private List<EGISTSCViewItemDesModel> pgsDCViewItemDesModels;

    private int sidesMargin;

    private EGISTSCSDK.CheckTimeCallback checkTimeCallback;
    private EGISTSCNtpSync.OnRefreshListener onRefreshListener;
    private EGISTSCSDK.GenerateTSCCreateCallback generateTSCCreateCallback;
    private Context context;
    private Handler updateHandler;
    private Timer timer;
    private Timer digitalTimer;
    private Timer countdownTimer;

    private RefreshTokenTimerTask mTimerTask;
    private RefreshTokenTimerTask mDigitalTimerTask;
    private RefreshTokenTimerTask mCountdownTimerTimerTask;

    private String deviceId;
    private String userToken;
    private String partnerCode;
    private String encryptDCVersion;

    private long differTime;

    private String codeType;

    /**
     * Set only to true, by initView; they decide which tasks startTimer schedules and which codes
     * refresh and refreshDigital build.
     */
    private boolean qrcodeCreated;
    private boolean barcodeCreated;
    private boolean digitalCreated;

    private BarcodeManager barcodeManager;
    private String encodeVal;
    private String tspCode;
    private RotateAnimation rotateAnimation;
    /**
     * bitmap holds the barcode and bitmap2 the QR code; both are recycled at the start of the next
     * refresh, so a callback receiver cannot keep using them past the next tick.
     */
    private Bitmap bitmap;
    private Bitmap bitmap2;
    private int countdownTime;

    private ImageView timeUpdate;

    public EGISTSCView(Context context)
    {
        this.context = context;
        // Handler(Callback) binds to the Looper of the constructing thread, so the view must be
        // built on a thread that has one, typically the main thread.
        updateHandler = new Handler(this);
        barcodeManager = new BarcodeManager();
    }

    public String getEncodeVal()
    {
        return encodeVal;
    }

    public String getTSPCode()
    {
        return tspCode;
    }

    public void setGenerateTSCCreateCallback(EGISTSCSDK.GenerateTSCCreateCallback generateTSCCreateCallback)
    {
        this.generateTSCCreateCallback = generateTSCCreateCallback;
    }

    public void setCodeType(String codeType)
    {
        this.codeType = codeType;
    }

    public void setPgsDCViewItemDesModels(List<EGISTSCViewItemDesModel> pgsDCViewItemDesModels)
    {
        this.pgsDCViewItemDesModels = pgsDCViewItemDesModels;
    }

    public void setSidesMargin(int sidesMargin)
    {
        this.sidesMargin = sidesMargin;
    }

    /**
     * Turns the item models into the three created flags and size overrides; no bitmap is drawn
     * here, drawing happens on timer ticks.
     */
    private void initView()
    {
        // draw dyna code
        int pgsDCViewItemDesModelscount = 0;
        if (pgsDCViewItemDesModels != null)
        {
            pgsDCViewItemDesModelscount = pgsDCViewItemDesModels.size();
        }

        // A null or empty list enables all three code kinds with the default sizes and period.
        if (pgsDCViewItemDesModelscount < 1)
        {
            createQRView();
            createBarcodeView();
            createDigitalCodeView();
        }
        else
        {
            for (int i = 0; i < pgsDCViewItemDesModelscount; i++)
            {
                EGISTSCViewItemDesModel pgsDCViewItemDesModel = pgsDCViewItemDesModels.get(i);
                // Types outside the three cases are ignored; if two items share a type, the later
                // one's positive sizes win.
                switch (pgsDCViewItemDesModel.getCodeTpye())
                {
                    case EGISTSCBaseModel.TYPE_QR_CODE:
                        createQRView();
                        if (pgsDCViewItemDesModel.getQrcodeSize() > 0)
                            qrCodeSize = pgsDCViewItemDesModel.getQrcodeSize();
                        break;

                    case EGISTSCBaseModel.TYPE_BAR_CODE:
                        createBarcodeView();
                        if (pgsDCViewItemDesModel.getBarcodeWith() > 0)
                            barCodeWith = pgsDCViewItemDesModel.getBarcodeWith();
                        if (pgsDCViewItemDesModel.getBarcodeHeight() > 0)
                            barCodeHeight = pgsDCViewItemDesModel.getBarcodeHeight();
                        break;

                    case EGISTSCBaseModel.TYPE_DIGITAL_CODE:
                        // Assigned without a range check; a zero or negative cycle makes
                        // scheduleAtFixedRate throw IllegalArgumentException in startTimer.
                        periodDigital = pgsDCViewItemDesModel.getDigitalFreshCycle();
                        createDigitalCodeView();
                        break;
                }
            }
        }
    }

    private void createBarcodeView()
    {
        barcodeCreated = true;
    }

    private void createQRView()
    {
        qrcodeCreated = true;
    }

    private void createDigitalCodeView()
    {
        digitalCreated = true;
    }

    protected void setOnRefreshListener(EGISTSCNtpSync.OnRefreshListener onRefreshListener)
    {
        this.onRefreshListener = onRefreshListener;
    }

    /**
     * A cancelled java.util.Timer cannot accept new tasks, so each timer is also nulled here,
     * letting startTimer build fresh ones.
     */
    protected void stopTimer()
    {
        if (mTimerTask != null)
        {
            mTimerTask.cancel();
            mTimerTask = null;
        }
        if (timer != null)
        {
            timer.cancel();
            timer = null;
        }
        if (mDigitalTimerTask != null)
        {
            mDigitalTimerTask.cancel();
            mDigitalTimerTask = null;
        }
        if (digitalTimer != null)
        {
            digitalTimer.cancel();
            digitalTimer = null;
        }
        if (mCountdownTimerTimerTask != null)
        {
            mCountdownTimerTimerTask.cancel();
            mCountdownTimerTimerTask = null;
        }
        if (countdownTimer != null)
        {
            countdownTimer.cancel();
            countdownTimer = null;
        }
    }

    /**
     * Can be called repeatedly, as onRefresh does on every sync: existing timers are kept, the
     * previous task on each is cancelled and a new one is scheduled, so ticks do not accumulate.
     */
    protected void startTimer()
    {
        if (timer == null)
        {
            // Daemon timers, so they do not keep the process alive; their tasks run on the timer
            // thread, not the UI thread.
            timer = new Timer(true);
        }
        if (mTimerTask != null)
        {
            mTimerTask.cancel();
        }

        if (digitalTimer == null)
        {
            digitalTimer = new Timer(true);
        }
        if (mDigitalTimerTask != null)
        {
            mDigitalTimerTask.cancel();
        }
        if (countdownTimer == null)
        {
            countdownTimer = new Timer(true);
        }
        if (mCountdownTimerTimerTask != null)
        {
            mCountdownTimerTimerTask.cancel();
        }
        if (qrcodeCreated || barcodeCreated)
        {
            mTimerTask = new RefreshTokenTimerTask(updateToken);
            // First tick after 10 ms, then every period ms; one task serves both barcode and QR
            // because refresh builds both from the same encoded value.
            timer.scheduleAtFixedRate(mTimerTask, delay, period);
        }
        if (digitalCreated)
        {
            mDigitalTimerTask = new RefreshTokenTimerTask(updateDigitalToken);
            digitalTimer.scheduleAtFixedRate(mDigitalTimerTask, delay, periodDigital);
            mCountdownTimerTimerTask = new RefreshTokenTimerTask(updateCountdownToken);
            // For example a 30000 ms cycle gives 30; a cycle under 1000 ms gives 0 because of
            // integer division.
            countdownTime = periodDigital / digitalCountdown;
            countdownTimer.scheduleAtFixedRate(mCountdownTimerTimerTask, delay, digitalCountdown);
        }
    }

    /**
     * Must be called before the first tick, since refresh and refreshDigital read these fields;
     * differTime is the clock offset passed to CommonUtil.getCurrentTimeStr.
     */
    protected void setDCViewCreateConfig(String deviceId, String userToken, long differTime, String partnerCode,
            String encryptDCVersion)
    {
        this.deviceId = deviceId;
        this.userToken = userToken;
        this.differTime = differTime;
        this.partnerCode = partnerCode;
        this.encryptDCVersion = encryptDCVersion;
    }

    /**
     * Only sets the created flags, so it must run before startTimer or no task is scheduled.
     */
    protected void create()
    {
        initView();
    }

    /**
     * Runs on the handler thread for each updateToken tick: frees the previous bitmaps, builds one
     * encoded value, then renders it as a barcode and/or QR code and passes each to the callback.
     */
    private void refresh()
    {
        if (bitmap != null && !bitmap.isRecycled())
        {
            bitmap.recycle();
            bitmap = null;
        }
        if (bitmap2 != null && !bitmap2.isRecycled())
        {
            bitmap2.recycle();
            bitmap2 = null;
        }
        // A two-character codeType selects the short form: an empty partner code and only the
        // first character of encryptDCVersion, e.g. "2.0" becomes "2". Either branch prepends
        // codeType. codeType must be non-null and encryptDCVersion non-empty, or the tick throws.
        if (codeType.length() == 2)
        {
            encodeVal = codeType + EncryptDC.generateDynamicCode(deviceId, CommonUtil.getCurrentTimeStr(differTime),
                    userToken, userToken, "", encryptDCVersion.substring(0, 1));
        }
        else
        {
            encodeVal = codeType + EncryptDC.generateDynamicCode(deviceId, CommonUtil.getCurrentTimeStr(differTime),
                    userToken, userToken, partnerCode, encryptDCVersion);
        }
        // 生成条形图
        if (barcodeCreated)
        {
            try
            {
                bitmap = barcodeManager.generate(BarcodeManager.CODETYPE_BARCODE, encodeVal, DensityUtil.dip2px(context, barCodeWith),
                        DensityUtil.dip2px(context, barCodeHeight), sidesMargin);
            }
            catch (GenerateCodeException e1)
            {
                // On failure the callback still fires, with a bitmap that is null after the
                // recycling above.
                e1.printStackTrace();
            }
            EGISTSCModel barcodeModel = new EGISTSCModel();
            barcodeModel.setType(EGISTSCBaseModel.TYPE_BAR_CODE);
            barcodeModel.setTscCode(encodeVal);
            barcodeModel.setTscBitmap(bitmap);
            if (generateTSCCreateCallback != null)
            {
                generateTSCCreateCallback.createTSCBarCode(barcodeModel);
            }
        }
        // 生成二维码
        if (qrcodeCreated)
        {
            // The QR code is square: the same pixel value is used for width and height.
            int qrDp = DensityUtil.dip2px(context, qrCodeSize);
            try
            {
                bitmap2 = barcodeManager.generate(BarcodeManager.CODETYPE_QR, encodeVal, qrDp, qrDp, sidesMargin);
            }
            catch (GenerateCodeException e1)
            {
                e1.printStackTrace();
            }
            EGISTSCModel qrcodeModel = new EGISTSCModel();
            qrcodeModel.setType(EGISTSCBaseModel.TYPE_QR_CODE);
            qrcodeModel.setTscCode(encodeVal);
            qrcodeModel.setTscBitmap(bitmap2);
            if (generateTSCCreateCallback != null)
            {
                generateTSCCreateCallback.createTSCQrCode(qrcodeModel);
            }
        }
    }

    /**
     * Runs for each updateDigitalToken tick; the model carries periodDigital so the receiver knows
     * how long this token is shown.
     */
    private void refreshDigital()
    {
        if (digitalCreated)
        {
            tspCode = EncryptDC.getToken(deviceId, CommonUtil.getCurrentTimeStr(differTime), userToken);
            EGISTSCModel digitalModel = new EGISTSCModel();
            digitalModel.setType(EGISTSCBaseModel.TYPE_DIGITAL_CODE);
            digitalModel.setDigitalNumber(tspCode);
            digitalModel.setDigitalFreshCycle(periodDigital);
            if (generateTSCCreateCallback != null)
            {
                generateTSCCreateCallback.createTSCDigitalCode(digitalModel);
            }
        }
    }

    /**
     * Timer-thread task that does no work itself and only forwards its tag to updateHandler,
     * moving code generation onto the looper thread.
     */
    class RefreshTokenTimerTask extends TimerTask
    {
        private int updateTag;

        RefreshTokenTimerTask(int updateTag)
        {
            this.updateTag = updateTag;
        }

        @Override
        public void run()
        {
            // obtainMessage takes a pooled Message with what set to the tag, and sendToTarget
            // queues it on updateHandler.
            Message msg = updateHandler.obtainMessage(updateTag);
            msg.sendToTarget();
        }

    }

    //析构 放置未来内存泄露
    public void recycle()
    {
        // Timers are not stopped here; if they still run, the next refresh creates new bitmaps.
        if (bitmap != null && !bitmap.isRecycled())
        {
            bitmap.recycle();
            bitmap = null;
        }
        if (bitmap2 != null && !bitmap2.isRecycled())
        {
            bitmap2.recycle();
            bitmap2 = null;
        }
    }

    public void setCheckTimeCallback(EGISTSCSDK.CheckTimeCallback checkTimeCallback)
    {
        this.checkTimeCallback = checkTimeCallback;
    }

    /**
     * Sync callback: timers always restart, even when the sync failed. checkTimeCallback gets
     * status 200 for statu 1 and -103 otherwise, but only when onRefreshListener is set.
     */
    @Override
    public void onRefresh(int statu, long differTime)
    {
        startTimer();
        if (onRefreshListener != null)
        {
            if (statu == 1)
            {
                if (checkTimeCallback != null)
                {
                    EGISCheckTimeResultModel checkTimeResultModel = new EGISCheckTimeResultModel();
                    checkTimeResultModel.setStatus(200);
                    checkTimeCallback.checkTimeFinish(checkTimeResultModel);
                }
                onRefreshListener.onRefresh(statu, differTime);
                // The new offset is stored only on success, and after the listener call, so codes
                // generated during that call still use the previous offset.
                this.differTime = differTime;
            }
            else
            {
                if (checkTimeCallback != null)
                {
                    EGISCheckTimeResultModel checkTimeResultModel = new EGISCheckTimeResultModel();
                    checkTimeResultModel.setStatus(-103);
                    checkTimeCallback.checkTimeFinish(checkTimeResultModel);
                }
            }
        }
        if (rotateAnimation != null)
        {
            rotateAnimation.cancel();
            timeUpdate.clearAnimation();
            timeUpdate.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Only the two code tags trigger work; returning false lets Handler also run its own
     * handleMessage.
     */
    @Override
    public boolean handleMessage(Message msg)
    {
        if (msg.what == updateToken)
        {
            refresh();
        }
        if (msg.what == updateDigitalToken)
        {
            refreshDigital();
        }
        return false;
    }

}
