/*
 * Sends login verification and real-name records to the CMS server on a background executor and
 * hands the parsed JSON back to a one-shot listener on the main thread. Each public call stores
 * its listener, shows the Loading overlay and starts an AsyncTask; onPostExecute hides the
 * overlay, calls the listener and clears it. Only the real-name request is signed, using
 * CmsModule's shared signature and the Param set by init.
 */
package com.altaren.mate;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.altaren.base.ui.Loading;
import com.altaren.base.utils.Helper;
import com.altaren.base.utils.Http;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

class CmsAuth extends CmsModule {
    private AuthLoginListener _authLoginListener = null;
    private AuthRealListener _authRealListener = null;

    interface AuthLoginListener {
        void onResp(JSONObject resp);
    }

    interface AuthRealListener {
        void onResp(JSONObject resp);
    }

    private final class AuthLoginTask extends AsyncTask<Map<String, String>, Void, JSONObject> {

        @Override
        protected JSONObject doInBackground(Map<String, String>... inputs) {
            Map<String, String> params = inputs[0];
            String appId = _param.getAppId();
            // Posts to <appUrl>/<appId>/loginApi.php; a body that is not valid JSON is logged and
            // null is delivered to the listener.
            String url = String.format("%s/%s/loginApi.php", _param.getAppUrl(), appId);
            String resp = Http.post(url, params);
            JSONObject data = null;
            try {
                data = new JSONObject(resp);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return data;
        }

        @Override
        protected void onPostExecute(JSONObject object) {
            Loading.hideLoading();
            // The listener is cleared after one use, so it fires once per request. Because the
            // field holds a single listener, requests are meant to run one at a time: a second
            // authLogin started before the first finishes replaces it and receives the earlier
            // result.
            if (_authLoginListener != null) {
                _authLoginListener.onResp(object);
                _authLoginListener = null;
            }
        }
    }

    private class AuthRealTask extends AsyncTask<Map<String, String>, Void, JSONObject> {
        @Override
        protected JSONObject doInBackground(Map<String, String>... inputs) {
            Map<String, String> params = inputs[0];
            // action and timestamp are added before signing so the sign covers them; sign itself
            // is added afterwards and is not part of its own input. signature sorts the keys, so
            // the HashMap's order does not matter.
            params.put("action", "record");
            params.put("timestamp", Helper.getTimestamp());
            params.put("sign", signature(params));

            // The endpoint path is built from sdkUrl, appId, sdkId and opId, in that order.
            String api = String.format("%s/%s/%s/%s/mitalio/realperson/sapi",
                    _param.getSdkUrl(), _param.getAppId(), _param.getSdkId(), _param.getOpId());

            String rsp = Http.post(api, params);

            JSONObject obj = null;
            try {
                obj = new JSONObject(rsp);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return obj;
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            Loading.hideLoading();
            if (_authRealListener != null) {
                _authRealListener.onResp(result);
                _authRealListener = null;
            }
        }
    }


    void authLogin(Context ctx, AuthLoginListener listener, String uid, String session, String ext) {
        _authLoginListener = listener;

        // An empty or null ext is sent as "1".
        if (TextUtils.isEmpty(ext)) {
            ext = "1";
        }

        // The TreeMap keeps the login parameters in key order.
        Map<String, String> params = new TreeMap<String, String>();
        params.put("deviceid", Helper.getDeviceID(ctx));
        params.put("packageVersion", Helper.getVersionName(ctx));
        params.put("sdkversion", "1");
        params.put("sdkid", _param.getSdkId());
        params.put("opid", _param.getOpId());
        params.put("utype", _param.getUsrTag());
        params.put("uid", uid);
        params.put("session", session);
        params.put("ext", ext);

        Loading.showLoading(ctx);

        AsyncTask<Map<String, String>, Void, JSONObject> task = new AuthLoginTask();
        task.executeOnExecutor(Helper.executor, params);
    }

    void authReal(Context ctx, AuthRealListener listener, String uuid, String idcard, String name, String phone) {
        _authRealListener = listener;

        Map<String, String> params = new HashMap<String, String>();
        params.put("uuid", uuid);
        params.put("idcard", idcard);
        params.put("name", name);
        params.put("phone", phone);

        Loading.showLoading(ctx);

        AsyncTask<Map<String, String>, Void, JSONObject> task = new AuthRealTask();
        task.executeOnExecutor(Helper.executor, params);
    }

    /**
     * optString turns a missing field into an empty string, so absent keys are sent as "" instead
     * of failing.
     */
    void authReal(Context ctx, AuthRealListener listener, JSONObject data) {
        String uuid = data.optString("uuid");
        String idcard = data.optString("idcard");
        String name = data.optString("name");
        String phone = data.optString("phone");

        authReal(ctx, listener, uuid, idcard, name, phone);
    }
}
