/*
 * Stores and restores the user's preferred playback definition code in SharedPreferences. Feed
 * playback (play-from 2) uses its own key, and every other play-from value shares a second key.
 * The save paths write the code and notify SensitiveChecker. saveRateWithKey also remembers recent
 * 2048 choices in an LRU cache keyed by caller keys when the max-bitrate setting is 2. The read
 * paths take the stored value, or a default that depends on the network, then change 4 to 8 when
 * cast is disabled and snap the result to a rate the codec runtime lists. The feed path also
 * forces 8 on zoom-AI devices.
 */
package com.iqiyi.video.qyplayersdk.util;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.video.qyplayersdk.adapter.FeatureConfigHolder;
import com.iqiyi.video.qyplayersdk.adapter.TrafficInfoHelper;
import com.iqiyi.video.qyplayersdk.log.PlayerLog;
import com.iqiyi.video.qyplayersdk.player.playdata.ZoomAIHelper;
import com.iqiyi.video.qyplayersdk.sensitivity.SensitiveChecker;

import java.util.ArrayList;
import java.util.List;

import org.teldetix.video.mode.PlayerRate;
import org.teldetix.video.net.NetworkHelper2;
import android.util.LruCache;
import org.velreren.android.coreplayer.bigcore.DLController;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;

public class PlayerRateUtils {
    /**
     * 缓存最近选择自选清晰度时对应的 key
     */
    public static LruCache<String, String> _sRecentZQYHRatesCache = new LruCache<>(20);


    /**
     * 保存清晰度，zqyhFromType 为 2 的清晰度不记录
     */
    public static void saveRate(Context context, int currentDefinitionPlayFrom, PlayerRate rate) {
        // A null rate, or one with zqyhFromType 2, is neither stored nor reported to
        // SensitiveChecker.
        if (rate == null || rate.getZqyhFromType() == 2) {
            return;
        }
        // Only 2 selects the feed key; every other value writes the main key.
        if (currentDefinitionPlayFrom == 2) {
            saveFeedRate(context, rate);
        } else{
            saveDataRate(context, rate);
        }
        SensitiveChecker.onPlayRate(rate);
    }

    private static void saveDataRate(Context context, PlayerRate rate){
        SharedPreferencesFactory.set(context, "USER_DATA_CURRENT_DATA_RATE_TYPE", rate.getRate(), true);
    }

    /**
     * 根据网络状态，获取相应的默认清晰度
     */
    private static int getDataRate(Context context) {
        boolean isNetWorkavailable = NetworkHelper2.isNetworkAvailable(QyContext.getAppContext());
        // The traffic check is consulted only while a network is available.
        boolean isCheckedTrafficForRate = isNetWorkavailable ? TrafficInfoHelper.isTrafficCheckPassed() : false;

        // -1 means no rate has been saved for the main path.
        int definition = SharedPreferencesFactory.get(context, "USER_DATA_CURRENT_DATA_RATE_TYPE", -1);
        if (definition == -1) {
            // The data default applies only with a network that has not passed the traffic check;
            // no network or a passed check uses the wifi default. Both are read from
            // qy_media_player_sp with 8 as the fallback.
            definition = SharedPrefsUtils.getIntFromSp(context, (isNetWorkavailable && !isCheckedTrafficForRate) ?
                    "default_definition_data" : "default_definition_wifi", 8,
                    "qy_media_player_sp");
        }
        // A stored or default 4 becomes 8 unless cast is enabled.
        if ((definition == 4 || definition == 4) && !FeatureConfigHolder.isCastEnabled()) {
            definition = 8;
        }

        return adjustRateToSupported(definition);
    }

    /**
     * Differs from saveRate in two ways: zqyhFromType 2 is skipped only for code 2048, and code
     * 2048 also updates the recent-key cache.
     */
    public static void saveRateWithKey(Context context, int currentDefinitionPlayFrom, PlayerRate rate, String key) {
        if (rate == null) {
            return;
        }
        if (currentDefinitionPlayFrom == 2) {
            saveFeedRate(context, rate);
        } else {
            // Any code other than 2048 is always stored. When max bitrate is 2, the whole cache is
            // emptied, so later 2048 lookups fall back to 512 for every key.
            if(rate.getRate() != 2048) {
                saveDataRate(context, rate);
                if (FeatureConfigHolder.getMaxBitrate() == 2) {
                    _sRecentZQYHRatesCache.evictAll();
                }
            }else{
                if (rate == null || rate.getZqyhFromType() == 2) {
                    return;
                }
                // When max bitrate is 1, a 2048 choice is not persisted.
                if(FeatureConfigHolder.getMaxBitrate()!= 1){
                    saveDataRate(context,rate);
                }
                // Only a non-empty key is cached, and only when max bitrate is 2.
                if (FeatureConfigHolder.getMaxBitrate() == 2 && !TextUtils.isEmpty(key)) {
                    _sRecentZQYHRatesCache.put(key, key);
                }
            }
        }
        SensitiveChecker.onPlayRate(rate);
    }

