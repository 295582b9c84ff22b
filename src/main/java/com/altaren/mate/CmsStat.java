/*
 * Reports startup, login and role-change statistics to the API server as fire-and-forget GET
 * requests. Each send method builds a JSON payload around one timestamp and passes it to commit,
 * which runs a StatTask on the shared executor. The task signs the payload into the URL path and
 * sends version, timestamp and data as parameters. init must run first, since it stores the Param
 * and the device id the payloads use.
 */
package com.altaren.mate;

import android.content.Context;
import android.os.AsyncTask;

import com.altaren.base.crypto.Hex;
import com.altaren.base.utils.Helper;
import com.altaren.base.utils.Http;
import com.altaren.base.utils.NetUtils;
import com.altaren.base.utils.SysUtils;

import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

class CmsStat extends CmsModule {

    /**
     * Sent as the version parameter on every request.
     */
    private static final String version = "1.3.1";

    private static final String kStart = "app/startup";
    private static final String kLogin = "acc/login";
    private static final String kEvent = "acc/role_change";

    private String _deviceId;
    private String _deviceIp;

    @Override
    void init(Context ctx, Param param) {
        super.init(ctx, param);

        _deviceId = Helper.getDeviceID(ctx);
        // Nothing else assigns this field, so every ip field goes out as an empty string.
        _deviceIp = "";
    }

    /**
     * "vip" maps to 2; "level" and any other string map to 1, including the empty string optString
     * returns for a missing field.
     */
    private byte intType(String str) {
        byte value = 1;
        if (str.equals("level")) {
            value = 1;
        } else if (str.equals("vip")) {
            value = 2;
        }
        return value;
    }

    /**
     * The timestamp passed here must be the same string as the one inside data, because it feeds
     * both the URL hash and the request parameters.
     */
    private void commit(String action, String data, String timestamp) {
        AsyncTask<String, Void, String> task = new StatTask();
        task.executeOnExecutor(Helper.executor, action, data, timestamp);
    }

    private final class StatTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... inputs) {
            String action = inputs[0];
            String data = inputs[1];
            String timestamp = inputs[2];

            String appId = _param.getAppId();
            String appKey = _param.getAppKey();

            // The path is <apiUrl>/gs/<action>/<appId>/<hash>, where the hash is the lowercase MD5
            // of appId, data, timestamp and appKey joined without separators.
            String url = String.format("%s/gs/%s/%s/%s",
                    _param.getApiUrl(), action, appId, Hex.md5(appId + data + timestamp + appKey).toLowerCase());

            Map<String, String> params = new TreeMap<String, String>();
            params.put("version", version);
            params.put("timestamp", timestamp);
            params.put("data", data);

            // The response is returned, but StatTask defines no onPostExecute, so it is dropped.
            return Http.get(url, params);
        }
    }

    void sendStart(Context ctx) {
        int[] screen = SysUtils.getScreenResolution(ctx);

        String timestamp = Helper.getTimestamp();
        JSONObject root = new JSONObject();

        try {
            root.put("timestamp", timestamp);
            root.put("remark", "");
            root.put("opid", _param.getOpId());
            root.put("os", "Android");
            root.put("device_id", _deviceId);
            root.put("ip", _deviceIp);
            // Formatted as width*height from getScreenResolution, for example 1080*1920 in
            // portrait.
            root.put("resolution",
                    String.format("%d*%d", screen[0], screen[1]));
            root.put("os_version", SysUtils.getOSVersion());
            root.put("operator", NetUtils.getMobileOperator(ctx));
            root.put("net", NetUtils.getNetworkType(ctx));
            root.put("device_type", SysUtils.getDeviceModel());
            // device_idfa carries the same device id as device_id.
            root.put("device_idfa", _deviceId);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // If filling the payload throws, the exception is logged and whatever was already put is
        // still committed.
        commit(kStart, root.toString(), timestamp);
    }

    void sendLogin(String account, String remark) {
        String timestamp = Helper.getTimestamp();

        JSONObject root = new JSONObject();
        try {
            root.put("timestamp", timestamp);
            root.put("remark", remark);
            root.put("opid", _param.getOpId());

            root.put("account", account);
            root.put("ip", _deviceIp);
            root.put("device_id", _deviceId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        commit(kLogin, root.toString(), timestamp);
    }

    void sendEvent(JSONObject data, String remark) {
        String timestamp = Helper.getTimestamp();

        byte change_type = intType(data.optString("change_type"));

        JSONObject root = new JSONObject();
        try {
            root.put("timestamp", timestamp);
            root.put("remark", remark);
            root.put("opid", _param.getOpId());

            root.put("account", data.optString("account"));
            root.put("server_id", data.optString("server_id"));
            root.put("role_id", data.optString("role_id"));
            root.put("role_name", data.optString("role_name"));
            // The level field is taken from the input's role_level key.
            root.put("level", data.optString("role_level"));
            root.put("change_befor", data.optString("change_befor"));
            root.put("change_after", data.optString("change_after"));
            root.put("change_type", change_type);
            root.put("ip", _deviceIp);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        commit(kEvent, root.toString(), timestamp);
    }
}
