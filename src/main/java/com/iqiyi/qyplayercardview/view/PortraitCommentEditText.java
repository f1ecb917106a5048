/*
 * An EditText that hands a back-key release, caught before the input method sees it, to an
 * optional listener. The listener's return value then says whether the key is consumed. Every
 * other key event takes the view's normal dispatch path.
 */
package com.iqiyi.qyplayercardview.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

public class PortraitCommentEditText extends EditText{
    private OnImeBackListener imeBackListener;

    public PortraitCommentEditText(Context context) {
        super(context);
    }

    public PortraitCommentEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PortraitCommentEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /*
     * 拦截关闭键盘事件
     */
    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Only the back release is offered to the listener; the back press and all keys when no
        // listener is set fall through.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && imeBackListener != null) {
            return imeBackListener.onImeBack();
        }
        // Falls through to dispatchKeyEvent rather than to the pre-IME handler of the base class.
        return super.dispatchKeyEvent(event);
    }

    public void setOnEditTextImeBackListener(OnImeBackListener listener) {
        imeBackListener = listener;
    }

    /**
     * Return true to consume the back release.
     */
    public interface OnImeBackListener {
        boolean onImeBack();
    }
}
