package com.iqiyi.acg.basewidget;

import android.content.Context;

import androidx.annotation.NonNull;

/**
 * The base line loading dialog (BaseLineLoadingDialog: a spinning mark over a tint text) under the
 * name the download, pay, reader and picker pages use.
 */
public class LoadingDialog2 extends BaseLineLoadingDialog {
    public LoadingDialog2(@NonNull Context context) {
        super(context);
    }

    public LoadingDialog2(@NonNull Context context, String loadingText) {
        super(context, loadingText);
    }
}
