/*
 * SDK stand-in (sign-in and billing are not rebuilt): keeps the game's notifiers for the other
 * stand-in classes, and whether the SDK shows its own exit dialog (no, unless a test sets it).
 */
package com.quicksdk;

import com.quicksdk.notifier.ExitNotifier;
import com.quicksdk.notifier.InitNotifier;
import com.quicksdk.notifier.LoginNotifier;
import com.quicksdk.notifier.LogoutNotifier;
import com.quicksdk.notifier.PayNotifier;
import com.quicksdk.notifier.SwitchAccountNotifier;

public class QuickSDK {
    private static final QuickSDK instance = new QuickSDK();

    private InitNotifier initNotifier;
    private LoginNotifier loginNotifier;
    private LogoutNotifier logoutNotifier;
    private SwitchAccountNotifier switchAccountNotifier;
    private PayNotifier payNotifier;
    private ExitNotifier exitNotifier;
    private boolean showExitDialog = false;

    public static QuickSDK getInstance() {
        return instance;
    }

    public void setInitNotifier(InitNotifier notifier) {
        initNotifier = notifier;
    }

    public void setLoginNotifier(LoginNotifier notifier) {
        loginNotifier = notifier;
    }

    public void setLogoutNotifier(LogoutNotifier notifier) {
        logoutNotifier = notifier;
    }

    public void setSwitchAccountNotifier(SwitchAccountNotifier notifier) {
        switchAccountNotifier = notifier;
    }

    public void setPayNotifier(PayNotifier notifier) {
        payNotifier = notifier;
    }

    public void setExitNotifier(ExitNotifier notifier) {
        exitNotifier = notifier;
    }

    InitNotifier getInitNotifier() {
        return initNotifier;
    }

    LoginNotifier getLoginNotifier() {
        return loginNotifier;
    }

    LogoutNotifier getLogoutNotifier() {
        return logoutNotifier;
    }

    SwitchAccountNotifier getSwitchAccountNotifier() {
        return switchAccountNotifier;
    }

    PayNotifier getPayNotifier() {
        return payNotifier;
    }

    ExitNotifier getExitNotifier() {
        return exitNotifier;
    }

    public boolean isShowExitDialog() {
        return showExitDialog;
    }

    public void setShowExitDialog(boolean show) {
        showExitDialog = show;
    }
}
