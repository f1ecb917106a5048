/*
 * A ScrollView that reports its vertical scroll offset to one registered ScrollListener each time
 * the scroll position changes.
 */
package com.iqiyi.finance.smallchange.plus.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class HomeScrollView extends ScrollView {

    /**
     * Only one listener is kept, and setting another replaces it.
     */
    private ScrollListener scrollListener;

    public ScrollListener getOnScrollistener() {
        return scrollListener;
    }

    public void setOnScrollistener(ScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    public interface ScrollListener{
        void onScroll(int scrollY);
    }


    public HomeScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public HomeScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HomeScrollView(Context context) {
        super(context);
    }



    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        super.onScrollChanged(x, y, oldx, oldy);
        // Passes getScrollY(), which equals y here. The listener is called without a null check,
        // so it must be set before any scroll happens.
        scrollListener.onScroll(getScrollY());
    }
}
