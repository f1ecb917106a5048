package com.iqiyi.commonwidget.pagergrid;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Lays a list out as horizontal pages of rows x columns (the emoticon panel): item i goes on page
 * i / (rows * columns), filling a page row by row. A swipe ends on the nearest page; the listener
 * hears the page count and each change of page.
 */
public class PagerGridLayoutManager extends RecyclerView.LayoutManager {

    public interface PageListener {
        void onPageCountChanged(int count);

        void onPageChanged(int oldIndex, int pageIndex);
    }

    private int mRows;
    private int mColumns;
    private int mOffsetX;
    private int mPageCount = -1;
    private int mPageIndex;
    private PageListener mPageListener;

    private final RecyclerView.OnScrollListener mSnap = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            if (newState == RecyclerView.SCROLL_STATE_IDLE && pageWidth() > 0) {
                int target = Math.round((float) mOffsetX / pageWidth());
                int dx = target * pageWidth() - mOffsetX;
                if (dx != 0) {
                    recyclerView.smoothScrollBy(dx, 0);
                }
            }
        }
    };

    public PagerGridLayoutManager(int rows, int columns) {
        mRows = Math.max(1, rows);
        mColumns = Math.max(1, columns);
    }

    public void setRowCount(int rows) {
        mRows = Math.max(1, rows);
        requestLayout();
    }

    public void setColumnCount(int columns) {
        mColumns = Math.max(1, columns);
        requestLayout();
    }

    public int getPageSize() {
        return mRows * mColumns;
    }

    public void setPageListener(PageListener listener) {
        mPageListener = listener;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        view.addOnScrollListener(mSnap);
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(view, recycler);
        view.removeOnScrollListener(mSnap);
    }

    private int pageWidth() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    private int pageHeight() {
        return getHeight() - getPaddingTop() - getPaddingBottom();
    }

    @Override
    public boolean canScrollHorizontally() {
        return true;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        int pages = state.getItemCount() == 0 ? 0 : (state.getItemCount() + getPageSize() - 1) / getPageSize();
        if (pages != mPageCount) {
            mPageCount = pages;
            if (mPageListener != null) {
                mPageListener.onPageCountChanged(pages);
            }
        }
        mOffsetX = Math.max(0, Math.min(mOffsetX, maxOffset()));
        fill(recycler, state);
    }

    private int maxOffset() {
        return Math.max(0, (mPageCount - 1) * pageWidth());
    }

    private void fill(RecyclerView.Recycler recycler, RecyclerView.State state) {
        detachAndScrapAttachedViews(recycler);
        int width = pageWidth();
        if (width <= 0 || state.getItemCount() == 0) {
            return;
        }
        int cellWidth = width / mColumns;
        int cellHeight = pageHeight() / mRows;
        int first = Math.max(0, mOffsetX / width - 1) * getPageSize();
        int last = Math.min(state.getItemCount(), (mOffsetX / width + 2) * getPageSize());
        for (int i = first; i < last; i++) {
            int page = i / getPageSize();
            int inPage = i % getPageSize();
            int left = getPaddingLeft() + page * width + (inPage % mColumns) * cellWidth - mOffsetX;
            int top = getPaddingTop() + (inPage / mColumns) * cellHeight;
            if (left + cellWidth <= 0 || left >= getWidth()) {
                continue;
            }
            View child = recycler.getViewForPosition(i);
            addView(child);
            measureChildWithMargins(child, width - cellWidth, pageHeight() - cellHeight);
            layoutDecorated(child, left, top, left + cellWidth, top + cellHeight);
        }
        int page = width > 0 ? Math.round((float) mOffsetX / width) : 0;
        if (page != mPageIndex) {
            int old = mPageIndex;
            mPageIndex = page;
            if (mPageListener != null) {
                mPageListener.onPageChanged(old, page);
            }
        }
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int target = Math.max(0, Math.min(mOffsetX + dx, maxOffset()));
        int consumed = target - mOffsetX;
        mOffsetX = target;
        fill(recycler, state);
        return consumed;
    }

    @Override
    public void scrollToPosition(int position) {
        mOffsetX = Math.max(0, Math.min(position / getPageSize() * pageWidth(), maxOffset()));
        requestLayout();
    }
}
