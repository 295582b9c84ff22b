/*
 * Stand-in for the Cocos2d-x renderer (no GL surface here): it keeps the surface size and
 * reports native init done once its surface is created; pause and resume are logged.
 */
package org.cocos2dx.lib;

import android.util.Log;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class Cocos2dxRenderer {
    private static final String TAG = "Cocos2dxRenderer";

    protected int mScreenWidth;
    protected int mScreenHeight;
    protected boolean mNativeInitCompleted = false;

    /**
     * Sets the flag without the native init the engine's renderer runs here.
     */
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        Log.d(TAG, "surface " + mScreenWidth + "x" + mScreenHeight);
        mNativeInitCompleted = true;
    }

    public void handleOnPause() {
        Log.d(TAG, "paused");
    }

    public void handleOnResume() {
        Log.d(TAG, "resumed");
    }
}
