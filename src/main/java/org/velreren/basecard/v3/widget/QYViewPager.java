/*
 * A ViewPager whose swipe handling can be switched off: while the flag is false, both touch
 * callbacks return false without reaching the pager, so it neither pages on a drag nor takes the
 * gesture from its children.
 */
package org.velreren.basecard.v3.widget;

import android.content.Context;
import androidx.viewpager.widget.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class QYViewPager extends ViewPager {

    public QYViewPager(Context context) {
        super(context);
    }

    public QYViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Defaults to true, so gestures work until setGestureEnable(false) is called.
     */
    private boolean isGestureEnable = true;//是否响应手势

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isGestureEnable) {
            return false;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!isGestureEnable) {
            return false;
        }
        return super.onInterceptTouchEvent(event);
    }

    /**
     * 设置是否支持手势（默认打开）
     */
    public void setGestureEnable(boolean isGestureEnable){
        this.isGestureEnable = isGestureEnable;
    }
}
