/*
 * Stand-in for the Lua side of the engine: each call of a global Lua function is logged with its
 * name and argument, which is all that the script would receive.
 */
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxLuaJavaBridge {
    private static final String TAG = "Cocos2dxLuaJavaBridge";

    /**
     * Always 0 here; the engine runs the Lua function.
     */
    public static int callLuaGlobalFunctionWithString(String luaFunctionName, String value) {
        Log.i(TAG, luaFunctionName + " " + value);
        return 0;
    }
}
