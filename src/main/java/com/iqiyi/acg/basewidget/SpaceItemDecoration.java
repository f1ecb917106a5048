/*
 * Item decoration that adds one spacing value to chosen items of a linear list, picked by edgeMode
 * and orientation. getItemOffsets finds the item's layout position and the last index, then routes
 * to the vertical or horizontal helper, which writes all four sides into outRect. Vertical rules
 * pad top or bottom edges, horizontal rules left or right.
 */
package com.iqiyi.acg.basewidget;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private int orientation;
    /**
     * 0 pads the last item only (default), 1 the first only, 2 first and last, 3 all but the
     * first, and 4 the bottom of every item in horizontal lists only.
     */
    protected int edgeMode = 0;

    protected int spacing;

    public SpaceItemDecoration(int orientation, int spacing) {
        this.orientation = orientation;
        this.spacing = spacing;
    }

    public SpaceItemDecoration(int orientation, int spacing, int edgeMode) {
        this.orientation = orientation;
        this.spacing = spacing;
        this.edgeMode = edgeMode;
    }

    /**
     * Every handled branch sets all four sides, zeroing the unused ones; only the default case
     * leaves the rect untouched.
     */
    private void applyHorizontalOffsets(Rect outRect, int index, int lastItem) {
        switch (edgeMode) {
            case 1 :{ // 仅第一项留出间距
                if (index == 0) {
                    outRect.set(spacing, 0, 0, 0);
                } else {
                    outRect.set(0, 0, 0, 0);
                }
                break;
            }
            case 2 : { // 首尾两项留出间距
                if (index == 0) {
                    outRect.set(spacing, 0, 0, 0);
                } else if (index == lastItem && lastItem > 0) {
                    outRect.set(0, 0, spacing, 0);
                }else {
                    outRect.set(0, 0, 0, 0);
                }
                break;
            }
            case 0 :{ // 仅最后一项留出间距
                if (index == lastItem) {
                    outRect.set(0, 0, spacing, 0);
                } else {
                    outRect.set(0, 0, 0, 0);
                }
                break;
            }
            case 3 : { // 除第一项外都留出间距
                if (index != 0) {
                    outRect.set(spacing, 0, 0, 0);
                } else {
                    outRect.set(0, 0, 0, 0);
                }
                break;
            }
            case 4 : {
                // Mode 4 puts spacing under each item rather than between items, even though the
                // list runs horizontally.
                outRect.set(0, 0, 0, spacing);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Protected so subclasses can replace the vertical rules; mode 4 and unknown modes fall to
     * default and add nothing.
     */
    protected void applyVerticalOffsets(Rect outRect, int index, int lastItem) {
        switch (edgeMode) {
            case 1 :{ // 仅第一项留出间距
                if (index == 0) {
                    outRect.set(0, spacing, 0, 0);
                } else {
                    outRect.set(0, 0, 0, 0);
                }
                break;
            }
            case 2 : { // 首尾两项留出间距
                if (index == 0) {
                    outRect.set(0, spacing, 0, 0);
                } else if (index == lastItem && lastItem > 0) {
                    outRect.set(0, 0, 0, spacing);
                }else {
                    outRect.set(0, 0, 0, 0);
                }
                break;
            }
            case 0 :{ // 仅最后一项留出间距
                if (index == lastItem) {
                    outRect.set(0, 0, 0, spacing);
                } else {
                    outRect.set(0, 0, 0, 0);
                }
                break;
            }
            case 3 : { // 除第一项外都留出间距
                if (index != 0) {
                    outRect.set(0, spacing, 0, 0);
                } else {
                    outRect.set(0, 0, 0, 0);
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

        // With an empty state this is -1, which no valid index matches.
        int lastItem = state.getItemCount() - 1;
        int currentIndex = parent.getChildLayoutPosition(view);

        // NO_POSITION means the view has no layout position yet, e.g. while it is being removed;
        // outRect is then left as RecyclerView passed it.
        if (currentIndex == -1) return;

        // Any orientation value other than VERTICAL, including invalid ones, takes the horizontal
        // rules.
        if (orientation == LinearLayoutManager.VERTICAL) {
            applyVerticalOffsets(outRect ,currentIndex, lastItem);
        } else {
            applyHorizontalOffsets(outRect, currentIndex, lastItem);
        }
    }
}
