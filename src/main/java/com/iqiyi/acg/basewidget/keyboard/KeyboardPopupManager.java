/*
 * Process-wide registry that keeps one keyboard-tracking popup window per activity, keyed by the
 * activity's hashCode and held through a SoftReference. addListener reuses the live window for
 * that activity, or creates, shows and stores a new one. removeListener only detaches from a
 * window that still exists and never creates one.
 */
package com.iqiyi.acg.basewidget.keyboard;

import android.app.Activity;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

public class KeyboardPopupManager {
    /**
     * Values may be cleared by the garbage collector; a cleared entry is dropped and replaced on
     * the next addListener.
     */
    private Map<Integer, SoftReference<KeyboardPopupWindow>> popupWindows;

    /**
     * The holder idiom creates the instance lazily on the first getInstance call, and class
     * initialization makes that creation thread-safe.
     */
    private static class SingletonHolder {
        private static final KeyboardPopupManager INSTANCE = new KeyboardPopupManager();
    }

    private KeyboardPopupManager(){
        popupWindows = new HashMap<>();
    }

    public static KeyboardPopupManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public void removeListener(Activity activity, KeyboardHeightListener listener) {
        if (activity == null ||
                listener == null ||
                !popupWindows.containsKey(activity.hashCode())) {
            return;
        }
        KeyboardPopupWindow window = popupWindows.get(activity.hashCode()).get();
        if (window == null) {
            return;
        }
        window.removeListener(listener);
    }

    public void addListener(Activity activity, KeyboardHeightListener listener) {
        // A null activity or listener, or a finishing activity, does nothing, so a null listener
        // never creates a window.
        if (activity == null ||
                activity.isFinishing() ||
                listener == null) {
            return;
        }
        boolean found = false;
        if (popupWindows.containsKey(activity.hashCode())) {
            KeyboardPopupWindow window = popupWindows.get(activity.hashCode()).get();
            if (window != null) {
                window.addListener(listener);
                found = true;
            } else {
                // The window was collected, so its stale entry is removed and a fresh window is
                // built below.
                popupWindows.remove(activity.hashCode());
            }
        }

        if (!found) {
            KeyboardPopupWindow window = new KeyboardPopupWindow(activity);
            window.addListener(listener);
            window.show();
            popupWindows.put(activity.hashCode(), new SoftReference<>(window));
        }
    }
}
