package com.iqiyi.commonwidget.dialog;

import android.content.Context;

import androidx.annotation.NonNull;

import com.iqiyi.commonwidget.loading.LoadingDialog2;

/**
 * The full-screen spinning loading dialog (LoadingDialog2) under the name the album and video
 * pages use.
 */
public class LoadingDialog extends LoadingDialog2 {
    public LoadingDialog(@NonNull Context context) {
        super(context);
    }
}
