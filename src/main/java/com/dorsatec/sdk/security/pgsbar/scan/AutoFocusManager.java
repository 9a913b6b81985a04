/*
 * Keeps a camera refocusing while scanning: each completed focus schedules another after a fixed
 * delay on a Handler, until stop is called. focus, onAutoFocus and stop share the stopped flag
 * under the object's lock, so a late callback cannot restart the cycle after stop.
 */
package com.dorsatec.sdk.security.pgsbar.scan;

import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;

/**
 * 自动对焦：相机支持自动对焦时，每次对焦完成后隔 2 秒再对焦一次，直到 stop.
 */
public class AutoFocusManager implements Camera.AutoFocusCallback {
    private static final long AUTO_FOCUS_INTERVAL_MS = 2000L;

    private final Camera camera;
    private final boolean useAutoFocus;
    /**
     * Bound to the Looper of the thread that constructs this object, so that thread must have a
     * Looper.
     */
    private final Handler handler = new Handler();
    private boolean stopped;
    private final Runnable focusTask = new Runnable() {
        @Override
        public void run() {
            focus();
        }
    };

    public AutoFocusManager(Context context, Camera camera) {
        this.camera = camera;
        String focusMode = camera.getParameters().getFocusMode();
        // Only auto and macro modes lead to autoFocus calls; in any other mode focus() does
        // nothing.
        useAutoFocus = Camera.Parameters.FOCUS_MODE_AUTO.equals(focusMode)
                || Camera.Parameters.FOCUS_MODE_MACRO.equals(focusMode);
        // Starts the first cycle immediately on construction.
        focus();
    }

    private synchronized void focus() {
        if (useAutoFocus && !stopped) {
            camera.autoFocus(this);
        }
    }

    @Override
    public synchronized void onAutoFocus(boolean success, Camera camera) {
        if (!stopped) {
            // Runs for success and failure alike, so a failed focus is retried after 2000 ms too.
            handler.postDelayed(focusTask, AUTO_FOCUS_INTERVAL_MS);
        }
    }

    public synchronized void stop() {
        stopped = true;
        // With stopped already set, removing the pending task leaves neither a queued run nor a
        // late callback able to start another cycle.
        handler.removeCallbacks(focusTask);
        if (useAutoFocus) {
            camera.cancelAutoFocus();
        }
    }
}
