/*
 * Decides once per process whether the device counts as a fold screen and caches the answer in
 * static fields. A stored remote switch or hardware detection can turn it on, and the first call
 * also publishes the result to VideoPlayCapability.
 */
package com.iqiyi.video.qyplayersdk.util;

import android.content.Context;

import androidx.annotation.NonNull;

import com.velreren.baselib.utils.device.FoldScreenDetector;

import org.velreren.android.coreplayer.device.VideoPlayCapability;
import org.velreren.basecore.utils.SharedPreferencesFactory;

/**
 * @file FoldScreenUtils
 * @brief 封装处理折叠屏的工具类
 */
public class FoldScreenUtils {
    private static boolean sIsFoldChecked = false;
    private static boolean sIsFoldScreen = false;

    public static boolean isFoldScreen(@NonNull Context context) {
        if (!sIsFoldChecked) {
            // Set before the check runs, so every later call returns the cached value, even if the
            // preference changes afterwards.
            sIsFoldChecked = true;

            // When the remote config is true, hardware detection is skipped.
            sIsFoldScreen = (SharedPreferencesFactory.get(context, "remote_fold_screen_config", false)
                    || FoldScreenDetector.isFoldDevice(context));

            // Stored as 1 for a fold screen and 0 otherwise.
            VideoPlayCapability.mFold = (sIsFoldScreen ? 1 : 0);
        }

        return sIsFoldScreen;
    }
}
