package com.iqiyi.basefinance.widget.ptr.internal;

import android.view.MotionEvent;
import android.view.View;
import android.widget.SectionIndexer;

/**
 * What PinnedShadowHelper reads from the list it pins sections of, in list terms.
 */
public interface PinnedSectionHost {

    View getListChildAt(int pos);

    int getItemCount();

    int getListPaddingTop();

    int getListPaddingLeft();

    int getListPaddingRight();

    int getListPaddingBottom();

    int getItemViewType(int pos);

    boolean isItemViewTypePinned(int viewType);

    boolean isAdapterHasPinned();

    SectionIndexer getSectionIndexer();

    int getFirstVisiblePosition();

    int getLastVisiblePosition();

    /** A view for the item at pos, bound, to draw as the pinned shadow. */
    View createViewAt(int pos, View recycleView);

    long getItemId(int pos);

    /** The list's own touch dispatch, bypassing the helper. */
    void superDispatchTouchEvent(MotionEvent ev);

    boolean performPinnedItemClick(View pinnedChild, int itemPosition, long itemId);

    boolean adapterNull();
}
