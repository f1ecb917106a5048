package com.iqiyi.acg.basewidget.keyboard;

import android.app.Activity;

/**
 * Forwards listeners to KeyboardPopupManager for its activity; onResume and onPause do nothing.
 */
@Deprecated
public class KeyboardHelper {

    private Activity activity;

    public KeyboardHelper(Activity activity) {
        this.activity = activity;
        KeyboardPopupManager.getInstance().addListener(activity, null);
    }

    public void addListener(KeyboardHeightListener listener) {
        KeyboardPopupManager.getInstance().addListener(activity, listener);
    }

    private KeyboardHeightListener keyboardListener;
    private boolean started;

    /**
     * The listener told of the keyboard's height while started; it replaces the last one, and
     * null leaves none.
     */
    public void setKeyBoardInterFace(KeyboardHeightListener listener) {
        if (started) {
            KeyboardPopupManager.getInstance().removeListener(activity, keyboardListener);
        }
        keyboardListener = listener;
        if (started) {
            KeyboardPopupManager.getInstance().addListener(activity, listener);
        }
    }

    /** Starts telling the listener of setKeyBoardInterFace. */
    public void start() {
        started = true;
        KeyboardPopupManager.getInstance().addListener(activity, keyboardListener);
    }

    /** Stops telling it. */
    public void close() {
        KeyboardPopupManager.getInstance().removeListener(activity, keyboardListener);
        started = false;
    }

    public void onResume() {
    }

    public void onPause() {
    }
}
