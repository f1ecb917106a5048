/*
 * NestedScrollView that reports the start and end of each touch to one optional listener while
 * leaving scrolling unchanged.
 */
package com.iqiyi.acg.runtime.basewidget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.core.widget.NestedScrollView;

public class CustomNestedScrollView extends NestedScrollView {

    private OnTouchListener listener;

    public CustomNestedScrollView(Context context) {
        super(context);
    }

    public CustomNestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomNestedScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // getAction() is compared unmasked, so extra-finger events never match; only the first
        // finger down and the final up or a cancel fire callbacks.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (listener != null) {
                    listener.onTouchDown();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (listener != null) {
                    listener.onTouchUp();
                }
                break;
            default:
                break;
        }

        // This always delegates after notifying, so the listener sees a touch before scrolling
        // does and cannot consume it.
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Replaces any earlier listener; pass null to stop the callbacks.
     */
    public void setTouchListener(OnTouchListener listener) {
        this.listener = listener;
    }

    public interface OnTouchListener {
        void onTouchUp();

        void onTouchDown();
    }
}
