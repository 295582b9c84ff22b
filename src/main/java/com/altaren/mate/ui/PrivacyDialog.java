/*
 * Puts the privacy policy page in a dialog holding a web view and a single dismiss button; popup
 * reads the page address from the MateMgr parameter "PRIVACY_URL".
 */
package com.altaren.mate.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import com.altaren.base.ui.BaseDialog;
import com.altaren.base.ui.BaseWebView;
import com.altaren.base.utils.Helper;
import com.altaren.mate.MateMgr;

public class PrivacyDialog extends BaseDialog {
    private WebView _webView = null;

    public PrivacyDialog(final Context context) {
        super(context);

        View view = Helper.inflateLayout(context, "altaren_dialog_privacy");
        setContentView(view);

        Button btn_sure = Helper.findViewByTag(view, "btn_sure");
        btn_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        _webView = Helper.findViewByTag(view, "wv_content");
        // Default web view settings are applied once here, before loadUrl can be called.
        BaseWebView.settingDefault(_webView);
    }

    public void loadUrl(String url) {
        _webView.loadUrl(url);
    }

    public static void popup(Context context) {
        String url = (String)MateMgr.getInst().getParamater("PRIVACY_URL");

        // Nothing is built when the parameter is null or empty.
        if (TextUtils.isEmpty(url)) {
            return;
        }

        PrivacyDialog dialog = new PrivacyDialog(context);
        dialog.loadUrl(url);
    }
}
