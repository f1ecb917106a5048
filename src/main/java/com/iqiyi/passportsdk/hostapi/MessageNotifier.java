/*
 * Shows a message in a Context, given as text or as a string resource id.
 */
package com.iqiyi.passportsdk.hostapi;

import android.content.Context;

import androidx.annotation.StringRes;

public interface MessageNotifier {

    void showMessage(Context context, String message);

    void showMessageRes(Context context, @StringRes int messageRes);
}
