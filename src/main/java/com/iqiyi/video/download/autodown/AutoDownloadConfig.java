/*
 * Stores the auto-download settings as typed key-value pairs in the preference file named
 * AutoDownloadConfig, with one getter and one setter per key, all reached through a lazily created
 * singleton. Each accessor looks up the application context at call time and keeps no cached copy,
 * so every read returns whatever was last written. Each getter supplies its own default for a key
 * that was never set. The serialized list of followed albums is kept apart, in a large-string file
 * store under the AUTOENTITY key, and it is the only value with a delete path.
 */
package com.iqiyi.video.download.autodown;

import org.velreren.basecore.io.sp.SPBigStringFileFactory;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;

public class AutoDownloadConfig {
    /**
     * Preference keys; renaming any of these strings leaves values already saved under the old key
     * unreadable by the getters below.
     */
    private static final String NEXTREQUEST_TIME = "KEY_NEXTREQUEST_TIME";
    private static final String NEXTRETRY_TIME = "KEY_NEXTRETRY_TIME";
    private static final String KEY_DOWNLOAD_RATE = "KEY_DOWNLOAD_RATE";
    private static final String SET_SD_PATH = "KEY_SET_SD_PATH";
    private static final String TOAST_TYPE = "KEY_SET_TOAST_TYPE";
    private static final String USER_ID = "KEY_SET_USER_ID";
    private static final String USER_COOKIE = "KEY_SET_USER_COOKIE";
    private static final String SLIVER_VIP = "KEY_SET_SLIVER_VIP";
    private static final String FUN_VIP = "KEY_SET_FUNVIP";
    private static final String SPORT_VIP = "KEY_SET_SPORTSVIP";
    private static final String TENNIS_VIP = "KEY_SET_TENNIS";
    private static final String DELIVER_OPEN_SWITCH = "KEY_DELIVER_OPEN_SWITCH";
    private static final String DELIVER_CUBE_TYPE = "KEY_SET_DELIVER_CUBE_TYPE";
    private static final String NEED_REQ_WHEN_HAS_NET = "KEY_NEED_REQ_WHEN_HAS_NET";
    protected static final String PLAY_CORE = "KEY_PLAY_CORE";
    private static final String AUTO_ENTITY = "AUTOENTITY";

    /**
     * Created on the first getInstance call and kept in this static field from then on.
     */
    private static AutoDownloadConfig instance;

    private AutoDownloadConfig() {
    }

    /**
     * Synchronized so that threads racing on the first call cannot each create an instance.
     */
    public static synchronized AutoDownloadConfig getInstance() {
        if (instance == null) {
            instance = new AutoDownloadConfig();
        }
        return instance;
    }

    /**
     * 保存本地所有追剧设置，空字符串时删除
     */
    public void setAutoEntity(String entity) {
        // Null leaves the stored list untouched, while an empty string deletes the key; the
        // controller's save job passes an empty string when no entries remain.
        if (entity == null) {
            return;
        }
        if (entity.isEmpty()) {
            // After removal, getAutoEntity falls back to its empty-string default.
            SPBigStringFileFactory.getInstance(QyContext.getAppContext()).removeKeySync(AUTO_ENTITY);
        } else {
            SPBigStringFileFactory.getInstance(QyContext.getAppContext()).addKeySync(AUTO_ENTITY, entity);
        }
    }

    /**
     * 设置下一次尝试时间
     */
    public void setNextRetryTime(long nextRetryTime) {
        // Stored in epoch milliseconds; the controller's scheduleNextRetry reads it back and arms
        // an alarm only if the time is less than one day in the past.
        SharedPreferencesFactory.set(QyContext.getAppContext(), NEXTRETRY_TIME, nextRetryTime, "AutoDownloadConfig", true);
    }

    /**
     * 设置是否属于银牌会员
     */
    public void setSliverVip(boolean isSliver) {
        SharedPreferencesFactory.set(QyContext.getAppContext(), SLIVER_VIP, isSliver, "AutoDownloadConfig", true);
    }

    public void setDeliverOpenSwitch(String deliverOpenSwitch) {
        SharedPreferencesFactory.set(QyContext.getAppContext(), DELIVER_OPEN_SWITCH, deliverOpenSwitch, "AutoDownloadConfig",
                true);
    }

    public boolean isNeedReqWhenHasNet() {
        // Defaults to false until setNeedReqWhenHasNet stores a value.
        return SharedPreferencesFactory.get(QyContext.getAppContext(), NEED_REQ_WHEN_HAS_NET, false,
                "AutoDownloadConfig");
    }

    public long getNextRequestTime() {
        // Defaults to 0 when never set; since 0 is long past, the controller's scheduleNextRequest
        // treats it as invalid and arms no alarm.
        return SharedPreferencesFactory.get(QyContext.getAppContext(), NEXTREQUEST_TIME, 0l,
                "AutoDownloadConfig");
    }

    public long getNextRetryTime() {
        // Defaults to 0 when never set, which is more than a day before now, so no retry alarm is
        // armed from it.
        return SharedPreferencesFactory.get(QyContext.getAppContext(), NEXTRETRY_TIME, 0l, "AutoDownloadConfig");
    }


