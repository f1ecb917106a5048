package com.velreren.share.utils;

import android.app.Activity;

import com.velreren.share.view.SharePopWindow;
import com.velreren.share.wrapper.debug.DebugProxy;

import org.velreren.android.corejar.deliver.share.ShareBean;

/**
 * The share panel shown over the page that asked for it (the bean's context, an Activity):
 * one SharePopWindow per show; dismiss closes the one showing.
 */
public class ShareDialogHelper {
    private SharePopWindow popWindow;

    public void show(ShareBean shareBean) {
        if (shareBean == null || !(shareBean.context instanceof Activity)) {
            DebugProxy.log("ShareDialogHelper", "no activity to show the share panel on");
            return;
        }
        Activity activity = (Activity) shareBean.context;
        popWindow = new SharePopWindow();
        popWindow.show(activity, shareBean);
    }

    /**
     * Closes the panel as the user's cancel does (progress 2).
     */
    public void dismiss() {
        if (popWindow != null) {
            popWindow.updateProgress(2);
            popWindow = null;
        }
    }
}
