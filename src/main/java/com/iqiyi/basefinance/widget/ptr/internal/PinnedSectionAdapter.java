package com.iqiyi.basefinance.widget.ptr.internal;

/**
 * An adapter whose items of some view types stay pinned at the top of a PinnedSectionRecyclerView
 * while their section scrolls by.
 */
public interface PinnedSectionAdapter {

    boolean isItemTypePinned(int viewType);

    boolean hasPinnedItem();
}
