package com.velreren.baselib.immersion;

/**
 * Reports soft keyboard visibility together with the resulting height change.
 */
public interface KeyboardListener {

    /**
     * @param isVisible       软键盘是否打开
     * @param changeOffset    改变高度
     */
    void onKeyboardChange(boolean isVisible, int changeOffset);

}
