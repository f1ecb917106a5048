/*
 * Callback that receives the new soft-keyboard height and the current screen orientation.
 */
package com.iqiyi.acg.basewidget.keyboard;

public interface KeyboardHeightListener {
    void onKeyboardHeightChanged(int keyboardHeight, int orientation);
}
