package com.mz.businesstreasure.activity;

/**
 * 扫一扫（付款页用）：与首页扫码同一个扫描页，扫描结果以 RESULT_OK 和 "result" 返回。
 */
public class CaptureActivity extends SIDScanErWeiMaActivity {
}
