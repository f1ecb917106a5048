/*
 * A ScrollView that passes each new vertical scroll offset to one optional OnScrollListener.
 */
package com.iqiyi.acg.videocomponent.download.commonview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class MyScrollView extends ScrollView {

    private OnScrollListener scrollListener;

    public interface OnScrollListener {
        void onScrolled(int scrollY);
    }

    public MyScrollView(Context context) {
        super(context);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // Calls super first, then passes only t, the new top scroll position in pixels; horizontal
        // and old values are dropped.
        super.onScrollChanged(l, t, oldl, oldt);

        if (scrollListener != null) {
            scrollListener.onScrolled(t);
        }
    }

    /**
     * Replaces any previous listener, and null stops notifications.
     */
    public void setOnScrollListener(OnScrollListener listener) {
        this.scrollListener = listener;
    }

    /**
     * Used when the view is inflated from XML.
     */
    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }



}
