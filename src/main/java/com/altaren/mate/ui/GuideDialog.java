/*
 * Builds a consent dialog whose agree and disagree buttons each dismiss it, report an "onGuided"
 * event with "agree" or "disagree" to MateMgr, then call the optional Listener. The body text
 * comes from a string resource. The first occurrences of the manual title and the privacy title
 * inside that text become colored links that open ManualsDialog and PrivacyDialog. The static
 * popup methods construct the dialog and attach a listener.
 */
package com.altaren.mate.ui;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.altaren.base.ui.BaseDialog;
import com.altaren.base.utils.Helper;
import com.altaren.mate.MateMgr;

public class GuideDialog extends BaseDialog {
    public interface Listener {
        void onAgree();

        void onDisagree();
    }

    /**
     * Null until setListener is called; both button handlers check for null, so the dialog works
     * with no listener at all.
     */
    private Listener _lisener = null;

    GuideDialog(final Context context) {
        super(context);

        View view = Helper.inflateLayout(context, "altaren_dialog_guide");
        setContentView(view);

        Button btn_agree = Helper.findViewByTag(view, "btn_agree");
        btn_agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first means the dialog is already closed when the event and the
                // listener callback run.
                dismiss();

                MateMgr.getInst().performEvent("onGuided", "agree");

                if (_lisener != null) {
                    _lisener.onAgree();
                }
            }
        });

        Button btn_disagree = Helper.findViewByTag(view, "btn_disagree");
        btn_disagree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();

                MateMgr.getInst().performEvent("onGuided", "disagree");

                if (_lisener != null) {
                    _lisener.onDisagree();
                }
            }
        });

        // The buttons are wired before this block. If building the links throws, the exception is
        // only printed, the buttons still work, and the text view keeps whatever the layout gave
        // it.
        try {
            String raw_content = Helper.getResString(context, "altaren_guide_items");
            String str_manual = Helper.getResString(context, "altaren_manuals_title");
            String str_private = Helper.getResString(context, "altaren_privacy_title");

            // indexOf finds only the first match and gives -1 when the title is absent, which
            // makes setSpan below throw into the catch. Example: content "See Manual now" with
            // title "Manual" gives start 4 and end 10.
            int manualIndex = raw_content.indexOf(str_manual);
            int manualIndexEnd = manualIndex + str_manual.length();

            int privateIndex = raw_content.indexOf(str_private);
            int privateIndexEnd = privateIndex + str_private.length();

            final int fgColor = context.getResources().getColor(Helper.getResID(context, "color", "altaren_tv_a"));

            SpannableString content = new SpannableString(raw_content);

            // Paints the title text in the resource color fetched above; both title spans capture
            // that same color.
            final UnderlineSpan manualUnderline = new UnderlineSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(fgColor);
                }
            };

            final UnderlineSpan privacyUnderline = new UnderlineSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(fgColor);
                }
            };

            final ClickableSpan manualLink = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    ManualsDialog.popup(context);
                }
            };

            final ClickableSpan privacyLink = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    PrivacyDialog.popup(context);
                }
            };

            content.setSpan(manualLink, manualIndex, manualIndexEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            content.setSpan(manualUnderline, manualIndex, manualIndexEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            content.setSpan(privacyLink, privateIndex, privateIndexEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            content.setSpan(privacyUnderline, privateIndex, privateIndexEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            TextView tv = Helper.findViewByTag(view, "tv_content");
            // Without LinkMovementMethod the TextView does not deliver taps to
            // ClickableSpan.onClick.
            tv.setMovementMethod(LinkMovementMethod.getInstance());
            // A transparent highlight keeps a tapped link from being shaded.
            tv.setHighlightColor(context.getResources().getColor(android.R.color.transparent));

            tv.setText(content);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setListener(Listener lisener) {
        _lisener = lisener;
    }

    public static void popup(Context context) {
        popup(context, null);
    }

    /**
     * Builds the dialog and attaches the given listener, which may be null, as the one-argument
     * form passes.
     */
    public static void popup(Context context, Listener listener) {
        GuideDialog dialog = new GuideDialog(context);
        dialog.setListener(listener);

    }
}
