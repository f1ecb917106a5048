/*
 * Holds the downloader's maximum number of parallel tasks and saves the same number in shared
 * preferences under one key. refreshParallelNum lowers a saved value above 1 back to 1 when the
 * user is logged out or shouldRestrictParallel is false, and then notifies the reset listener if
 * one is set. lockParallel and unlockParallel only toggle a static flag.
 */
package com.iqiyi.acg.videocomponent.download.offlinevideo.model.source;

import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.videocomponent.download.helper.DownloadModuleHelper;
import com.iqiyi.video.download.module.PassportHelper2;

import org.velreren.basecore.utils.SharedPreferencesFactory;

public class DownloadParallelManager {

    public static void setParallelNum(int parallelNum) {
        DownloadModuleHelper.setMaxParallelNum(parallelNum);
        SharedPreferencesFactory.set(AppGlobals.appContext,
                "SP_KEY_DOWNLOAD_PARALLE_NUM", parallelNum);
    }

    private static boolean parallelLocked;

    public static void refreshParallelNum() {
        // A logged-in user for whom any of the four VIP checks in shouldRestrictParallel is true
        // keeps the current number.
        if (!PassportHelper2.isLogin3() || !shouldRestrictParallel()) {
            resetParallelNum();
        }
    }

    public static void unlockParallel() {
        parallelLocked = false;
    }

    public static void lockParallel() {
        if (!parallelLocked) {
            parallelLocked = true;
        }
    }

    public interface ParallelResetListener {
        void onParallelReset();
    }

    private static DownloadParallelManager.ParallelResetListener resetListener;

    /**
     * Reads the saved count with a default of 1. A saved 3 is written back as 1 to both the
     * downloader and preferences. The listener is notified even when nothing changed.
     */
    private static void resetParallelNum() {
        int savedNum = SharedPreferencesFactory.get(AppGlobals.appContext,
                "SP_KEY_DOWNLOAD_PARALLE_NUM", 1);
        if (savedNum > 1) setParallelNum(1);
        if (resetListener != null) {
            resetListener.onParallelReset();
        }
    }

    public static boolean shouldRestrictParallel() {
        return PassportHelper2.isVipValid2()
                || PassportHelper2.isTennisVip2()
                || PassportHelper2.isFunVip3()
                || PassportHelper2.isSportVip3();
    }
}
