/*
 * Decides whether the player is shown landscape or full screen. On pads the answer comes from a
 * stored half-screen flag. On phones it comes from the activity's requested orientation, or from
 * the current configuration when that request is sensor-driven or no activity is given.
 */
package com.iqiyi.video.qyplayersdk.util;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;

import org.teldetix.video.mode.PlayerGlobalStatus;
import org.velreren.basecore.properties.QYProperties;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;

public class ScreenOrienUtils {

    public static boolean isLandscape(Activity activity) {
        if (!QYProperties.isClientPad()) {
            return isFullScreenForPhone(activity);
        }
        return isLandscapeForPad();
    }

    public static boolean isLandscapeForPad() {
        // The flag is read from the app context with default false, so a pad that has no stored
        // value reports landscape.
        boolean isHalfScreen = SharedPreferencesFactory.get(QyContext.sAppContext, "isHalfScreen", false);
        boolean isLandscapeForPad = !isHalfScreen;
        return isLandscapeForPad;
    }

    /**
     * 判断是否是全屏播放状态（竖屏该方法无法判断 pad 全屏）
     */
    public static boolean isFullScreenForPhone(Activity activity) {
        if (activity != null) {
            int orientation = activity.getRequestedOrientation();
            // A SENSOR request does not say which way the device is actually turned, so the
            // current configuration decides.
            if (orientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR) {
                return activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
            } else {
                // The set of accepted landscape requests grows with API level. From API 18
                // USER_LANDSCAPE also counts, from API 9 reverse and sensor landscape count, and
                // older devices accept plain LANDSCAPE only.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    return orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE||orientation ==ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE||orientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE||orientation == ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE;
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                    return orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE||orientation ==ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE||orientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
                } else {
                    return orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                }
            }
        } else if (PlayerGlobalStatus.playerGlobalContext != null) {
            // With no activity, the configuration of the global player context is used; with
            // neither available the result is false.
            return PlayerGlobalStatus.playerGlobalContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        } else {
            return false;
        }
    }
}
