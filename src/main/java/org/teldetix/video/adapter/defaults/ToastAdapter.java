/*
 * Shows SDK messages by handing the context, text and duration unchanged to
 * ToastUtils.defaultToast.
 */
package org.teldetix.video.adapter.defaults;

import android.content.Context;

import com.iqiyi.video.qyplayersdk.adapter.MessageDisplayer;

import com.iqiyi.acg.runtime.baseutils.ToastUtils;

/**
 * Toast/弹窗适配器
 */
public class ToastAdapter implements MessageDisplayer {

    @Override
    public void showMessage(Context ctx, String text, int duration) {
        ToastUtils.defaultToast(ctx, text, duration);
    }
}
