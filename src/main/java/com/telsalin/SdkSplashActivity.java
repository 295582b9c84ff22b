/*
 * Splash base on the QuickSDK splash screen with a white background; startGameActivity opens the
 * given activity and finishes the splash, so back does not return to it.
 */
package com.telsalin;

import android.content.Intent;
import android.graphics.Color;

import com.quicksdk.QuickSdkSplashActivity;

public abstract class SdkSplashActivity extends QuickSdkSplashActivity {
    protected void startGameActivity(Class cls) {
        startActivity(new Intent(this, cls));
        finish();
    }

    @Override
    public int getBackgroundColor() {
        return Color.WHITE;
    }
}
