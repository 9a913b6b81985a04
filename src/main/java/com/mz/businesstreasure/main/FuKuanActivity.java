/*
 * Payment entry screen where the user either types a payee phone number and an amount or scans a
 * QR code. Both paths end by opening FuKuanPayActivity with the payee, amount, role, boss user
 * name, merchant name and payMethod "2" (typed) or "1" (scanned). The typed path checks the
 * inputs, formats the amount to two decimals and posts the DES-encoded payee for confirmation. The
 * scan path posts the raw QR content for decoding. Both posts share MessageResponseListener, which
 * branches on the request code. The typed account and amount stay in fields so the reply handler
 * can pass them on.
 */
package com.mz.businesstreasure.main;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.quavelin.main.Encrypter;
import com.mz.businesstreasure.R;
import com.mz.businesstreasure.activity.BaseActivity;
import com.mz.businesstreasure.activity.CaptureActivity;
import com.mz.businesstreasure.bean.ErweimaBean;
import com.mz.businesstreasure.bean.SureShouKuanBean;
import com.mz.businesstreasure.http.HttpCodes;
import com.mz.businesstreasure.http.HttpUrls;
import com.mz.businesstreasure.utils.DESMD5Utils;
import com.mz.businesstreasure.utils.PatternUtil;
import com.mz.businesstreasure.utils.StringUtils;
import com.mz.businesstreasure.views.TitleActivity;

import java.util.HashMap;

// 付款页面

public class FuKuanActivity extends BaseActivity implements View.OnClickListener {

    private Button payButton; // 确认支付
    private EditText et_tradeAmount;
    private TextView shouKuanAcount;

    /**
     * Set on each confirm tap and read again when the confirmation reply arrives.
     */
    private String tradeAmountTotal, skAcount; // 金额，账户

    private Button erweibutton;// 扫二维码
    private int payMethod = 2;

    private String sign;
    private SureShouKuanBean sureShouKuanBean;

    @Override
    protected int loadLayout() {
        return R.layout.activity_fukuan;
    }

    @Override
    protected void findView() {
        title = (TitleActivity) findViewById(R.id.fukuan_title);
        payButton = (Button) findViewById(R.id.fukuan_sure_button);
        et_tradeAmount = (EditText) findViewById(R.id.tradeAmountTotal);
        shouKuanAcount = (TextView) findViewById(R.id.merId);
        erweibutton = (Button) findViewById(R.id.fukuan_erwei_button);
    }

