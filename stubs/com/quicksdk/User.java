/*
 * SDK stand-in (sign-in is not rebuilt): login asks a user name in a dialog, logout answers after
 * it returns, role reports are logged, and switchAccount stands for the account menu's switch.
 */
package com.quicksdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.EditText;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.UserInfo;

import java.util.UUID;

public class User {
    private static final String TAG = "QuickUser";

    private static final User instance = new User();

    public static User getInstance() {
        return instance;
    }

    private static UserInfo userOf(String name) {
        // The uid rests only on the typed name, so a name always maps to the same account, while
        // the token is a fresh random value on every call; the real SDK takes both from its
        // account service.
        return new UserInfo("qk_" + name, name, UUID.randomUUID().toString());
    }

    public void login(Activity activity) {
        final EditText input = new EditText(activity);
        input.setHint("user name");

        new AlertDialog.Builder(activity)
                .setTitle("Sign in")
                .setView(input)
                .setCancelable(false)
                .setPositiveButton("Login", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String name = input.getText().toString().trim();
                        if (name.isEmpty()) {
                            QuickSDK.getInstance().getLoginNotifier().onFailed("", "no user name");
                        } else {
                            QuickSDK.getInstance().getLoginNotifier().onSuccess(userOf(name));
                        }
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        QuickSDK.getInstance().getLoginNotifier().onCancel();
                    }
                })
                .show();
    }

    public void logout(Activity activity) {
        Log.i(TAG, "logout");

        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                QuickSDK.getInstance().getLogoutNotifier().onSuccess();
            }
        });
    }

    public void switchAccount(String name) {
        Log.i(TAG, "switch to " + name);
        QuickSDK.getInstance().getSwitchAccountNotifier().onSuccess(userOf(name));
    }

    public void setGameRoleInfo(Activity activity, GameRoleInfo role, boolean isCreate) {
        Log.i(TAG, (isCreate ? "create role " : "role ") + role);
    }
}
