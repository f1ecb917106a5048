package com.iqiyi.acg.basewidget.keyboard;

import android.app.Activity;

/**
 * Tells one observer the soft keyboard's height in an activity, through the activity's keyboard
 * popup (KeyboardPopupManager). Nothing is told before start, after close, or while no observer
 * is set.
 */
public class KeyboardHeightProvider implements KeyboardHeightListener {
    private final Activity mActivity;
    private KeyboardHeightObserver mObserver;

    public KeyboardHeightProvider(Activity activity) {
        mActivity = activity;
    }

    public void setKeyboardHeightObserver(KeyboardHeightObserver observer) {
        mObserver = observer;
    }

    public void start() {
        KeyboardPopupManager.getInstance().addListener(mActivity, this);
    }

    public void close() {
        KeyboardPopupManager.getInstance().removeListener(mActivity, this);
    }

    @Override
    public void onKeyboardHeightChanged(int keyboardHeight, int orientation) {
        KeyboardHeightObserver observer = mObserver;
        if (observer != null) {
            observer.onKeyboardHeightChanged(keyboardHeight, orientation);
        }
    }
}
