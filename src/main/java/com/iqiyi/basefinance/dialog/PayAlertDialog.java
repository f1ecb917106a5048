package com.iqiyi.basefinance.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

/**
 * The wallet's question dialog: a message (or the given view) with a positive and a negative
 * button, set up in a chain before show().
 */
public class PayAlertDialog extends AlertDialog {

    protected PayAlertDialog(Activity activity) {
        super(activity);
    }

    public static PayAlertDialog create(Activity activity, View contentView) {
        PayAlertDialog dialog = new PayAlertDialog(activity);
        if (contentView != null) {
            dialog.setView(contentView);
        }
        return dialog;
    }

    public PayAlertDialog setMessage(String message) {
        super.setMessage(message);
        return this;
    }

    public PayAlertDialog setPositiveButton(String text, DialogInterface.OnClickListener listener) {
        setButton(DialogInterface.BUTTON_POSITIVE, text, listener);
        return this;
    }

    public PayAlertDialog setNegativeButton(String text, DialogInterface.OnClickListener listener) {
        setButton(DialogInterface.BUTTON_NEGATIVE, text, listener);
        return this;
    }
}
