/*
 * Shows a login-failure dialog over the given activity, with one button that just closes it and
 * one that opens the session's feedback page and sends a feedback pingback. show() sends a
 * pingback, builds the dialog and keeps it in a field so dismiss() can close it later. Both
 * buttons end in dismiss(), which also clears the activity field, so after either choice the
 * instance holds no activity.
 */
package org.velreren.android.video.ui.account.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Typeface;

import com.iqiyi.psdk.base.PassportSdkFacade;
import com.iqiyi.psdk.base.utils.PingbackSender;

import org.velreren.basecore.widget.dialog.AbstractAlertDialog;
import org.velreren.basecore.widget.dialog.AlertDialog2;
import org.velreren.basecore.widget.dialog.GeneralAlertDialog;

public class ErrorGuideDialog {
    private Activity activity;
    private Dialog dialog;

    public ErrorGuideDialog(Activity activity) {
        this.activity = activity;
    }

    private void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
        // Clearing the field means this object no longer keeps the Activity reachable once the
        // dialog is gone.
        activity = null;
    }

    private void jumpFeedback(String ph) {
        PassportSdkFacade.getConfig().getSession().jumpToFeedback(activity, ph);
        // Order matters: the feedback jump reads the activity field, which dismiss() sets to null.
        dismiss();
    }

    public void show(String ph) {
        PingbackSender.sendHuPingback("login_failure");

        GeneralAlertDialog.AbstractBuilder<AlertDialog2, AbstractAlertDialog.Builder<AlertDialog2>> builder = new AlertDialog2.Builder(activity);
        builder.setTitle("登录失败")
                .setMessage("您还可以反馈问题帮助我们改进登录服务")
                .setPositiveButton("我知道了",  new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) { dismiss(); }
                })
                .setNegativeButton("反馈问题",  new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        jumpFeedback(ph);
                        PingbackSender.sendPassportPingback("feedback",  "login_failure");
                    }
                })
                .setNegativeButtonTypeface(Typeface.DEFAULT);
        // The shown dialog is stored so dismiss() can close it from either button callback.
        dialog = builder.show();
    }
}
