/*
 * Keeps app launch state across runs. Last quit time and last stay page live both in static fields
 * and in PluginSettings, and reads fall back to the stored values when this process has not set
 * them. It also stamps auto-jump and pop display times into storage and holds an on/off switch
 * plus two public flags.
 */
package com.iqiyi.acg.runtime.config;

import com.iqiyi.acg.api.PluginSettings;
import com.iqiyi.acg.runtime.animation.AppGlobals;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 存储 app 的关键启动信息
 */

public class SessionStore {
    /**
     * -1 means not yet set in this process; the getters then read storage, defaulting to 0.
     */
    private static int lastStayPage = -1;
    private static long lastQuitTime = -1;
    public static boolean sessionFlag = false;

    public static boolean launchFlag = false;

    public static long getLastQuitTime() {
        // 未在本进程记录过时从本地存储读取
        return lastQuitTime == -1 ? PluginSettings.getInstance(AppGlobals.appContext).getLongOrDefault("SP_KEY_LAST_QUIT_APP_TIME_MILLIS", 0) : lastQuitTime;
    }

    public static int getLastStayPage() {
        return lastStayPage == -1 ? PluginSettings.getInstance(AppGlobals.appContext).getIntOrDefault("SP_KEY_LAST_STAY_PAGE", 0) : lastStayPage;
    }

    /**
     * Starts true; the AtomicBoolean lets setEnabled and isEnabled run on different threads
     * without locking.
     */
    private static AtomicBoolean enabled = new AtomicBoolean(true);

    public static boolean isEnabled() {
        return enabled.get();
    }

    /**
     * Returns a constant true; no setting is read.
     */
    public static boolean isStayEnabled() {
        return true;
    }

    public static boolean isAutoJumpEnabled() {
        return true;
    }

    /**
     * Writes only to storage; nothing in this class reads this time back.
     */
    public static void markAutoJumpTime() {
        PluginSettings.getInstance(AppGlobals.appContext).putLong2("SP_KEY_CONTINUE_READ_LAST_AUTO_JUMP_TIME", System.currentTimeMillis());
    }

    public static void markShowPopTime() {
        PluginSettings.getInstance(AppGlobals.appContext).putLong2("SP_KEY_CONTINUE_READ_LAST_SHOW_POP_TIME", System.currentTimeMillis());
    }

    /**
     * Updates the field before storage, so getLastQuitTime returns the new value at once without a
     * storage read.
     */
    public static void recordQuitTime() {
        lastQuitTime = System.currentTimeMillis();
        PluginSettings.getInstance(AppGlobals.appContext).putLong2("SP_KEY_LAST_QUIT_APP_TIME_MILLIS", lastQuitTime);
    }

    public static void setLastStayPage(int lastPage) {
        lastStayPage = lastPage;
        PluginSettings.getInstance(AppGlobals.appContext).putInt2("SP_KEY_LAST_STAY_PAGE", lastPage);
    }

    public static void setEnabled(boolean enable) {
        enabled.set(enable);
    }
}
