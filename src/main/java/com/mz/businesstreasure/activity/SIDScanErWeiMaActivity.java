/*
 * Runs a QR scan screen. On resume, the barcode manager shows the camera preview inside the
 * preview frame while a grid image sweeps down the scan frame in a loop. On pause, the camera
 * stops, the sweep is cancelled and the flash is turned off. Scan results arrive as messages on
 * barcodeScanHandler; in response mode a result makes the activity beep, vibrate and finish with
 * the text as its result. A time-check tap starts a clock sync through the SDK, and while it runs
 * isUpdateTime keeps onResume from restarting the scan. An image returned under request code 1 is
 * downsampled and decoded with ZXing's QRCodeReader.
 */
package com.mz.businesstreasure.activity;

import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.dorsatec.sdk.security.base.EGISActionCallback;
import com.dorsatec.sdk.security.base.EGISMessage;
import com.dorsatec.sdk.security.pgsbar.BarcodeManager;
import com.dorsatec.sdk.security.pgsbar.RGBLuminanceSource;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.dorsatec.tsc.EGISTSCSDK;
import com.mz.businesstreasure.R;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class SIDScanErWeiMaActivity extends BaseActivity implements Handler.Callback, View.OnClickListener {


    private EGISTSCSDK sdk;
    private PopupWindow pop;
    private FrameLayout scanFrame;
    private FrameLayout preview;
    /**
     * When true, handleMessage finishes the activity on the first scan message; when false it
     * restarts scanning instead.
     */
    private boolean isResponseForScan = true;
    /**
     * Length in milliseconds of one sweep of the scan grid and of one turn of the sync spinner.
     */
    private int animationDuration = 1500;
    private ImageView iv_grid_bg;
    private View v_scan_frame_left, v_scan_frame_right;
    private Animation animation;
    /**
     * Tracks whether the torch was last switched on, so the light button can toggle it;
     * closeFlashLight resets it to false.
     */
    private boolean isLighten = false;
    private LinearLayout ll_scan_lighten_container, ll_time_check_container, ll_digital_code_container;
    private ImageView iv_scan_lighten;

    private LinearLayout timeUpdateLayout;
    private ImageView ntpTimeUpdate;
    /**
     * True from the time-check tap until a sync callback reaches timeUpdated; onResume does not
     * call startScan while it is set.
     */
    private boolean isUpdateTime = false;
    /**
     * Checked together with isUpdateTime in onResume, which clears it after each resume.
     */
    private boolean isFirst = false;
    private boolean firstGuide = true;


    //从相册选取的图片
    private Bitmap bitMapPhoto;


    /**
     * Beep volume for both channels, on the 0.0 to 1.0 scale that MediaPlayer.setVolume uses.
     */
    private static final float BEEP_VOLUME = 0.10f;
    /**
     * Vibration length in milliseconds after a successful scan.
     */
    private static final long VIBRATE_DURATION = 200L;
    private RotateAnimation rotateAnimation;
    private boolean playBeep;

    private boolean vibrate;
    private MediaPlayer mediaPlayer;
    private BarcodeManager barMgr;
    private Handler barcodeScanHandler;
    /**
     * Bundle key under which the decoded text goes back to the calling activity.
     */
    public static final String SCAN_RESULT = "result";


    @Override
    protected int loadLayout() {
        return R.layout.sdc_scan_ew_fragment;
    }

    /**
     * Looks up the scan views, wires the click listeners, settles the beep and vibrate settings,
     * and creates the handler and barcode manager that startScan and stopScan rely on.
     */
    @Override
    protected void findView() {
        scanFrame = (FrameLayout) findViewById(R.id.scan_frame);
        preview = (FrameLayout) findViewById(R.id.cameraPreview);
        iv_grid_bg = (ImageView) findViewById(R.id.iv_grid_bg);
        v_scan_frame_left = findViewById(R.id.v_scan_frame_left);
        v_scan_frame_right = findViewById(R.id.v_scan_frame_right);
        ll_scan_lighten_container = (LinearLayout) findViewById(R.id.ll_scan_lighten_container);
        iv_scan_lighten = (ImageView) findViewById(R.id.iv_scan_lighten);
        ll_time_check_container = (LinearLayout) findViewById(R.id.ll_time_check_container);
        /* 数字码 */
        ll_digital_code_container = (LinearLayout) findViewById(R.id.ll_digital_code_container);

        timeUpdateLayout = (LinearLayout) findViewById(R.id.sdc_sdcview_update_layout);
        // A click listener makes the overlay clickable, so touches on it are consumed and do not
        // reach the views beneath it while a sync runs.
        timeUpdateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        timeUpdateLayout.setVisibility(View.GONE);
        ll_time_check_container.setOnClickListener(this);
        ll_digital_code_container.setOnClickListener(this);
        ntpTimeUpdate = (ImageView) findViewById(R.id.scan_ntp_time_update_image);
        initComponent();

        DisplayMetrics dm = getResources().getDisplayMetrics();
        int width = dm.widthPixels;
        // The sweep distance comes from the frame's measured height, which is zero before layout,
        // so the animation is rebuilt on each global layout pass once real sizes exist.
        scanFrame.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                startAnimation(0);
            }
        });
        barcodeScanHandler = new Handler(this);
        barMgr = new BarcodeManager();
        iv_scan_lighten.setOnClickListener(this);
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
    public void onResume() {
        super.onResume();

        // Keeps the camera off while a clock sync is in progress, so returning to the screen does
        // not scan under the update overlay.
        if (!isFirst && !isUpdateTime) {
            startScan();
        }
        isFirst = false;
    }

    /**
     * 开始扫描
     */
    public void startScan() {
        // A transparent background lets the camera preview show through; stopScan paints it opaque
        // black again.
        scanFrame.setBackgroundColor(0x00000000);
        try {
            startAnimation(0);
            barMgr.scan(SIDScanErWeiMaActivity.this, preview, barcodeScanHandler);
        } catch (Exception exception) {
            Log.e("SDCScanActivity", "SDCScanActivity", exception);
            // If the camera cannot start, the error is logged and the camera is released; a
            // failure while releasing is swallowed so the screen stays open.
            try {
                barMgr.stopCamera();
            } catch (Exception exception1) {
            }
        }

    }

    protected void initComponent() {
        playBeep = true;
        AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
        // Silent and vibrate modes get no beep. Vibration stays enabled either way.
        if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            playBeep = false;
        }
        // Must run after playBeep is decided, because initBeepSound builds the player only when
        // beeping is on.
        initBeepSound();
        vibrate = true;
    }

    private void startAnimation(int height) {
        // The grid moves from one frame height above its place down to its place. For example, a
        // 600 px frame sweeps from -600 to 0 and restarts every animationDuration ms without end.
        float fromYDelte = -scanFrame.getHeight();
        int toYDelta = scanFrame.getHeight();
        animation = new TranslateAnimation(0, 0, fromYDelte, fromYDelte + toYDelta);
        animation.setDuration(animationDuration);
        animation.setRepeatMode(Animation.RESTART);
        animation.setRepeatCount(Animation.INFINITE);
        iv_grid_bg.setAnimation(animation);
        animation.start();
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Reads the decoded text that the barcode manager posted under the key scan_result.
        String result = msg.getData().getString("scan_result");
        // In response mode any message ends the activity. An empty result only shows a toast, so
        // the caller gets the default canceled result; otherwise the result is RESULT_OK with
        // the text attached. Outside response mode the scan restarts instead.
        if (isResponseForScan) {

            if (result.equals("")) {
                Toast.makeText(this, "Scan failed!", Toast.LENGTH_SHORT).show();
            } else {
                playBeepSoundAndVibrate();
                Intent mIntent = new Intent();
                Bundle mBundle = new Bundle();
                mBundle.putString(SCAN_RESULT, result);
                mIntent.putExtras(mBundle);
                setResult(RESULT_OK, mIntent);
                Log.d("tag", "resultString----" + result);
            }
            finish();
        } else {
            startScan();
        }
        // Returning false lets the Handler's own handleMessage run as well, and for a plain
        // Handler that does nothing.
        return false;
    }


    //=================启动停止扫描==========================================

    @Override
    public void onPause() {
        // Releases the camera whenever the screen leaves the foreground; onResume starts it again.
        super.onPause();
        stopScan();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void stopScan() {
        Log.e("SDCScanActivity", "stopScan");

        // Opaque black covers the preview area once the camera stops.
        scanFrame.setBackgroundColor(0xff000000);
        // The camera is stopped only when both the manager and an animation exist; findView and
        // startScan or the layout listener create them.
        if (barMgr != null & animation != null) {
            try {
                barMgr.stopCamera();
                animation.cancel();
                closeFlashLight();
            } catch (NullPointerException exception) {
                Log.e("SDCScanActivity", "SDCScanActivity", exception);
            }
        }
    }

    private void initBeepSound() {
        // Builds the player once, since the null check stops repeated calls from making another.
        // Routing the volume keys to the music stream lets them adjust the beep.
        if (playBeep && mediaPlayer == null) {
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnCompletionListener(beepListener);

            // The raw resource opens as a descriptor into the package with an offset and a length,
            // and it can be closed once the data source has been set.
            AssetFileDescriptor file = getResources().openRawResourceFd(R.raw.beep);
            try {
                mediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
                file.close();
                mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
                mediaPlayer.prepare();
            } catch (IOException e) {
                // If the sound cannot be loaded, the player is dropped, and
                // playBeepSoundAndVibrate skips the sound because it checks for null.
                mediaPlayer = null;
            }
        }
    }

    /**
     * Rewinds after each beep so the next start plays from the beginning.
     */
    private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {
        public void onCompletion(MediaPlayer mediaPlayer) {
            mediaPlayer.seekTo(0);
        }
    };

    //=================关闭闪光灯==================================================
    public void closeFlashLight() {
        // Restores the light button's off image; stopScan also calls this, so the flash is off
        // after every pause.
        iv_scan_lighten.setBackgroundResource(R.drawable.scan_lighten);
        barMgr.closeFlashLight();
        isLighten = false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.iv_scan_lighten:
            // Toggles the torch, with isLighten recording which state the manager was last put in.
            if (isLighten) {
                closeFlashLight();
            } else {
                barMgr.openFlashLight();
                isLighten = true;
            }
            break;
        case R.id.ll_time_check_container:
            isUpdateTime = true;
            timeUpdateLayout.setVisibility(View.VISIBLE);
            // Spins the sync icon about its centre, one turn per animationDuration ms, until
            // timeUpdated cancels it.
            rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            rotateAnimation.setDuration(animationDuration);
            rotateAnimation.setRepeatCount(Animation.INFINITE);
            ntpTimeUpdate.startAnimation(rotateAnimation);
            sdk = EGISTSCSDK.getInstance(this);
            // Both callbacks end in timeUpdated, with a success or a failure toast text, so the
            // overlay is removed either way.
            sdk.syncTime(new EGISActionCallback() {
                @Override
                public void actionSucceed(EGISMessage message) {
                    timeUpdated("时间校验成功");
                }

                @Override
                public void actionFailed(EGISMessage message) {
                    timeUpdated("时间校验失败");
                }
            });
            break;
        }
    }

    /**
     * The clock sync has answered: the update layout goes and a resume may scan again.
     */
    private void timeUpdated(String text) {
        // rotateAnimation is created by the time-check tap, so this runs only as a callback of a
        // sync that the tap started.
        rotateAnimation.cancel();
        ntpTimeUpdate.clearAnimation();
        timeUpdateLayout.setVisibility(View.GONE);
        isUpdateTime = false;
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * Starts a time check from code by simulating a tap on the time-check container, which runs
     * the same onClick branch.
     */
    public void timeUpdate() {
        ll_time_check_container.performClick();
    }

    //=================播放提示音并震动==========================================
    private void playBeepSoundAndVibrate() {
        // The beep needs both the ringer check and a player that loaded; vibration needs only the
        // flag, which initComponent sets to true.
        if (playBeep && mediaPlayer != null) {
            mediaPlayer.start();
        }
        if (vibrate) {
            Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            vibrator.vibrate(VIBRATE_DURATION);
        }
    }


    //从相册取文件返回结果
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 1 with returned data is handled here.
        if (requestCode == 1 && data != null) {
            try {
                // 照片的原始资源地址
                Uri uri = data.getData();


                if (uri != null) {
                    uri.getPath();
                }
                String[] proj = {MediaStore.Images.Media.DATA};
                // Looks up the picked image's file path in the media store's DATA column, read
                // from the cursor's first row.
                Cursor cursor = managedQuery(uri, proj, null, null, null);
                int column_index = cursor
                        .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                cursor.moveToFirst();


                //这就是图片的路径啦
                String imageFilePath = cursor.getString(column_index);

                // Frees the pixels of a previously picked photo before the field is replaced.
                if (bitMapPhoto != null) {
                    bitMapPhoto.recycle();
                }

                BitmapFactory.Options options = new BitmapFactory.Options();
                // The first decode reads only the bounds. The second decodes at a quarter of each
                // side, so a 4000x3000 photo becomes 1000x750, which keeps memory low before QR
                // decoding.
                options.inJustDecodeBounds = true; // 先获取原大小
                bitMapPhoto = BitmapFactory.decodeFile(imageFilePath, options);
                options.inJustDecodeBounds = false; // 获取新的大小
                int scale = 4;
                options.inSampleSize = scale;
                bitMapPhoto = BitmapFactory.decodeFile(imageFilePath, options);


                {

                    // ZXing reads the payload as UTF-8, binarizes the bitmap's luminance with
                    // HybridBinarizer and decodes one QR code; when no code is found it throws,
                    // and the exception lands in the catch below.
                    String CHARACTER_SET = "utf-8";
                    Map<DecodeHintType, String> hints = new HashMap<DecodeHintType, String>();
                    hints.put(DecodeHintType.CHARACTER_SET, CHARACTER_SET);

                    RGBLuminanceSource source = new RGBLuminanceSource(bitMapPhoto);
                    BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
                    Result result = new QRCodeReader().decode(bitmap, hints);

                    System.out.println(result);
                }

            } catch (Exception e) {

            }


        }
    }


}
