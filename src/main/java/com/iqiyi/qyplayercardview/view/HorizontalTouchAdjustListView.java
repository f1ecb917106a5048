/*
 * A ListView that leaves mainly horizontal gestures to its children. On each move it adds the
 * absolute x and y travel since the last point, and stops adding once either total passes the
 * touch slop. It declines to intercept whenever x travel exceeds y travel, and otherwise defers to
 * ListView's own decision. It also catches the IllegalStateException from layoutChildren and, when
 * the message mentions notifyDataSetChanged, re-notifies its BaseAdapter.
 */
package com.iqiyi.qyplayercardview.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.BaseAdapter;
import android.widget.ListView;

public class HorizontalTouchAdjustListView extends ListView {

    /**
     * 最后一次横向移动的x坐标
     */
    private float mLastX;
    /**
     * 最后一次横向移动的y坐标
     */
    private float mLastY;
    /**
     * y轴方向移动的累计距离
     */
    private float totalDeltaY;
    /**
     * x轴方向移动的累计距离
     */
    private float totalDeltaX;

    /**
     * 最小移动触发的阈值
     */
    private float mTouchSlop;


    public HorizontalTouchAdjustListView(Context context) {
        super(context);
        init();
    }

    public HorizontalTouchAdjustListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HorizontalTouchAdjustListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean result = false;

        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // Once either total exceeds the slop the totals freeze, so the direction is fixed
                // for the rest of the gesture: with a slop of 8, moves adding x 10 and y 3 keep
                // every later move uncaptured.
                if (totalDeltaX > mTouchSlop || totalDeltaY > mTouchSlop) {
                    if (totalDeltaX > totalDeltaY) {
                        // 以横向移动为主，不拦截
                        result = false;
                    } else {
                        result = super.onInterceptTouchEvent(ev);
                    }

                } else {
                    float currentX = ev.getX();
                    float currentY = ev.getY();
                    // Absolute values make back-and-forth jitter count as travel instead of
                    // cancelling out.
                    totalDeltaX += Math.abs(currentX - mLastX);
                    totalDeltaY += Math.abs(currentY - mLastY);
                    mLastX = currentX;
                    mLastY = currentY;

                    if (totalDeltaX > totalDeltaY) {
                        // 以横向移动为主，不拦截
                        result = false;
                    } else {
                        result = super.onInterceptTouchEvent(ev);
                    }
                }
                break;

            case MotionEvent.ACTION_DOWN:
                // Totals reset on each DOWN, and ListView still receives the DOWN so it can start
                // its own tracking.
                totalDeltaX = totalDeltaY = 0.0f;
                mLastX = ev.getX();
                mLastY = ev.getY();

                result = super.onInterceptTouchEvent(ev);
                break;
            default:
                result = super.onInterceptTouchEvent(ev);
                break;
        }
        return result;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Passes the key through unchanged.
        boolean result = super.onKeyUp(keyCode, event);
        return result;
    }

    @Override
    protected void layoutChildren() {
        try {
            super.layoutChildren();
        } catch (IllegalStateException e) {
            // Only this message leads to a re-notify, which asks the list to lay out against the
            // adapter's current content. Any other IllegalStateException is swallowed without
            // action.
            if (getAdapter() instanceof BaseAdapter && e.getMessage().contains("notifyDataSetChanged")) {
                ((BaseAdapter)getAdapter()).notifyDataSetChanged();
            }
        }

    }
}
