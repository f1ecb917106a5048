/*
 * Opens an in-app link from an activity: the string "0" brings the app's main activity back to the
 * front, and a link with the one accepted scheme is sent out as a view intent. Any other string,
 * an empty link or a null activity does nothing.
 */
package com.velreren.baselib.utils.app;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;

import androidx.annotation.NonNull;

import org.velreren.basecore.utils.StringUtils;

import com.iqiyi.pushsdk.log.DebugLog;

public final class DeepLinkNavigator {

    public static void openDeepLink(@NonNull Activity activity, String deepLink, boolean keepMainActivity) {
        if (StringUtils.isEmpty(deepLink) || activity == null) {
            return;
        }

        if (deepLink.equals("0")) {
            if (!keepMainActivity) {
                //"0" 表示回到主界面
                Intent topActivityIntent = new Intent();
                // CLEAR_TOP closes any activities above an existing main activity instead of
                // stacking a new copy on top of them.
                topActivityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                topActivityIntent.setComponent(new ComponentName(activity.getPackageName(), "org.velreren.android.video.MainActivity"));

                activity.startActivity(topActivityIntent);
            }
            return;
        }

        if (deepLink.startsWith("iqiyi://")) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            Uri uri = Uri.parse(deepLink);
            intent.setData(uri);
            // Checking for a handler first avoids the ActivityNotFoundException that startActivity
            // throws when nothing can open the URI; a miss is only logged.
            if (intent.resolveActivity(activity.getPackageManager()) != null) {
                activity.startActivity(intent);
                DebugLog.log("链接跳转成功", deepLink);
            } else {
                DebugLog.log("没有页面可以响应该链接", deepLink);
            }
        }
    }
}
