package com.iqiyi.finance.smallchange.plus.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

/**
 * The upgrade page's card number field: isDelete marks a delete key press (the owner regroups the
 * digits and clears it), canInput is the owner's guard against regrouping its own setText.
 */
public class BankEditText extends EditText {

    public boolean canInput = true;
    public boolean isDelete;

    public BankEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
            isDelete = true;
        }
        return super.dispatchKeyEvent(event);
    }
}
