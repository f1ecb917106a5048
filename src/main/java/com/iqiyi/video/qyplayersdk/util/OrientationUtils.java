/*
 * Answers whether playback should be treated as landscape. Phones go by the activity's requested
 * or actual orientation; tablets go by a stored half-screen preference.
 */
package com.iqiyi.video.qyplayersdk.util;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Build;

import org.teldetix.video.mode.PlayerGlobals;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;
import org.velreren.context.utils.PlatformUtil;

public class OrientationUtils {
    public static boolean isFullScreenMode() {
        // With no "isHalfScreen" flag stored, this counts as full screen.
        return !SharedPreferencesFactory.get(QyContext.getAppContext(), "isHalfScreen", false);
    }

    public static boolean isLandscapeForDevice(Activity activity) {
        // Only non-tablet platforms look at the activity; on a tablet the orientation is taken as
        // the full-screen preference.
        if(!PlatformUtil.isGpadPlatform()){
            return isLandscape(activity);//正常处理
        } else {
            return isFullScreenMode();//平板单独处理
        }
    }

    /**
     * 方向是否是横向
     *
     * @param activity 当前界面的Activity
     * @return 当前界面是否是横向, 如果Activity为空则按应用当前配置的方向判断
     */
    public static boolean isLandscape(Activity activity) {
        if (activity != null) {
            int orientation = activity.getRequestedOrientation();
            switch (orientation) {
                case ActivityInfo.SCREEN_ORIENTATION_SENSOR:
                    // For SENSOR the actual configuration decides; 2 is
                    // Configuration.ORIENTATION_LANDSCAPE.
                    return 2 == activity.getResources().getConfiguration().orientation;

                case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
                    return true;

                case ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE:
                case ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE:
                    // These constants exist from API 9, so below that level the answer is false.
                    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;

                case ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE:
                    // USER_LANDSCAPE counts as landscape only from API 18.
                    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;

                default:
                    // Portrait, unspecified and every other requested value count as not
                    // landscape.
                    return false;
            }
        }

        // With no activity, the application configuration decides; this is false when
        // PlayerGlobals.appContext is null.
        return PlayerGlobals.appContext != null && 2 == PlayerGlobals.appContext.getResources().getConfiguration().orientation;
    }
}
