package com.iqiyi.basefinance.widget.ptr.utils;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import org.velreren.basecore.widget.ptr.util.RecyclerViewUtils;

/**
 * The list positions of a RecyclerView as the ptr widgets read them: RecyclerViewUtils' counts
 * and positions, and moving an item to a given offset from the top.
 */
public final class RecyclerViewUtils2 {
    private RecyclerViewUtils2() {
    }

    public static int getTotalItemCount(RecyclerView recyclerView) {
        return RecyclerViewUtils.getTotalItemCount(recyclerView);
    }

    public static int getVisibleItemCount(RecyclerView recyclerView) {
        return RecyclerViewUtils.getVisibleItemCount(recyclerView);
    }

    public static int getFirstVisiblePosition(RecyclerView recyclerView) {
        return RecyclerViewUtils.getFirstVisiblePosition(recyclerView);
    }

    public static int getFirstCompletelyVisiblePosition(RecyclerView recyclerView) {
        return RecyclerViewUtils.getFirstCompletelyVisiblePosition(recyclerView);
    }

    public static int getLastVisiblePosition(RecyclerView recyclerView) {
        return RecyclerViewUtils.getLastVisiblePosition(recyclerView);
    }

    public static int getLastCompletelyVisiblePosition(RecyclerView recyclerView) {
        return RecyclerViewUtils.getLastCompletelyVisiblePosition(recyclerView);
    }

    /** Scrolls so that the item at pos stands offset px below the list's top. */
    public static void setSelectionFromTop(RecyclerView recyclerView, int pos, int offset) {
        RecyclerView.LayoutManager manager = recyclerView == null ? null : recyclerView.getLayoutManager();
        if (manager instanceof LinearLayoutManager) {
            ((LinearLayoutManager) manager).scrollToPositionWithOffset(pos, offset);
        } else if (manager instanceof StaggeredGridLayoutManager) {
            ((StaggeredGridLayoutManager) manager).scrollToPositionWithOffset(pos, offset);
        } else if (manager != null) {
            manager.scrollToPosition(pos);
        }
    }
}
