/*
 * Player window helpers: fullscreen checks and toggling, wired headset detection, and dp to pixel
 * conversion, with the app context read from PlayerGlobals. setFullScreen pairs the fullscreen
 * window flag with a landscape orientation, and clears the flag together with a switch to
 * portrait.
 */
package com.iqiyi.acg.player.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.os.Build;
import android.view.WindowManager;

import com.iqiyi.acg.runtime.baseutils.DeviceUtils;
import org.teldetix.video.mode.PlayerGlobals;
import com.iqiyi.pushsdk.log.DebugLog;

public class PlayToolsHelper {

    public static boolean isActivityFullScreen(Activity activity) {
        return DeviceUtils.isFullScreen(activity);
    }

    public static boolean isWiredHeadsetConnected() {
        AudioManager am = null;
        try {
            // Any failure getting the audio service leaves am null, and the method then answers
            // false.
            am = (AudioManager) PlayerGlobals.appContext.getSystemService(Context.AUDIO_SERVICE);
        } catch (Exception e) {
        }
        return am != null && am.isWiredHeadsetOn();
    }

    public static void setFullScreen(Activity activity, boolean isFullScreen) {
        if (activity == null) {
            return;
        }
        // Nothing changes when the activity already matches the wanted state, so repeated calls do
        // not reset the orientation.
        if(isActivityFullScreen(activity) == isFullScreen) {
            return;
        }
        //TODO 不处理竖屏全屏状态
        if (isFullScreen) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            try {
                // Sensor landscape allows both landscape directions and is available from
                // GINGERBREAD on; older releases get fixed landscape.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                } else {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
            } catch (Exception e) {
                if (DebugLog.isDebug()) {
                    e.printStackTrace();
                }
            }
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            try {
                // An IllegalStateException from setting the orientation is only logged, so the
                // fullscreen flag stays cleared.
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } catch (IllegalStateException e2) {
                DebugLog.log("PlayTools", "activity.setRequestedOrientation get a IllegalStateException");
            }
        }
    }

    public static int dpToPx(int dpIncrease) {
        // Adding 0.5 before the cast rounds positive values to the nearest pixel: 10 dp at density
        // 2.75 gives 27.5 + 0.5 = 28.0, so 28 px.
        return (int) (dpIncrease * PlayerGlobals.appContext.getResources().getDisplayMetrics().density + 0.5f);
    }
}
