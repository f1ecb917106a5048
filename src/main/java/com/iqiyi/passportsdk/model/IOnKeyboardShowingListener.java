package com.iqiyi.passportsdk.model;

/** Told when the soft keyboard shows or hides over a passport page, and its height. */
public interface IOnKeyboardShowingListener {
    void onKeyboardShowing(boolean isShowing);

    void onKeyboardHeightChanged(int keyboardHeightPx);
}
