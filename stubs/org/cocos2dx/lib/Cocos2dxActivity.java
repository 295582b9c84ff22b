/*
 * Stand-in for the Cocos2d-x engine activity (the engine is not rebuilt here). It gives the
 * project's EngineActivity what it calls and overrides: the content frame, the native library
 * hook, the renderer made through createRenderer and driven as the activity is created, paused
 * and resumed, the running context and the GL-thread queue.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.FrameLayout;

public abstract class Cocos2dxActivity extends Activity {
    private static final String TAG = "Cocos2dxActivity";

    private static Context sContext = null;

    protected FrameLayout mFrameLayout = null;
    private Cocos2dxRenderer mRenderer = null;

    public static Context getContext() {
        return sContext;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (testTaskRootEnabled() && !isTaskRoot()) {
            finish();
            return;
        }

        sContext = this;

        try {
            onLoadNativeLibraries();
        } catch (UnsatisfiedLinkError e) {
            Log.w(TAG, "engine native library not here: " + e.getMessage());
        }

        mFrameLayout = new FrameLayout(this);
        setContentView(mFrameLayout);

        DisplayMetrics dm = getResources().getDisplayMetrics();
        mRenderer = createRenderer();
        mRenderer.mScreenWidth = dm.widthPixels;
        mRenderer.mScreenHeight = dm.heightPixels;
        mRenderer.onSurfaceCreated(null, null);
    }

    /**
     * Empty here; the engine's activity loads the game's native library in this hook.
     */
    protected void onLoadNativeLibraries() {
    }

    protected Cocos2dxRenderer createRenderer() {
        return new Cocos2dxRenderer();
    }

    protected boolean testTaskRootEnabled() {
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        mRenderer.handleOnResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mRenderer.handleOnPause();
    }

    /**
     * Runs at once on the calling thread; the engine queues it onto the GL thread instead.
     */
    public void runOnGLThread(Runnable runnable) {
        runnable.run();
    }
}
