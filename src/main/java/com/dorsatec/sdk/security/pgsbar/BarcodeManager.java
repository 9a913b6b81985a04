/*
 * Drives a device camera for live barcode scanning and also draws QR or Code 128 bitmaps. scan
 * opens a camera once, adds a preview view to the given FrameLayout and sends each preview frame
 * through a callback that decodes it. The first non-blank result is posted to the Handler and the
 * decode callback is detached. The camera, focus manager, context, handler and layout are shared
 * mutable fields: scan fills them, the callback reads them, and stopCamera releases the camera and
 * clears the layout. Bitmap generation uses none of this camera state.
 */
package com.dorsatec.sdk.security.pgsbar;

import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.FrameLayout;

import com.dorsatec.sdk.security.base.util.Log;
import com.dorsatec.sdk.security.pgsbar.common.CommonConstants;
import com.dorsatec.sdk.security.pgsbar.common.CommonUtil;
import com.dorsatec.sdk.security.pgsbar.exception.CameraException;
import com.dorsatec.sdk.security.pgsbar.exception.GenerateCodeException;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.oned.Code128Writer;
import com.google.zxing.qrcode.QRCodeWriter;
import com.dorsatec.sdk.security.pgsbar.scan.AutoFocusManager;
import com.dorsatec.sdk.security.pgsbar.scan.CameraPreview;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * 二维码、条形码工具类.
 */
public class BarcodeManager implements IBarcodeManager, CommonConstants {
    /**
     * 二维码类型-QR.
     */
    public static final int CODETYPE_QR = 0;
    /**
     * 条形码类型-Barcode.
     */
    public static final int CODETYPE_BARCODE = 1;

    /**
     * Null while no camera is held; scan, the preview controls and stopCamera all test it to
     * decide whether to open, use, release or skip.
     */
    private Camera camera = null;
    /**
     * -1 means no camera chosen yet; after the first open it becomes 0 and later opens use
     * Camera.open with this index.
     */
    private int cameraIndex = -1;
    private Context context;
    private Handler handler;
    private FrameLayout preview;
    private CameraPreview cameraPreview;
    /**
     * Created on the first preview frame and cleared only by stopCamera.
     */
    private AutoFocusManager afm;

    /**
     * On first use, opens the default camera via Camera.open() when several exist, else index 0;
     * either way the index is then stored as 0. Camera.open() can return null when there is no
     * back-facing camera, which scan checks. Any open failure is logged and rethrown as
     * CameraException.
     */
    private Camera getCameraInstance() throws CameraException{
        try {
            if (this.cameraIndex == -1) {
                if (Camera.getNumberOfCameras() > 1) {
                    camera = Camera.open();
                } else {
                    camera = Camera.open(0);
                }
                this.cameraIndex = 0;
            } else {
                camera = Camera.open(cameraIndex);
            }
        } catch (Exception e) {
            Log.e("Payegis.barcode", e.getMessage());
            throw new CameraException(e);
        }
        return camera;
    }

    /**
     * 扫描二维码.
     *
     * <p>功能描述：打开摄像头进行二维码扫描<br>
     *
     * @param context 上下文对象
     * @param preview 视频显示控件
     * @param handler 回调
     */
    public void scan(final Context context, FrameLayout preview, final Handler handler) throws Exception{
        this.context = context;
        this.handler = handler;
        this.preview = preview;
        // A held camera is reused: only the callback is reattached and preview restarted, which
        // resumes decoding after handleResult cleared the callback.
        if(camera == null){
            camera = getCameraInstance();
            if(camera == null){
                throw new CameraException("相机出错");
            }
            //创建Preview view并将其设为activity中的内容
            try{
                cameraPreview = new CameraPreview(context, camera, previewCallBack);
                preview.addView(cameraPreview);
                camera.setPreviewCallback(previewCallBack);
                camera.startPreview();
            }catch (Exception e){
                e.printStackTrace();
                // The opened camera is released first, so the device camera is free again.
                camera.release();
                // The surface callback is detached and camera is nulled so that a later scan opens
                // a fresh camera instead of reusing the released one.
                cameraPreview.getHolder().removeCallback(cameraPreview);
                camera = null;
                throw new CameraException("相机出错");
            }
        }else{
            camera.setPreviewCallback(previewCallBack);

            camera.startPreview();
        }
    }

    /**
     * call startPreview.
     * <p>功能描述：提供startPreview接口给外层调用重新开启相机预览<br>
     */
    public void startPreview(){
        // Does nothing before scan or after stopCamera. The decode callback is not reattached
        // here, so after a result this restarts only the picture, not scanning.
        if(camera != null){
            camera.startPreview();
        }
    }

    
    /**
     * call stopPreview.
     * <p>功能描述：提供stopPreview接口给外层调用停止相机预览<br>
     */
    public void stopPreview(){
        // Leaves the camera open and the callback in place; startPreview or scan can resume.
        if(camera != null){
            camera.stopPreview();
        }
    }
    
    /**
     * stop camera.
     * <p>功能描述：停止相机<br>
     */
    public void stopCamera(){
    	Log.d("Payegis.barcode", "stopCamera");
    	// The focus manager was built around the current camera, so it is stopped and dropped
    	// before that camera is released.
    	if(afm != null){
    		afm.stop();
    		afm = null;
    	}
        if(camera != null){
            // The callback is cleared first so no further frames go to decoding. Nulling camera
            // and removing the preview views lets the next scan start from scratch.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
            preview.removeAllViews();
            Log.d("Payegis.barcode", "camera released.");
        }
    }

