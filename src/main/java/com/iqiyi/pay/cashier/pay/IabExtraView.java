/*
 * Shows PayDialog dialogs for the in-app billing flow: a retry-or-cancel prompt, an informational
 * message, and a loading indicator that can be dismissed later. Each dialog is shown only when the
 * stored context is an Activity. With a null or non-Activity context the calls return without
 * showing anything or invoking callbacks. The loading dialog is kept in a field so
 * dismissLoadingDialog can close it, while the other two dialogs are local and report the user's
 * choice only through their callbacks.
 */
package com.iqiyi.pay.cashier.pay;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import androidx.annotation.StringRes;
import android.view.KeyEvent;

import com.iqiyi.basepay.dialog.PayDialog;
import com.iqiyi.basepay.log.DbLog;

import org.velreren.android.video.pay.R;

public class IabExtraView implements IIabExtraView {

    private Context mContext;
    private PayDialog payDialog;

    public IabExtraView(Context context) {
        mContext = context;
    }

    @Override
    public void showRetryDialog(String message, final IRetryCallback retryCallback) {
        if (null == mContext) {
            return;
        }
        // A non-Activity context shows nothing, and neither retry nor cancel is ever called.
        if (mContext instanceof Activity) {
            PayDialog payDialog = PayDialog.newInstance((Activity) mContext, null);
            payDialog.setTitleText(getString(R.string.p_iab_message_title));
            payDialog.setMessageText(message);
            payDialog.setTitleTextStyle(R.style.Iab_dialog_message);
            payDialog.setMessageTextStyle(R.style.Iab_dialog_sub_message);
            payDialog.setNegativeBtnStyle(R.style.Iab_dialog_bold_btn);
            payDialog.setMaxMessageLine(10);
            // The positive button carries the cancel label and the negative one the retry label.
            // Each closes the dialog before calling back, and retryCallback must be non-null once
            // a button is pressed.
            payDialog.setPositiveBtnText(getString(R.string.p_cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                    retryCallback.cancel();
                }
            });
            payDialog.setNegativeBtnText(getString(R.string.p_iab_retry), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                    retryCallback.retry();
                }
            });
            payDialog.show();
        }
    }

    /**
     * Returns the string for the given resource id, or an empty string when there is no context.
     *
     * @param reseId Resource id for the string
     * @return The string that corresponds to the resource id
     */
    private String getString(@StringRes int reseId) {
        if (null != mContext) {
            return mContext.getString(reseId);
        } else {
            return "";
        }
    }

    @Override
    public void showMessageDialog(String title, String message, final IMessageCallback callback) {
        if (null == mContext) {
            return;
        }
        if (mContext instanceof Activity) {
            PayDialog payDialog = PayDialog.newInstance((Activity) mContext, null);
            payDialog.setTitleText(title);
            payDialog.setMessageText(message);
            payDialog.setTitleTextStyle(R.style.Iab_dialog_message);
            payDialog.setMessageTextStyle(R.style.Iab_dialog_sub_message);
            payDialog.setPositiveBtnTextColor(mContext.getResources().getColor(R.color.white));
            payDialog.setMaxMessageLine(10);
            payDialog.setPositiveBtnText(getString(R.string.p_iab_ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            // The callback is tied to dismissal rather than to the button, so any way the dialog
            // is dismissed reaches onDismiss; callback may be null.
            payDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (null != callback) {
                        callback.onDismiss();
                    }
                }
            });
            payDialog.show();
        }
    }

    @Override
    public void showLoadingDialog(String message) {

        if (null == mContext) {
            return;
        }
        if (mContext instanceof Activity) {
            // Stored in the field, replacing any earlier loading dialog, so dismissLoadingDialog
            // closes only the latest one.
            payDialog = PayDialog.newInstance((Activity) mContext);
            payDialog.showSquareLoading(message, R.drawable.loading_style_ten, 0, 0, 270, 172);
            payDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Returning true consumes back and menu presses, so the user cannot close the
                    // loading dialog with those keys.
                    return (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU);
                }
            });
        }
    }

    @Override
    public void dismissLoadingDialog() {
        if (null == mContext) {
            return;
        }
        // Any exception from dismissing is logged and swallowed, so this method does not throw to
        // its caller.
        try {
            payDialog.dismiss();
        } catch (Exception e) {
            DbLog.e(e);
        }
    }

}
