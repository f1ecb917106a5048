package com.iqiyi.acg.comic.creader;

import com.iqiyi.acg.api.PluginSettings;
import com.iqiyi.acg.runtime.animation.AppGlobals;

/**
 * The older reader's kept settings: the brightness the user set (the same "stateComicBright" that
 * ReaderSettings reads), landscape reading, and the catalog's free flag of the comic on screen.
 */
public class ReaderPrefs {
    /** The comic type of a strip comic (条漫), read down as one strip. */
    private static final int COMIC_TYPE_STRIP = 70;
    private static String freeFlag = "NULL";

    private static PluginSettings settings() {
        return PluginSettings.getInstance(AppGlobals.appContext);
    }

    public static int getBrightness() {
        return settings().getIntOrDefault("stateComicBright", ReaderSettings.defaultBrightness);
    }

    public static void saveBrightness(int brightness) {
        settings().putInt2("stateComicBright", brightness);
    }

    public static boolean isStripComic(int comicType) {
        return comicType == COMIC_TYPE_STRIP;
    }

    public static boolean isLandscape() {
        return settings().getBoolean("comic_reader_landscape", false);
    }

    /** Returns whether the orientation changed; an unchanged one is not written. */
    public static boolean updateLandscape(boolean landscape) {
        if (isLandscape() == landscape) {
            return false;
        }
        settings().putBoolean2("comic_reader_landscape", landscape);
        return true;
    }

    public static void setFreeFlag(String flag) {
        freeFlag = flag;
    }
}
