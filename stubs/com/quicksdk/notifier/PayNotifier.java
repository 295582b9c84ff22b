/*
 * SDK stand-in (sign-in and billing are not rebuilt): the callback the SDK reports to.
 */
package com.quicksdk.notifier;

public interface PayNotifier {
    void onSuccess(String sdkOrderID, String cpOrderID, String extrasParams);
    void onFailed(String cpOrderID, String code, String message);
    void onCancel(String cpOrderID);
}
