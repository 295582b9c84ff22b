/*
 * Asks the build server for update information and records the player's preferred server, both
 * through signed POSTs to <sdkUrl>/buildSDK/<api>. checkUpdate shows the Loading overlay and
 * delivers the raw response string to a one-shot listener. savePrefServer runs silently and only
 * updates the value getServerType reports. In debuggable builds the update response is rewritten
 * to add Lua debug settings before it is delivered.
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

import org.json.JSONException;
import org.json.JSONObject;

final class CmsBuild extends CmsModule {
    private static final String kHot = "versionupdate";
    private static final String kSid = "defaultsid";

    interface CheckUpdateListener {
        void onResp(String resp);
    }

    private boolean _isDebug = false;
    private int _serverType = 0;

    private CheckUpdateListener _checkUpdateListener = null;

    /**
     * The debuggable flag is captured here and read later by the background task, so it reflects
     * the context passed to the latest call.
     */
    void checkUpdate(Context ctx, CheckUpdateListener listener, int sv, int rv) {
        _checkUpdateListener = listener;
        _isDebug = Helper.isDebuggable(ctx);

        Map<String, String> params = new HashMap<String, String>();
        params.put("appId", _param.getAppId());
        params.put("opId", _param.getOpId());

        params.put("appVersion", String.valueOf(sv));
        params.put("resVersion", String.valueOf(rv));
        params.put("packageVersion", Helper.getVersionName(ctx));

        Loading.showLoading(ctx);

        AsyncTask<Map<String, String>, Void, String> task = new CheckUpdateTask();
        task.executeOnExecutor(Helper.executor, params);
    }

    void savePrefServer(Context ctx, JSONObject data) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("appId", _param.getAppId());
        params.put("opId", _param.getOpId());
        // optString sends an empty string for a missing uid or sid.
        params.put("uid", data.optString("uid"));
        params.put("server_id", data.optString("sid"));

        AsyncTask<Map<String, String>, Void, String> task = new SavePrefServerTask();
        task.executeOnExecutor(Helper.executor, params);
    }

    /**
     * Starts at 0 and changes only when a SavePrefServerTask response parses, so until then it
     * reports the previous value.
     */
    int getServerType() {
        return _serverType;
    }

    private String buildApi(String api) {
        return String.format("%s/buildSDK/%s", _param.getSdkUrl(), api);
    }

    private final class CheckUpdateTask extends AsyncTask<Map<String, String>, Void, String> {
        @Override
        protected String doInBackground(Map<String, String>... inputs) {
            Map<String, String> params = inputs[0];
            // The sign covers appId, opId, both versions and packageVersion; it is computed before
            // key is added, so key is never part of its own input.
            String sign = signature(params);

            params.put("key", sign);

            String api = buildApi(kHot);

            // Makes up to three posts, stopping at the first non-empty response; if all three come
            // back empty, the listener receives null.
            for (int i = 0; i < 3; i++) {
                String resp = Http.post(api, params);
                if (!TextUtils.isEmpty(resp)) {
                    if (_isDebug) {
                        resp = debuggingResult(resp);
                    }

                    return resp;
                }
            }
            return null;
        }

        /**
         * Appends Lua statements to sdkParams.luaDoString, creating sdkParams when it is absent.
         * Example: "a=1;" becomes "a=1;print=release_print;CONFIG_LOG_LEVEL=4;". A response that
         * is not a JSON object returns null, so in debug builds the listener gets null even though
         * the server answered.
         */
        private String debuggingResult(String init) {
            try {
                JSONObject root = new JSONObject(init);
                JSONObject data = root.optJSONObject("sdkParams");
                if (data == null) {
                    data = new JSONObject();
                    root.put("sdkParams", data);
                }

                String luaDoString = data.optString("luaDoString", "");
                luaDoString += "print=release_print;";
                data.put("luaDoString", luaDoString + "CONFIG_LOG_LEVEL=4;");
                return root.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            Loading.hideLoading();
            if (_checkUpdateListener != null) {
                _checkUpdateListener.onResp(result);
                _checkUpdateListener = null;
            }
        }
    }

    private final class SavePrefServerTask extends AsyncTask<Map<String, String>, Void, String> {
        @Override
        protected String doInBackground(Map<String, String>... inputs) {
            Map<String, String> params = inputs[0];
            String sign = signature(params);
            params.put("key", sign);

            String api = buildApi(kSid);
            String resp = Http.post(api, params);

            JSONObject data = null;
            try {
                data = new JSONObject(resp);
                // optInt turns a missing or non-numeric isTest into 0; a body that does not parse
                // leaves the previous value in place.
                _serverType = data.optInt("isTest");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // No onPostExecute is defined, so the returned body is discarded.
            return resp;
        }
    }
}
