/*
 * Shows toast messages for the share flow through ToastUtils.defaultToast, falling back to the
 * application context when the caller passes none.
 */
package com.velreren.share.wrapper.toast;

import android.content.Context;

import com.velreren.share.imageloader.ToastProvider;

import com.iqiyi.acg.runtime.baseutils.ToastUtils;
import org.velreren.context.QyContext;

/**
 * 本地弹出Toast的信息提示
 */
public class DefaultShareToast implements ToastProvider {

    @Override
    public void showToast(Context ctx, String content) {
        ToastUtils.defaultToast(ctx != null
                ? ctx
                : QyContext.getAppContext(), content);
    }

    @Override
    public void showToast(Context ctx, int stringId) {
        if (ctx == null) {
            ctx = QyContext.getAppContext();
        }

        // Resolving the string resource needs a Context, which is why the fallback above runs
        // before getString.
        ToastUtils.defaultToast(ctx, ctx.getString(stringId));
    }
}
