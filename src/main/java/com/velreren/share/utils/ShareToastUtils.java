/*
 * Shows share-related toasts on the main thread: a call from any other thread is posted through
 * ThreadUtils2.runOnMainThread. showShareResultToast maps a result code to a default message and
 * lets the ShareBean switch off the toast for each outcome. showToastMessage then picks among a
 * caller resource id, caller text and that default. When no bean is passed, the one held by
 * ShareResultTransfer is used instead.
 */
package com.velreren.share.utils;

import android.content.Context;
import android.os.Looper;

import org.velreren.basecore.utils.StringUtils;
import com.velreren.share.R;
import com.velreren.share.model.ShareResultTransfer;
import com.velreren.share.wrapper.debug.DebugProxy;
import com.velreren.share.wrapper.toast.ToastProxy;

import org.velreren.android.corejar.deliver.share.ShareBean;

public class ShareToastUtils {
    public static void showToast(final Context context, final String text) {
        // Comparing the main looper with this thread's looper tells whether the code already runs
        // on the UI thread. A thread without a looper gets null here and takes the posting branch.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            ToastProxy.showToast(context, text);
        } else {
            ThreadUtils2.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    ToastProxy.showToast(context, text);
                }
            });
        }
    }

    public static void showToast(final Context context, final int resId) {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            ToastProxy.showToastRes(context, resId);
        } else {
            ThreadUtils2.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    ToastProxy.showToastRes(context, resId);
                }
            });
        }
    }

    public static void showShareResultToast(Context context, ShareBean shareBean, int resultCode) {
        // A zero resource id and empty text make showToastMessage fall back to the default string
        // for the result code.
        showShareResultToast(context, shareBean, resultCode, 0, "");
    }

    public static void showShareResultToast(Context context, ShareBean shareBean, int resultCode, int toastResId, String toastContent) {
        if (shareBean == null) {
            shareBean = ShareResultTransfer.getInstance().getShareBean();
        }

        // A missing bean is only logged; every check below treats a null bean as permission to
        // show the toast.
        if (shareBean == null) {
            DebugProxy.log("ShareToastUtils ", "toast shareBean is null");
        }

        // Code 1 uses the success string, 2 the fail string and 3 the cancel string. Any other
        // code shows share_share_wx_thanks and is gated by the same success flag as code 1.
        switch (resultCode) {
            case 1:
                if (shareBean != null && !shareBean.isShowSuccessResultToast()) {
                    DebugProxy.log("ShareToastUtils ", "not show success toast");
                    return;
                }
                showToastMessage(context, toastResId, toastContent, R.string.sns_share_success);
                break;
            case 2:
                if (shareBean != null && !shareBean.isShowFailResultToast()) {
                    DebugProxy.log("ShareToastUtils ", "not show fail toast");
                    return;
                }

                showToastMessage(context, toastResId, toastContent, R.string.sns_share_fail);
                break;
            case 3:
                if (shareBean != null && !shareBean.isShowCancelResultToast()) {
                    DebugProxy.log("ShareToastUtils ", "not show cancel toast");
                    return;
                }

                showToastMessage(context, toastResId, toastContent, R.string.sns_share_cancel);
                break;
            default:
                if (shareBean != null && !shareBean.isShowSuccessResultToast()) {
                    DebugProxy.log("ShareToastUtils ", "not show toast");
                    return;
                }
                showToastMessage(context, toastResId, toastContent, R.string.share_share_wx_thanks);
                break;
        }
    }

    /**
     * The order of choice is: a nonzero toastResId first, then non-empty toastContent, then
     * defTextId. For example, (0, "Done") shows "Done", while (5, "Done") shows resource 5.
     */
    private static void showToastMessage(Context context, int toastResId, String toastContent, int defTextId) {
        if (toastResId != 0) {
            showToast(context, toastResId);
        } else if (!StringUtils.isEmpty(toastContent)) {
            showToast(context, toastContent);
        } else {
            showToast(context, defTextId);
        }
    }
}
