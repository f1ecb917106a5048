/*
 * Gives each item of a RecyclerView grid insets so that neighbouring items are a fixed gap apart
 * and the outer spans sit a set distance from the edges, with half-gap insets along the scroll
 * axis and edge values on the first and last rows. getItemOffsets binds the GridLayoutManager on
 * its first call, refreshes the span and item counts, then dispatches by orientation. The offset
 * helpers recurse on each other from either edge of a row toward the item's span. Rows are found
 * through the layout manager's SpanSizeLookup, so items covering several spans are placed by their
 * group index.
 */
package com.iqiyi.acg.basewidget;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class GridSpaceDecoration extends RecyclerView.ItemDecoration {

    /**
     * Bound from the RecyclerView on the first getItemOffsets call; getSpanCount and both row
     * checks read it, so none of them work before that call.
     */
    private GridLayoutManager layoutManager;
    /**
     * layoutManager is read once, on the first getItemOffsets call, and kept after that. spanCount
     * and itemCount are read again on every getItemOffsets call.
     */
    private boolean needsInit = true;
    /**
     * The offset helpers and row checks read these instead of taking them as arguments, so they
     * hold valid values only during and after a getItemOffsets call.
     */
    private int spanCount;
    private int itemCount;

    /**
     * horizontalSpacing is the gap between items side by side and verticalSpacing the gap between
     * items one above the other, in either orientation; the four side spaces are the insets at the
     * grid's outer edges.
     */
    private int horizontalSpacing;
    private int verticalSpacing;
    private int leftSpace;
    private int rightSpace;
    private int topSpace;
    private int bottomSpace;

    /**
     * Leaves all four outer insets at 0, so edge items sit flush with the RecyclerView's edges
     * while inner gaps keep the full spacing.
     */
    public GridSpaceDecoration(int horizontalSpacing, int verticalSpacing) {
        this(horizontalSpacing, verticalSpacing, 0, 0);
    }

    /**
     * Keeps the top and bottom insets at 0.
     */
    public GridSpaceDecoration(int horizontalSpacing, int verticalSpacing, int leftSpace, int rightSpace) {
        this(horizontalSpacing, verticalSpacing, leftSpace, rightSpace, 0, 0);
    }

    public GridSpaceDecoration(int horizontalSpacing, int verticalSpacing, int leftSpace, int rightSpace, int topSpace, int bottomSpace) {
        this.horizontalSpacing = horizontalSpacing;
        this.verticalSpacing = verticalSpacing;
        this.leftSpace = leftSpace;
        this.rightSpace = rightSpace;
        this.topSpace = topSpace;
        this.bottomSpace = bottomSpace;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Init gird layout manager and values of grid layout
        if (needsInit) {
            initialize(parent);
            needsInit = false;
        }
        // isLastRow compares against itemCount - 1, so the count must match the adapter as it is
        // now.
        spanCount = getSpanCount();
        itemCount = parent.getAdapter().getItemCount();
        // Any orientation other than VERTICAL takes the horizontal path.
        if (this.layoutManager.getOrientation() == GridLayoutManager.VERTICAL) {
            applyVerticalOffsets(outRect, view, parent, state);
        } else {
            applyHorizontalOffsets(outRect, view, parent, state);
        }
    }

    /**
     * Throws IllegalArgumentException when the layout manager is not a GridLayoutManager,
     * including when there is none; the counts read here are read again by the caller right after.
     */
    private void initialize(RecyclerView parent) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (!(layoutManager instanceof GridLayoutManager)) {
            throw new IllegalArgumentException("LayoutManger must instance of GridLayoutManager while using GridSpaceDecoration");
        }
        this.layoutManager = (GridLayoutManager) layoutManager;
        spanCount = getSpanCount();
        itemCount = parent.getAdapter().getItemCount();
    }

    private void applyVerticalOffsets(Rect outRect,
                                      View view,
                                      RecyclerView parent,
                                      RecyclerView.State state) {
        GridLayoutManager.LayoutParams layoutParams = (GridLayoutManager.LayoutParams) view.getLayoutParams();
        int position = parent.getChildAdapterPosition(view); // item position
        // Every item gets the same total horizontal inset, the gaps and outer spaces shared
        // evenly: with spacing 10, three spans and 20 on both sides, totalSpace is 60 and
        // itemWidth 20. The float cast truncates, so a total of 61 still gives 20.
        int totalSpace = horizontalSpacing * (spanCount - 1) + leftSpace + rightSpace;
        int itemWidth = (int) (1.0f * totalSpace / spanCount);
        int spanSize = layoutParams.getSpanSize();
        int spanIndex = layoutParams.getSpanIndex();
        // Traced for that example: span 0 gets left 20 and right 0, span 1 left 10 and right 10,
        // span 2 left 0 and right 20, so each adjacent pair adds up to 10 and each item to 20.
        outRect.left = getLeftOffset(spanIndex, itemWidth);
        // A span size of 0 or a full-row item takes whatever remains of itemWidth after its left
        // offset; other items use the right offset of the last span they cover, spanIndex +
        // spanSize - 1.
        if (spanSize == 0 || spanSize == spanCount) {
            outRect.right = itemWidth - outRect.left;
        } else {
            int right = spanIndex + spanSize - 1;
            outRect.right = getRightOffset(right, itemWidth);
        }
        // set top and bottom and fix values of first row item and last row item
        outRect.top = verticalSpacing / 2;
        outRect.bottom = verticalSpacing / 2;
        // With only one row an item is both first and last, so it gets topSpace and bottomSpace
        // together.
        boolean isFirstRow = isFirstRow(position);
        if (isFirstRow) {
            outRect.top = topSpace;
        }
        boolean isLastRow = isLastRow(position);
        if (isLastRow) {
            outRect.bottom = bottomSpace;
        }
    }

    /**
     * Same scheme with the axes swapped: spans stack top to bottom, so span offsets go to top and
     * bottom, and the first and last span groups along the scroll axis get leftSpace and
     * rightSpace.
     */
    private void applyHorizontalOffsets(Rect outRect,
                                        View view,
                                        RecyclerView parent,
                                        RecyclerView.State state) {
        GridLayoutManager.LayoutParams layoutParams = (GridLayoutManager.LayoutParams) view.getLayoutParams();
        int position = parent.getChildAdapterPosition(view); // item position
        int spanSize = layoutParams.getSpanSize();
        int spanIndex = layoutParams.getSpanIndex();
        int totalSpace = verticalSpacing * (spanCount - 1) + topSpace + bottomSpace;
        int itemHeight = (int) (1.0f * totalSpace / spanCount);
        outRect.top = getTopOffset(spanIndex, itemHeight);
        if (spanSize == 0 || spanSize == spanCount) {
            outRect.bottom = itemHeight - outRect.top;
        } else {
            int bottom = spanIndex + spanSize - 1;
            outRect.bottom = getBottomOffset(bottom, itemHeight);
        }
        // set left and right and fix values of first row item and last row item
        outRect.left = horizontalSpacing / 2;
        outRect.right = horizontalSpacing / 2;
        boolean isFirstRow = isFirstRow(position);
        if (isFirstRow) {
            outRect.left = leftSpace;
        }
        boolean isLastRow = isLastRow(position);
        if (isLastRow) {
            outRect.right = rightSpace;
        }
    }

    /**
     * Mirror of getLeftOffset on the vertical axis, built from verticalSpacing, topSpace and
     * bottomSpace.
     */
    private int getTopOffset(int spanIndex, int itemHeight) {
        int top;
        if (spanIndex == 0) {
            top = topSpace;
        } else if (spanIndex >= (spanCount / 2)) {
            int spaceAfter = itemHeight - getBottomOffset(spanIndex, itemHeight);
            top = spaceAfter;
        } else {
            int spaceBefore = verticalSpacing - getBottomOffset(spanIndex - 1, itemHeight);
            top = spaceBefore;
        }
        return top;
    }

    /**
     * Mirror of getRightOffset on the vertical axis.
     */
    private int getBottomOffset(int spanIndex, int itemHeight) {
        int bottom;
        if (spanIndex == (spanCount - 1)) {
            bottom = bottomSpace;
        } else if (spanIndex >= (spanCount / 2)) {
            int spaceBefore = verticalSpacing - getTopOffset(spanIndex + 1, itemHeight);
            bottom = spaceBefore;
        } else {
            int spaceAfter = itemHeight - getTopOffset(spanIndex, itemHeight);
            bottom = spaceAfter;
        }
        return bottom;
    }

    /**
     * Spans below spanCount / 2 take the gap minus the previous span's right offset, so the
     * recursion runs down to span 0 and leftSpace; spans from the middle on take itemWidth minus
     * their own right offset, which recurses up to the last span and rightSpace. Each chain moves
     * only toward its own edge, so for indexes 0 to spanCount - 1 it ends there.
     */
    private int getLeftOffset(int spanIndex, int itemWidth) {
        int left;
        if (spanIndex == 0) {
            left = leftSpace;
        } else if (spanIndex >= (spanCount / 2)) {
            int spaceAfter = itemWidth - getRightOffset(spanIndex, itemWidth);
            left = spaceAfter;
        } else {
            int spaceBefore = horizontalSpacing - getRightOffset(spanIndex - 1, itemWidth);
            left = spaceBefore;
        }
        return left;
    }

    /**
     * The last span takes rightSpace, spans from the middle on take the gap minus the next span's
     * left offset, and first-half spans take what itemWidth leaves after their own left offset.
     */
    private int getRightOffset(int spanIndex, int itemWidth) {
        int right;
        if (spanIndex == (spanCount - 1)) {
            right = rightSpace;
        } else if (spanIndex >= (spanCount / 2)) {
            int spaceBefore = horizontalSpacing - getLeftOffset(spanIndex + 1, itemWidth);
            right = spaceBefore;
        } else {
            int spaceAfter = itemWidth - getLeftOffset(spanIndex, itemWidth);
            right = spaceAfter;
        }
        return right;
    }

    /**
     * Protected so a subclass can supply another count; it reads the bound layout manager, so
     * before the first getItemOffsets call it throws NullPointerException.
     */
    protected int getSpanCount() {
        return layoutManager.getSpanCount();
    }

    /**
     * Whether the item is the first row item or not.
     *
     * @param position item position
     * @return true for the first row item, false is not
     */
    protected boolean isFirstRow(int position) {
        // If the adapter is empty, every position gives false.
        if (itemCount <= 0) {
            return false;
        }
        // Rows are span groups from the lookup: with 2 spans and a full-width item 0, item 1 lands
        // in group 1 and is not on the first row.
        GridLayoutManager.SpanSizeLookup spanSizeLookup = layoutManager.getSpanSizeLookup();
        int groupIndex = spanSizeLookup.getSpanGroupIndex(position, spanCount);
        int firstGroupIndex = spanSizeLookup.getSpanGroupIndex(0, spanCount);
        return groupIndex == firstGroupIndex;
    }

    /**
     * Whether the item is the last row item or not.
     *
     * @param position item position
     * @return true for last row item, false is not
     */
    protected boolean isLastRow(int position) {
        if (itemCount <= 0) {
            return false;
        }
        GridLayoutManager.SpanSizeLookup spanSizeLookup = layoutManager.getSpanSizeLookup();
        int groupIndex = spanSizeLookup.getSpanGroupIndex(position, spanCount);
        // This uses the itemCount read on the current getItemOffsets call to find the last row.
        int lastGroupIndex = spanSizeLookup.getSpanGroupIndex(itemCount - 1, spanCount);
        return groupIndex == lastGroupIndex;
    }
}
