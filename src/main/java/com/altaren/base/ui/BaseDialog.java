/*
 * Base for dialogs themed by a style found by name at run time. It shows itself during
 * construction, before any subclass constructor body runs, and closes on neither outside touch nor
 * back key.
 */
package com.altaren.base.ui;

import android.app.AlertDialog;
import android.content.Context;

import com.altaren.base.utils.Helper;

public abstract class BaseDialog extends AlertDialog
{
    public BaseDialog(Context context)
    {
        super(context, Helper.getResID(context, "style", "altarenDialogScheme"));
        setCanceledOnTouchOutside(false);
        setCancelable(false); // 通过键盘取消
        show();
    }
}
