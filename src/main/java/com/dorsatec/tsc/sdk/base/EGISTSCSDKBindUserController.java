/*
 * Sends a bind request for one code type and reports the outcome through an ObtainListener.
 * bindUser packs device, app and account fields into a JSON object, wraps its text as the single
 * form field requestData and posts it to the base URL plus the bind path. The response handler
 * passes data.userToken on success and calls obtainFailed for any other status, a missing token or
 * a network error; the request queue is created on first use and reused by later calls.
 */
package com.dorsatec.tsc.sdk.base;

import android.content.Context;

import com.dorsatec.sdk.security.base.volley.Request;
import com.dorsatec.sdk.security.base.volley.RequestQueue;
import com.dorsatec.sdk.security.base.volley.Response;
import com.dorsatec.sdk.security.base.volley.VolleyError;
import com.dorsatec.sdk.security.base.volley.toolbox.FormRequestWithJSONResult;
import com.dorsatec.sdk.security.base.volley.toolbox.Volley;
import com.dorsatec.tsc.EGISTSCSDK;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 绑定用户：把设备、应用和用户账号发给服务器，换取 userToken.
 * 请求为表单字段 requestData（JSON），应答 status 为 "0" 时 data.userToken 即结果.
 */
class EGISTSCSDKBindUserController extends EGISTSCSDKBaseController {

    private String codeType;
    /**
     * Created lazily from the context of the first bindUser call, then kept for this controller's
     * lifetime.
     */
    private RequestQueue mRequestQueue;

    EGISTSCSDKBindUserController(String codeType) {
        this.codeType = codeType;
    }

    String getCodeType() {
        return codeType;
    }

    void bindUser(Context context, String deviceId, String appPartner, String appId, String appKey,
                  String userAccount, final ObtainListener obtainListener, String baseUrl) {
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("deviceId", deviceId);
            jsonParams.put("appPartner", appPartner);
            jsonParams.put("appId", appId);
            jsonParams.put("securityKey", appKey);
            jsonParams.put("userAccount", userAccount);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HashMap<String, String> params = new HashMap<String, String>();
        // The server receives the whole JSON object as one form field's text, not as separate
        // fields.
        params.put("requestData", jsonParams.toString());

        FormRequestWithJSONResult req = new FormRequestWithJSONResult(Request.Method.POST,
                baseUrl + EGISTSCSDK.CHECK_USER_BIND, params, null, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        JSONObject data = response.optJSONObject("data");
                        // Success needs all three checks: status equal to SUCCEED, a data object,
                        // and a non-empty userToken; optString gives an empty string for a missing
                        // token, so a data object without it still fails.
                        if (SUCCEED.equals(response.optString("status")) && data != null
                                && data.optString("userToken").length() > 0) {
                            obtainListener.obtainSucceed(data.optString("userToken"));
                        } else {
                            obtainListener.obtainFailed();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Transport and HTTP errors are reported the same way as a rejected bind,
                        // with no detail passed on.
                        obtainListener.obtainFailed();
                    }
                });
        req.setNeedAuth(true);
        // Reusing one queue avoids building a new one for every request.
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(context);
        }
        mRequestQueue.add(req);
    }
}
