package com.velreren.zt.live.player.widgets;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * A bar of player buttons that tells its listener when a touch on it starts and ends, while the
 * buttons still get the touch.
 */
public class InterceptableLinearLayout extends LinearLayout {
    private OnInterceptTouchListener listener;

    public InterceptableLinearLayout(Context context) {
        super(context);
    }

    public void setOnInterceptTouchListener(OnInterceptTouchListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (listener != null) {
            int action = ev.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN) {
                listener.onTouchStart();
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                listener.onTouchEnd();
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    public interface OnInterceptTouchListener {
        void onTouchStart();

        void onTouchEnd();
    }
}
