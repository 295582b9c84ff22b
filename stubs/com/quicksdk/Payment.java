/*
 * SDK stand-in (billing is not rebuilt): every payment answers unpaid, unless a test's own call
 * has set it paid.
 */
package com.quicksdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.notifier.PayNotifier;

import java.util.UUID;

public class Payment {
    private static final String TAG = "QuickPayment";

    private static final Payment instance = new Payment();

    private boolean paid = false;

    public static Payment getInstance() {
        return instance;
    }

    public void setPaid(boolean paid) {
        this.paid = paid;
    }

    public void pay(Activity activity, final OrderInfo order, GameRoleInfo role) {
        Log.i(TAG, "pay " + order + " role " + role);

        final String cpOrderID = (String) order.get("cpOrderID");
        final String extras = (String) order.get("extrasParams");
        final boolean isPaid = paid;

        // No path here calls onCancel, which the real SDK uses when the user backs out of a
        // payment.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                PayNotifier notifier = QuickSDK.getInstance().getPayNotifier();
                if (isPaid) {
                    notifier.onSuccess(UUID.randomUUID().toString(), cpOrderID, extras);
                } else {
                    notifier.onFailed(cpOrderID, "", "unpaid");
                }
            }
        });
    }
}
