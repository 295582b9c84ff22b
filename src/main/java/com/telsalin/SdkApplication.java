/*
 * Application base for the QuickSDK channel that installs MultiDex right after the base context is
 * attached, so classes in secondary dex files can load.
 */
package com.telsalin;

import android.content.Context;

import androidx.multidex.MultiDex;

import com.quicksdk.QuickSdkApplication;

public abstract class SdkApplication extends QuickSdkApplication {
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }
}
