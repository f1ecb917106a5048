/*
 * Static toast entry point that forwards to a replaceable ShareToaster, which defaults to
 * DefaultToast.
 */
package com.velreren.share.wrapper.toast;

import android.content.Context;

import androidx.annotation.StringRes;

import com.velreren.share.util.ShareToaster;

public class ToastProxy {
    private static ShareToaster provider = new DefaultToast();

    public static void setProvider(ShareToaster provider) {
        // Null providers are rejected, so the forwarding calls can never hit a null provider.
        if (provider != null)
            ToastProxy.provider = provider;
    }

    public static void showToast(Context context, String content) {
        provider.showToast(context, content);
    }

    public static void showToastRes(Context context, @StringRes int resId) {
        provider.showToast(context, resId);
    }
}
