/*
 * Shows a plain toast through the toast object held by the ShareDelegate singleton, and logs
 * instead when either the delegate or its toast is missing.
 */
package com.velreren.share.toast;

import com.iqiyi.pushsdk.log.DebugLog;
import com.velreren.share.delegate.ShareDelegate;

public class ToastUtils {

    public static void defaultToast(String msg) {
        ShareDelegate shareDelegate = ShareDelegate.getInstance();
        if (shareDelegate != null && shareDelegate.getToast() != null) {
            shareDelegate.getToast().defaultToast(msg);
        } else {
            DebugLog.log("ToastUtils: ", "ShareDelegate is null or not init IToast ");
        }
    }
}
