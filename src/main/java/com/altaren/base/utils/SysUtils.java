/*
 * Static wrappers around platform queries: permission checks, display size, and fields read from
 * android.os.Build. NetUtils relies on hasPermission before it reads phone state.
 */
package com.altaren.base.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;

public final class SysUtils {
    public static final boolean hasPermission(Context ctx, String permission) {
        boolean hasPermission = false;
        // Below API 23 (M) the check runs against this process's own pid and uid; from M onward
        // checkSelfPermission does the same for the calling package. Either way only
        // PERMISSION_GRANTED gives true.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            hasPermission = ctx.checkPermission(permission,
                    android.os.Process.myPid(),
                    android.os.Process.myUid()) == PackageManager.PERMISSION_GRANTED;
        } else {
            hasPermission = ctx.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
        }
        return hasPermission;
    }

    public static final String getCpuABI() {
        return "0";
    }

    public static String getAndroidID(Context context) {
        return "";
    }

    /**
     * Returns {width, height} in pixels from the current display metrics, so the pair follows the
     * current orientation; it stays {0, 0} when no metrics are available.
     */
    public static final int[] getScreenResolution(Context ctx) {
        int[] size = {0, 0};
        Resources resources = ctx.getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        if (dm != null) {
            size[0] = dm.widthPixels;
            size[1] = dm.heightPixels;
        }
        return size;
    }

    public static final String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static final String getDeviceModel() {
        return Build.MODEL;
    }

    public static final String getOSVersion() {
        return Build.VERSION.RELEASE;
    }

    public static final int getSDKCode() {
        return Build.VERSION.SDK_INT;
    }
}