    private static void saveFeedRate(Context context, PlayerRate rate) {
        int definition = rate.getRate();
        if(definition == 2048){//添加上自选的code进行自选记忆清晰度的过滤
            return;
        }
        SharedPreferencesFactory.set(context, "FEED_USER_DATA_CURRENT_DATA_RATE_TYPE", definition, true);
    }

    public static int getSavedRate(Context context, int currentDefinitionPlayFrom) {
        // Without a context, 8 is returned and no preferences are read.
        if (context == null) {
            return 8;
        }

        if (currentDefinitionPlayFrom == 2) {
            return getFeedRate(context);
        } else {
            return getDataRate(context);
        }
    }
    public static int getSavedRateWithKey(Context context, int currentDefinitionPlayFrom,String key) {
        if (context == null) {
            return 8;
        }
        int savedRate = 0;
        if (currentDefinitionPlayFrom == 2) {
            savedRate = getFeedRate(context);
        } else {
            savedRate = getDataRate(context);
            // Only the main path runs the key check, and only for -2 or 2048; feed results are
            // returned unchanged.
            if (savedRate == -2 || savedRate == 2048) {
                savedRate = resolveRateForKey(savedRate, key);
            }
        }

        return savedRate;
    }

    /**
     * Max bitrate 1 always gives 512. Max bitrate 2 gives 512 unless the key is non-empty and
     * present in the cache. Any other setting returns the input. Example: max 2 with key "a"
     * cached keeps 2048, and with "a" missing gives 512.
     */
    public static int resolveRateForKey(int savedRate, String key) {
        if ((FeatureConfigHolder.getMaxBitrate() == 1)
                || (FeatureConfigHolder.getMaxBitrate() == 2 && (TextUtils.isEmpty(key) || TextUtils.isEmpty(_sRecentZQYHRatesCache.get(key))))) {
            savedRate = 512;
        }
        return savedRate;
    }


    private static int adjustRateToSupported(int rate) {
        // -2 and -4 pass through without checking the codec list.
        if (rate == -2 || rate == -4) {
            return rate;
        }
        List<PlayerRate> mRateList = new ArrayList<>();
        // Works on a copy of the codec runtime's rate list.
        mRateList.addAll(DLController.getInstance().getCodecRuntimeStatus().mRateList);
        // With an empty list the rate is kept. Otherwise an unlisted rate becomes the first listed
        // one: stored 16 with list [8, 4] gives 8.
        if (mRateList.size() > 0) {
            for (PlayerRate item : mRateList) {
                if (item.getRate() == rate) {
                    return rate;
                }
            }
            rate = mRateList.get(0).getRate();
        }
        return rate;
    }

    /**
     * 获取信息流默认清晰度，需要根据网络状态进行选择
     */
    private static int getFeedRate(Context context) {
        boolean isNetWorkavailable = NetworkHelper2.isNetworkAvailable(QyContext.getAppContext());
        boolean isCheckedTrafficForRate = isNetWorkavailable ? TrafficInfoHelper.isTrafficCheckPassed() : false;
        int definition = SharedPreferencesFactory.get(context, "FEED_USER_DATA_CURRENT_DATA_RATE_TYPE", -1);
        if (definition == -1) {
            // The feed defaults are read through SharedPreferencesFactory without naming the
            // qy_media_player_sp file, unlike the main path.
            String title = isNetWorkavailable && !isCheckedTrafficForRate ? "feed_definition_data" : "feed_definition_wifi";
            definition = SharedPreferencesFactory.get(context, title, 8);
        }
        if (definition == 4) {
            definition = FeatureConfigHolder.isCastEnabled() ? 4 : 8;
        }
        definition = adjustRateToSupported(definition);

        // Applied after snapping, so the forced 8 is not checked against the codec list.
        if (definition != 8 && ZoomAIHelper.shouldEnableFeedZoomAi()) {

            definition = 8;
            PlayerLog.logDebug("PLAY_SDK", "{QYPlayerRateUtils}", "getFeedPlayerSavedRate select 480P for zoomai device");
        }

        return definition;
    }
}
