/*
 * Catches the back key before the input method handles it while this field is being edited, and
 * hands the release to an optional listener.
 */
package org.velreren.basecard.common.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

/**
 * 处理EditText 输入状态下点击键盘返回键时，关闭输入法的功能点。并回调给使用者{@link IImeBackListener}
 */
@SuppressLint("AppCompatCustomView")
public class KeyBackEditText extends EditText {

    public interface IImeBackListener{
        boolean onImeBack();
    }

    public KeyBackEditText(Context context) {
        super(context);
    }

    public KeyBackEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KeyBackEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private IImeBackListener mOnImeBack;

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // A back key release goes to the listener, whose return value decides whether the event
        // counts as consumed; without a listener, or for any other event, it goes through the
        // normal key dispatch.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_UP) {
            if (mOnImeBack != null) {
                return mOnImeBack.onImeBack();
            }
        }
        return super.dispatchKeyEvent(event);
    }

    public void setOnEditTextImeBackListener(IImeBackListener listener) {
        mOnImeBack = listener;
    }

}
