/*
 * Holds reader preferences in static fields backed by PluginSettings. loadSettings copies
 * first-use flags, default brightness and picture quality from storage. Brightness is read once
 * and then cached, danmu state is read from storage on every call, and setters write through to
 * storage. The current comic id is guarded by the class lock so threads can share it.
 */
package com.iqiyi.acg.comic.creader;

import android.content.Context;

import com.iqiyi.acg.api.PluginSettings;
import com.iqiyi.acg.runtime.animation.AppGlobals;

public class ReaderSettings {

    private static final String TAG = "Reader/" + ReaderSettings.class.getSimpleName();

    /**
     * These stay true until loadSettings fills them from storage.
     */
    public static boolean firstPortraitPageMode = true,
            firstPortraitRightMode = true,
            firstPortraitScrollMode = true;
    public static int defaultBrightness = 100;
    public static String readerTag;

    private static PluginSettings settingsStore;
    private static String currentComicId = "NULL";
    private static int pictureQuality = 0;
    private static int brightness = -1;

    public static void setCurrentComicId(String id) {
        synchronized (ReaderSettings.class) {
            currentComicId = id;
        }
    }

    public static int getBrightness() {
        ensureSettingsStore();
        // -1 means not yet loaded; after the first read, later storage changes are not seen here.
        if(brightness == -1)
            brightness = settingsStore.getIntOrDefault("stateComicBright", defaultBrightness);
        return brightness;
    }

    public static String getCurrentComicId() {
        synchronized (ReaderSettings.class) {
            return currentComicId;
        }
    }

    public static boolean isDanmuOpen() {
        ensureSettingsStore();
        // A stored 1 means open; setDanmuOpen writes -1 for closed, and any value other than 1
        // reads as closed.
        return settingsStore.getIntOrDefault("STATE_DANMU_OPEN", 1) == 1;
    }

    public static int getPictureQuality() {
        return ReaderSettings.pictureQuality;
    }

    public static void loadSettings(Context context) {
        PluginSettings settings = PluginSettings.getInstance(context);
        boolean firstPortraitPageClaritySetting = settings.getBoolean("isFirstPortraitMode", false);
        ReaderSettings.firstPortraitPageMode = settings.getBoolean("isFirstPortraitPageMode", true);
        ReaderSettings.firstPortraitRightMode = settings.getBoolean("isFirstPortraitRightMode", true);
        ReaderSettings.firstPortraitScrollMode = settings.getBoolean("isFirstPortraitScrollMode", true);
        // getBrightness uses defaultBrightness as its fallback when nothing is stored, so running
        // loadSettings first changes what an empty store yields.
        ReaderSettings.defaultBrightness = settings.getIntOrDefault("stateComicBright", 100);
        boolean firstShowPortraitClaritySetting = settings.getBoolean("isFirstShowPortraitClaritySetting", true);
        boolean isFirstToEndOfEpisode = settings.getBoolean("isFirstToEndOfEpisode", true);
        boolean isFirstSwitchEpisode = settings.getBoolean("isFirstSwitchEpisode", true);
        isFirstToEndOfEpisode = settings.getBoolean("isFirstToEndOfEpisode", true);
        ReaderSettings.pictureQuality = settings.getIntOrDefault("comic_picture_quality", 0);
    }

    /**
     * Synchronized so that concurrent first calls assign the store field only once.
     */
    private static synchronized void ensureSettingsStore() {
        if(settingsStore == null)
            settingsStore = PluginSettings.getInstance(AppGlobals.appContext);
    }

    public static void setDanmuOpen(boolean state) {
        ensureSettingsStore();
        int value = state ? 1 : -1;
        settingsStore.putInt2("STATE_DANMU_OPEN", value);
    }

    public static boolean setPictureQuality(int quality) {
        // Returns true only when a new value was stored; an unchanged quality writes nothing.
        if (pictureQuality == quality) return false;

        ensureSettingsStore();
        pictureQuality = quality;
        settingsStore.putInt2("comic_picture_quality", quality);

        return true;
    }
}
