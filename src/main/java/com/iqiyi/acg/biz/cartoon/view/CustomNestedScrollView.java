/*
 * Reports touch boundaries of a NestedScrollView to one optional listener: a down event calls
 * onScrollStart, and an up or cancel calls onScrollFinish. Every event, moves included, still goes
 * through the normal dispatch, so scrolling itself is unchanged.
 */
package com.iqiyi.acg.biz.cartoon.view;

import android.content.Context;
import androidx.core.widget.NestedScrollView;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class CustomNestedScrollView extends NestedScrollView {
    private OnScrollListener mScrollListener;

    public interface OnScrollListener {
        void onScrollStart();
        void onScrollFinish();
    }

    /**
     * Holds a single listener: a later call replaces the earlier one, and passing null stops the
     * callbacks.
     */
    public void addScrollListener(OnScrollListener scrollListener) {
        mScrollListener = scrollListener;
    }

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
        switch (ev.getAction()){
            case MotionEvent.ACTION_DOWN:
                if (mScrollListener != null) {
                    mScrollListener.onScrollStart();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            // UP and CANCEL fall through into the MOVE/default break, which only ends the switch.
            case MotionEvent.ACTION_UP:
                if (mScrollListener != null) {
                    mScrollListener.onScrollFinish();
                }
            case MotionEvent.ACTION_MOVE:
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