    /**
     * Runs on every preview frame: the bytes are decoded with the camera's current preview size,
     * and a non-blank result goes to handleResult.
     */
    Camera.PreviewCallback previewCallBack = new Camera.PreviewCallback() {
        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {
            // The focus manager is made once, on the first frame, and reused for later frames
            // until stopCamera.
            if(afm == null){
                afm = new AutoFocusManager(context,camera);
            }

            Camera.Parameters parameters = camera.getParameters();
            Camera.Size size = parameters.getPreviewSize();
            if (size != null) {
                int imageWidth = size.width;
                int imageHeight = size.height;
                String  result = PayegisBarcode.decode(imageWidth, imageHeight, data);
                // Null, empty or whitespace-only results are ignored, and scanning goes on with
                // the next frame.
                if(result != null && result.trim().length()!=0){
                    handleResult(result);
                }
            }

        }
    };

    /**
     * 处理结果.
     *
     * <p>功能描述：扫码结果回调<br>
     *
     * @param result 结果
     */
    private void handleResult(String result) {
        Log.d("Payegis.barcode", "barcode result : " + result);
        // The result is sent under the Bundle key scan_result, with no what code set.
        Message msg = new Message();
        Bundle bundle = new Bundle();
        bundle.putString("scan_result", result);
        msg.setData(bundle);
        handler.sendMessage(msg);

        // Clearing the callback and stopping preview ends scanning after a single result. The
        // camera stays open for a later scan.
        if(camera != null){
            camera.setPreviewCallback(null);
            camera.stopPreview();
        }
    }

    /**
     * 生成图像.
     *
     * <p>功能描述：生成二维码或条形码<br>
     *
     * @param codeType 二维码或条形码
     * @param encodeValue 编码值
     * @param width 图片宽度
     * @param height 图片高度
     * @param sidesMargin 页边距
     * @return 生成的二维码或条形码
     */
    @Override
    public Bitmap generate(int codeType, String encodeValue, int width,
                           int height, int sidesMargin) throws GenerateCodeException {
        Bitmap b = null;
        // A codeType other than CODETYPE_QR or CODETYPE_BARCODE returns null instead of throwing.
        switch (codeType) {
            case CODETYPE_QR:
                b = generateQRCode(encodeValue, width, height, sidesMargin);
                break;
            case CODETYPE_BARCODE:
                b = generateBarcode(encodeValue, width, height, sidesMargin);
                break;
            default:
                break;
        }
        return b;
    }

    /**
     * 生成条形码.
     *
     * <p>功能描述：生成条形码<br>
     *
     * @param encodeValue 编码值
     * @param width 图片宽度
     * @param height 图片高度
     * @param sidesMargin 页边距
     * @return 生成的条形码
     */
    private Bitmap generateBarcode(String encodeValue, int width, int height,
                                   int sidesMargin) throws GenerateCodeException {
        try{

            Code128Writer barcodeWriter = new Code128Writer();
            Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();

            // The margin is passed to the writer unchanged. Any exception from encoding or bitmap
            // conversion is wrapped in GenerateCodeException.
            hints.put(EncodeHintType.MARGIN, sidesMargin);
            return CommonUtil.convetrtBitMap(barcodeWriter.encode(encodeValue,
                    BarcodeFormat.CODE_128, width, height, hints));
        }catch (Exception e){
            throw new GenerateCodeException(e);
        }
    }

    /**
     * 生成二维码.
     *
     * <p>功能描述：生成二维码图片<br>
     *
     * @param encodeValue 编码值
     * @param width 图片宽度
     * @param height 图片高度
     * @param sidesMargin 页边距
     * @return 生成的二维码
     */
    private Bitmap generateQRCode(String encodeValue, int width, int height,
                                  int sidesMargin) throws GenerateCodeException{
        QRCodeWriter qRCodeWriter = new QRCodeWriter();
        Hashtable<EncodeHintType, Object> hints = null;
        try {
            hints = new Hashtable<EncodeHintType, Object>();
            // The UTF-8 character set lets non-ASCII text go into the QR code; the barcode path
            // sets no character set.
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");

            hints.put(EncodeHintType.MARGIN, sidesMargin);
            // As with the barcode, any failure here surfaces as GenerateCodeException.
            return CommonUtil.convetrtBitMap(qRCodeWriter.encode(encodeValue,
                    BarcodeFormat.QR_CODE, width, height, hints));
        } catch (Exception e) {
            throw new GenerateCodeException(e);
        }
    }

    /**
     打开手电筒
     */
    public void openFlashLight(){
        if(camera != null) {
            Camera.Parameters p = camera.getParameters();
        	if(p != null) {
                List<String> modes = p.getSupportedFlashModes();
                if(modes != null) {
                	String flashMode = p.getFlashMode();
                	// Torch mode is set only when it is not already on and the device lists it as
                	// supported; otherwise the call changes nothing.
                	if(!Camera.Parameters.FLASH_MODE_TORCH.equals(flashMode)) {
                        if (modes.contains(Camera.Parameters.FLASH_MODE_TORCH)) {
                            p.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                            camera.setParameters(p);
                        }
                	}
                }
            }
        }
    }

    /**
     关闭手电筒
     */

    public void closeFlashLight(){
        if(camera != null) {
            Camera.Parameters p = camera.getParameters();
            if (p != null) {
                List<String> modes = p.getSupportedFlashModes();
                String flashMode = p.getFlashMode();
                if (modes != null) {
                    // Flash is switched off only when it is not already off and the device lists
                    // that mode; a camera with no flash modes is left untouched.
                    if (!Camera.Parameters.FLASH_MODE_OFF.equals(flashMode)) {
                        if (modes.contains(Camera.Parameters.FLASH_MODE_OFF)) {
                            p.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                            camera.setParameters(p);
                        }
                    }
                }
            }
        }
    }
}
