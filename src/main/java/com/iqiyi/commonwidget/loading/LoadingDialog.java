package com.iqiyi.commonwidget.loading;

import android.content.Context;

import androidx.annotation.NonNull;

/**
 * The full-screen spinning loading dialog (LoadingDialog2) under the name the comment pages use.
 */
public class LoadingDialog extends LoadingDialog2 {
    public LoadingDialog(@NonNull Context context) {
        super(context);
    }
}
