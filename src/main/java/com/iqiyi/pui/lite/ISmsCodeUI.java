package com.iqiyi.pui.lite;

import android.view.View;

/**
 * Callbacks from SmsCodeViewHolder to the screen hosting the code boxes.
 */
public interface ISmsCodeUI {
    void onSmsCodeFill();

    void onClickRetry();

    void showKeyboard(View view);


}
