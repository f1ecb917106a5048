/*
 * Keeps a cached sensitivity flag derived from two play counters stored in SharedPreferences.
 * onPlayRate is the write path: after the feature check and the rate limit, refreshPeriods zeroes
 * any counter whose period key (session id or app version code) changed, and then recordPlayRate
 * increments the counters and sets the flag. isSensitive is the read path; it recomputes the flag
 * from storage without touching the counters. While FeatureConfigHolder.isLiveEnabled() returns
 * false, both paths clear the flag and the counters and stop.
 */
package com.iqiyi.video.qyplayersdk.sensitivity;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.video.qyplayersdk.adapter.FeatureConfigHolder;
import com.velreren.baselib.utils.app.PackageVersions;

import org.teldetix.video.mode.PlayerRate;
import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;

/**
 * Detect whether playback should be treated as sensitive according to its playrate.
 * Plays with a rate not above 512 are counted in two periods:
 * <br>
 * periodOfOnceOpenOfApp, identified by the session id (sid), counts every such play.
 * <br>
 * periodOfAppUpdated, identified by the app version code, counts the first such play of each
 * periodOfOnceOpenOfApp.
 * <br>
 * Two or more counted plays in either period mark playback as sensitive.
 */
public class SensitiveChecker {

    private static final String TAG = "a";
    private static String appVersionKey = "qiyi_player_app_update_period_version";

    private static String sidKey = "qiyi_player_one_open_app_period_sid";
    // count
    private static String openCountKey = "qiyi_player_one_open_app_period_count";
    private static String updateCountKey = "qiyi_player_one_update_app_period_count";

    /**
     * Volatile cache written by refreshSensitive, recordPlayRate and disableIfNotAllowed, so
     * readers on other threads see the latest value.
     */
    private static volatile boolean sensitive = false;

    public static boolean isSensitive() {
        refreshSensitive();
        return sensitive;
    }

    /**
     * A stored open count is used only when the stored sid matches the current one. After a new
     * session, a stored count of 5 reads as 0 without being reset, and the update count alone
     * decides.
     */
    private static void refreshSensitive() {
        if (disableIfNotAllowed()) return;

        String sid = QyContext.getSid(QyContext.getAppContext());
        String cachedSid = getCachedSid();

        int openCount = 0;
        if (TextUtils.equals(cachedSid, sid)) {
            openCount = getOpenCount();
        }
        sensitive = openCount >= 2;

        if(!sensitive) {
            int updateCount = getUpdateCount();
            sensitive = updateCount >= 2;
        }
    }

    /**
     * Assumes refreshPeriods has just run, so the counters belong to the current periods. The open
     * count rises on every call, but the update count rises only when the open count becomes 1.
     * For example, a fresh session with update count 1 gives open 1 and update 2, which sets
     * sensitive.
     */
    private static void recordPlayRate() {
        int rateCount = getOpenCount();
        DebugLog.d(TAG, TAG, " Before Save one open Period Rate Count ", rateCount);
        rateCount += 1;
        if (rateCount >= Integer.MAX_VALUE) {
            rateCount = Integer.MAX_VALUE;
        }
        saveOpenCount(rateCount);
        DebugLog.d(TAG, TAG, " After Save one open Period Rate Count ", getOpenCount());

        sensitive = rateCount >= 2;

        if (rateCount == 1) {// 由于第一次播放，上面不能判断出是否是敏感内容，所以接着进行appupdate的判断
            int updateCount = getUpdateCount();
            DebugLog.d(TAG, TAG, " Before Save one Update Period Rate Count ", updateCount);
            updateCount += 1;
            if (updateCount >= Integer.MAX_VALUE) {
                updateCount = Integer.MAX_VALUE;
            }
            saveUpdateCount(updateCount);
            DebugLog.d(TAG, TAG, " Before Save one Update Period Rate Count ", getUpdateCount());
            if (!sensitive) {
                sensitive = updateCount >= 2;
                DebugLog.d(TAG, TAG, " isSensitive judge by Update Period : ", sensitive);
            }

        }

        DebugLog.d(TAG, TAG, " isSensitive : ", sensitive);
    }

    /**
     * Zeroes a counter and stores the new sid or version code whenever either differs from the
     * stored value. On first use the stored version code defaults to 0, so any nonzero version
     * code resets the update counter.
     */
    private static void refreshPeriods() {
        Context context = QyContext.getAppContext();
        int currAppVerCode = PackageVersions.getVersionCode(context);
        int cachedAppVerCode = getCachedAppVersionCode();
        String currSid = QyContext.getSid(context);
        String cachedSid = getCachedSid();

        DebugLog.d(TAG, TAG,
                " currAppVerCode: ", currAppVerCode, " cachedAppVerCode: ", cachedAppVerCode,
                " currSid: ", currSid, " cachedSid: " + cachedSid);
        if (!TextUtils.equals(currSid, cachedSid)) {
            resetOpenCount();
            saveSid(currSid);
            DebugLog.d(TAG, TAG, " Save One Open Period sid And Reset Rate Count");
        }
        if (currAppVerCode != cachedAppVerCode) {
            resetUpdateCount();
            saveAppVersionCode(currAppVerCode);
            DebugLog.d(TAG, TAG, " Save One Update Period app version code And Reset Rate Count");
        }


    }

    private static void resetUpdateCount() {
        saveUpdateCount(0);
    }

    private static void resetOpenCount() {
        saveOpenCount(0);
    }

    private static void saveUpdateCount(int count) {
        SharedPreferencesFactory.set(QyContext.getAppContext(), updateCountKey, count, true);
    }

    private static void saveOpenCount(int count) {
        SharedPreferencesFactory.set(QyContext.getAppContext(), openCountKey, count, true);
    }

    private static void saveSid(String sid) {
        SharedPreferencesFactory.set(QyContext.getAppContext(), sidKey, sid, true);
    }

    private static void saveAppVersionCode(int currAppVerCode) {
        SharedPreferencesFactory.set(QyContext.getAppContext(), appVersionKey, currAppVerCode, true);
    }

    private static void resetCounts() {
        resetOpenCount();
        resetUpdateCount();
    }

    /**
     * 关闭敏感性功能，需要重置
     */
    private static boolean disableIfNotAllowed() {
        if (!FeatureConfigHolder.isLiveEnabled()) {
            sensitive = false;
            resetCounts();
            return true;
        }
        return false;
    }

    private static int getCachedAppVersionCode() {
        return SharedPreferencesFactory.get(QyContext.getAppContext(), appVersionKey, 0);
    }

    private static int getOpenCount() {
        return SharedPreferencesFactory.get(QyContext.getAppContext(), openCountKey, 0);
    }

    private static int getUpdateCount() {
        return SharedPreferencesFactory.get(QyContext.getAppContext(), updateCountKey, 0);
    }

    private static String getCachedSid() {
        return SharedPreferencesFactory.get(QyContext.getAppContext(), sidKey, "");
    }

    /**
     * Nothing is recorded when the feature is off or the rate is over the limit. Otherwise the
     * periods are refreshed before counting, so a counter from an old period is never incremented.
     */
    public static void onPlayRate(PlayerRate rate) {
        if (disableIfNotAllowed()) return;

        if (isRateWithinLimit(rate)) {
            refreshPeriods();
            recordPlayRate();
        }
    }

    /**
     * A null rate is never counted; any rate whose compareTo against PlayerRate(512) returns zero
     * or less is counted.
     */
    private static boolean isRateWithinLimit(PlayerRate rate) {
        if (rate == null) return false;
        return rate.compareTo(new PlayerRate(512)) <= 0;
    }
}
