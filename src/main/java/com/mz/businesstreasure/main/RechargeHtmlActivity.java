/*
 * Shows a charge, withdrawal or payment web page inside a WebView, titled by the trade type passed
 * in. Callers start it through the static startActivity, which turns the type string into the int
 * extra that loadData reads back, together with the page address and trade number. Page scripts
 * can call back into the app through an object named jsObj, which opens either the login screen or
 * the trade record list. Leaving by the back button sets result code 12.
 */
package com.mz.businesstreasure.main;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.mz.businesstreasure.R;
import com.mz.businesstreasure.activity.BaseActivity;
import com.mz.businesstreasure.bean.LoginBean;
import com.mz.businesstreasure.db.DBHelper;
import com.mz.businesstreasure.http.HttpCodes;
import com.mz.businesstreasure.http.HttpUrls;
import com.mz.businesstreasure.more.LoginActivity;
import com.mz.businesstreasure.utils.DESMD5Utils;
import com.mz.businesstreasure.utils.ShareUtils;
import com.mz.businesstreasure.views.TitleActivity;

import java.util.HashMap;

/**
 * 充值web页面
 */
public class RechargeHtmlActivity extends BaseActivity implements View.OnClickListener {
    private WebView webView;
    private String bankUrl = "";
    private String tradeNo = "";
    /**
     * Any value other than 1, 2 or 3 leaves the title unset.
     */
    private int tradeType = 0;// 1-充值 2-提现 3-付款

    /**
     * @param context
     * @param tradeType 1-充值 2-提现 3-付款
     * @param tradeNo 交易单号
     * @param bankUrl 网页地址
     */
    public static void startActivity(Context context, String tradeType, String tradeNo,
            String bankUrl) {

        Intent intent = new Intent(context, RechargeHtmlActivity.class);
        // loadData reads tradeType as an int extra
        int type = 0;
        // Integer.parseInt also throws NumberFormatException on null, so a missing or non-numeric
        // type becomes 0; for example, "2" gives 2 and "abc" gives 0.
        try {
            type = Integer.parseInt(tradeType);
        } catch (NumberFormatException e) {
            type = 0;
        }
        intent.putExtra("tradeType", type);
        intent.putExtra("tradeNo", tradeNo);
        intent.putExtra("bankUrl", bankUrl);
        context.startActivity(intent);
    }

    @Override
    protected int loadLayout() {
        return R.layout.activity_pay_html;
    }

    @Override
    protected void findView() {
        title = (TitleActivity) findViewById(R.id.pay_bank_title);
        webView = (WebView) findViewById(R.id.pay_bank_webview);
    }

    @Override
    protected void regListener() {
        title.setBackClick(this);
    }

    @SuppressLint("JavascriptInterface")
    @Override
    protected void loadData() {
        // Defaults to 0 when the extra is absent.
        tradeType = getIntent().getIntExtra("tradeType", 0);
        if (tradeType == 1) {
            title.setTitle("充值");
        } else if (tradeType == 2) {
            title.setTitle("提现");
        } else if (tradeType == 3) {
            title.setTitle("付款");
        }
        bankUrl = getIntent().getStringExtra("bankUrl");
        tradeNo = getIntent().getStringExtra("tradeNo");
        WebSettings webSettings = webView.getSettings();
        webSettings.setDefaultTextEncodingName("utf-8");
        // JavaScript must be enabled for the page scripts and for the jsObj bridge added below.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(true);
        Log.d("tag", "bankUrl----=" + bankUrl);
        // Every link the page follows is loaded in this same WebView instead of being handed to
        // another app; returning true tells WebView that the load is already handled.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        // Exposes JsObject to page scripts as jsObj; on current Android versions only its methods
        // marked @JavascriptInterface can be called from them.
        webView.addJavascriptInterface(new JsObject(mContext), "jsObj");
        webView.loadUrl(bankUrl);

    }

    @Override
    protected void reqServer() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back_imageview:
                // Sets result code 12 before finishing, for a caller that started this screen for
                // a result.
                setResult(12);
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * 查询订单状态
     */
    private void querryTradeOrder(String tradeNo) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("data.tradeNo", tradeNo);
        String sign = DESMD5Utils.dsigndispost(map);
        AbRequestParams params = new AbRequestParams();
        params.put("data.tradeNo", tradeNo);
        params.put("sign", sign);
        mAbHttpUtil.post(HttpUrls.QUERY_ORDER_STATE, HttpCodes.QUERY_ORDER_STATE, params,
                new QuerryTradeOrderResponseListener());
    }

    class QuerryTradeOrderResponseListener extends AbStringHttpResponseListener {

        @Override
        public void onStart(int resultCode) {
            super.onStart(resultCode);

        }

        @Override
        public void onSuccess(int statusCode, int resultCode, String content) {
            super.onSuccess(statusCode, resultCode, content);

            switch (resultCode) {
                case HttpCodes.QUERY_ORDER_STATE:
                    Log.d("tag", "查询订单状态----content=" + content);

                    break;
            }
        }

        @Override
        public void onFailure(int statusCode, int resultCode, String content, Throwable error) {
            super.onFailure(statusCode, resultCode, content, error);

        }

        @Override
        public void onFinish(int resultCode) {
            super.onFinish(resultCode);

        }

    }

    /**
     * Bridge object whose annotated methods page JavaScript can call; such calls arrive on a
     * WebView background thread, not on the UI thread.
     */
    public class JsObject {
        private Context context;

        public JsObject(Context context) {
            this.context = context;
        }

        @JavascriptInterface
        public void toMyUser() {
            DBHelper dbHelper = new DBHelper(mContext);
            // The stored user record's role fields are read only when a user name is saved, that
            // is, when someone is logged in.
            LoginBean.User userBean = dbHelper.querryFromUserInfo();

            String isLogin = ShareUtils.getUserName(mContext);
            String role = "";
            String merRole = "";
            if (isLogin.equals("")) {
                role = "";
                merRole = "";
            } else {
                role = userBean.getRole();
                merRole = userBean.getMerRole();
            }
            if (isLogin.equals("")) {
                Intent loginIntent = new Intent(mContext, LoginActivity.class);
                // Login is opened with the flag as the string "1" and with request code 1.
                loginIntent.putExtra("flag", "1");
                startActivityForResult(loginIntent, 1);
            } else {
                Intent intent = new Intent(mContext, TradeRecordActivity.class);
                // A merRole of "2" takes precedence over role, so the record list gets role "2";
                // otherwise it gets the user's role. In both cases tradeType 3 is passed as an
                // int.
                if (merRole != null && merRole.equals("2")) {
                    intent.putExtra("role", "2");
                } else {
                    intent.putExtra("role", role);
                }
                intent.putExtra("tradeType", 3);
                startActivity(intent);
            }
        }
    }
}
