package com.iqiyi.basefinance.widget.ptr.utils;

import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.basefinance.widget.ptr.internal.PtrScrollListener;

/**
 * Turns a PtrScrollListener into a RecyclerView.OnScrollListener: each scroll reports the first
 * visible position, the visible count and the item count.
 */
public final class ScrollListenerAdapter extends RecyclerView.OnScrollListener {
    private final PtrScrollListener<RecyclerView> mListener;

    private ScrollListenerAdapter(PtrScrollListener<RecyclerView> listener) {
        mListener = listener;
    }

    public static RecyclerView.OnScrollListener wrap(PtrScrollListener<RecyclerView> listener) {
        return new ScrollListenerAdapter(listener);
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        if (mListener != null) {
            mListener.onScrollStateChanged(recyclerView, newState);
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        if (mListener != null) {
            mListener.onScroll(recyclerView, RecyclerViewUtils2.getFirstVisiblePosition(recyclerView),
                    RecyclerViewUtils2.getVisibleItemCount(recyclerView),
                    RecyclerViewUtils2.getTotalItemCount(recyclerView));
        }
    }
}
