package com.iqiyi.acg.basewidget;

import android.content.Context;

import androidx.annotation.NonNull;

/**
 * The base line loading dialog (BaseLineLoadingDialog: a spinning mark over a tint text) under the
 * name the download, pay, reader and picker pages use.
 */
public class LoadingDialog extends BaseLineLoadingDialog {
    public LoadingDialog(@NonNull Context context) {
        super(context);
    }

    public LoadingDialog(@NonNull Context context, String loadingText) {
        super(context, loadingText);
    }
}
