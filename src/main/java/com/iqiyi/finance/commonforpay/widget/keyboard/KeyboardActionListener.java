package com.iqiyi.finance.commonforpay.widget.keyboard;

/**
 * A key of the finance keyboard: type 0 enters the value (a digit), type 1 deletes one character.
 */
public interface KeyboardActionListener {
    void onKeyboardAction(int type, String value);
}
