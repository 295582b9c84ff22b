/*
 * SDK stand-in (sign-in and billing are not rebuilt): the SDK's Application base, with nothing to
 * set up here.
 */
package com.quicksdk;

import android.app.Application;

public class QuickSdkApplication extends Application {
}
