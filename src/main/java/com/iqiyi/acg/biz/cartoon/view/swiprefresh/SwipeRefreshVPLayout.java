/*
 * A swipe-refresh layout that stops intercepting touches for the rest of a gesture once it turns
 * mainly horizontal, so a horizontally scrolling child such as a ViewPager keeps the drag; every
 * other gesture goes to the parent layout's interception logic.
 */
package com.iqiyi.acg.biz.cartoon.view.swiprefresh;

import android.content.Context;
import com.iqiyi.acg.basewidget.swiprefresh.SwipeRefreshOverScrollLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * 把滑动视图兼容处理，用于子View是ViewPager，横向拖动时不拦截事件
 */

public class SwipeRefreshVPLayout extends SwipeRefreshOverScrollLayout {
    /**
     * Minimum horizontal travel, in pixels, before a drag can count as horizontal.
     */
    private final int mTouchSlop;
    private float startX;
    private float startY;
    private boolean mIsVpDragger;

    public SwipeRefreshVPLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean needDealEvent = false;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startY = ev.getY();
                startX = ev.getX();
                mIsVpDragger = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Once a gesture is marked horizontal, each later move returns false without
                // consulting the parent.
                if (mIsVpDragger) {
                    return needDealEvent;
                }
                float endY = ev.getY();
                float endX = ev.getX();
                float distanceX = Math.abs(endX - startX);
                float distanceY = Math.abs(endY - startY);
                // Needs travel past the slop and more across than down: 30 px across and 10 down
                // with a slop of 16 counts as horizontal.
                if (distanceX > mTouchSlop && distanceX > distanceY) {
                    mIsVpDragger = true;
                    return needDealEvent;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mIsVpDragger = false;
                break;

        }
        needDealEvent = super.onInterceptTouchEvent(ev);
        return needDealEvent;
    }
}
