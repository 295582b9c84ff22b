/*
 * SDK stand-in (sign-in and billing are not rebuilt): asks the privacy consent in a dialog,
 * reports init after it returns (success for a non-empty product code and key), logs the
 * lifecycle calls and answers exit at once.
 */
package com.quicksdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

public class Sdk {
    private static final String TAG = "QuickSdk";

    private static final Sdk instance = new Sdk();

    private final Handler handler = new Handler(Looper.getMainLooper());

    public static Sdk getInstance() {
        return instance;
    }

    public void showPrivace(Activity activity, final BaseCallBack callBack) {
        new AlertDialog.Builder(activity)
                .setMessage("Agree to the privacy terms of the account service?")
                .setCancelable(false)
                .setPositiveButton("Agree", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callBack.onSuccess();
                    }
                })
                .setNegativeButton("Disagree", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callBack.onFailed();
                    }
                })
                .show();
    }

    public void init(Activity activity, final String productCode, final String productKey) {
        Log.i(TAG, "init " + productCode);

        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(productCode) && !TextUtils.isEmpty(productKey)) {
                    QuickSDK.getInstance().getInitNotifier().onSuccess();
                } else {
                    QuickSDK.getInstance().getInitNotifier().onFailed("", "no product code or key");
                }
            }
        });
    }

    public void exit(Activity activity) {
        Log.i(TAG, "exit");
        QuickSDK.getInstance().getExitNotifier().onSuccess();
    }

    public void onCreate(Activity activity) {
        Log.d(TAG, "onCreate");
    }

    public void onStart(Activity activity) {
        Log.d(TAG, "onStart");
    }

    public void onRestart(Activity activity) {
        Log.d(TAG, "onRestart");
    }

    public void onResume(Activity activity) {
        Log.d(TAG, "onResume");
    }

    public void onPause(Activity activity) {
        Log.d(TAG, "onPause");
    }

    public void onStop(Activity activity) {
        Log.d(TAG, "onStop");
    }

    public void onDestroy(Activity activity) {
        Log.d(TAG, "onDestroy");
    }

    public void onNewIntent(Intent intent) {
        Log.d(TAG, "onNewIntent");
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult " + requestCode);
    }
}
