/*
 * Pull-to-refresh recycler container for switching chapters. Every constructor runs init, which
 * installs a ChapterSwitchFootView as the load view and a ChapterSwitchHeadView as the refresh
 * view. The pull distance is capped just past the larger trigger threshold. The list counts as
 * showing its first or last item whenever the content view cannot scroll further in that
 * direction.
 */
package com.iqiyi.acg.comic.creader.core.recyclerview;

import android.content.Context;
import android.util.AttributeSet;

import com.iqiyi.commonwidget.ptr.PtrSimpleRecyclerViewWorkaround;

@Deprecated
public class ChapterSwitchPtrSimpleRecyclerView extends PtrSimpleRecyclerViewWorkaround {
    private boolean initialized = false;

    public ChapterSwitchPtrSimpleRecyclerView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        if (!initialized) {
            setLoadView(new ChapterSwitchFootView(context));
            setRefreshView(new ChapterSwitchHeadView(context));
            initialized = true;
        }
    }

    // PtrAbstractLayout's own getMaxPullOffset is private: this limit applies once it is protected.
    protected float getMaxPullOffset() {
        // Example: a refresh threshold of 120 and a load threshold of 80 give 121, so either pull
        // can just pass its own trigger point.
        return (mPtrIndicator.getOffsetToRefresh() > mPtrIndicator.getOffsetToLoad() ? mPtrIndicator.getOffsetToRefresh() : mPtrIndicator.getOffsetToLoad()) + 1f;
    }

    @Override
    protected boolean seeFirstItemCompletely() {
        // canScrollVertically(-1) is false once nothing lies above; a list too short to scroll
        // reads as both first and last item fully seen.
        return !mContentView.canScrollVertically(-1);
    }

    @Override
    protected boolean seeLastItemCompletely() {
        return !mContentView.canScrollVertically(1);
    }

    public ChapterSwitchPtrSimpleRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ChapterSwitchPtrSimpleRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }
}
