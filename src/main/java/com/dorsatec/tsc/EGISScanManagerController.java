/*
 * Posts form requests to the server for QR-code validation and for scan-history paging, and turns
 * the JSON replies into listener callbacks. Both calls build a parameter map and POST it to
 * baseUrl plus a fixed path. They add it to one lazily created request queue, which recycle can
 * empty. A reply counts as success only when its "status" field is "0"; network errors and JSON
 * parse failures are reported as failures.
 */
package com.dorsatec.tsc;

import android.content.Context;
import android.util.Log;

import com.dorsatec.sdk.security.base.volley.Request;
import com.dorsatec.sdk.security.base.volley.RequestQueue;
import com.dorsatec.sdk.security.base.volley.Response;
import com.dorsatec.sdk.security.base.volley.VolleyError;
import com.dorsatec.sdk.security.base.volley.toolbox.FormRequestWithJSONResult;
import com.dorsatec.sdk.security.base.volley.toolbox.Volley;
import com.dorsatec.tsc.sdk.base.EGISTSCSDKBaseController;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class EGISScanManagerController extends EGISTSCSDKBaseController {

    /**
     * Created from the first context passed in and reused afterwards, so later contexts don't
     * replace it.
     */
    private RequestQueue mRequestQueue;
    private final static String qrcodeSecurityvalidateUrl = "/rest/authority/qrcodeSecurityvalidate";
    private static final String getScanHistoryUrl = "/rest/authority/getScanHistory";

    /**
     * Joined to the paths by plain concatenation; both paths start with "/", so a base ending in a
     * slash gives a double slash.
     */
    private String baseUrl;

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    /**
     * 校验二维码
     * @param context
     * @param partnerCode
     * @param qrCode
     * @param onScanResultListener
     */
    protected void qrcodeSecurityValidate(Context context, String did,
                                          final String partnerCode, String appId, final String qrCode, String userId, final EGISScanManager.OnScanResultListener onScanResultListener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("deviceId", did);
        params.put("partnerCode", partnerCode);
        params.put("appId", appId);
        // qrCode is the text from vlidateCode, which may have been rewritten there.
        params.put("qrCode", qrCode);
        params.put("userId", userId);

        FormRequestWithJSONResult req = new FormRequestWithJSONResult(
                Request.Method.POST, baseUrl+qrcodeSecurityvalidateUrl, params,
                null,
                new Response.Listener<JSONObject>() {

                    public void onResponse(JSONObject response) {
                        // Logs the full reply at error level on every response.
                        Log.e("scanSecurityValidate", response.toString());
                        try {
                            // A reply without "status" produces no callback at all.
                            if (response.has("status")) {

                                String resultStatus = response.getString("status");

                                if ("0".equals(resultStatus)) {
                                    //有data子节点
                                    if (response.has("data")) {
                                        JSONObject data = response.getJSONObject("data");
                                        EGISScanResultModel egisScanResultModel = new EGISScanResultModel();
                                        // type, subtype and securitylevel are copied only when
                                        // present, so missing ones stay at the model's defaults.
                                        if (data.has("type"))
                                            egisScanResultModel.setType(data.getString("type"));
                                        if (data.has("subtype")){
                                            egisScanResultModel.setSubtype(data.getString("subtype"));
                                        }
                                        if (data.has("securitylevel")){
                                            egisScanResultModel.setSecuritylevel(data.getString("securitylevel"));
                                        }
                                        // Each model built here carries the sent code, so
                                        // listeners can tell which code a verdict belongs to.
                                        egisScanResultModel.setResult(qrCode);
                                        if (onScanResultListener != null){
                                            onScanResultListener.onScanResult(egisScanResultModel, true);
                                        }

                                    }
                                } else {
                                    // Any status other than "0" is a failure; the model holds the
                                    // code but no type fields.
                                    EGISScanResultModel egisScanResultModel = new EGISScanResultModel();
                                    egisScanResultModel.setResult(qrCode);
                                    if (onScanResultListener != null) {
                                        onScanResultListener.onScanResult(egisScanResultModel, false);
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            // getString and getJSONObject throw when a value is missing or has the
                            // wrong type, and that is reported as a failure.
                            EGISScanResultModel egisScanResultModel = new EGISScanResultModel();
                            egisScanResultModel.setResult(qrCode);
                            if (onScanResultListener != null) {
                                onScanResultListener.onScanResult(egisScanResultModel, false);
                            }
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {

            public void onErrorResponse(VolleyError error) {
                // Network or HTTP errors also report failure with the code attached.
                EGISScanResultModel egisScanResultModel = new EGISScanResultModel();
                egisScanResultModel.setResult(qrCode);
                if (onScanResultListener != null) {
                    onScanResultListener.onScanResult(egisScanResultModel, false);
                }
            }
        });
        // Validation requests are marked as needing authorisation; history requests are not.
        req.setNeedAuth(true);
        // The queue is created on first use with the given context and shared by both request
        // kinds.
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(context);
        }

        mRequestQueue.add(req);

    }

    /**
     * 获取扫描历史
     *
     * @param context
     * @param did
     * @param partnerCode
     * @param appId
     * @param scanHistoryId
     * @param isBefore
     * @param pageSize
     * @param userId
     * @param onGetScanHistoryListener
     */
    protected void getScanHistory(Context context, String did, String partnerCode, String appId, String scanHistoryId,
                                  String isBefore, String pageSize, String userId, final EGISScanManager.OnGetScanHistoryListener onGetScanHistoryListener){
        HashMap<String, String> params = new HashMap<>();
        params.put("deviceId", did);
        params.put("partnerCode", partnerCode);
        params.put("appId", appId);
        // scanHistoryId is left out when null or empty; the other parameters are always put into
        // the map.
        if (scanHistoryId != null && !"".equals(scanHistoryId))
            params.put("scanHistoryId", scanHistoryId);
        params.put("userId", userId);
        params.put("isBefore", isBefore);
        params.put("pageSize", pageSize);

        final FormRequestWithJSONResult req = new FormRequestWithJSONResult(
                Request.Method.POST, baseUrl+getScanHistoryUrl, params,
                null,
                new Response.Listener<JSONObject>() {

                    public void onResponse(JSONObject response) {
                        try {
                            // Same status rule as validation, but the listener gets the whole
                            // reply instead of a parsed model.
                            if (response.has("status")) {

                                String resultStatus = response.getString("status");

                                if ("0".equals(resultStatus)) {
                                    if (onGetScanHistoryListener != null)
                                        onGetScanHistoryListener.onGetScanHistory(response, true);
                                } else {
                                    if (onGetScanHistoryListener != null)
                                        onGetScanHistoryListener.onGetScanHistory(response, false);
                                }
                            }
                        } catch (JSONException e) {
                            // The listener still gets the raw reply here, with isSuccess false.
                            if (onGetScanHistoryListener != null)
                                onGetScanHistoryListener.onGetScanHistory(response, false);
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {

            public void onErrorResponse(VolleyError error) {
                // On network errors the listener gets a null reply.
                if (onGetScanHistoryListener != null)
                    onGetScanHistoryListener.onGetScanHistory(null, false);
            }
        });
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(context);
        }
        mRequestQueue.add(req);
    }

    public void recycle() {
        if (mRequestQueue != null) {
            // The filter accepts every request, so all queued and running requests are cancelled;
            // the queue stays in place for later requests.
            mRequestQueue.cancelAll(new RequestQueue.RequestFilter() {
                public boolean apply(Request<?> request) {
                    return true;
                }
            });
        }
    }
}
