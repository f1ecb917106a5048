/*
 * Draws a sticky section header over the top of a ReactRecyclerView and blocks touches beneath it.
 * On each onDrawOver pass it asks StickyHeaderInterface which header belongs to the topmost
 * visible item and measures that header to the list width. It then draws the header at the top, or
 * shifts it up as the next header's top reaches its bottom. The header view and its position are
 * cached across passes and rebuilt only when the position changes, with the old view handed back
 * through ReactRecyclerView.recycleHeaderView. mStickyHeaderHeight, set while measuring, tells the
 * touch listener how tall an area to intercept.
 */
package com.facebook.react.views.recyclerlistview;

import android.graphics.Canvas;
import androidx.recyclerview.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

public class HeaderItemDecoration extends RecyclerView.g {
    private StickyHeaderInterface mListener;
    /**
     * Height of the header measured in the latest draw pass, or 0. It is reset at the start of
     * every onDrawOver and read by the touch listener.
     */
    private int mStickyHeaderHeight;

    /**
     * Adapter position of the cached header. It is 0 after resetCurrentHeader, so after a reset
     * only the null view forces a rebind.
     */
    private int mCurrentHeaderPos;
    private View mCurrentHeaderView;

    public HeaderItemDecoration(final RecyclerView recyclerView, StickyHeaderInterface listener) {
        this.mListener = listener;
        recyclerView.addOnItemTouchListener(new RecyclerView.k() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                // Touches within the drawn header's height are intercepted and then dropped by the
                // empty onTouchEvent. This height is 0 while no header is drawn.
                return e.getY() <= mStickyHeaderHeight;
            }

            @Override
            public void onTouchEvent(RecyclerView rv, MotionEvent e) {

            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

            }
        });
    }

    int getCurrentHeaderPos() {
        return mCurrentHeaderPos;
    }

    /**
     * Hands the cached header back to the list and clears the cache, so the next draw pass asks
     * the listener for a fresh header view.
     */
    void resetCurrentHeader(ReactRecyclerView recyclerView) {
        recyclerView.recycleHeaderView(mCurrentHeaderView);
        mCurrentHeaderPos = 0;
        mCurrentHeaderView = null;
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.r state) {
        super.onDrawOver(c, parent, state);
        // Cleared first so that every early return below leaves touch interception off.
        mStickyHeaderHeight = 0;
        View topChild = parent.getChildAt(0);
        if (topChild == null) {
            return;
        }

        int topChildPosition = parent.getChildAdapterPosition(topChild);
        if (topChildPosition == RecyclerView.NO_POSITION) {
            return;
        }
        View currentHeader = getHeaderViewForItem(topChildPosition, parent);
        if (currentHeader == null) {
            return;
        }

        // Measuring also stores the header height in mStickyHeaderHeight. Because the header is
        // laid out at y 0, getBottom then equals that height.
        fixLayoutSize(parent, currentHeader);
        int contactPoint = currentHeader.getBottom();
        View childInContact = getChildInContact(parent, contactPoint);

        if (childInContact == null) {
            mStickyHeaderHeight = 0;
            return;
        }

        // When the row touching the header's bottom edge is itself a header, the current header is
        // pushed up instead of drawn in place.
        if (mListener.isHeader(parent.getChildAdapterPosition(childInContact))) {
            moveHeader(c, currentHeader, childInContact);
            return;
        }

        if (mListener.isHeader(topChildPosition) && topChild.getTop() == 0) {
            // don't draw a header if the first item in the list is a header
            mStickyHeaderHeight = 0;
        } else {
            drawHeader(c, currentHeader);
        }
    }

    private View getHeaderViewForItem(int itemPosition, RecyclerView parent) {
        int headerPosition = mListener.getHeaderPositionForItem(itemPosition);
        if (headerPosition == RecyclerView.NO_POSITION) {
            return null;
        }

        View header;
        // Rebinds only when nothing is cached or the section has changed; otherwise the same view
        // is reused on every frame.
        if (mCurrentHeaderView == null || headerPosition != mCurrentHeaderPos) {
            header = mListener.getHeaderLayout(headerPosition);
            mListener.bindHeaderData(header, headerPosition);
            // The previous view is recycled after the new one is bound; on the first call that
            // view is null.
            recycleHeaderView(parent, mCurrentHeaderView);
            mCurrentHeaderView = header;
            mCurrentHeaderPos = headerPosition;
            mListener.prepareNextHeader(headerPosition);
        } else {
            header = mCurrentHeaderView;
        }
        return header;
    }

    private void recycleHeaderView(RecyclerView parent, View currentHeader) {
        // The cast requires the list to be a ReactRecyclerView; any other type throws
        // ClassCastException.
        ReactRecyclerView rrv = (ReactRecyclerView) parent;
        rrv.recycleHeaderView(currentHeader);
    }

    private void drawHeader(Canvas c, View header) {
        c.save();
        c.translate(0, 0);
        header.draw(c);
        c.restore();
    }

    private void moveHeader(Canvas c, View currentHeader, View nextHeader) {
        c.save();
        // Offsets the header so its bottom meets the next header's top. With a 60px header and the
        // next header's top at 40, it is drawn from -20 to 40.
        c.translate(0, nextHeader.getTop() - currentHeader.getHeight());
        currentHeader.draw(c);
        c.restore();
    }

    private View getChildInContact(RecyclerView parent, int contactPoint) {
        View childInContact = null;
        // Returns the first child, in child order, whose span covers the contact point (top <=
        // point < bottom), or null if none does. With a point of 60, a child from 50 to 110
        // matches, but one ending at 60 does not.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (child.getBottom() > contactPoint) {
                if (child.getTop() <= contactPoint) {
                    childInContact = child;
                    break;
                }
            }
        }
        return childInContact;
    }

    private void fixLayoutSize(ViewGroup parent, View view) {
        // Width is forced to the list's width, while height is left unspecified so the header
        // takes its natural height.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(parent.getHeight(), View.MeasureSpec.UNSPECIFIED);

        view.measure(widthSpec, heightSpec);
        view.layout(0, 0, view.getMeasuredWidth(), mStickyHeaderHeight = view.getMeasuredHeight());
    }

    /**
     * Callbacks the list supplies: header lookup by item (NO_POSITION when there is none), view
     * creation, binding, a header test, and a hook run after each newly bound header.
     */
    public interface StickyHeaderInterface {
        int getHeaderPositionForItem(int itemPosition);

        View getHeaderLayout(int headerPosition);

        void bindHeaderData(View header, int headerPosition);

        boolean isHeader(int itemPosition);

        public void prepareNextHeader(int currentHeaderPos);
    }
}
