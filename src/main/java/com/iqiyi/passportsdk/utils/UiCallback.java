package com.iqiyi.passportsdk.utils;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * UI operations the SDK can delegate: dialogs, alerts, messages and toasts.
 */
public interface UiCallback {

    void showDialog(Activity activity, String message, DialogInterface.OnDismissListener onDismissListener);

    void showAlert(String title, String content);

    void showMessage(String message);

    void showToast(String message);

    void showDebugToast(String message);

    void showTipsDialog(Activity activity, String message, DialogInterface.OnDismissListener onDismissListener);

    void showSignInFailedDialog(Activity activity, String message, DialogInterface.OnDismissListener onDismissListener);

    /** The server says the current sign-in is no longer valid ({@code code}, with its message). */
    void onAuthInvalid(String message, String code);
}
