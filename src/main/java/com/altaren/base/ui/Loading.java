/*
 * Keeps one full-screen loading dialog, with an animated image and a message, in a static field.
 * showLoading reuses that dialog while the same Context owns it, builds a new one otherwise, and
 * shows it if hidden. hideLoading dismisses it and clears the field, so the next showLoading
 * builds a fresh one.
 */
package com.altaren.base.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.altaren.base.utils.Helper;

public class Loading extends Dialog
{
    private static Loading 		_loading = null;
    private        TextView 	  _tvMessage = null;

    private Loading(Context context)
    {
        super(context, Helper.getResID(context, "style", "altarenDialogScheme"));
        // Only an Activity becomes the owner, so with any other context getOwnerActivity never
        // matches in showLoading, and a new dialog is built on every call.
        if (context instanceof Activity)
        {
            setOwnerActivity((Activity) context);
        }

        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        View view = Helper.inflateLayout(context, "altaren_loading");

        setContentView(view, lp);

        /* 获取本地资源对象 */
        _tvMessage = Helper.findViewByTag(view, "tv_loading");
        ImageView ivLoading = Helper.findViewByTag(view, "iv_loading");

        // The layout must hold views tagged tv_loading and iv_loading, the latter with an
        // AnimationDrawable background, or this line throws.
        AnimationDrawable animationDrawable = (AnimationDrawable)ivLoading.getBackground();
        animationDrawable.start();
    }

    public void setMessage(CharSequence v)
    {
        if (_tvMessage != null)
        {
            _tvMessage.setText(v);
        }
    }

    public static void showLoading(Context context)
    {
        showLoading(context, false, "loading...");
    }

    public static void showLoading(Context context, boolean iscancel, CharSequence text)
    {
        // A dialog of another, maybe destroyed, activity is dropped, not shown again.
        if (_loading == null || _loading.getOwnerActivity() != context)
        {
            _loading = new Loading(context);
        }

        // Cancelability and text are applied on every call, so a reused dialog takes the newest
        // values.
        _loading.setCancelable(iscancel);
        _loading.setMessage(text);

        if (!_loading.isShowing())
        {
            _loading.show();
        }
    }

    public static void hideLoading()
    {
        if (_loading != null)
        {
            _loading.dismiss();
            _loading = null;
        }
    }
}
