/*
 * Builds and shows the passport module's alert dialogs, error guides and toasts. The public show
 * methods send a show pingback when they run and then delegate to buildAlert2 or buildAlert3,
 * which attach the button handlers. The one-button dialogs use AlertDialog1 directly. Every button
 * handler dismisses its dialog first and then calls the caller's View.OnClickListener through
 * invokeListener, which passes a null View. Large-font mode and whether the host is the current
 * app only change text sizes, colors and typefaces after the dialog is shown.
 */
package com.iqiyi.pbui.auxdialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.iqiyi.passportsdk.interflow.InterflowSdk;
import com.iqiyi.passportsdk.utils.ToastHelper;
import com.iqiyi.psdk.base.fontsize.FontSizeHelper;
import com.iqiyi.psdk.base.utils.PingbackSender;
import com.iqiyi.psdk.base.utils.StringUtils2;

import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.dialog.ErrorGuideDialog;
import org.velreren.basecore.widget.dialog.AbstractAlertDialog;
import org.velreren.basecore.widget.dialog.AlertDialog1;
import org.velreren.basecore.widget.dialog.AlertDialog2;
import org.velreren.basecore.widget.dialog.AlertDialog3;

public class AuthDialogs {
    /**
     * Two-button prompt: the negative button (psdk_receive_no text) runs oldAccountListener and
     * the positive button runs newAccountListener. The empty showPb makes showAlert2Dialog send
     * the default "psprt_pop" pingback. Both listeners receive a null View, because invokeListener
     * calls them with null.
     */
    public static void showRegisterPrompt(Activity act, final View.OnClickListener newAccountListener, final View.OnClickListener oldAccountListener) {
        String title = act.getString(R.string.psdk_try_to_register_new_account);
        String message = act.getString(R.string.psdk_register_new_account_dialog_info);
        String n2 = act.getString(R.string.psdk_receive_no);
        String p2 = act.getString(R.string.psdk_receive_ok);
        AuthDialogs.showAlert2Dialog(act, title, message, n2, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                oldAccountListener.onClick(v);
            }
        }, p2, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                newAccountListener.onClick(v);
            }
        }, "");
    }

    /**
     * Same dialog as showSignInFailed, plus a "psprt_pop" show pingback, which is sent after the
     * dialog is requested, even when the activity guard skipped showing it.
     */
    public static void showSignInFailedLogged(Activity activity, String message, DialogInterface.OnDismissListener dismissListener) {
        AuthDialogs.showSignInFailedDialog(activity, message, dismissListener);
        PingbackSender.sendShowPingback("psprt_pop");
    }

    public static void showSignInFailed(Activity activity, String message, DialogInterface.OnDismissListener dismissListener) {
        AuthDialogs.showSignInFailedDialog(activity, message, dismissListener);
    }


    /**
     * Like showAlert2Dialog but without large-font resizing, and it returns the plain Dialog. It
     * has no finishing-activity check, so the caller must pass a live activity.
     */
    public static Dialog showTrackedAlert(Activity activity, String title, String message, String negativeText, View.OnClickListener negativeOnClickListener, String positiveText, View.OnClickListener positiveOnClickListener, String showPb) {
        if (!StringUtils2.isEmpty(showPb)) {
            PingbackSender.sendShowPingback(showPb);
        } else {
            PingbackSender.sendShowPingback("psprt_pop");
        }

        AbstractAlertDialog.Builder<AlertDialog2> builder = AuthDialogs.buildAlert2(activity, title, message, negativeText, negativeOnClickListener, positiveText, positiveOnClickListener);

        Dialog dialog = builder.show();
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }


    /**
     * Does nothing for a null or finishing activity. A null or empty msg falls back to the
     * psdk_member_sign_in_failed string. The dismiss listener runs however the dialog closes,
     * including through the OK button's dismiss.
     */
    private static void showSignInFailedDialog(Activity activity, String msg, DialogInterface.OnDismissListener dismissListener) {
        if (activity != null && !activity.isFinishing()) {
            String message = msg;
            if (StringUtils2.isEmpty(message)) {
                message = activity.getString(R.string.psdk_member_sign_in_failed);
            }

            new AlertDialog1.Builder(activity).setMessage(message).setPositiveButton(R.string.psdk_btn_OK, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).setCanceledOnTouchOutside(false).setOnDismissListener(dismissListener).show();
        }

    }

    /**
     * The returned dialog is cast to AlertDialog2, which relies on the builder from buildAlert2
     * producing that type.
     */
    public static Dialog showAlert2Dialog(Activity activity, String title, String message, String negativeText, View.OnClickListener negativeOnClickListener, String positiveText, View.OnClickListener positiveOnClickListener, String showPb) {
        if (!StringUtils2.isEmpty(showPb)) {
            PingbackSender.sendShowPingback(showPb);
        } else {
            PingbackSender.sendShowPingback("psprt_pop");
        }

        AbstractAlertDialog.Builder<AlertDialog2> builder = AuthDialogs.buildAlert2(activity, title, message, negativeText, negativeOnClickListener, positiveText, positiveOnClickListener);
        AlertDialog2 alertDialog2 = (AlertDialog2) builder.show();
        alertDialog2.setCanceledOnTouchOutside(false);
        // In large-font mode the message is set to 21 dp and both buttons to 25 dp. setTextSizeDp
        // skips any view the dialog did not create.
        if (FontSizeHelper.isLargeFontMode()) {
            setTextSizeDp(alertDialog2.getMessageView(), 21);
            setTextSizeDp(alertDialog2.getPositiveBtn(), 25);
            setTextSizeDp(alertDialog2.getNegativeBtn(), 25);
        }
        return alertDialog2;
    }

    /**
     * Unlike the other methods, showPb comes second here, and the texts run positive, neutral,
     * negative. Nothing is shown and no pingback is sent for a null or finishing activity.
     */
    public static void showAlert3Dialog(Activity activity, String showPb, String title, String message, String positiveText, String neutralText, String negativeText, View.OnClickListener positiveOnClickListener, View.OnClickListener neutralOnClickListener, View.OnClickListener negativeOnClickListener) {
        if (activity != null && !activity.isFinishing()) {
            if (!StringUtils2.isEmpty(showPb)) {
                PingbackSender.sendShowPingback(showPb);
            } else {
                PingbackSender.sendShowPingback("psprt_pop");
            }

            AbstractAlertDialog.Builder<AlertDialog3> builder = AuthDialogs.buildAlert3(activity, title, message, positiveText, neutralText, negativeText, positiveOnClickListener, neutralOnClickListener, negativeOnClickListener);
            AlertDialog3 dialog3 = (AlertDialog3) builder.show();
            dialog3.setCanceledOnTouchOutside(false);
            // Both branches set the same sizes and typefaces (defaultFromStyle(1) is bold for the
            // positive button, 0 is normal for the others). Only the branch where InterflowSdk
            // reports a different host app also overrides the text colors; otherwise the colors
            // come from the button CSS.
            if (!InterflowSdk.isCurrentApp(activity)) {
                dialog3.getMessageView().setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.0F);
                dialog3.getPositiveBtn().setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17.0F);
                dialog3.getPositiveBtn().setTextColor(-16731347);
                dialog3.getPositiveBtn().setTypeface(Typeface.defaultFromStyle(1));
                dialog3.getNegativeBtn().setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17.0F);
                dialog3.getNegativeBtn().setTextColor(-16511194);
                dialog3.getNegativeBtn().setTypeface(Typeface.defaultFromStyle(0));
                dialog3.getNeutralBtn().setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17.0F);
                dialog3.getNeutralBtn().setTextColor(-16511194);
                dialog3.getNeutralBtn().setTypeface(Typeface.defaultFromStyle(0));
            } else {
                dialog3.getMessageView().setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.0F);
                dialog3.getPositiveBtn().setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17.0F);
                dialog3.getPositiveBtn().setTypeface(Typeface.defaultFromStyle(1));
                dialog3.getNegativeBtn().setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17.0F);
                dialog3.getNegativeBtn().setTypeface(Typeface.defaultFromStyle(0));
                dialog3.getNeutralBtn().setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17.0F);
                dialog3.getNeutralBtn().setTypeface(Typeface.defaultFromStyle(0));
            }
        }

    }

    /**
     * Assembles, but does not show, a two-button builder with the green positive-button style.
     * Dismissing before invoking the listener means a listener that opens another dialog does so
     * after this one has closed. A null listener leaves only the dismissal.
     */
    private static AbstractAlertDialog.Builder<AlertDialog2> buildAlert2(Activity activity, String title, String message, String negativeText, final View.OnClickListener negativeOnClickListener, String positiveText, final View.OnClickListener positiveOnClickListener) {
        AlertDialog2.Builder builder = new AlertDialog2.Builder(activity);
        builder.setTitle(title)
                .setMessage(message)
                .setPositiveBtnCss("base_view_alert_n2_confirm_green")
                .setNegativeButton(negativeText, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        AuthDialogs.invokeListener(negativeOnClickListener);
                    }
                })
                .setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        AuthDialogs.invokeListener(positiveOnClickListener);
                    }
                });
        return builder;
    }

    /**
     * Three-button counterpart of buildAlert2. Each of the positive, neutral and negative buttons
     * dismisses and then forwards to its own listener.
     */
    private static AbstractAlertDialog.Builder<AlertDialog3> buildAlert3(Activity activity, String title, String message, String positiveText, String neutralText, String negativeText, final View.OnClickListener positiveOnClickListener, final View.OnClickListener neutralOnClickListener, final View.OnClickListener negativeOnClickListener) {
        AlertDialog3.Builder builder = new AlertDialog3.Builder(activity);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveBtnCss("base_view_alert_n3_confirm_green");
        builder.setNegativeBtnCss("base_view_alert_n3_neutral_black");
        builder.setNegativeBtnCss("base_view_alert_n3_neutral_black");
        builder.setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                AuthDialogs.invokeListener(positiveOnClickListener);
            }
        });
        builder.setNeutralButton(neutralText, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                AuthDialogs.invokeListener(neutralOnClickListener);
            }
        });
        builder.setNegativeButton(negativeText, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                AuthDialogs.invokeListener(negativeOnClickListener);
            }
        });
        return builder;
    }

    /**
     * Converts dp to pixels with StringUtils2.dipToPx and applies them in COMPLEX_UNIT_PX, so the
     * system font-scale setting adds no further scaling. For example, setTextSizeDp(view, 25) sets
     * 25 dp expressed in pixels. A null view is ignored.
     */
    public static void setTextSizeDp(TextView textView, int textSize) {
        if (textView == null) {
            return;
        }
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, StringUtils2.dipToPx((float) textSize));
    }

    /**
     * Listeners are always called with a null View, so they must not dereference their argument.
     */
    public static void invokeListener(View.OnClickListener listener) {
        if (listener != null) {
            listener.onClick(null);
        }
    }

    /**
     * When StringUtils2.shouldShowErrorGuide allows it, an ErrorGuideDialog shows msg and
     * toastText is unused. Otherwise a toast shows toastText, or a fixed fallback text when it is
     * empty, and msg is unused.
     */
    public static void showErrorGuide(Activity activity, String toastText, String msg) {
        if (activity == null) {
            return;
        }
        if (StringUtils2.shouldShowErrorGuide(activity)) {
            new ErrorGuideDialog(activity).show(msg);
        } else {
            ToastHelper.showToast(activity, StringUtils2.isEmpty(toastText) ? "登录失败" : toastText);
        }
    }

    /**
     * Same choice as showErrorGuide, but the toast text is a string resource id, with no empty
     * fallback.
     */
    public static void showErrorGuideByCode(Activity activity, int toastText, String msg) {
        if (activity == null) {
            return;
        }
        if (StringUtils2.shouldShowErrorGuide(activity)) {
            ErrorGuideDialog dialog = new ErrorGuideDialog(activity);
            dialog.show(msg);
        } else {
            ToastHelper.showToastRes(activity, toastText);
        }
    }

    /**
     * When msg is empty the message is formatted from psdk_bind_phone_limit_message with the
     * arguments in the order adapter, limit, count. For example, adapter "A", count "3", limit "5"
     * gives the arguments {"A", "5", "3"}. The title is a fixed string, and nothing is shown for a
     * null or finishing activity.
     */
    public static void showBindLimitDialog(Activity activity, String msg, String adapter, String count, String limit, DialogInterface.OnDismissListener dismissListener) {
        if (activity != null && !activity.isFinishing()) {
            String message = msg;
            if (StringUtils2.isEmpty(msg)) {
                message = activity.getString(R.string.psdk_bind_phone_limit_message, new Object[]{adapter, limit, count});
            }

            new AlertDialog1.Builder(activity).setTitle("绑定次数到达上限").setMessage(message).setPositiveButton(R.string.psdk_multieditinfo_exit_y, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).setCanceledOnTouchOutside(false).setOnDismissListener(dismissListener).show();
        }

    }
}
