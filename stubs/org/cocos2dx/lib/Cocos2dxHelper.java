/*
 * Stand-in for the engine's helper: entering background is only logged.
 */
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxHelper {
    private static final String TAG = "Cocos2dxHelper";

    /**
     * Only logs; the engine's helper pauses its audio here.
     */
    public static void onEnterBackground() {
        Log.d(TAG, "enter background");
    }
}