    public String getPlayCore() {
        // Empty string when no play core has been saved.
        return SharedPreferencesFactory.get(QyContext.getAppContext(), PLAY_CORE, "", "AutoDownloadConfig");
    }

    public boolean isSliverVip() {
        return SharedPreferencesFactory.get(QyContext.getAppContext(), SLIVER_VIP, false,
                "AutoDownloadConfig");
    }

    public boolean isTennis() {
        return SharedPreferencesFactory.get(QyContext.getAppContext(), TENNIS_VIP, false,
                "AutoDownloadConfig");
    }

    public int getToastType() {
        // Defaults to 0 when no toast type has been saved.
        return SharedPreferencesFactory.get(QyContext.getAppContext(), TOAST_TYPE, 0, "AutoDownloadConfig");
    }

    public String getUserCookie() {
        return SharedPreferencesFactory.get(QyContext.getAppContext(), USER_COOKIE, "", "AutoDownloadConfig");
    }

    public String getUserId() {
        return SharedPreferencesFactory.get(QyContext.getAppContext(), USER_ID, "", "AutoDownloadConfig");
    }

    public boolean isFunVip() {
        return SharedPreferencesFactory.get(QyContext.getAppContext(), FUN_VIP, false, "AutoDownloadConfig");
    }

    public boolean isSportsVip() {
        return SharedPreferencesFactory.get(QyContext.getAppContext(), SPORT_VIP, false, "AutoDownloadConfig");
    }

    public String getAutoEntity() {
        // Read from the large-string store rather than the preference file; returns an empty
        // string when nothing is saved, which the controller treats as an empty entry set.
        return SPBigStringFileFactory.getInstance(QyContext.getAppContext()).getKeySync(AUTO_ENTITY, "");
    }

    public int getDownloadRate() {
        // Defaults to 4 when no rate has been saved.
        return SharedPreferencesFactory.get(QyContext.getAppContext(), KEY_DOWNLOAD_RATE, 4, "AutoDownloadConfig");
    }

    public void setDeliverCubeType(String cubeType) {
        SharedPreferencesFactory.set(QyContext.getAppContext(), DELIVER_CUBE_TYPE, cubeType, "AutoDownloadConfig",
                true);
    }

    public String getDeliverOpenSwitch() {
        return SharedPreferencesFactory.get(QyContext.getAppContext(), DELIVER_OPEN_SWITCH, "", "AutoDownloadConfig");
    }

    public void setPlayCore(String core) {
        SharedPreferencesFactory.set(QyContext.getAppContext(), PLAY_CORE, core, "AutoDownloadConfig");
    }

    public void setUserCookie(String cookie) {
        SharedPreferencesFactory.set(QyContext.getAppContext(), USER_COOKIE, cookie, "AutoDownloadConfig", true);
    }

    public void setUserId(String userId) {
        SharedPreferencesFactory.set(QyContext.getAppContext(), USER_ID, userId, "AutoDownloadConfig", true);
    }

    public void setNeedReqWhenHasNet(boolean needReqWhenHasNet) {
        SharedPreferencesFactory.set(QyContext.getAppContext(), NEED_REQ_WHEN_HAS_NET, needReqWhenHasNet, "AutoDownloadConfig",
                true);
    }

    public String getDeliverCubeType() {
        return SharedPreferencesFactory.get(QyContext.getAppContext(), DELIVER_CUBE_TYPE, "", "AutoDownloadConfig");
    }

    public void setSportsVip(boolean sportsVip) {
        SharedPreferencesFactory.set(QyContext.getAppContext(), SPORT_VIP, sportsVip, "AutoDownloadConfig", false);
    }

    public void setTennis(boolean isTennis) {
        SharedPreferencesFactory.set(QyContext.getAppContext(), TENNIS_VIP, isTennis, "AutoDownloadConfig", false);
    }

    /**
     * Epoch milliseconds; a value earlier than the current time is rejected when
     * scheduleNextRequest reads it.
     */
    public void setNextRequestTime(long requestTime) {
        SharedPreferencesFactory.set(QyContext.getAppContext(), NEXTREQUEST_TIME, requestTime, "AutoDownloadConfig", true);
    }

    public void setSdPath(String sdPath) {
        SharedPreferencesFactory.set(QyContext.getAppContext(), SET_SD_PATH, sdPath, "AutoDownloadConfig", true);
    }

    public void setDownloadRate(int downloadRate) {
        SharedPreferencesFactory.set(QyContext.getAppContext(), KEY_DOWNLOAD_RATE, downloadRate, "AutoDownloadConfig", true);
    }

    public void setToastType(int toast) {
        SharedPreferencesFactory.set(QyContext.getAppContext(), TOAST_TYPE, toast, "AutoDownloadConfig", true);
    }

    public String getSdPath() {
        return SharedPreferencesFactory.get(QyContext.getAppContext(), SET_SD_PATH, "", "AutoDownloadConfig");
    }

    public void setFunVip(boolean isFunVip) {
        SharedPreferencesFactory.set(QyContext.getAppContext(), FUN_VIP, isFunVip, "AutoDownloadConfig", false);
    }
}
