package org.velreren.basecard.common.utils;

import android.view.View;
import android.view.ViewParent;

import androidx.recyclerview.widget.RecyclerView;

import org.velreren.basecard.common.statics.CardContext;

/**
 * The card scrolls of ListViewScrollUtils for a RecyclerView page: a card to the top, to a rate of
 * the page's height, after the finger, or back into view when it is cut off.
 */
public class RecyclerViewScrollUtils {

    private RecyclerViewScrollUtils() {
    }

    public static void smoothScrollToTop(RecyclerView recyclerView, int position) {
        smoothScrollToPositionFromTop(recyclerView, position, 0);
    }

    /**
     * Moves the card at position so that its title (paddingTop high, else the card's height) stands
     * at toY of the page: 0 and below the top, 1 the bottom, above 1 a pixel offset, between them a
     * rate. A card already above that place stays.
     */
    public static void smoothScrollToTopByRate(RecyclerView recyclerView, int position, int paddingTop, float toY) {
        int offset = 0;
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        View view = layoutManager != null ? layoutManager.findViewByPosition(position) : null;
        if (view != null) {
            if (paddingTop <= 0) {
                paddingTop = view.getMeasuredHeight();
            }
            if (toY <= 0) {
                offset = 0;
            } else if (toY == 1f) {
                offset = recyclerView.getHeight() - paddingTop;
            } else if (toY > 1f) {
                offset = (int) toY;
            } else {
                offset = (int) (recyclerView.getHeight() * toY - paddingTop / 2);
            }
            if (view.getTop() < offset) {
                return;
            }
        }
        smoothScrollToPositionFromTop(recyclerView, position, offset);
    }

    /**
     * While the finger moves up (dy below 0), the card follows to itemView.getTop() + dy.
     */
    public static void triggerMatchSmoothScroll(View itemView, int dy) {
        RecyclerView recyclerView = findRecyclerView(itemView);
        if (recyclerView != null && dy < 0) {
            recyclerView.smoothScrollBy(0, -dy);
        }
    }

    /**
     * A card cut off at the top comes to the top; one cut off at the bottom has its top moved to half
     * the page's height.
     */
    public static void triggerPositionSmoothScroll(View itemView, int eventY) {
        RecyclerView recyclerView = findRecyclerView(itemView);
        if (recyclerView == null) {
            return;
        }
        int height = recyclerView.getMeasuredHeight();
        if (itemView.getTop() < 0) {
            recyclerView.smoothScrollBy(0, itemView.getTop());
        } else if (itemView.getBottom() > height) {
            recyclerView.smoothScrollBy(0, itemView.getTop() - height / 2);
        }
    }

    public static void smoothScrollToPosition(View view, int position) {
        RecyclerView recyclerView = findRecyclerView(view);
        if (recyclerView == null) {
            return;
        }
        if (position < 0) {
            if (CardContext.isDebug()) {
                throw new IllegalStateException("RecyclerView scroll position can not be < 0");
            }
            return;
        }
        recyclerView.smoothScrollToPosition(position);
    }

    public static void smoothScrollBy(View view, int dy) {
        RecyclerView recyclerView = findRecyclerView(view);
        if (recyclerView != null) {
            recyclerView.smoothScrollBy(0, dy);
        }
    }

    private static void smoothScrollToPositionFromTop(RecyclerView recyclerView, int position, int offset) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager == null || position < 0) {
            return;
        }
        OffsetSmoothScroller scroller = new OffsetSmoothScroller(recyclerView.getContext(), offset);
        scroller.setTargetPosition(position);
        layoutManager.startSmoothScroll(scroller);
    }

    /**
     * The page list: the view itself, or the list that holds it.
     */
    private static RecyclerView findRecyclerView(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        ViewParent parent = view != null ? view.getParent() : null;
        return parent instanceof RecyclerView ? (RecyclerView) parent : null;
    }
}
