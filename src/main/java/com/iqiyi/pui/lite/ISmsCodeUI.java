package com.iqiyi.pui.lite;

import android.view.View;

/**
 * Callbacks from SmsCodeViewHolder to the screen hosting the code boxes.
 */
public interface ISmsCodeUI {
    void onSmsCodeFill();

    void onClickRetry();

    void showKeyboard(View view);

    /** A code read from an incoming SMS (or the clipboard) goes into the boxes. */
    void onPasteSms(String code);

}
