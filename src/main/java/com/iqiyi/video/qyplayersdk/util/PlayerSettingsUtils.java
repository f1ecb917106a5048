/*
 * Reads and writes player settings kept in SharedPreferences through SharedPreferencesFactory: ad
 * silence, the IoHimero state flags, the auto-rate mode, whether a definition was saved, and the
 * user-changed-rate flag. Most calls use the application context from QyContext; the ad-silence
 * pair takes the caller's context. It also decides hardware codec use from DLController and
 * FeatureConfigHolder, and builds an online-state code from passport data.
 */
package com.iqiyi.video.qyplayersdk.util;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.video.qyplayersdk.adapter.FeatureConfigHolder;
import org.velreren.basecore.utils.StringUtils;
import org.velreren.android.coreplayer.bigcore.DLController;
import org.velreren.android.coreplayer.util.PlayerPassportUtils;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;

public class PlayerSettingsUtils {
    public static void setAdsSilence(Context context, boolean isSilence) {
        // Written under the same key that isAdsSilenceEnabled reads, which defaults to false.
        SharedPreferencesFactory.set(context, "KEY_PLAYER_ADS_SILENCE", isSilence);
    }

    public static boolean isChangingIoHimeroState() {
        return SharedPreferencesFactory.get(QyContext.getAppContext(), "SAVE_CHANGEING_IO_HIMERO_STATE", false);
    }

    public static boolean shouldUseHardwareCodec() {
        if (DLController.getInstance().isHardwareCodec()) {
            // The hardware codec is chosen only when DLController reports it and
            // FeatureConfigHolder.isFullscreen is false.
            boolean useHardware = !FeatureConfigHolder.isFullscreen();
            return useHardware;
        }
        return false;
    }

    public static boolean isOpenIoHimeroState() {
        return SharedPreferencesFactory.get(QyContext.getAppContext(), "SAVE_OPEN_IO_HIMERO_STATE", false);
    }

    /**
     * 标记清晰度由用户切换
     */
    public static void setRateChangedByUser() {
        SharedPreferencesFactory.set(QyContext.getAppContext(), "rate_change_by_user", true, true);
    }

    public static boolean isAdsSilenceEnabled(Context context) {
        return SharedPreferencesFactory.get(context, "KEY_PLAYER_ADS_SILENCE", false);
    }

    public static boolean isAutoRateModeEnabled(int playFrom) {
        // playFrom 1 reads the main key; every other value reads the FEED_ key.
        if (playFrom == 1) {
            return SharedPreferencesFactory.get(QyContext.getAppContext(), "SAVE_AUTO_RATE_MODE_STATE", false);
        } else {
            return SharedPreferencesFactory.get(QyContext.getAppContext(), "FEED_SAVE_AUTO_RATE_MODE_STATE", false);
        }
    }

    public static boolean hasSavedDataRateType(int playFrom) {
        if (playFrom == 1) {
            // These are the two keys PlayerRateUtils writes its saved definitions to; -1 means
            // nothing is saved.
            return SharedPreferencesFactory.get(QyContext.getAppContext(), "USER_DATA_CURRENT_DATA_RATE_TYPE", -1) != -1;
        } else {
            return SharedPreferencesFactory.get(QyContext.getAppContext(), "FEED_USER_DATA_CURRENT_DATA_RATE_TYPE", -1) != -1;
        }
    }

    public static String getOnlineStateCode() {
        String userId = PlayerPassportUtils.getUserId();
        // A logged-out user, meaning an empty user id, always gets "0".
        if (!TextUtils.isEmpty(userId)) {
            // Read from the separate "online_default_sp" file, with 0 when absent.
            int online = SharedPreferencesFactory.get(QyContext.getAppContext(), "user_online_state_prefix", 0, "online_default_sp");
            return StringUtils.toStr(Integer.valueOf(online), "0");
        }
        return "0";
    }
}
