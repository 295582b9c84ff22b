/*
 * SDK stand-in (sign-in and billing are not rebuilt): the callback the SDK reports to.
 */
package com.quicksdk.notifier;

import com.quicksdk.entity.UserInfo;

public interface SwitchAccountNotifier {
    void onSuccess(UserInfo userInfo);
    void onFailed(String code, String msg);
    void onCancel();
}
