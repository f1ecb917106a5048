/*
 * Persists and restores the user's chosen bitrate in shared preferences. The feed player (playType
 * 2) has its own key set and all other players share another. Each set has one slot for metered
 * mobile data and one for Wi-Fi or mobile with flow available. Save and read both pick the slot
 * from the current network and traffic state, so a rate is read back only under the conditions it
 * was saved in. Reads fall back to a default-definition key and finally to 4.
 */
package com.iqiyi.video.qyplayersdk.util;

import android.content.Context;

import com.iqiyi.video.qyplayersdk.adapter.PlayerTrafficHelper;
import org.velreren.basecore.utils.NetWorkTypeUtils;

import org.teldetix.video.mode.PlayerRate;
import org.velreren.basecard.common.utils.NetworkUtils;
import org.velreren.basecore.utils.SharedPreferencesFactory;

/**
 * 封装码率缓存的读写（wifi + 数据流量）
 */
public class QYPlayerRateUtils {
    /**
     * 保存播放视频的码率类型，根据Wifi+蜂窝网络缓存到不同卡槽中
     *
     * @param rateType 码率类型
     */
    public static void saveCurrentRateType(Context context, int playType, PlayerRate rateType) {
        // Only playType 2 selects the feed keys; any other value, including unknown ones, uses the
        // normal keys.
        if (playType == 2) {
            saveFeedPlayerRateType(context, rateType);
        } else {
            saveNormalPlayerRateType(context, rateType);
        }
    }

    private static void saveNormalPlayerRateType(Context context, PlayerRate rateType) {
        boolean isMobileNetWork = NetworkUtils.isMobileNetwork(NetWorkTypeUtils.getNetworkStatus(context));
        boolean isMobileFlowAvailable = PlayerTrafficHelper.isMobileFlowAvailable();
        // The data slot is written only on a mobile network without available mobile flow; Wi-Fi
        // and mobile with flow both write the Wi-Fi slot.
        SharedPreferencesFactory.set(context, isMobileNetWork && !isMobileFlowAvailable ? "USER_DATA_CURRENT_DATA_RATE_TYPE" : "USER_WIFI_CURRENT_RATE_TYPE", rateType.getRate(), true);
    }

    private static void saveFeedPlayerRateType(Context context, PlayerRate rateType) {
        boolean isMobileNetWork = NetworkUtils.isMobileNetwork(NetWorkTypeUtils.getNetworkStatus(context));
        boolean isMobileFlowAvailable = PlayerTrafficHelper.isMobileFlowAvailable();
        SharedPreferencesFactory.set(context, isMobileNetWork && !isMobileFlowAvailable ? "FEED_USER_DATA_CURRENT_DATA_RATE_TYPE" : "FEED_USER_WIFI_CURRENT_RATE_TYPE", rateType.getRate(), true);
    }

    /**
     * 获得用户上一次设置的码率
     */
    public static int getSavedCodeRate(Context context, int playType) {
        if (context == null) {
            // With no context nothing can be read, so 4 is returned, the same value used as the
            // last fallback in the readers below.
            return 4;
        }

        return playType == 2 ? getFeedPlayerSavedRate(context) : getNormalPlayerSavedRate(context);
    }

    private static int getNormalPlayerSavedRate(Context context) {
        int rate = -1;
        boolean isMobileNetWork = NetworkUtils.isMobileNetwork(NetWorkTypeUtils.getNetworkStatus(context));
        // This is ANDed with isMobileNetWork, unlike the save path, but the key test below still
        // reduces to mobile and no flow, so reads and saves pick the same slot.
        boolean isMobileFlowAvailable = isMobileNetWork && PlayerTrafficHelper.isMobileFlowAvailable();
        rate = SharedPreferencesFactory.get(context, isMobileNetWork && !isMobileFlowAvailable ? "USER_DATA_CURRENT_DATA_RATE_TYPE" : "USER_WIFI_CURRENT_RATE_TYPE", -1);
        // -1 means nothing was saved for this slot yet. Example: on metered mobile with no saved
        // rate and no low-performance flag, the rate comes from default_definition_data, or 4 if
        // that key is also absent.
        if (rate == -1) {
            // A stored low_performance_ua of 1 forces rate 4 and skips the default-definition
            // keys.
            boolean isLowPerformanceUA = SharedPreferencesFactory.get(context, "low_performance_ua", -1) == 1;
            if (isLowPerformanceUA) {
                rate = 4;
            } else {
                rate = SharedPreferencesFactory.get(context, isMobileNetWork && !isMobileFlowAvailable ? "default_definition_data" : "default_definition_wifi", 4);
            }
        }
        return rate;
    }

    private static int getFeedPlayerSavedRate(Context context) {
        int rate = -1;
        boolean isMobileNetWork = NetworkUtils.isMobileNetwork(NetWorkTypeUtils.getNetworkStatus(context));
        boolean isMobileFlowAvailable = isMobileNetWork && PlayerTrafficHelper.isMobileFlowAvailable();
        rate = SharedPreferencesFactory.get(context, isMobileNetWork && !isMobileFlowAvailable ? "FEED_USER_DATA_CURRENT_DATA_RATE_TYPE" : "FEED_USER_WIFI_CURRENT_RATE_TYPE", -1);
        if (rate == -1) {
            // The feed path has no low-performance check and goes straight to the feed_definition
            // keys, then to 4.
            rate = SharedPreferencesFactory.get(context, isMobileNetWork && !isMobileFlowAvailable ? "feed_definition_data" : "feed_definition_wifi", 4);
        }
        return rate;
    }
}
