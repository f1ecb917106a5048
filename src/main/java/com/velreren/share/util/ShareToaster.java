/*
 * Contract for showing a toast from either a string resource id or literal text.
 */
package com.velreren.share.util;

import android.content.Context;

import androidx.annotation.StringRes;

/**
 * Toast调用
 */
public interface ShareToaster {
    void showToast(Context context, @StringRes int resId);

    void showToast(Context context, String text);
}
