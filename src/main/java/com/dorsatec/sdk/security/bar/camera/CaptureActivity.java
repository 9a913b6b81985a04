/*
 * Shows a full-screen camera preview and passes each scan result to the subclass's handleDecode.
 * onResume starts scanning into the preview with a Handler that calls back into handleMessage, and
 * onPause stops the camera, so scanning runs only while the activity is in the foreground.
 */
package com.dorsatec.sdk.security.bar.camera;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.FrameLayout;

import com.dorsatec.sdk.security.base.util.Log;
import com.dorsatec.sdk.security.pgsbar.BarcodeManager;

/**
 * 扫码界面：全屏显示相机预览，识别到的内容交给 handleDecode.
 */
public abstract class CaptureActivity extends Activity implements Handler.Callback {
    private FrameLayout preview;
    private BarcodeManager barcodeManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preview = new FrameLayout(this);
        setContentView(preview);
        barcodeManager = new BarcodeManager();
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // The Handler is built on the main thread, so results arrive there; a failure to start
            // scanning is only logged.
            barcodeManager.scan(this, preview, new Handler(this));
        } catch (Exception e) {
            Log.e("Payegis.barcode", e.getMessage(), e);
        }
    }

    @Override
    protected void onPause() {
        barcodeManager.stopCamera();
        super.onPause();
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Reads the result under the key scan_result; null when the message carries none.
        handleDecode(msg.getData().getString("scan_result"));
        return true;
    }

    /**
     * 扫码结果.
     */
    public abstract void handleDecode(String result);
}
