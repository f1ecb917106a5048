/*
 * Keeps the reader's current read mode in static state shared across the process. init records the
 * entry type and tag, then applyReadMode either forces scroll mode for paged sources or restores
 * the mode saved under "common_comic_page_mode". Every change goes through setReadMode, which
 * remembers the previous mode, saves non-paged choices and tells registered listeners. reset puts
 * the state back to its starting values and drops all listeners, but keeps the settings store.
 */
package com.iqiyi.acg.comic.creader;

import android.text.TextUtils;

import com.iqiyi.acg.api.PluginSettings;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

// 为了方便管理阅读模式而创建的Manager类
public class ReadModeManager {


    // 阅读漫画入口类型
    private static int sourceType = 2;
    private static String sourceTag;
    private static int readMode = -1;
    private static int previousReadMode = -1;
    private static PluginSettings settingsStore;

    /**
     * The CopyOnWriteArraySet ignores duplicate listeners and lets a listener remove itself during
     * notification without disturbing the loop.
     */
    private static Set<ReadModeListener> listeners = new CopyOnWriteArraySet<>();

    public static void init(int type, String tag) {
        sourceType = type;
        sourceTag = tag;
        applyReadMode();
    }

    public static int getReadMode() {
        return readMode;
    }

    private static void applyReadMode() {
        // Modes are 0 default, 1 page and 2 scroll; paged sources always get 2, and others get the
        // saved value or 0.
        if (isPagedMode()) {
            setScrollReadMode();
        } else {
            ensureSettingsLoaded();
            setReadMode(settingsStore.getIntOrDefault("common_comic_page_mode", 0));
        }
    }

    private static void ensureSettingsLoaded() {
        if (settingsStore == null)
            settingsStore = PluginSettings.getInstance(AppGlobals.appContext);
    }

    /**
     * True when the tag equals "2" or the type is 2 or 3, so init(5, "2") is paged and init(1,
     * null) is not.
     */
    public static boolean isPagedMode() {
        if (!TextUtils.equals(sourceTag, "2")
                && sourceType != 2
                && sourceType != 3) {
            return false;
        }
        return true;
    }

    private static void notifyListeners() {
        if (CollectionUtils.isEmpty(listeners)) {
            return;
        }

        for (ReadModeListener listener : listeners) {
            if (listener == null) {
                continue;
            }
            listener.onReadModeChanged(readMode, previousReadMode);
        }
    }

    public static void setDefaultReadMode() {
        setReadMode(0);
    }

    public static void setPageReadMode() {
        setReadMode(1);
    }

    public static void setScrollReadMode() {
        setReadMode(2);
    }

    public static void removeListener(ReadModeListener listener) {
        if (listener == null) {
            return;
        }
        listeners.remove(listener);
    }

    /**
     * Setting the current mode again does nothing, so listeners only hear real changes; for
     * example init(2, "") moves -1 to 2 and listeners get (2, -1).
     */
    public static void setReadMode(int readMode) {
        if (readMode == ReadModeManager.readMode) {
            return;
        }

        previousReadMode = ReadModeManager.readMode;
        ReadModeManager.readMode = readMode;
        // A paged source's forced mode never overwrites the user's saved choice.
        if (!isPagedMode()) {
            ensureSettingsLoaded();
            settingsStore.putInt2("common_comic_page_mode", ReadModeManager.readMode);
        }
        notifyListeners();
    }

    public interface ReadModeListener {
        void onReadModeChanged(int readMode, int previousMode);
    }

    public static void addListener(ReadModeListener listener) {
        if (listener == null) {
            return;
        }

        listeners.add(listener);
    }

    public static void reset() {
        sourceType = 2;
        sourceTag = "";
        // Going back to -1 makes the next init count as a change, so listeners are notified again.
        readMode = -1;
        previousReadMode = -1;

        if (listeners != null)
            listeners.clear();
    }
}
