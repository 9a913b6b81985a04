/*
 * Shows a supplied camera's preview on a SurfaceView and sends preview frames to the given
 * callback. The surface callbacks drive the camera: creation attaches the display, and each size
 * or format change stops, reconfigures and restarts the preview; this class neither opens nor
 * releases the camera.
 */
package com.dorsatec.sdk.security.pgsbar.scan;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.dorsatec.sdk.security.base.util.Log;

import java.io.IOException;

/**
 * 相机预览控件：把相机画面显示在 Surface 上，Surface 变化时重新开启预览.
 * 相机的打开和释放由 BarcodeManager 负责.
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {
    private Camera camera;
    private Camera.PreviewCallback previewCallback;

    public CameraPreview(Context context, Camera camera, Camera.PreviewCallback previewCallback) {
        super(context);
        this.camera = camera;
        this.previewCallback = previewCallback;
        // Registers for surface lifecycle events; nothing is shown until the holder reports
        // creation and then a change.
        getHolder().addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            camera.setPreviewDisplay(holder);
        } catch (IOException e) {
            Log.e("Payegis.barcode", e.getMessage(), e);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // A change can arrive without a live surface; reconfiguring then would fail.
        if (holder.getSurface() == null) {
            return;
        }
        // The preview is stopped before orientation and display are changed.
        camera.stopPreview();
        try {
            // 竖屏显示
            camera.setDisplayOrientation(90);
            camera.setPreviewDisplay(holder);
            // Registered again on each restart so frames keep reaching the callback after every
            // surface change.
            camera.setPreviewCallback(previewCallback);
            camera.startPreview();
        } catch (IOException e) {
            Log.e("Payegis.barcode", e.getMessage(), e);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }
}
