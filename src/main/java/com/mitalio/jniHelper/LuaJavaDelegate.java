/*
 * Static entry points that the game engine layer calls to reach the host platform. Most methods
 * build a JSONObject whose "key" names an action and, where the action has data, whose "val" holds
 * the caller's raw string; they then hand it to MateMgr.getInst().processEvent. Exceptions from
 * building or sending an event are caught and printed, so callers never see a failure. The
 * remaining methods return fixed answers or device, network and app details read through SysUtils,
 * NetUtils and Helper. The app details, network queries and browser opening need the activity from
 * getEngineActivity.
 */
package com.mitalio.jniHelper;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.altaren.base.utils.Helper;
import com.altaren.base.utils.NetUtils;
import com.altaren.base.utils.SysUtils;
import com.altaren.mate.MateMgr;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONObject;

final class LuaJavaDelegate
{

    private static final String TAG = LuaJavaDelegate.class.getSimpleName();

    /**
     * The device, network and URL helpers depend on this cast of the engine's context to an
     * Activity.
     */
    private static final Activity getEngineActivity()
    {
        return (Activity) Cocos2dxActivity.getContext();
    }

    /**
     * Unlike the other event methods, msg is parsed as a JSON object and extended, so its own
     * fields travel alongside the action key; the result is an empty string whether or not the
     * event was sent.
     */
    static final String versionUpdateWithAppVersion(String msg)
    {
        try
        {
            JSONObject json = new JSONObject(msg);
            // put replaces any "key" field already present in msg, so the action name always wins.
            json.put("key", "checkVersion");
            MateMgr.getInst().processEvent(json);
        }
        catch (Throwable e)
        {
            e.printStackTrace();
        }
        return "";
    }

    static final void startOPLogin()
    {
        try
        {
            JSONObject json = new JSONObject();
            json.put("key", "startOPLogin");
            MateMgr.getInst().processEvent(json);
        }
        catch (Throwable e)
        {
            e.printStackTrace();
        }
    }

    static final void logout()
    {
        try
        {
            JSONObject json = new JSONObject();
            json.put("key", "logout");
            MateMgr.getInst().processEvent(json);
        }
        catch (Throwable e)
        {
            e.printStackTrace();
        }
    }

    static final void payment(String msg)
    {
        try
        {
            JSONObject json = new JSONObject();
            json.put("key", "payment");
            // The payment data is stored as a plain string, not parsed, so its format is left to
            // the event receiver.
            json.put("val", msg);
            MateMgr.getInst().processEvent(json);
        }
        catch (Throwable e)
        {
            e.printStackTrace();
        }
    }

    static final boolean hasUserCenter()
    {
        return false;
    }

    static final boolean isSdkHelper()
    {
        return false;
    }

    static final void tcBindPlayerGift(String msg)
    {

    }

