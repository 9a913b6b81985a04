/*
 * Drives QR-code scanning from the camera or from a bitmap, and sends each decoded text to the
 * server for validation through one shared controller. Camera results arrive as Handler messages
 * and flow through handleMessage into vlidateCode, after which the camera is stopped. Bitmap
 * decoding calls vlidateCode directly. vlidateCode and getScanHistory both copy hostUrl into the
 * controller before each request, so setHostUrl has to be called first. Failures on the device
 * side reach the listener as (null, false).
 */
package com.dorsatec.tsc;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.widget.FrameLayout;

import com.dorsatec.sdk.security.base.EGISDevice;
import com.dorsatec.sdk.security.pgsbar.BarcodeManager;
import com.dorsatec.sdk.security.pgsbar.RGBLuminanceSource;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class EGISScanManager implements Handler.Callback {

    private Context context;
    /**
     * Created in scan on the calling thread's Looper with this object as callback, so scan must
     * run on a thread that has a Looper, and results are handled on that thread.
     */
    private Handler barcodeScanHandler;
    /**
     * Null until scan runs; stopScan checks for that.
     */
    private BarcodeManager barMgr;
    /**
     * Fixed at construction and sent with every validation and history request.
     */
    private String appId, partnerCode, userId;
    private String hostUrl;
    // One controller, and so one request queue, serves every validation and history request.
    private EGISScanManagerController egisScanManagerController = new EGISScanManagerController();

    public void setHostUrl(String hostUrl) {
        this.hostUrl = hostUrl;
    }

    // 扫码结果监听
    public interface OnScanResultListener {
        void onScanResult(EGISScanResultModel egisScanResultModel, boolean isSuccess);
    }

    /**
     * Receives both server verdicts and local failures; every call site checks it for null, so
     * leaving it unset only drops results.
     */
    private OnScanResultListener onScanResultListener;

    public void setOnScanResultListener(OnScanResultListener onScanResultListener) {
        this.onScanResultListener = onScanResultListener;
    }

    public EGISScanManager(Context context, String partnerCode, String appId, String userId) {
        this.context = context;
        this.appId = appId;
        this.partnerCode = partnerCode;
        this.userId = userId;
    }

    /**
     * 开始二维码扫描
     *
     * @param scanFrame
     * @throws Exception
     */
    public void scan(FrameLayout scanFrame) throws Exception {
        // Each scan call builds a fresh Handler and BarcodeManager, replacing any earlier ones.
        barcodeScanHandler = new Handler(this);
        barMgr = new BarcodeManager();

        try {
            barMgr.scan(context, scanFrame, barcodeScanHandler);
        } catch (Exception e) {
            // The listener hears (null, false) before the camera is released and the exception is
            // rethrown, so callers get both signals.
            if (onScanResultListener != null) {
                onScanResultListener.onScanResult(null, false);
            }
            // 关闭相机
            barMgr.stopCamera();
            throw new Exception("相机出错");
        }
    }

    /**
     * 图片识别二维码
     *
     * @param bitmap
     */
    public void decodeFromBitmap(Bitmap bitmap) {

        Map<DecodeHintType, String> hints = new HashMap<DecodeHintType, String>();
        // The UTF-8 hint lets non-ASCII payloads decode as text.
        hints.put(DecodeHintType.CHARACTER_SET, "utf-8"); // 设置二维码内容的编码

        try {
            // The bitmap is turned into luminance, binarized with local thresholds, and decoded as
            // a QR code only.
            RGBLuminanceSource source = new RGBLuminanceSource(bitmap);
            BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(source));
            QRCodeReader qrCodeReader = new QRCodeReader();
            Result result = qrCodeReader.decode(binaryBitmap, hints);

            // Exceptions thrown by vlidateCode itself also land in the catch clauses below.
            vlidateCode(result.getText());

        } catch (Resources.NotFoundException e) {
            // Every catch clause reports (null, false) the same way; they differ only in exception
            // type.
            if (onScanResultListener != null) {
                onScanResultListener.onScanResult(null, false);
            }
            e.printStackTrace();
        } catch (ChecksumException e) {
            if (onScanResultListener != null) {
                onScanResultListener.onScanResult(null, false);
            }
            e.printStackTrace();
        } catch (FormatException e) {
            if (onScanResultListener != null) {
                onScanResultListener.onScanResult(null, false);
            }
            e.printStackTrace();
        } catch (Exception e) {
            if (onScanResultListener != null) {
                onScanResultListener.onScanResult(null, false);
            }
            e.printStackTrace();
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // The decoded text is read from the "scan_result" entry of the message bundle.
        String result = msg.getData().getString("scan_result");
        vlidateCode(result);
        // 关闭scan
        barMgr.stopCamera();
        // Returning false lets the Handler's own handleMessage run as well, per Handler.Callback.
        return false;
    }

    /**
     * 扫描结果校验
     *
     * @param result
     */
    public void vlidateCode(String result) {
        // A string of exactly 23 characters that are all digits is rewritten; any other text is
        // sent unchanged.
        int length = result.length();
        // With matches() the whole string must be digits, so a 23-character string containing a
        // letter fails.
        Pattern pattern = Pattern.compile("[0-9]*");
        if (length == 23 && pattern.matcher(result).matches()) {
            //23位数字码：去掉前三位，拼接按偏移校正后的当前时间
            String rTscCode = result.substring(3);
            String timeStr = EGISTSCSDK.getInstance(null).getCurrentTimeByOffset();
            result = rTscCode + timeStr;
        }

        // A device id is looked up for each request and sent as deviceId.
        EGISDevice egisDevice = new EGISDevice();
        String did = egisDevice.requestDeviceId();
        // hostUrl is pushed into the shared controller on every call, so a later setHostUrl takes
        // effect on the next request.
        egisScanManagerController.setBaseUrl(hostUrl);
        // The verdict reaches the listener later, from the controller's response callbacks.
        egisScanManagerController.qrcodeSecurityValidate(context, did, partnerCode, appId, result, userId, onScanResultListener);
    }

    /**
     * 获取扫描历史
     *
     * @param scanHistoryId
     * @param isBefore
     * @param pageSize
     * @param onGetScanHistoryListener
     */
    public void getScanHistory(String scanHistoryId, String isBefore, String pageSize, OnGetScanHistoryListener onGetScanHistoryListener) {
        // Uses the same device id and base URL steps as vlidateCode; the paging arguments go to
        // the controller as given.
        EGISDevice egisDevice = new EGISDevice();
        String did = egisDevice.requestDeviceId();
        egisScanManagerController.setBaseUrl(hostUrl);
        egisScanManagerController.getScanHistory(context, did, partnerCode, appId, scanHistoryId, isBefore, pageSize, userId, onGetScanHistoryListener);
    }

    // 打开闪光灯
    public void openFlashMode() {
        // Acts on the BarcodeManager made by the latest scan call.
        barMgr.openFlashLight();
    }

    // 关闭闪光灯
    public void closeFlashMode() {
        barMgr.closeFlashLight();
    }

    // 结束扫码
    public void stopScan() {
        // Does nothing if scan was never called.
        if (barMgr != null) {
            barMgr.stopCamera();
        }
    }

    // 获取扫描历史
    public interface OnGetScanHistoryListener {
        /**
         * response is null when the request itself failed; otherwise it is the full server JSON,
         * even when isSuccess is false.
         */
        void onGetScanHistory(JSONObject response, boolean isSuccess);
    }

}
