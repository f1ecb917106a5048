/*
 * Editable text field whose input connection turns a delete-key press, when sent as a key event,
 * into deleteSurroundingText. The deletion then reaches the text as a text edit instead of a key
 * event.
 */
package com.iqiyi.acg.widget.rich;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;

import androidx.appcompat.widget.AppCompatEditText;

public class AcgCompatEditText extends AppCompatEditText {
    public AcgCompatEditText(Context context) {
        super(context);
    }

    public AcgCompatEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AcgCompatEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        InputConnection ic = super.onCreateInputConnection(outAttrs);

        // With no connection from the base class there is nothing to wrap, so null is passed on.
        if (ic == null) {
            return null;
        }

        // 将删除键的按下事件转换为 deleteSurroundingText
        return new InputConnectionWrapper(ic, false) {
            @Override
            public boolean sendKeyEvent(KeyEvent event) {
                // Only the press is converted; the matching release and every other key still go
                // to the wrapped connection unchanged.
                if (event.getKeyCode() == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
                    return deleteSurroundingText(1, 0);
                }

                return super.sendKeyEvent(event);
            }
        };

    }
}
