/*
 * Runs on a background thread after a pin request and checks whether the shortcut named
 * shortcutName is now pinned. On success it posts a toast to the UI thread, ends the share flow,
 * sends result code 1 through ShareResultTransfer and reports "desktop_success". Otherwise it
 * hands over to ShortcutFailureTask on the UI thread.
 */
package com.velreren.share.model.factory;

import android.app.Activity;

import com.velreren.share.R;
import com.velreren.share.deliver.ShareDeliver2;
import com.velreren.share.model.ShareResultTransfer;
import com.velreren.share.utils.ShareUtils;
import com.velreren.share.wrapper.toast.ToastProxy;

import org.velreren.context.QyContext;

class ShortcutCheckTask implements Runnable {
    final ShortcutPlatform platform;
    final Activity activity;
    final String shortcutName;

    ShortcutCheckTask(ShortcutPlatform platform, Activity activity, String shortcutName) {
        this.platform = platform;
        this.activity = activity;
        this.shortcutName = shortcutName;
    }

    @Override
    public void run() {
        boolean isExist = ShareUtils.isShortcutPinned(activity,shortcutName);
        if (isExist) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastProxy.showToastRes(QyContext.getAppContext(), R.string.share_creat_shortcut_success);
                }
            });
            platform.notifyShortcutFlowEnd(activity);
            ShareResultTransfer.getInstance().finishWithResultAndBack(1,false,"");
            ShareDeliver2.report("", "desktop_success", "", "21", "");
        } else {
            // The permission dialog must be built on the UI thread, so failure handling is posted
            // there rather than called directly.
            activity.runOnUiThread(new ShortcutFailureTask(this));
        }
    }
}
