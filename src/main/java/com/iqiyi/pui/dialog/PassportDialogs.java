package com.iqiyi.pui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;

import com.iqiyi.pbui.auxdialog.AuthDialogs;

import org.velreren.android.video.ui.account.R;

/**
 * The passport pages' dialogs, in the forms the pages call them: a message with one button (tips,
 * errors, locked or protected accounts), two-button confirmations (with or without a title and a
 * show pingback), the sign-in failure guide, the register prompt and the protocol confirmation.
 * They are the app's own dialogs of AuthDialogs.
 */
public final class PassportDialogs {
    private PassportDialogs() {
    }

    // region one button: the message, then the listener hears the dialog close

    public static void showTip(Activity activity, String msg, DialogInterface.OnDismissListener onDismiss) {
        AuthDialogs.showSignInFailed(activity, msg, onDismiss);
    }

    public static void showTip(Activity activity, String msg, DialogInterface.OnDismissListener onDismiss, String rpage) {
        showTip(activity, msg, onDismiss);
    }

    public static void showTipsDialog(Activity activity, String msg, DialogInterface.OnDismissListener onDismiss) {
        showTip(activity, msg, onDismiss);
    }

    public static void showTipsDialog(Activity activity, String msg, DialogInterface.OnDismissListener onDismiss, String rpage) {
        showTip(activity, msg, onDismiss);
    }

    public static void showAlert(Activity activity, String msg, DialogInterface.OnDismissListener onDismiss, String rpage) {
        showTip(activity, msg, onDismiss);
    }

    public static void showMessage(Activity activity, String msg, DialogInterface.OnDismissListener onDismiss) {
        showTip(activity, msg, onDismiss);
    }

    public static void showMessageDialog(Activity activity, String msg, DialogInterface.OnDismissListener onDismiss) {
        showTip(activity, msg, onDismiss);
    }

    public static void showMessageOnly(Activity activity, String msg, DialogInterface.OnDismissListener onDismiss) {
        showTip(activity, msg, onDismiss);
    }

    public static void showErrorDialog(Activity activity, String msg, DialogInterface.OnDismissListener onDismiss) {
        showTip(activity, msg, onDismiss);
    }

    /** The server's refusal (its code kept by the page) on the page named. */
    public static void showErrorDialog(Activity activity, String msg, String code, String pageName) {
        showTip(activity, msg, null);
    }

    public static void showRemoteSwitchOffDialog(Activity activity, String msg, DialogInterface.OnDismissListener onDismiss) {
        showTip(activity, msg, onDismiss);
    }

    public static void showLockTip(Activity activity, String msg, DialogInterface.OnDismissListener onDismiss) {
        showTip(activity, msg, onDismiss);
    }

    public static void showLoginProtect(Activity activity, String msg, String rpage) {
        showTip(activity, msg, null);
    }

    /** A title over the message, with one button. */
    public static void showMessage(Activity activity, String title, String msg, DialogInterface.OnDismissListener onDismiss) {
        Dialog dialog = AuthDialogs.showAlert2Dialog(activity, title, msg, null, null,
                activity.getString(R.string.psdk_btn_OK), null, "");
        dialog.setOnDismissListener(onDismiss);
    }

    /** One button whose press the listener hears as the dialog closing. */
    public static void showConfirm(Activity activity, String msg, String btnText, DialogInterface.OnDismissListener onDismiss) {
        Dialog dialog = AuthDialogs.showAlert2Dialog(activity, null, msg, null, null, btnText, null, "");
        dialog.setOnDismissListener(onDismiss);
    }

    public static void showConfirmDialog(Activity activity, String msg, String btnText, View.OnClickListener onClick) {
        AuthDialogs.showAlert2Dialog(activity, null, msg, null, null, btnText, onClick, "");
    }

    // endregion

    // region two buttons

