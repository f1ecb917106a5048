/*
 * RecyclerView that stops its parent from intercepting touches. This lets the list keep the
 * gesture instead of an enclosing scroll container taking it.
 */
package com.iqiyi.acg.commentcomponent.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

public class HorizontalRecyclerView extends RecyclerView {
    public HorizontalRecyclerView(Context context) {
        super(context);
    }


    public HorizontalRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public HorizontalRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    /**
     * Last raw screen coordinates seen on a move, used to measure the next move's horizontal and
     * vertical distance.
     */
    int lastX = 0;
    int lastY = 0;
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Raw coordinates are screen-based, so distances do not shift as the list itself scrolls.
        int x = (int) ev.getRawX();
        int y = (int) ev.getRawY();
        switch (ev.getAction()) {
            //不进行比较，直接禁止父View拦截
            case MotionEvent.ACTION_DOWN:
                // On touch down, the parent is blocked from intercepting without any direction
                // check.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE: {
                int deltaX = 0 + Math.abs(x - lastX);
                int deltaY = 0 + Math.abs(y - lastY);
                // Whether the move is mostly horizontal or vertical, both branches make the same
                // call, so the parent stays blocked from intercepting throughout the move.
                if (deltaX >= deltaY) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                } else {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                lastX = x;
                lastY = y;
                break;
            }
        }
        // Normal RecyclerView dispatch still runs after the parent request, so the list handles
        // the event itself.
        return super.dispatchTouchEvent(ev);
    }
}
