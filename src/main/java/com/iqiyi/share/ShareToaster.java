/*
 * Toast adapter for the share SDK, passed to the config builder in ShareComponent.initShareSdk.
 * The text form skips a null context or empty text, while the resource form forwards every call to
 * ToastHelper.
 */
package com.iqiyi.share;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.acg.runtime.baseutils.ToastHelper;

public class ShareToaster implements com.velreren.share.util.ShareToaster {

    public ShareToaster(Context context) {
        context.getApplicationContext();
    }

    @Override
    public void showToast(Context context, String content) {
        if (context != null && !TextUtils.isEmpty(content)) {
            ToastHelper.showToast(context, content);
        }
    }

    @Override
    public void showToast(Context context, int resId) {
        ToastHelper.showToastRes(context, resId);
    }
}