    public static Dialog showConfirm(Activity activity, String msg, String negativeText, View.OnClickListener onNegative,
                                     String positiveText, View.OnClickListener onPositive) {
        return AuthDialogs.showAlert2Dialog(activity, null, msg, negativeText, onNegative, positiveText, onPositive, "");
    }

    public static Dialog showConfirmDialog(Activity activity, String msg, String negativeText, View.OnClickListener onNegative,
                                           String positiveText, View.OnClickListener onPositive) {
        return showConfirm(activity, msg, negativeText, onNegative, positiveText, onPositive);
    }

    public static Dialog showTwoButton(Activity activity, String msg, String negativeText, View.OnClickListener onNegative,
                                       String positiveText, View.OnClickListener onPositive) {
        return showConfirm(activity, msg, negativeText, onNegative, positiveText, onPositive);
    }

    public static Dialog showTwoButtonDialog(Activity activity, String msg, String negativeText, View.OnClickListener onNegative,
                                             String positiveText, View.OnClickListener onPositive) {
        return showConfirm(activity, msg, negativeText, onNegative, positiveText, onPositive);
    }

    public static Dialog showTitledConfirm(Activity activity, String title, String msg, String negativeText, View.OnClickListener onNegative,
                                           String positiveText, View.OnClickListener onPositive) {
        return AuthDialogs.showAlert2Dialog(activity, title, msg, negativeText, onNegative, positiveText, onPositive, "");
    }

    public static Dialog buildAlert2(Activity activity, String title, String msg, String negativeText, View.OnClickListener onNegative,
                                     String positiveText, View.OnClickListener onPositive) {
        return showTitledConfirm(activity, title, msg, negativeText, onNegative, positiveText, onPositive);
    }

    /** With the show pingback of the dialog (showPb). */
    public static Dialog showConfirmDialog(Activity activity, String title, String msg, String negativeText, View.OnClickListener onNegative,
                                           String positiveText, View.OnClickListener onPositive, String showPb) {
        return AuthDialogs.showAlert2Dialog(activity, title, msg, negativeText, onNegative, positiveText, onPositive, showPb);
    }

    /** The number was not confirmed by the server: the user confirms it before the sign-in goes on. */
    public static Dialog showPhoneConfirmDialog(Activity activity, View.OnClickListener onConfirm) {
        return showConfirm(activity, activity.getString(R.string.psdk_sms_confirm_tips),
                activity.getString(R.string.psdk_btn_cancel), null, activity.getString(R.string.psdk_btn_OK), onConfirm);
    }

    /** The protocol text; the agree button (its text given) goes on, the other leaves it unchecked. */
    public static Dialog showProtocolConfirmDialog(Activity activity, String protocol, View.OnClickListener onNotSelected,
                                                   View.OnClickListener onAgree, String rpage, int agreeTextRes) {
        return AuthDialogs.showAlert2Dialog(activity, null, protocol, activity.getString(R.string.psdk_btn_cancel), onNotSelected,
                activity.getString(agreeTextRes), onAgree, rpage);
    }

    public static Dialog showProtocolDialog(Activity activity, String protocol, View.OnClickListener onNotSelected,
                                            View.OnClickListener onAgree, String rpage, int agreeTextRes) {
        return showProtocolConfirmDialog(activity, protocol, onNotSelected, onAgree, rpage, agreeTextRes);
    }

    // endregion

    // region sign-in failures and register

    /** A failed sign-in of the phone: the guide to feedback when it applies, else the message. */
    public static void showErrorDialog(Activity activity, String msg, String phone, int loginType, String code) {
        AuthDialogs.showErrorGuide(activity, msg, phone);
    }

    public static void showNetworkErrorDialog(Activity activity, int msgRes, String phone, int loginType, String code) {
        AuthDialogs.showErrorGuideByCode(activity, msgRes, phone);
    }

    public static void showRegisterDialog(Activity activity) {
        AuthDialogs.showRegisterPrompt(activity, null, null);
    }

    // endregion
}
