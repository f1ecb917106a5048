package com.iqiyi.commonwidget.feed;

import androidx.recyclerview.widget.RecyclerView;

import io.reactivex.disposables.Disposable;

/**
 * Groups a RecyclerView, its adapter and a Disposable kept in disposable.
 */
public class FeedRecyclerHolder {
    public Disposable disposable;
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
