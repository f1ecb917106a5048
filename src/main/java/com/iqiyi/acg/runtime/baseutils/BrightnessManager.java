package com.iqiyi.acg.runtime.baseutils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;

/**
 * The reader's own screen brightness, kept per tag, written to the system settings while the
 * reader shows; the system's brightness and mode are saved first and put back when it stops.
 * Writing needs the write-settings grant (canWriteSettings).
 */
public class BrightnessManager {
    private static final String KEY_BRIGHTNESS = "brightness";

    private final String mTag;
    private int mBrightness = -1;
    private int mSystemBrightness = -1;
    private int mSystemMode = -1;

    public BrightnessManager(String tag) {
        mTag = tag;
    }

    public static boolean canWriteSettings(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        return context != null && Settings.System.canWrite(context);
    }

    /** Saves the system's brightness and mode, to be put back by restoreBrightness. */
    public void saveBrightness(Context context) {
        mSystemBrightness = readSystem(context, Settings.System.SCREEN_BRIGHTNESS);
        mSystemMode = readSystem(context, Settings.System.SCREEN_BRIGHTNESS_MODE);
    }

    /** Reads the system's settings once, where saveBrightness could not (no grant then). */
    public void loadSystemSettings(Context context) {
        if (mSystemBrightness < 0 && mSystemMode < 0) {
            saveBrightness(context);
        }
    }

    /** Switches the system to manual brightness and applies the reader's own value, if it has one. */
    public void applyBrightnessMode(Context context) {
        int brightness = readBrightness(context);
        if (brightness >= 0) {
            writeSystem(context, Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
            writeSystem(context, Settings.System.SCREEN_BRIGHTNESS, brightness);
        }
    }

    /** Puts back the system's brightness and mode saved before the reader changed them. */
    public void restoreBrightness(Context context) {
        if (mSystemMode >= 0) {
            writeSystem(context, Settings.System.SCREEN_BRIGHTNESS_MODE, mSystemMode);
        }
        if (mSystemBrightness >= 0) {
            writeSystem(context, Settings.System.SCREEN_BRIGHTNESS, mSystemBrightness);
        }
    }

    /** The reader's brightness (0-255) as last read or set; -1 when it has none. */
    public int getBrightness() {
        return mBrightness;
    }

    public int getBrightness(Context context) {
        return readBrightness(context);
    }

    /** The reader's stored brightness; -1 when none was set. */
    public int readBrightness(Context context) {
        if (context != null) {
            mBrightness = prefs(context).getInt(KEY_BRIGHTNESS, -1);
        }
        return mBrightness;
    }

    /** Stores the reader's brightness and writes it to the system in manual mode. */
    public void setBrightness(Context context, int brightness) {
        mBrightness = Math.max(0, Math.min(255, brightness));
        prefs(context).edit().putInt(KEY_BRIGHTNESS, mBrightness).apply();
        writeSystem(context, Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
        writeSystem(context, Settings.System.SCREEN_BRIGHTNESS, mBrightness);
    }

    private SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("brightness_" + mTag, Context.MODE_PRIVATE);
    }

    private static int readSystem(Context context, String name) {
        try {
            return Settings.System.getInt(context.getContentResolver(), name);
        } catch (Exception e) {
            return -1;
        }
    }

    private static void writeSystem(Context context, String name, int value) {
        if (!canWriteSettings(context)) {
            return;
        }
        try {
            Settings.System.putInt(context.getContentResolver(), name, value);
        } catch (Exception e) {
            AcgLog2.logThrowable("BrightnessManager", e);
        }
    }
}