    @Override
    protected void regListener() {
        title.setBackClick(this);
        payButton.setOnClickListener(this);
        erweibutton.setOnClickListener(this);
        et_tradeAmount.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Removes the last character whenever the amount has more than two decimals, e.g.
                // 12.345 becomes 12.34. setText fires this watcher again, but the shorter text
                // passes the check, so it stops there. The toast appears only the first time.
                if (StringUtils.isDecimalExceedLength(s.toString().trim(), 2)) {
                    if (isFirstDecimalWarning) {
                        showToast("小数点后最多2位小数");
                        String ss = s.toString().trim();
                        et_tradeAmount.setText(ss.substring(0, ss.length() - 1));
                        // 设置光标位置在最后
                        et_tradeAmount.setSelection(et_tradeAmount.getText().toString().length());
                        isFirstDecimalWarning = false;
                    } else {
                        String ss = s.toString().trim();
                        et_tradeAmount.setText(ss.substring(0, ss.length() - 1));
                        // 设置光标位置在最后
                        et_tradeAmount.setSelection(et_tradeAmount.getText().toString().length());
                    }
                }

            }
        });
    }

    /**
     * Cleared after the first over-length warning, so later trims happen silently for the rest of
     * this screen's life.
     */
    private boolean isFirstDecimalWarning = true;

    @Override
    protected void loadData() {
        title.setTitle("我要付款");
    }

    @Override
    protected void reqServer() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back_imageview:
                finish();
                break;
            case R.id.fukuan_sure_button:
                tradeAmountTotal = et_tradeAmount.getText().toString();
                skAcount = shouKuanAcount.getText().toString();
                // The payee must match the phone-number pattern before the amount is looked at.
                if (PatternUtil.isPhoneNo(skAcount)) {
                    // A lone "." counts as an empty amount.
                    if (tradeAmountTotal.equals("") || tradeAmountTotal.equals(".")) {
                        showToast("请输入付款金额");
                    } else {
                        // Normalises to two decimals, e.g. "5.5" becomes "5.50", and "0." becomes
                        // "0.00", which the next check rejects as not above zero.
                        tradeAmountTotal = StringUtils.formatFloat(Float.valueOf(tradeAmountTotal), "0.00");
                        if (Float.valueOf(tradeAmountTotal) <= 0) {
                            showToast("金额必须大于0");
                        } else {
                            getsurefukuan(skAcount);
                        }

                    }
                } else {
                    showToast("请输入正确的收款账户");
                }

                break;
            case R.id.fukuan_erwei_button:
                // 二维码
                Intent openCameraIntent = new Intent(mContext, CaptureActivity.class);
                // Request code 0; the scan text comes back through onActivityResult.
                startActivityForResult(openCameraIntent, 0);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any RESULT_OK reply is handled as a scan result: its "result" extra is posted to the
        // server for decoding.
        if (resultCode == RESULT_OK) {
            Bundle bundle = data.getExtras();
            String scanResult = bundle.getString("result");
            Log.d("tag", "scanResult--------" + scanResult);
            getMeassage(scanResult);
        }
        // A launched screen returning 22 ends this payment screen too, with no further request.
        if (resultCode == 22) {
            // 收银台也finish
            finish();
        }
    }

    /**
     * 确定付款
     */
    private void getsurefukuan(String skAcount) {
        HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("data.userName", DESMD5Utils.doDESEncode(skAcount, HttpUrls.desKey));
        // The sign covers only the encrypted payee name, the one data param sent with it.
        sign = DESMD5Utils.dsigndispost(hashMap);

        AbRequestParams params = new AbRequestParams();
        params.put("data.userName", DESMD5Utils.doDESEncode(skAcount, HttpUrls.desKey));
        params.put("sign", sign);

        mAbHttpUtil.post(HttpUrls.PAY_SURE, HttpCodes.PAY_SURE, params, new MessageResponseListener());
    }

    /**
     * 扫描二维码之后获取消息
     */
    private void getMeassage(String id) {
        HashMap<String, String> hashMap = new HashMap<String, String>();

        // QR content is signed and sent as scanned, without the DES encoding used for the payee
        // name in getsurefukuan.
        hashMap.put("data.qrContent", id);
        sign = DESMD5Utils.dsigndispost(hashMap);
        AbRequestParams params = new AbRequestParams();
        params.put("data.qrContent", id);
        params.put("sign", sign);
        mAbHttpUtil.post(HttpUrls.DECODEQRTRADEMONEY, HttpCodes.DECODEQRTRADEMONEY, params, new MessageResponseListener());

    }

    /**
     * 扫码与确认付款请求的ResponseListener
     */
    class MessageResponseListener extends AbStringHttpResponseListener {

        @Override
        public void onSuccess(int statusCode, int resultCode, String content) {
            switch (resultCode) {
                case HttpCodes.DECODEQRTRADEMONEY:
                    // 扫描二维码消息返回
                    Log.d("tag", "扫描二维码-------" + content);
                    try {
                        ErweimaBean erweimaBean = ErweimaBean.parser_2(content);
                        if (erweimaBean != null) {
                            // A non-"0" code ends this branch with no toast and no navigation.
                            if (erweimaBean.getMsg().getCode().equals("0")) {
                                String qrFlag = erweimaBean.getData().getQrFlag();
                                String merName = erweimaBean.getData().getMerName();
                                String enCodestr = erweimaBean.getData().getEncryptContent();
                                // The decrypted text is split on underscores. For a layout like
                                // p_NAME_R_AMT_q, the indices are 1, 6, 8 and 12. That gives
                                // skName NAME, a role of the single character R right after the
                                // second underscore, and money AMT between the third and fourth. A
                                // substring error here is caught below and shown as service_error.
                                String jiemiStr = Encrypter.doDESDecode(enCodestr,
                                        HttpUrls.desKey);
                                int firstIndex = jiemiStr.indexOf("_", 0);
                                int twoIndex = jiemiStr.indexOf("_", firstIndex + 1);
                                int threeIndex = jiemiStr.indexOf("_", twoIndex + 1);
                                int foreIndex = jiemiStr.indexOf("_", threeIndex + 1);
                                String skName = jiemiStr.substring(firstIndex + 1, twoIndex);
                                String role = jiemiStr.substring(twoIndex + 1, twoIndex + 2);
                                String money = jiemiStr.substring(threeIndex + 1, foreIndex);
                                Log.d("tag",
                                        "skName---" + skName + "---role=" + role + "---money="
                                                + money);
                                Intent intent = new Intent(mContext, FuKuanPayActivity.class);
                                intent.putExtra("skAcount", skName);
                                intent.putExtra("tradeAmountTotal", money);
                                intent.putExtra("merName", merName);
                                intent.putExtra("payMethod", "1");
                                intent.putExtra("qrFlag", qrFlag);
                                intent.putExtra("role", role);
                                intent.putExtra("bossUserName", erweimaBean.getData()
                                        .getBossUserName());
                                // Request code 1; the pay screen's result returns through
                                // onActivityResult above.
                                startActivityForResult(intent, 1);
                            }
                        } else {
                            showToast(R.string.get_data_fail);
                        }
                    } catch (Exception e) {
                        showToast(R.string.service_error);
                    }

                    break;
                case HttpCodes.PAY_SURE:
                    // 确认付款返回
                    Log.d("tag", "确定付款  content=" + content);
                    try {
                        sureShouKuanBean = SureShouKuanBean.parser_2(content);
                        if (sureShouKuanBean != null) {
                            // code:0成功，else错误
                            if (!sureShouKuanBean.getMsg().getCode().equals("0")) {
                                // 错误信息
                                showToast(sureShouKuanBean.getMsg().getText());
                            } else {
                                // code成功
                                if (sureShouKuanBean.getData().getMerName() != null) {
                                    // Only a successful reply that carries a merchant name opens
                                    // the pay screen. The account and amount come from the fields
                                    // set at tap time, not from the reply.
                                    Intent intent = new Intent(mContext, FuKuanPayActivity.class);
                                    intent.putExtra("skAcount", skAcount);
                                    intent.putExtra("tradeAmountTotal", tradeAmountTotal);
                                    intent.putExtra("role", sureShouKuanBean.getData().getRole()
                                            + "");
                                    intent.putExtra("bossUserName", sureShouKuanBean.getData()
                                            .getBossUserName());
                                    intent.putExtra("merName", sureShouKuanBean.getData()
                                            .getMerName());
                                    intent.putExtra("payMethod", "2");
                                    startActivityForResult(intent, 1);
                                }
                            }
                        } else {
                            showToast(R.string.get_data_fail);
                        }
                    } catch (Exception e) {
                        // Parse errors and null fields in the reply both land here as a
                        // service_error toast.
                        showToast(R.string.service_error);
                        Log.d("tag", "确定付款  解析异常");
                    }
                    break;
            }
        }

        @Override
        public void onStart(int resultCode) {
            // No loading dialog is shown for these requests; start and finish only call the base
            // listener.
            super.onStart(resultCode);
        }

        @Override
        public void onFinish(int resultCode) {
            super.onFinish(resultCode);
        }

        @Override
        public void onFailure(int statusCode, int resultCode, String content, Throwable error) {
            // The HTTP status is logged, then a general failure toast is shown for either request.
            Log.e("statusCode", statusCode + "");
            showToast(R.string.fail_message);
        }

    }

}
