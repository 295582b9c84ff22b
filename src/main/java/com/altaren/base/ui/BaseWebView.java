/*
 * Sets up a WebView for the dialog pages: JavaScript and DOM storage on, the page fitted to the
 * view's width, and a plain WebViewClient so that followed links load in the same view.
 */
package com.altaren.base.ui;

import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public final class BaseWebView
{
    /**
     * Plain defaults for the pages shown in dialogs; links open inside the same view.
     */
    public static void settingDefault(WebView webView)
    {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);

        webView.setWebViewClient(new WebViewClient());
    }
}
