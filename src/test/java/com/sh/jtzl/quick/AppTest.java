/*
 * Base for the app tests. launch() can store consent before it runs Start.launch(), step() runs
 * one Start step, and the helpers read ShadowLog by tag to see what was sent to the Lua side.
 * event() and last() both pick the latest matching entry, so a test sees the newest answer.
 */
package com.sh.jtzl.quick;

import android.app.Activity;

import com.altaren.base.utils.Helper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * The app as the start runs it; the Lua side's calls and the stand-ins' reports are read from the log.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * Starts the app; with consent, as on a run after the first.
     */
    protected static Activity launch(boolean consented) throws Exception {
        // Writes the same preference that the consent dialog's Agree stores, so the dialog is not
        // shown.
        if (consented) {
            Helper.setSharedPrefs(RuntimeEnvironment.getApplication(), "privace_agreed", "1");
        }
        return Start.launch();
    }

    protected static String step(String line) throws Exception {
        return Start.step(line);
    }

    protected static List<String> log(String tag) {
        List<String> messages = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    /**
     * The Lua side's calls, as "function argument".
     */
    protected static List<String> lua() {
        return log("Cocos2dxLuaJavaBridge");
    }

    /**
     * The val of the last event of that key sent to the Lua side, or null when none was sent.
     */
    protected static Object event(String key) throws Exception {
        Object val = null;
        for (String call : lua()) {
            if (call.startsWith("lua_onNativeEvent ")) {
                // 18 is the length of "lua_onNativeEvent "; the rest is parsed as JSON holding key
                // and val.
                JSONObject json = new JSONObject(call.substring(18));
                if (key.equals(json.optString("key"))) {
                    // Later matches overwrite earlier ones, so the last event with that key wins.
                    val = json.opt("val");
                }
            }
        }
        return val;
    }

    protected static String last(List<String> messages) {
        // Returns null for an empty list.
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }
}
