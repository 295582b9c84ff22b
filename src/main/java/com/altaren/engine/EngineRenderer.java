/*
 * Adjusts the surface size to the game's design orientation before the engine sees it, and can
 * keep the engine running while the activity is paused. EngineActivity creates it with the design
 * orientation and toggles background drawing through setDrawInBackground.
 */
package com.altaren.engine;

import android.util.Log;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxRenderer;

public class EngineRenderer extends Cocos2dxRenderer {
    public static final byte DESIGN_ORIENTATION_V = 1;
    public static final byte DESIGN_ORIENTATION_H = 2;

    private static final String TAG = "EngineActivity";

    private boolean _drawInBackground = false;
    private byte _designOrientation;

    public EngineRenderer(byte designOrientation) {
        super();
        _designOrientation = designOrientation;
        _drawInBackground = false;
    }

    public void setDrawInBackground(boolean keepWorking) {
        _drawInBackground = keepWorking;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        Log.d(TAG, "EngineRenderer::onSurfaceCreated");

        // Width and height are swapped when they disagree with the design orientation, before
        // super.onSurfaceCreated uses them. A landscape design given 1080 by 1920 becomes 1920 by
        // 1080, and a portrait design given 1920 by 1080 becomes 1080 by 1920; any other
        // orientation value leaves them untouched.
        int width = mScreenWidth;
        int height = mScreenHeight;
        switch (_designOrientation) {
            case DESIGN_ORIENTATION_H:
                if (width < height) {
                    width = mScreenHeight;
                    height = mScreenWidth;
                }
                break;
            case DESIGN_ORIENTATION_V:
                if (height < width) {
                    width = mScreenHeight;
                    height = mScreenWidth;
                }
                break;
            default:
                break;
        }
        mScreenWidth = width;
        mScreenHeight = height;
        super.onSurfaceCreated(gl, config);
    }

    @Override
    public void handleOnPause() {
        Log.d(TAG, "EngineRenderer::handleOnPause");

        // With background drawing on, the engine only receives the enter-background event, and
        // only once native init has completed, while the normal pause in super is skipped;
        // otherwise the usual pause runs.
        if (_drawInBackground) {
            if (mNativeInitCompleted) {
                Cocos2dxHelper.onEnterBackground();
            }
        } else {
            super.handleOnPause();
        }
    }

    @Override
    public void handleOnResume() {
        Log.d(TAG, "EngineRenderer::handleOnResume");
        // Resume always goes through super, whether or not the matching pause was skipped.
        super.handleOnResume();
    }
}
