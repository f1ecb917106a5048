/*
 * Forwards the player SDK's toast requests unchanged to the app's toast utility, in both the short
 * form and the form with type, x/y offsets and status.
 */
package org.teldetix.video.adapter.sdk;

import android.content.Context;

import com.iqiyi.video.qyplayersdk.adapter.IWidget;

import com.iqiyi.acg.runtime.baseutils.ToastUtils;

/**
 * Toast提示
 */
public class PlayerWidgetAdapter implements IWidget {

    @Override
    public void defaultToast(Context context, String message, int status) {
        ToastUtils.defaultToast(context, message, status);
    }

    @Override
    public void defaultToast(Context context, Object msg, int type, int xOffset, int yOffset, int status) {
        ToastUtils.defaultToast(context, msg, type, xOffset, yOffset, status);
    }
}
