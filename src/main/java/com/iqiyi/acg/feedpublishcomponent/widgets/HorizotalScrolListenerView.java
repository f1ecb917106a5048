/*
 * Reports a HorizontalScrollView's scroll changes and touch events to optional listeners. Each
 * scroll offset change is reported after the superclass handles it. Each touch event except
 * ACTION_UP is reported before normal dispatch, which always runs whether or not a listener is
 * set.
 */
package com.iqiyi.acg.feedpublishcomponent.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

public class HorizotalScrolListenerView extends HorizontalScrollView {

    public interface OnScrollChangedListener {
        void onScrollChanged(int hVal, int vVal, int oldhVal, int oldVVal);
    }

    public interface OnDispatchTouchListener {
        void onDispatchTouch(MotionEvent ev);
    }

    private OnScrollChangedListener scrollChangeListener;
    private OnDispatchTouchListener dispatchTouchListener;

    public HorizotalScrolListenerView(Context context) {
        super(context);
    }

    public HorizotalScrolListenerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HorizotalScrolListenerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // getAction() is compared without masking, so only a plain ACTION_UP is filtered out;
        // pointer actions that carry an index in the high bits still reach the listener.
        if (dispatchTouchListener != null && ev.getAction() != MotionEvent.ACTION_UP) {
            dispatchTouchListener.onDispatchTouch(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollChangeListener != null) {
            // Arguments are horizontal then vertical position, new before old, matching the
            // listener's parameter order.
            scrollChangeListener.onScrollChanged(l, t, oldl, oldt);
        }
    }

    /**
     * Only one listener of each kind is kept: a later call replaces the earlier one, and passing
     * null turns it off.
     */
    public void setDispatchTouchListener(OnDispatchTouchListener dispatchTouchListener) {
        this.dispatchTouchListener = dispatchTouchListener;
    }

    public void setOnHorizontalScrollChangeListener(OnScrollChangedListener scrollChangeListener) {
        this.scrollChangeListener = scrollChangeListener;
    }
}
