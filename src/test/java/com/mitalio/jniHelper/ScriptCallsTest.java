/*
 * Calls the LuaJavaDelegate methods the game's script uses, through Start's step lines. Their
 * answers are checked against what Robolectric's shadows were set to: clipboard, browser intent,
 * device and app details, the operator name behind the phone-state permission, and the type of the
 * active network. A step returns the method's result as a string, so booleans read as "true" or
 * "false".
 */
package com.mitalio.jniHelper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.sh.jtzl.quick.AppTest;
import com.sh.jtzl.quick.Start;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;

public class ScriptCallsTest extends AppTest {
    @Test
    public void pasteboardStringFillsClipboardAndEmptySendsNothing() throws Exception {
        launch(true);
        step("pasteboardString invite-8812");
        // A step with no argument passes null, and the clipboard must keep the earlier text.
        step("pasteboardString");
        ClipboardManager clipboard = (ClipboardManager) Start.main.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("invite-8812", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void openUrlInBrowserStartsViewIntent() throws Exception {
        launch(true);
        step("openUrlInBrowser http://localhost/notice");
        Intent intent = shadowOf(Start.main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("http://localhost/notice", intent.getDataString());
    }

    @Test
    public void deviceAndAppInfoForScript() throws Exception {
        launch(true);
        assertEquals(Build.MODEL, step("getEquipmentModel"));
        assertEquals(Build.VERSION.RELEASE, step("getSystemVersion"));
        // Without READ_PHONE_STATE granted, the operator name is not read.
        assertEquals("NoSIMCard", step("getMobileOperator"));
        assertEquals("com.sh.jtzl.quick", step("getPackageName"));
        assertEquals("1.0.0", step("getGameVersion"));
        String id = step("getUUID");
        // 36 characters is the length of a UUID in dashed form; the same id comes back as the
        // device id and on a second call.
        assertEquals(36, id.length());
        assertEquals(id, step("getDeviceId"));
        assertEquals(id, step("getUUID"));
        assertEquals("7", step("getOPID"));
        assertEquals("false", step("hasUserCenter"));
        assertEquals("false", step("isSdkHelper"));
    }

    @Test
    public void operatorNameNeedsPhoneStatePermission() throws Exception {
        launch(true);
        // The operator name is set first, so the only change between the two calls is the granted
        // permission.
        shadowOf((TelephonyManager) Start.main.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkOperatorName("Op");
        assertEquals("NoSIMCard", step("getMobileOperator"));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        assertEquals("Op", step("getMobileOperator"));
    }

    @Test
    public void networkTypeFollowsActiveNetwork() throws Exception {
        launch(true);
        ConnectivityManager cm = (ConnectivityManager) Start.main.getSystemService(Context.CONNECTIVITY_SERVICE);
        Network active = cm.getActiveNetwork();
        // Each transport matches the name in types at the same index. Only WIFI makes isEnableWifi
        // true, and only cellular makes isEnableWWAN true.
        int[] transports = {NetworkCapabilities.TRANSPORT_WIFI, NetworkCapabilities.TRANSPORT_CELLULAR,
                NetworkCapabilities.TRANSPORT_ETHERNET, NetworkCapabilities.TRANSPORT_VPN};
        String[] types = {"WIFI", "WWAN", "ETH", "VPN"};
        for (int i = 0; i < transports.length; i++) {
            NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
            shadowOf(caps).addTransportType(transports[i]);
            // Each pass replaces the capabilities of the same active network, so only one
            // transport is present at a time.
            shadowOf(cm).setNetworkCapabilities(active, caps);
            assertEquals(types[i], step("getMobileNetwork"));
            assertEquals(String.valueOf(i == 0), step("isEnableWifi"));
            assertEquals(String.valueOf(i == 1), step("isEnableWWAN"));
        }
        // With no active network info, the type is NONE.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals("NONE", step("getMobileNetwork"));
    }

    @Test
    public void getBaoParamsAnswersAtOnce() throws Exception {
        launch(true);
        // dosth returns its answer directly, so the step result is the JSON of the SDK parameters.
        JSONObject params = new JSONObject(step("dosth {\"key\":\"getBaoParams\"}"));
        assertEquals("1001", params.getString("appid"));
        assertEquals("jtzl-app-key", params.getString("appkey"));
        assertEquals("3", params.getString("sdkid"));
        assertEquals("7", params.getString("opid"));
        assertEquals("http://127.0.0.1:18650/sdk", params.getString("sdkurl"));
        assertEquals("http://127.0.0.1:18650/api", params.getString("apiurl"));
        assertEquals("1.0.0", params.getString("versionName"));
    }
}
