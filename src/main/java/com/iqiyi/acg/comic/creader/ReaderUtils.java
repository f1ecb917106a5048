/*
 * Holds reader-wide static state: one-time guide flags and brightness loaded from shared
 * preferences, plus a fee flag for the current book guarded by the class lock.
 * prepareSharedReadConstants refreshes the flags, while getBright reads brightness through a
 * lazily filled cache.
 */
package com.iqiyi.acg.comic.creader;

import android.content.Context;

import com.iqiyi.acg.api.SharedPreferencesHelper;
import com.iqiyi.acg.runtime.baseconstants.AppConstants;

public class ReaderUtils {
    private static final String TAG = "Reader/" + ReaderUtils.class.getSimpleName();
    public static boolean isFirstPortraitMode = true;
    public static boolean isFirstPortraitPageMode = true;
    public static boolean isFirstPortraitScrollMode = true;
    public static int state_comic_bright = 100;
    public static boolean isFirstShowPortraitClaritySetting = true;
    public static boolean isFirstToEndOfEpisode = true;
    public static boolean isFirstSwitchEpisode = true;

    /**
     * Starts as the literal "NULL" until a book sets it; both accessors lock on ReaderUtils.class,
     * so callers on other threads see the latest value.
     */
    private static String sIsFee = "NULL";

    public static void setCurrentBookIsFee(String isFree) {
        synchronized (ReaderUtils.class) {
            sIsFee = isFree;
        }
    }

    public static String getCurrentBookIsFee() {
        synchronized (ReaderUtils.class) {
            return sIsFee;
        }
    }

    public static void prepareSharedReadConstants(Context context) {
        SharedPreferencesHelper sharedPreferencesManager = SharedPreferencesHelper.getInstance(context);
        // Unlike the other flags, a missing isFirstPortraitMode key yields false.
        isFirstPortraitMode = sharedPreferencesManager.getBooleanValue("isFirstPortraitMode", false);
        isFirstPortraitPageMode = sharedPreferencesManager.getBooleanValue("isFirstPortraitPageMode", true);;
        isFirstPortraitScrollMode = sharedPreferencesManager.getBooleanValue("isFirstPortraitScrollMode", true);
        state_comic_bright = sharedPreferencesManager.getIntValue("stateComicBright", 100);
        isFirstShowPortraitClaritySetting = sharedPreferencesManager.getBooleanValue("isFirstShowPortraitClaritySetting", true);
        isFirstToEndOfEpisode = sharedPreferencesManager.getBooleanValue("isFirstToEndOfEpisode", true);
        isFirstSwitchEpisode = sharedPreferencesManager.getBooleanValue("isFirstSwitchEpisode", true);

    }

    /**
     * Created during class initialization, so AppConstants.mAppContext is read when ReaderUtils is
     * first used.
     */
    private static ComicBrightHelper comicBrightHelper = new ComicBrightHelper();

    private static class ComicBrightHelper {
        private int brightNum = -1;
        SharedPreferencesHelper mHelper = SharedPreferencesHelper.getInstance(AppConstants.mAppContext);
        int getCurrentBright() {
            // -1 marks an unread cache. The first call reads stateComicBright, falling back to
            // state_comic_bright, and later calls return the cached number without consulting
            // preferences again.
            if (brightNum == -1) {
                brightNum = mHelper.getIntValue("stateComicBright", ReaderUtils.state_comic_bright);
            }
            return brightNum;
        }
    }

    public static int getBright() {
        ensureBrightHelper();
        return comicBrightHelper.getCurrentBright();
    }

    private static synchronized void ensureBrightHelper() {
        if (comicBrightHelper == null) {
            comicBrightHelper = new ComicBrightHelper();
        }
    }
}
