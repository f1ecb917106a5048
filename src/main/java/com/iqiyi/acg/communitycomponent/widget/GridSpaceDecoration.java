/*
 * An item decoration that spaces a GridLayoutManager grid with fixed gaps between cells and
 * separate outer edges. The first getItemOffsets call caches the layout manager, and every call
 * rereads span and item counts and applies vertical or horizontal offsets. Across the span axis,
 * paired recursive helpers split the insets. Along the scroll axis, each cell gets half the
 * spacing, and the first and last span groups get the edge values.
 */
package com.iqiyi.acg.communitycomponent.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

public class GridSpaceDecoration extends RecyclerView.ItemDecoration {

    private GridLayoutManager layoutManager;

    private int spanCount;
    private int itemCount;
    private boolean needsSetup = true;

    private int horizontalSpacing;
    private int verticalSpacing;

    private int leftEdge;
    private int rightEdge;
    private int topEdge;
    private int bottomEdge;

    public GridSpaceDecoration(int horizontalSpacing, int verticalSpacing, int leftEdge, int rightEdge) {
        this(horizontalSpacing, verticalSpacing, leftEdge, rightEdge, 0, 0);
    }

    public GridSpaceDecoration(int horizontalSpacing, int verticalSpacing,
                               int leftEdge, int rightEdge, int topEdge, int bottomEdge) {
        this.horizontalSpacing = horizontalSpacing;
        this.verticalSpacing = verticalSpacing;
        this.leftEdge = leftEdge;
        this.rightEdge = rightEdge;
        this.topEdge = topEdge;
        this.bottomEdge = bottomEdge;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // The layout manager is read once. Span count and item count are read again on every call.
        if (needsSetup) {
            initLayoutInfo(parent);
            needsSetup = false;
        }
        spanCount = getSpanCount();
        // This needs an attached adapter. The count is reread so the first- and last-row checks
        // follow items added after setup.
        itemCount = parent.getAdapter().getItemCount();
        if (layoutManager.getOrientation() == OrientationHelper.VERTICAL) {
            applyVerticalOffsets(outRect, view, parent, state);
        } else {
            applyHorizontalOffsets(outRect, view, parent, state);
        }
    }

    /**
     * Left-half offsets build rightward from leftEdge at span 0: each left inset is the spacing
     * minus the previous cell's right inset. Right-half offsets build leftward from rightEdge at
     * the last span, so the two recursions meet in the middle. Example with 3 spans, spacing 10
     * and edges 20: width is 20, and spans 0, 1 and 2 get left/right insets of 20/0, 10/10 and
     * 0/20.
     */
    private int getLeftOffset(int position, int width) {
        if (position == 0) {
            return leftEdge;
        }
        if (position >= spanCount / 2) {
            return width - getRightOffset(position, width);
        }
        return horizontalSpacing - getRightOffset(position - 1, width);
    }

    private int getRightOffset(int position, int width) {
        if (position == spanCount - 1) {
            return rightEdge;
        }
        if (position >= spanCount / 2) {
            return horizontalSpacing - getLeftOffset(position + 1, width);
        }
        return width - getLeftOffset(position, width);
    }

    /**
     * The same recursion as the left/right pair, on the vertical axis for horizontally scrolling
     * grids, using topEdge, bottomEdge and verticalSpacing.
     */
    private int getTopOffset(int position, int height) {
        if (position == 0) {
            return topEdge;
        }
        if (position >= spanCount / 2) {
            return height - getBottomOffset(position, height);
        }
        return verticalSpacing - getBottomOffset(position - 1, height);
    }

    private int getBottomOffset(int position, int height) {
        if (position == spanCount - 1) {
            return bottomEdge;
        }
        if (position >= spanCount / 2) {
            return verticalSpacing - getTopOffset(position + 1, height);
        }
        return height - getTopOffset(position, height);
    }


