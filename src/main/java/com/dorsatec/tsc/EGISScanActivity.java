/*
 * Abstract scanning screen built on CaptureActivity. The raw decode hook is final and empty, and
 * subclasses receive results through handScanResult.
 */
package com.dorsatec.tsc;

import android.os.Bundle;

import com.dorsatec.sdk.security.bar.camera.CaptureActivity;
import com.dorsatec.tsc.util.CommonUtil;

public abstract class EGISScanActivity extends CaptureActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CommonUtil.isInitialized();
    }

    /**
     * Final and empty, so subclasses cannot act on the raw decoded string here.
     */
    @Override
    public final void handleDecode(String result) {
    }

    /**
     * 处理扫描结果二维码，解密。
     *
     * @param scanResultModel 封装的扫描结果
     * @param success         扫描结果是否成功
     */
    public abstract void handScanResult(final EGISScanResultModel scanResultModel,
                                        boolean success);
}