    static void openGm(String msg)
    {
        try
        {
            JSONObject json = new JSONObject();
            json.put("key", "openGm");
            json.put("val", msg);
            MateMgr.getInst().processEvent(json);
        }
        catch (Throwable e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Routes by the "name" field of a JSON message, for example {"name":"open_privacy"} becomes an
     * event with key "open_privacy".
     */
    static void diaoYuan(String msg)
    {
        try
        {
            JSONObject ret = new JSONObject(msg);
            // getString throws when "name" is absent, which lands in the catch and sends nothing.
            String name = ret.getString("name");
            JSONObject json = new JSONObject();

            if (name.contentEquals("open_privacy"))
            {
                json.put("key", "open_privacy");
            }
            else if (name.contentEquals("open_manual"))
            {
                json.put("key", "open_manual");
            }

            // Any name other than the two matched ones still reaches processEvent, as an object
            // without a "key" field.
            MateMgr.getInst().processEvent(json);
        }
        catch (Throwable e)
        {
            e.printStackTrace();
        }

    }

    static final void createPlayer(String msg)
    {
        try
        {
            JSONObject json = new JSONObject();
            json.put("key", "createPlayer");
            json.put("val", msg);
            MateMgr.getInst().processEvent(json);
        }
        catch (Throwable e)
        {
            e.printStackTrace();
        }
    }

    static final void enterUserCenter()
    {

    }

    static final void enter(String msg)
    {

    }

    static final void enterComplete(String msg)
    {
        try
        {
            JSONObject json = new JSONObject();
            json.put("key", "enterComplete");
            json.put("val", msg);
            MateMgr.getInst().processEvent(json);
        }
        catch (Throwable e)
        {
            e.printStackTrace();
        }
    }

    static final void roleChange(String msg)
    {
        try
        {
            JSONObject json = new JSONObject();
            json.put("key", "roleChange");
            json.put("val", msg);
            MateMgr.getInst().processEvent(json);
        }
        catch (Throwable e)
        {
            e.printStackTrace();
        }
    }

    static final void uFeedback()
    {

    }

    static final String getOPID()
    {
        // Returns the event manager's parameter registered under "MITALIO_OPID", cast to String.
        return (String)MateMgr.getInst().getParamater("MITALIO_OPID");
    }

    static final void sendDefaultSid(String msg)
    {
        try
        {
            JSONObject json = new JSONObject();
            json.put("key", "sendDefaultSid");
            json.put("val", msg);
            MateMgr.getInst().processEvent(json);
        }
        catch (Throwable e)
        {
            e.printStackTrace();
        }
    }

    static final void initPushMessage(String msg)
    {
        try
        {
            JSONObject json = new JSONObject();
            json.put("key", "initPushMessage");
            json.put("val", msg);
            MateMgr.getInst().processEvent(json);
        }
        catch (Throwable e)
        {
            e.printStackTrace();
        }
    }

    static final void openUrlInBrowser(final String url)
    {

        Log.i(TAG, "openUrlInBrowser:" + url);
        final Activity activity = getEngineActivity();

        // The activity and url are final so the anonymous Runnable can capture them; the open is
        // posted to the activity's UI thread instead of running on the caller's thread.
        activity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                Helper.openUrl(activity, url);
            }
        });
    }

    static final void pasteboardString(String msg)
    {
        Log.i(TAG, "pasteboardString:" + msg);

        // A null or empty message returns before any event is built, so processEvent is never
        // called with an empty clipboard value.
        if (TextUtils.isEmpty(msg))
        {
            return;
        }

        try
        {
            JSONObject json = new JSONObject();
            json.put("key", "pasteboardString");
            json.put("val", msg);
            MateMgr.getInst().processEvent(json);
        }
        catch (Throwable e)
        {
            e.printStackTrace();
        }

    }

    static final String getEquipmentModel()
    {
        Log.i(TAG, "getEquipmentModel");
        return SysUtils.getDeviceModel();
    }

    static final String getSystemVersion()
    {
        Log.i(TAG, "getSystemVersion");
        return SysUtils.getOSVersion();
    }

    static final String getMobileOperator()
    {
        Log.i(TAG, "getMobileOperator");
        return NetUtils.getMobileOperator(getEngineActivity());
    }

    static final String getMobileNetwork()
    {
        Log.i(TAG, "getMobileNetwork");
        return NetUtils.getNetworkType(getEngineActivity());
    }

    static final String getPackageName()
    {
        Log.i(TAG, "getPackageName");
        return getEngineActivity().getPackageName();
    }

    static final String getGameVersion()
    {
        Log.i(TAG, "getGameVersion");
        return Helper.getVersionName(getEngineActivity());
    }

    static final boolean isEnableWWAN()
    {
        Log.i(TAG, "isEnableWWAN");
        // Returns true only when the reported network type is exactly "WWAN"; the type is queried
        // fresh on each call.
        return "WWAN".contentEquals(NetUtils.getNetworkType(getEngineActivity()));
    }

    static final boolean isEnableWifi()
    {
        Log.i(TAG, "isEnableWifi");
        // Returns true only when the network type string is exactly "WIFI", so a cellular
        // connection reports false here.
        return "WIFI".contentEquals(NetUtils.getNetworkType(getEngineActivity()));
    }

    static final String getUUID()
    {
        Log.i(TAG, "getUUID");
        // Yields the same value as getDeviceId, logging under both tags.
        return getDeviceId();
    }

    static final String getDeviceId()
    {
        Log.i(TAG, "getDeviceId");
        return Helper.getDeviceID(getEngineActivity());
    }

    static final String getLocalMacAddress()
    {
        Log.i(TAG, "getLocalMacAddress");
        return NetUtils.getMacAddr(getEngineActivity());
    }

}
