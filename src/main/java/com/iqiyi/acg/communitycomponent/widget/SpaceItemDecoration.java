/*
 * Adds blank space around RecyclerView items through getItemOffsets, using horizontal or vertical
 * offsets depending on the orientation given at construction. Each item is treated as first, last
 * or inner, and the edge-flags bitmask decides whether that group gets the space. Items in a group
 * whose flag is off get zero offsets.
 */
package com.iqiyi.acg.communitycomponent.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    /**
     * The flags are combined with bitwise OR. EDGE_LEFT governs the first item, EDGE_RIGHT the
     * last and EDGE_INNER everything between. In vertical mode EDGE_LEFT means the top of the
     * first item and EDGE_RIGHT the bottom of the last.
     */
    public final static int EDGE_LEFT = 4;
    public final static int EDGE_RIGHT = 2;
    public final static int EDGE_INNER = 1;

    private int orientation;

    private int edgeFlags = EDGE_INNER;

    private int space = 10;//单位是像素，要注意哦

    public SpaceItemDecoration(int orientation, int space) {
        this(orientation, space, EDGE_INNER);
    }

    public SpaceItemDecoration(int orientation, int space, int edgeFlags) {
        this.orientation = orientation;
        this.space = space;
        this.edgeFlags = edgeFlags;
    }

    /**
     * Example with edgeFlags = EDGE_LEFT | EDGE_INNER = 5, space 10 and 3 items: position 0 gets
     * left 10, position 1 gets left 10 and right 10, and position 2 gets 0 because bit 2 is clear.
     * Two neighbouring inner items end up 2*space apart. With a single item, position 0 is checked
     * first, so only EDGE_LEFT applies.
     */
    private void setHorizontalOffsets(Rect outRect, int itemPosition, int itemCount) {
        if (itemPosition == 0) {
            //第一个
            if ((edgeFlags & EDGE_LEFT) != 0) {
                outRect.set(space, 0, 0, 0);
            } else {
                outRect.set(0, 0, 0, 0);
            }
        } else if (itemPosition == itemCount - 1) {
            //最后一个
            if ((edgeFlags & EDGE_RIGHT) != 0) {
                outRect.set(0, 0, space, 0);
            } else {
                outRect.set(0, 0, 0, 0);
            }
        } else {
            if ((edgeFlags & EDGE_INNER) != 0) {
                outRect.set(space, 0, space, 0);
            } else {
                outRect.set(0, 0, 0, 0);
            }
        }
    }

    private void setVerticalOffsets(Rect outRect, int itemPosition, int itemCount) {
        if (itemPosition == 0) {
            if ((edgeFlags & EDGE_LEFT) != 0) {
                outRect.set(0, space, 0, 0);
            } else {
                outRect.set(0, 0, 0, 0);
            }
        } else if (itemPosition == itemCount - 1) {
            if ((edgeFlags & EDGE_RIGHT) != 0) {
                outRect.set(0, 0, 0, space);
            } else {
                outRect.set(0, 0, 0, 0);
            }
        } else {
            if ((edgeFlags & EDGE_INNER) != 0) {
                outRect.set(0, space, 0, space);
            } else {
                outRect.set(0, 0, 0, 0);
            }
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int itemPosition = parent.getChildLayoutPosition(view);
        // For any orientation other than the two LinearLayoutManager constants, the offsets stay
        // as the super call left them.
        if (orientation == LinearLayoutManager.HORIZONTAL) {
            setHorizontalOffsets(outRect, itemPosition, state.getItemCount());
        } else if (orientation == LinearLayoutManager.VERTICAL) {
            setVerticalOffsets(outRect, itemPosition, state.getItemCount());
        }
    }
}
