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

    public void onResume() {
    }

    public void onPause() {
    }
}