    /**
     * 设置竖向布局的偏移值
     */
    private void applyVerticalOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        GridLayoutManager.LayoutParams params = (GridLayoutManager.LayoutParams) view.getLayoutParams();
        int position = parent.getChildAdapterPosition(view);
        // The total horizontal inset each cell gets: all gaps plus both edges, shared evenly
        // across spans and truncated to an int.
        int width = (int) (1.0f * (horizontalSpacing * (spanCount - 1) + leftEdge + rightEdge) / spanCount);
        int spanSize = params.getSpanSize();
        int spanIndex = params.getSpanIndex();
        outRect.left = getLeftOffset(spanIndex, width);
        // A cell that spans the full row, or reports span size 0, gets the span-0 left inset
        // (leftEdge) and the rest of width on the right. Any other cell takes the right inset of
        // the last span it covers.
        if (spanSize == 0 || spanSize == spanCount) {
            outRect.right = width - outRect.left;
        } else {
            outRect.right = getRightOffset(spanIndex + spanSize - 1, width);
        }
        outRect.top = verticalSpacing / 2;
        outRect.bottom = verticalSpacing / 2;

        // The first and last span groups take topEdge and bottomEdge instead of half the spacing.
        // Interior rows are therefore separated by twice verticalSpacing / 2, e.g. 10 for spacing
        // 10 and 10 for spacing 11.
        if (isFirstRow(position)) {
            // first row
            outRect.top = topEdge;
        }
        if (isLastRow(position)) {
            // last row
            outRect.bottom = bottomEdge;
        }
    }

    private void applyHorizontalOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        GridLayoutManager.LayoutParams params = (GridLayoutManager.LayoutParams) view.getLayoutParams();
        int position = parent.getChildAdapterPosition(view);
        int spanSize = params.getSpanSize();
        int spanIndex = params.getSpanIndex();
        int height = (int) (1.0f * (verticalSpacing * (spanCount - 1) + topEdge + bottomEdge) / spanCount);

        outRect.top = getTopOffset(spanIndex, height);
        if (spanSize == 0 || spanSize == spanCount) {
            outRect.bottom = height - outRect.top;
        } else {
            outRect.bottom = getBottomOffset(spanIndex + spanSize - 1, height);
        }
        outRect.left = horizontalSpacing / 2;
        outRect.right = horizontalSpacing / 2;

        // In a horizontal grid a span group is a column, so the first and last columns take
        // leftEdge and rightEdge.
        if (isFirstRow(position)) {
            // first column
            outRect.left = leftEdge;
        }
        if (isLastRow(position)) {
            // last column
            outRect.right = rightEdge;
        }
    }

    /**
     * Comparing span groups lets a row partly filled by the last items still count as last.
     * Returns false for an empty adapter.
     */
    protected boolean isLastRow(int position) {
        if (itemCount <= 0) {
            return false;
        }
        final GridLayoutManager.SpanSizeLookup spanSizeLookup = layoutManager.getSpanSizeLookup();
        int lastSpanGroupIndex = spanSizeLookup.getSpanGroupIndex(itemCount - 1, spanCount);
        int thisSpanGroupIndex = spanSizeLookup.getSpanGroupIndex(position, spanCount);

        return lastSpanGroupIndex == thisSpanGroupIndex;
    }

    protected boolean isFirstRow(int position) {
        if (itemCount <= 0) {
            return false;
        }
        final GridLayoutManager.SpanSizeLookup spanSizeLookup = layoutManager.getSpanSizeLookup();
        int lastSpanGroupIndex = spanSizeLookup.getSpanGroupIndex(0, spanCount);
        int thisSpanGroupIndex = spanSizeLookup.getSpanGroupIndex(position, spanCount);

        return lastSpanGroupIndex == thisSpanGroupIndex;
    }

    /**
     * Throws IllegalArgumentException unless the RecyclerView uses a GridLayoutManager, because
     * span indexes, span groups and orientation all come from it.
     */
    private void initLayoutInfo(RecyclerView parent) {
        RecyclerView.LayoutManager lm = parent.getLayoutManager();
        if (!(lm instanceof GridLayoutManager)) {
            throw new IllegalArgumentException("LayoutManger must instance of GridLayoutManager " +
                    "while using GridSpaceDecoration");
        }
        layoutManager = (GridLayoutManager) lm;
        spanCount = getSpanCount();
        RecyclerView.Adapter adapter = parent.getAdapter();
        itemCount = adapter.getItemCount();
    }

    /**
     * Protected so a subclass can supply a span count other than the layout manager's.
     */
    protected int getSpanCount() {
        return layoutManager.getSpanCount();
    }

}
