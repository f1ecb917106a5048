/*
 * An edit text that lets a listener intercept the back key before the input method handles it. On
 * the release of back, a registered listener's answer is returned directly; in every other case
 * default handling runs.
 */
package com.iqiyi.danmaku.contract.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

public class PortraitCommentEditText extends EditText {
    private OnImeBackListener backListener;

    public PortraitCommentEditText(Context context) {
        super(context);
    }

    public PortraitCommentEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PortraitCommentEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Only the key release is intercepted; the press still goes to default handling.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_UP) {
            if (null != backListener) {
                boolean res = backListener.onImeBack();
                // Whenever a listener is set, default handling is skipped for this event, even if
                // the listener returns false.
                return res;
            }
        }
        return super.onKeyPreIme(keyCode, event);
    }

    public void setOnEditTextImeBackListener(OnImeBackListener listener) {
        this.backListener = listener;
    }

    public interface OnImeBackListener {
        boolean onImeBack();
    }
}
