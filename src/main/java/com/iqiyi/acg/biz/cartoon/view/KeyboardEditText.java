/*
 * An EditText that reports the back key to a listener while the input method is active, before the
 * input method consumes the key.
 */
package com.iqiyi.acg.biz.cartoon.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class KeyboardEditText extends EditText {
    private KeyboardListener mListener;

    public KeyboardEditText(Context context) {
        this(context, null, 0);
    }

    public KeyboardEditText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KeyboardEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {
        if (getContext() != null) {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            // The listener fires for each back key event that arrives here, both press and
            // release, because the action is not checked. The event still goes on to super, so
            // back behaves as usual.
            if (imm.isActive()) {
                if(event.getKeyCode() == KeyEvent.KEYCODE_BACK){
                    if (mListener != null) {
                        mListener.onKeyboardBackPressed();
                    }
                }
            }
        }
        return super.dispatchKeyEventPreIme(event);
    }

    public void setKeyboardListener(KeyboardListener listener) {
        mListener = listener;
    }

    public interface KeyboardListener {
        void onKeyboardBackPressed();
    }
}
