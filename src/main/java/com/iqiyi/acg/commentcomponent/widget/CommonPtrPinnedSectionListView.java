/*
 * A pull-to-refresh list whose inner content view is a PinnedHeaderListView set up with no
 * divider, no scrollbar, no fading edge and no overscroll. Header, count and selection calls go to
 * that inner list only when mContentView is non-null. Scroll events from the inner list are passed
 * on to one stored listener.
 */
package com.iqiyi.acg.commentcomponent.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.iqiyi.acg.basewidget.PinnedHeaderListView;

import org.velreren.basecore.widget.ptr.widget.PtrSimpleListView;

public class CommonPtrPinnedSectionListView extends PtrSimpleListView {
    /**
     * Holds at most one listener, and each addOnScrollListener call replaces the one before it.
     */
    private AbsListView.OnScrollListener scrollListener;

    public CommonPtrPinnedSectionListView(Context context) {
        super(context);
    }

    public CommonPtrPinnedSectionListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommonPtrPinnedSectionListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void addHeaderView(View view) {
        // A header added while mContentView is null is dropped, and any exception from the inner
        // addHeaderView is caught and ignored.
        if(mContentView != null) {
            try {
                ((ListView) mContentView).addHeaderView(view);
            } catch (Exception e) {

            }
        }
    }

    @Override
    public void addOnScrollListener(AbsListView.OnScrollListener listener) {
        // Setting null stops scroll events from being passed on.
        scrollListener = listener;
    }

    @Override
    protected PinnedHeaderListView initContentView(Context context) {
        final PinnedHeaderListView listView = new PinnedHeaderListView(context);
        listView.setDivider(null);
        listView.setVerticalScrollBarEnabled(false);
        listView.setLayoutParams(generateDefaultLayoutParams());
        // An empty ColorDrawable is a transparent selector, so pressed rows show no highlight.
        listView.setSelector(new ColorDrawable());
        listView.setScrollingCacheEnabled(false);
        listView.setFadingEdgeLength(0);
        listView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        Drawable background = getBackground();
        if (background != null) {
            listView.setBackgroundDrawable(background);
        }

        // The field is read on every event, so a listener set after this list is built still
        // receives events.
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollListener != null) {
                    scrollListener.onScrollStateChanged(view, scrollState);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (scrollListener != null) {
                    scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }
            }
        });

        return listView;
    }

    /**
     * 移除头布局
     */
    public boolean removeHeaderView2(View view) {
        if (mContentView != null) {
            return ((ListView) mContentView).removeHeaderView(view);
        } else {
            // Returns false when there is no inner list, the same result ListView gives for a view
            // that is not one of its headers.
            return false;
        }
    }

    public int getHeaderViewsCount() {
        if (mContentView != null) {
            return ((ListView) mContentView).getHeaderViewsCount();
        } else {
            // Returns 0 when there is no inner list.
            return 0;
        }
    }

    /** Takes off a header that addHeaderView put on; nothing happens before the list exists. */
    public void removeHeader(View view) {
        if (mContentView != null) {
            ((ListView) mContentView).removeHeaderView(view);
        }
    }

    /**
     * 设置选中项
     */
    public void setSelection(int position) {
        // The position counts header views, as ListView positions do, so with two headers the
        // first data row is position 2.
        if (mContentView != null) {
            ((ListView) mContentView).setSelection(position);
        }
    }
}
