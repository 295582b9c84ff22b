/*
 * SDK stand-in (sign-in and billing are not rebuilt): the callback the SDK reports to.
 */
package com.quicksdk.notifier;

public interface ExitNotifier {
    void onSuccess();
    void onFailed(String code, String msg);
}
