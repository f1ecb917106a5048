package com.iqiyi.commonwidget.feed;

import androidx.recyclerview.widget.RecyclerView;

import io.reactivex.disposables.b;

/**
 * Groups a RecyclerView, its adapter and a handle of type b kept in disposable.
 */
public class FeedRecyclerHolder {
    public b disposable;
    public RecyclerView.Adapter adapter;
    public RecyclerView recyclerView;

    public boolean isReady() {
        throw null;
    }

    final void checkAndNotify() {
        if(recyclerView != null && adapter != null) {
            isReady();
            throw null;
        }
    }
}
