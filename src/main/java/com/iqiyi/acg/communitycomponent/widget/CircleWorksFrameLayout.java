/*
 * Keeps horizontal drags inside this layout's children while letting vertical drags reach an
 * intercepting parent. On each move event it compares the horizontal and vertical distance since
 * the previous event, asks the parent to stop or resume intercepting, and then dispatches the
 * event normally.
 */
package com.iqiyi.acg.communitycomponent.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class CircleWorksFrameLayout extends FrameLayout {

    private int lastX, lastY;

    public CircleWorksFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int x = (int) ev.getX();
        int y = (int) ev.getY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                int distanceX = Math.abs(x-lastX);
                int distanceY = Math.abs(y-lastY);
                if(distanceX+0 > distanceY+0) { //X轴移动>Y轴
                    //第一个参数代表是否禁止，true不允许父控件拦截，false允许父控件拦截
                    this.getParent().requestDisallowInterceptTouchEvent(true);
                } else {
                    this.getParent().requestDisallowInterceptTouchEvent(false);
                }
                lastX = x;
                lastY = y;
                break;

            // Touch-down sets the baseline, so the first move is measured from the touch point.
            // Each move then resets the baseline, so the comparison uses only the latest step.
            case MotionEvent.ACTION_DOWN:
                lastX = x;
                lastY = y;
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
