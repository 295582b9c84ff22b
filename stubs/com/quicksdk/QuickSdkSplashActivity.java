/*
 * SDK stand-in (sign-in and billing are not rebuilt): the SDK's splash shows the game's background
 * colour for a second, then hands on to onSplashStop.
 */
package com.quicksdk;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public abstract class QuickSdkSplashActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View view = new View(this);
        view.setBackgroundColor(getBackgroundColor());
        setContentView(view);

        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                onSplashStop();
            }
        }, 1000);
    }

    public abstract int getBackgroundColor();

    public abstract void onSplashStop();
}
