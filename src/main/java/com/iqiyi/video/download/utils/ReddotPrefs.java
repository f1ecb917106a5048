package com.iqiyi.video.download.utils;

import android.content.Context;
import android.os.Bundle;

import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;

/**
 * The download red dots and settings kept in the main process's preferences: whether the "my"
 * page, the "my" tab and the video list show a dot for new downloads, the task counts the dots
 * carry, and the download settings the download process reports back (the download option,
 * downloading over the mobile network and in the background: the settings screen's
 * KEY_SETTING_ALLOW and KEY_SETTING_BACK_ALLOW).
 */
public class ReddotPrefs {
    private static final String KEY_MY_MAIN_REDDOT = "KEY_DOWNLOAD_MY_MAIN_REDDOT";
    private static final String KEY_MY_TAB_REDDOT = "KEY_DOWNLOAD_MY_TAB_REDDOT";
    private static final String KEY_VIDEO_REDDOT = "KEY_DOWNLOAD_VIDEO_REDDOT";
    private static final String KEY_DOWNLOAD_OPTION = "KEY_DOWNLOAD_OPTION";
    private static final String KEY_SETTING_ALLOW = "KEY_SETTING_ALLOW";
    private static final String KEY_SETTING_BACK_ALLOW = "KEY_SETTING_BACK_ALLOW";
    private static final String KEY_COUNT_PREFIX = "KEY_DOWNLOAD_REDDOT_COUNT_";
    /** The task counts ReddotHelper keeps. */
    private static final String[] COUNT_KEYS = {"finished", "paused", "failed"};

    private ReddotPrefs() {
    }

    private static Context context() {
        return QyContext.getAppContext();
    }

    public static void setMyMainReddot(boolean show) {
        if (context() != null) {
            SharedPreferencesFactory.set(context(), KEY_MY_MAIN_REDDOT, show);
        }
    }

    public static void setMyMainReddotSp(boolean show) {
        setMyMainReddot(show);
    }

    public static void setMyTabReddot(boolean show) {
        if (context() != null) {
            SharedPreferencesFactory.set(context(), KEY_MY_TAB_REDDOT, show);
        }
    }

    public static void setMyTabReddotList(boolean show) {
        setMyTabReddot(show);
    }

    /** The video list's dot: true while there are downloads not seen yet. */
    public static void updateReddot(boolean show) {
        if (context() != null) {
            SharedPreferencesFactory.set(context(), KEY_VIDEO_REDDOT, show);
        }
    }

    public static void updateReddotSp(boolean show) {
        updateReddot(show);
    }

    public static void setDownloadOption(boolean on) {
        if (context() != null) {
            SharedPreferencesFactory.set(context(), KEY_DOWNLOAD_OPTION, on);
        }
    }

    /** Downloading over the mobile network, stored as the settings screen stores it ("1"/"0"). */
    public static void setCellularDownloadEnabled(boolean enabled) {
        if (context() != null) {
            SharedPreferencesFactory.set(context(), KEY_SETTING_ALLOW, enabled ? "1" : "0");
        }
    }

    /** Downloading in the background, stored as the settings screen stores it ("1"/"0"). */
    public static void setBackgroundDownloadEnabled(boolean enabled) {
        if (context() != null) {
            SharedPreferencesFactory.set(context(), KEY_SETTING_BACK_ALLOW, enabled ? "1" : "0");
        }
    }

    /** Puts the stored task counts (only those stored) into counts. */
    public static void readCounts(Bundle counts) {
        if (context() == null || counts == null) {
            return;
        }
        for (String key : COUNT_KEYS) {
            int count = SharedPreferencesFactory.get(context(), KEY_COUNT_PREFIX + key, -1);
            if (count >= 0) {
                counts.putInt(key, count);
            }
        }
    }

}
