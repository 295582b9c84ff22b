/*
 * Base activity for a cocos2d-x Lua game. It sets up a fullscreen, keep-awake window, shows a
 * fading splash over the engine's frame layout, and installs an EngineRenderer with the
 * orientation from getDesignOrientation. Subclasses hook in through initBugly, onSplashFinish and
 * getDesignOrientation. keepRenderer and freeRenderer act on the renderer kept from
 * createRenderer, and doMethod forwards named calls into Lua on the GL thread.
 */
package com.altaren.engine;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.altaren.base.utils.Helper;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.lib.Cocos2dxRenderer;

public abstract class EngineActivity extends Cocos2dxActivity {

    private static final String TAG = "EngineActivity";
    private long _backPressedTime = 0L;

    private EngineRenderer _renderer = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features and flags are set before super.onCreate because requestWindowFeature
        // only takes effect before the base class installs its content view.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        super.onCreate(savedInstanceState);

        boolean debuggable = Helper.isDebuggable(this);
        initBugly(getApplicationContext(), debuggable);

        // The splash is added to mFrameLayout, which the base class builds during its onCreate, so
        // this call has to stay after super.onCreate.
        showSplash();
    }

    protected void initBugly(Context context, boolean debuggable) {
    }

    /**
     * The first press shows the tip and records the time; a second press within 2000 ms finishes
     * the activity. Example: presses at 10000 and 11500 ms differ by 1500, so the second one
     * finishes; at 10000 and 12500 the gap is 2500, so the tip shows again and the clock restarts.
     * The initial value of 0 makes the first press always show the tip.
     */
    protected void onBackDown() {
        long now = System.currentTimeMillis();
        if (now - _backPressedTime > 2000) {
            _backPressedTime = now;
            Helper.shortResTips(EngineActivity.this, "back_pressed_tips");
        } else {
            this.finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Held-key repeats are ignored so a long press is not taken as a double press, but the
            // back key is always consumed, so the base class never handles it.
            if (event.getRepeatCount() == 0) {
                this.onBackDown();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onLoadNativeLibraries() {
        System.loadLibrary("cocos2dlua");
    }

    @Override
    protected final Cocos2dxRenderer createRenderer() {
        // The reference is kept so keepRenderer and freeRenderer can reach it; before this runs,
        // both are no-ops.
        _renderer = new EngineRenderer(getDesignOrientation());
        return _renderer;
    }

    @Override
    protected boolean testTaskRootEnabled() {
        return false;
    }

    public void fixOrientation() {
        switch (getDesignOrientation()) {
            case EngineRenderer.DESIGN_ORIENTATION_H:
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                break;
            case EngineRenderer.DESIGN_ORIENTATION_V:
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                break;
            default:
                break;
        }
    }

    /**
     * Switches the renderer to keep running while the activity is paused; see
     * EngineRenderer.handleOnPause.
     */
    public void keepRenderer() {
        if (_renderer != null) {
            _renderer.setDrawInBackground(true);
        }
    }

    public void freeRenderer() {
        if (_renderer != null) {
            _renderer.setDrawInBackground(false);
        }
    }

    protected void showSplash() {
        View layout = Helper.inflateLayout(this, "game_splash_layout");
        if (layout != null) {
            this.mFrameLayout.addView(layout);
            // Waits 1500 ms, then fades out over 500 ms, then removes the view and calls
            // onSplashFinish, so the hook fires about two seconds after onCreate; with no layout
            // it fires at once.
            layout.animate()
                    .alpha(0)
                    .setStartDelay(1500)
                    .setDuration(500)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            EngineActivity.this.mFrameLayout.removeView(layout);
                            onSplashFinish();
                        }
                    });
        } else {
            this.onSplashFinish();
        }
    }

    protected void onSplashFinish() {
        Log.d(TAG, "onSplashFinish");
    }

    /**
     * Read by createRenderer and by each fixOrientation call; a subclass returns
     * DESIGN_ORIENTATION_H here to get landscape.
     */
    protected byte getDesignOrientation() {
        return EngineRenderer.DESIGN_ORIENTATION_V;
    }

    /**
     * Posts the call to the GL thread, so this returns before the Lua global function runs, and
     * the function's integer result only reaches the log.
     */
    protected void doMethod(final String func, final String args) {
        Log.d(TAG, "doMethod:" + func + "(" + args + ")");
        runOnGLThread(new Runnable() {
            @Override
            public void run() {
                int ret = Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString(func, args);
                Log.d(TAG, "doMethod:" + func + ", ret:" + ret);
            }
        });
    }
}
