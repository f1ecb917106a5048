/*
 * Routes theme queries (colours, night setting, skin mode, system night) to one ITheme installed
 * by init, and keeps the loaded resources' night mode in step with the app's choice. Until init
 * runs, every query returns 0 or false, and debug builds log the missing setup. init also gives
 * DeviceProperties a checker that calls back into checkNightResource. That method compares
 * isAppNightMode with a flag read from the current resources and, only when they differ, rewrites
 * the Configuration night bits and the AppCompat default. A copy-on-write listener list receives
 * notifyThemeChange broadcasts, and restartActivity recreates the top activity so a new theme
 * shows.
 */
package org.velreren.context.theme;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.app.ActivityCompat;

import com.velreren.baselib.utils.device.DeviceProperties;

import java.util.concurrent.CopyOnWriteArrayList;

import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.context.R;

public final class ThemeUtils {
    private static final String TAG = "ThemeUtils";

    /**
     * Copy-on-write, so notifyThemeChange iterates over a snapshot and a listener may register or
     * unregister from inside its callback without a ConcurrentModificationException.
     */
    private static CopyOnWriteArrayList<IThemeChangeListener> sListeners = new CopyOnWriteArrayList<>();

    private ThemeUtils() {
    }

    /**
     * Resources are updated only when the app's night decision and the resource flag disagree, so
     * repeated calls on an already matching context do nothing.
     */
    public static void checkNightResource(Context context) {
        if (context == null) {
            return;
        }
        boolean isAppNight = isAppNightMode(context);
        boolean b = isNightResLocal(context);
        if (isAppNight != b) {
            updateNightModeResource(context, isAppNight);
            DebugLog.e(TAG, "checkNightResource ", isAppNight);
        }

    }

    private static void checkThemeImpl() {
        // Logs only in debug builds; release builds fall through silently and callers get the 0 or
        // false defaults.
        if (DebugLog.isDebug() && sThemeImpl == null) {
            DebugLog.e(TAG, "ThemeUtils is NOT init!");
        }
    }

    public static void clearAllListeners() {
        for (IThemeChangeListener listener : sListeners) {

        }
        sListeners.clear();
    }

    public static int getColor(Context context, String name) {
        checkThemeImpl();
        // Returns 0 when the context is null, the name is empty or no ITheme is installed.
        if (context != null && !TextUtils.isEmpty(name) && sThemeImpl != null) {
            return sThemeImpl.getColor(context, name);
        }
        return 0;
    }

    /**
     * @param name         color 名称
     * @param defaultValue 默认颜色值
     */
    public static int getColor(Context context, String name, String defaultValue) {
        checkThemeImpl();
        // On a failed precondition this also returns 0, not defaultValue; defaultValue only
        // reaches the ITheme.
        if (context != null && !TextUtils.isEmpty(name) && sThemeImpl != null) {
            return sThemeImpl.getColor(context, name, defaultValue);
        }
        return 0;
    }

    /**
     * Must run before the getters are useful; after it, DeviceProperties can trigger
     * checkNightResource through the anonymous checker.
     */
    public static void init(ITheme impl) {
        sThemeImpl = impl;
        DeviceProperties.setNightResourceChecker(new DeviceProperties.NightResourceChecker() {
            @Override
            public void checkNightResource(Context context) {
                ThemeUtils.checkNightResource(context);
            }
        });
    }

    public static boolean isAppNightMode(Context context) {
        boolean isSkinMode = isSkinMode();
        boolean isSettingNight = isSettingNight();
        if (DebugLog.isDebug()) {
            DebugLog.log(TAG, "skinMode:" +
                    isSkinMode +
                    "; isSettingNight:" +
                    isSettingNight +
                    "; isAppNightMode:" +
                    (isSettingNight && !isSkinMode));
        }
        // True only when the setting is night and skin mode is off: setting night with skin mode
        // on gives false, and setting day gives false either way.
        return !isSettingNight || isSkinMode ? false : true;
    }

    public static boolean isNightResLocal(Context context) {
        try {
            // Only the exact string "true" counts as night; a missing resource or any other
            // failure is logged and treated as day.
            return "true".equals(context.getResources().getString(R.string.is_theme_res_night));
        } catch (Exception e) {
            ExceptionUtils.printStackTrace(e);
            return false;
        }
    }

    public static boolean isSettingNight() {
        checkThemeImpl();
        if (sThemeImpl != null) {
            return sThemeImpl.isSettingNight();
        }
        return false;
    }

    public static boolean isSkinMode() {
        checkThemeImpl();
        if (sThemeImpl != null) {
            return sThemeImpl.isSkinMode();
        }
        return false;
    }

    public static boolean isSystemNight(Context context) {
        checkThemeImpl();
        if (sThemeImpl != null) {
            return sThemeImpl.isSystemNight();
        }
        return false;
    }

    public static void notifyThemeChange(boolean isNight) {
        for (IThemeChangeListener listener : sListeners) {
            listener.onThemeChange(isNight);
        }
    }

    public static void registerListener(IThemeChangeListener listener) {
        // A listener already in the list is not added again, so it is notified once per broadcast;
        // null is ignored.
        if (listener != null && !sListeners.contains(listener)) {
            sListeners.add(listener);
        }
    }

    /**
     * restart the top-level activity with ActivityCompat.recreate on the UI thread
     */
    public static void restartActivity(Activity activity) {
        // A null or finishing activity is skipped. Otherwise the loop climbs getParent until it
        // reaches the outermost activity, which is the one recreated.
        if (null != activity && !activity.isFinishing()) {
            while (null != activity.getParent()) {
                activity = activity.getParent();
            }
            final Activity finalActivity = activity;
            // Recreation is posted to the UI thread, so this may be called from any thread.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ActivityCompat.recreate(finalActivity);
                }
            });
        }
    }

    public static void ungisterListener(IThemeChangeListener listener) {
        if (listener != null && sListeners.contains(listener)) {
            sListeners.remove(listener);
        }
    }

    public static void updateNightModeResource(Context context, boolean isNight) {
        if (context == null) {
            // A null context throws in debug builds but is ignored in release builds.
            if (DebugLog.isDebug()) {
                throw new RuntimeException("updateNightModeResource context is null");
            } else {
                return;
            }
        }
        Resources resources = context.getResources();
        // Works on a copy so the live configuration is only changed through updateConfiguration
        // below.
        Configuration config = new Configuration(resources.getConfiguration());
        // Replaces only the night bits and keeps the rest: current uiMode 0x11 (normal type, night
        // no) with isNight true gives 0x20 | (0x11 & ~0x30) = 0x21.
        config.uiMode = ((isNight ? Configuration.UI_MODE_NIGHT_YES :
                Configuration.UI_MODE_NIGHT_NO) | (resources.getConfiguration().uiMode & ~Configuration.UI_MODE_NIGHT_MASK));
        resources.updateConfiguration(config, null);
        ResourcesFlusher.flush(resources);
        // Also sets the AppCompat process-wide default so AppCompat activities created later pick
        // the same mode.
        AppCompatDelegate.setDefaultNightMode(isNight ? AppCompatDelegate.MODE_NIGHT_YES : AppCompatDelegate.MODE_NIGHT_NO);
    }

    /**
     * Volatile so a value set by init on one thread is seen by getters on other threads.
     */
    private static volatile ITheme sThemeImpl;

}
