package com.iqiyi.basefinance.widget.ptr.internal;

/**
 * Scroll callbacks of a PtrSimpleLayout's content view, in list terms whatever the view is.
 */
public interface PtrScrollListener<V> {

    void onScrollStateChanged(V view, int scrollState);

    void onScroll(V view, int firstVisibleItem, int visibleItemCount, int totalItemCount);
}
