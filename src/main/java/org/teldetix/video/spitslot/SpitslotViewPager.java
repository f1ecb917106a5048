/*
 * Lets a ViewPager take over touch streams more eagerly. With the flag off it behaves like a plain
 * ViewPager. With the flag on it intercepts as soon as the finger has moved more than 30 pixels
 * sideways from where it went down.
 */
package org.teldetix.video.spitslot;

import android.content.Context;
import androidx.viewpager.widget.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class SpitslotViewPager extends ViewPager{
    private float mTouchX;
    private boolean interceptTouch = false;

    public SpitslotViewPager(Context context) {
        super(context);
    }

    public SpitslotViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean shouldIntercept = false;

        if(!interceptTouch){
            shouldIntercept = super.onInterceptTouchEvent(ev);
        }else{
            // The default decision is still computed and kept, and the 30-pixel rule can only turn
            // it to true. Example: down at x=100 and a move to x=135 gives 35 > 30, so the event
            // is intercepted.
            shouldIntercept = super.onInterceptTouchEvent(ev);
            float x = ev.getX();

            switch (ev.getActionMasked()){
                case MotionEvent.ACTION_DOWN:
                    mTouchX = x;
                    break;
                case MotionEvent.ACTION_MOVE:
                    //横向移动超过 30 时拦截事件
                    if(java.lang.Math.abs(x - mTouchX) > 30.0f){
                        shouldIntercept = true;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // Clears the anchor once the gesture ends; the next ACTION_DOWN sets it again.
                    mTouchX = 0;
                    break;
                default:
                    break;
            }
        }

        return shouldIntercept;
    }

    public void setInterceptTouch(boolean interceptTouch){
        this.interceptTouch = interceptTouch;
    }
}
