/*
 * Holds the reader's image clarity mode in one shared instance. getInstance creates the manager
 * the first time it is asked for. getCurrentMode returns the mode held in memory, which stays null
 * until setCurrentMode first runs. setCurrentMode replaces that mode and also writes its integer
 * code to shared preferences under "clearMode".
 */
package com.iqiyi.acg.biz.cartoon.reader;

import com.iqiyi.acg.application.ComicsApplication;
import com.iqiyi.acg.api.SharedPreferencesHelper;

public class ClearModeManager {
    private static ClearModeManager sInstance;

    public enum ImageClearMode {
        INTELLIGENT(-1),
        HIGH(0),
        Low(1);

        public int clearMode;

        ImageClearMode(int clearMode) {
            this.clearMode = clearMode;
        }

        /**
         * Maps a stored integer code back to a mode: 0 gives HIGH and 1 gives Low, while any other
         * value, such as -1 or 7, falls through to INTELLIGENT.
         */
        static ImageClearMode getClearMode(int clearMode) {
            return clearMode == 0 ? HIGH : clearMode == 1 ? Low : INTELLIGENT;
        }
    }

    public static double clearThresholdLow = 200D;
    public static double clearThresholdHigh = 10000D;

    private ClearModeManager() {
    }

    public static ClearModeManager getInstance() {
        // The lock is only taken while the instance is still null, and the second check inside it
        // stops two threads that both passed the first check from each building a manager.
        if (sInstance == null) {
            synchronized (ClearModeManager.class) {
                if (sInstance == null) {
                    sInstance = new ClearModeManager();
                }
            }
        }
        return sInstance;
    }

    private ImageClearMode currentMode;

    public ImageClearMode getCurrentMode() {
        return currentMode;
    }

    public void setCurrentMode(ImageClearMode currentMode) {
        this.currentMode = currentMode;
        SharedPreferencesHelper.getInstance(ComicsApplication.applicationContext)
                .putIntValue("clearMode", currentMode.clearMode);
    }
}
