package org.velreren.basecore.widget.ptr.internal;

import android.view.View;
import android.widget.AbsListView;

import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.basefinance.widget.ptr.internal.PtrScrollListener;

/**
 * Scroll callbacks of a pull-to-refresh layout's content, whether a ListView or a RecyclerView:
 * the state and the visible range in list terms (the ptr's PtrScrollListener), and the raw scroll
 * of either kind of view, which a listener may take as well.
 */
public interface WrapScrollListener<V extends View> extends PtrScrollListener<V> {

    /** A ListView's raw scroll. */
    default void onListViewScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    /** A RecyclerView's raw scroll, in pixels. */
    default void onRecyclerViewScroll(RecyclerView recyclerView, int dx, int dy) {
    }
}
