/*
 * A ViewPager for episode pages that takes a gesture from its children only after a horizontal
 * move of more than six touch slops from the DOWN point. It also swallows IllegalArgumentException
 * from the base touch handling, and IndexOutOfBoundsException in onTouchEvent. When its adapter is
 * an EpisodeViewPageAdapterV3 and the height spec is AT_MOST, it keeps the width it last measured.
 */
package com.iqiyi.qyplayercardview.view;

import android.content.Context;
import androidx.viewpager.widget.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import org.teldetix.video.mode.PlayerModeContext;

public class EpisodeViewPager extends ViewPager {

    private boolean mIntercepted;
    private float mTouchSlop;
    private float mLastX;


    public EpisodeViewPager(Context context) {
        super(context);
        init();
    }


    public EpisodeViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // The slop is read through the application context rather than the view's own context.
        mTouchSlop = ViewConfiguration.get(PlayerModeContext.appContext).getScaledTouchSlop();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (getAdapter() instanceof EpisodeViewPageAdapterV3) {
            int mode = MeasureSpec.getMode(heightMeasureSpec);
            // With an AT_MOST height, the width is pinned to the last measured width once there is one.
            boolean measureMatchParent = (mode == MeasureSpec.AT_MOST);

            int width = getMeasuredWidth();
            // On the first pass the measured width is still 0, so the incoming width spec is used
            // unchanged.
            if (measureMatchParent && width > 0) {
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The base class still sees every event so its drag tracking follows the gesture, but its
        // own decision is ignored.
        try {
            // 保持其它功能
            super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException ex) {
            com.velreren.baselib.utils.ExceptionUtils.printStackTrace(ex);
        }

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastX = ev.getX();
                mIntercepted = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // mLastX is set only on DOWN, so the distance is cumulative from the gesture
                // start: with a slop of 8 px, interception starts beyond 48 px. Once set, the flag
                // stays true until the next DOWN.
                float deltaX = mLastX - ev.getX();
                if (Math.abs(deltaX) > mTouchSlop * 6) {
                    mIntercepted = true;
                }
                break;
        }
        return mIntercepted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            super.onTouchEvent(ev);
        } catch (IllegalArgumentException ex) {

        } catch (IndexOutOfBoundsException ex){

        }
        // Always reports the event as consumed, even when the base class threw.
        return true;
    }
}
