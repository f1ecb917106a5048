/*
 * Maps a platform code to the launch of that platform's app by package name, then reports a result
 * code through the ShareResultTransfer singleton. A blank code returns early, and unknown codes
 * match no case and do nothing. The "link" case reports through finishWithCode(1) instead of
 * finishWithResultAndBack. copyToClipboard is independent of the switch.
 */
package com.velreren.share.platform;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

import com.velreren.share.model.ShareResultTransfer;
import com.velreren.share.utils.ShareUtils;

public class SharePlatformLauncher {
    public void sharePlatform(Activity activity, String platformCode) {
        if (ShareUtils.isBlank(platformCode)) {
            return;
        }
        switch (platformCode) {
            case "wechat":
            case "wechatpyq":
                openWechat(activity);
                // Completion is reported even when launchApp returned without starting anything.
                reportShareDone();
                break;
            case "qq":
            case "qqsp":
                openQq(activity);
                reportShareDone();
                break;
            case "xlwb":
                openWeibo(activity);
                reportShareDone();
                break;
            case "zfb":
                openAlipay(activity);
                reportShareDone();
                break;
            case "link":
                openLink(activity);
                reportLinkShare();
                break;
        }
    }


    private void openAlipay(Activity activity) {
        launchApp(activity, "com.eg.android.AlipayGphone");
    }

    private void openWeibo(Activity activity) {
        launchApp(activity, "com.sina.weibo");
    }

    private void openWechat(Activity activity) {
        launchApp(activity, "com.tencent.mm");
    }

    private void openQq(Activity activity) {
        launchApp(activity, "com.tencent.mobileqq");
    }


    private void openLink(Activity activity) {
    }

    /**
     * getLaunchIntentForPackage returns null when the package has no launcher entry, for example
     * when it is not installed. In that case, or when the activity is null, nothing starts and no
     * error is raised.
     */
    private void launchApp(Activity activity, String appPackage) {
        if (activity == null) {
            return;
        }
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(appPackage);
        if (intent != null) {
            activity.startActivity(intent);
        }
    }

    /**
     * The activity must be non-null. Returns false when no clipboard service exists; otherwise it
     * reports whether a clip is present after setting it.
     */
    public boolean copyToClipboard(Activity activity, String text) {
        ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData mClipData = ClipData.newPlainText("label", text);
        if (cm != null) {
            cm.setPrimaryClip(mClipData);
            return cm.hasPrimaryClip();
        }
        return false;
    }

    public void reportShareCanceled() {
        // Code 3 reports a cancel, while reportLinkShare reports code 1.
        ShareResultTransfer.getInstance().finishWithCode(3);
    }

    public void reportLinkShare() {
        ShareResultTransfer.getInstance().finishWithCode(1);
    }

    private void reportShareDone() {
        // Reports code 1 with false and an empty string.
        ShareResultTransfer.getInstance().finishWithResultAndBack(1, false, "");
    }
}
