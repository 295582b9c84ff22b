/*
 * SDK stand-in (sign-in and billing are not rebuilt): a two-way answer, such as the privacy consent.
 */
package com.quicksdk;

public interface BaseCallBack {
    void onSuccess(Object... objects);

    void onFailed(Object... objects);
}
