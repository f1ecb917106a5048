/*
 * A HorizontalScrollView that reports every scroll change to one listener, slows flings sharply,
 * and lets its owner decide whether ancestors may intercept touches.
 */
package com.iqiyi.acg.feedpublishcomponent.video.music;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

public class MusesMusicScrollView extends HorizontalScrollView {
    public interface ScrollListener {
        void onScrolled(int l, int t, int oldl, int oldt);
    }

    private volatile boolean disallowIntercept;
    private ScrollListener scrollListener;

    public MusesMusicScrollView(Context context) {
        this(context, null);
    }

    public MusesMusicScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MusesMusicScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setDisallowIntercept(boolean disable) {
        this.disallowIntercept = disable;
    }

    @Override
    public void fling(int velocityX) {
        // Integer division makes any velocity below 50000 in magnitude a fling of zero. For
        // example, 20000 px/s becomes 0.
        super.fling(velocityX / 50000); // 降低滚动速度
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The flag is applied at every intercept check, so setting it takes effect on the next
        // touch event.
        getParent().requestDisallowInterceptTouchEvent(disallowIntercept);
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) {
            scrollListener.onScrolled(l, t, oldl, oldt);
        }
    }

    public void setOnScrollListener(ScrollListener listener) {
        this.scrollListener = listener;
    }
}
