/*
 * Callback for a change in keyboard height, given the new height and an orientation value.
 */
package com.iqiyi.acg.basewidget.keyboard;

public interface KeyboardHeightObserver {
    void onKeyboardHeightChanged(int height, int orientation);
}
