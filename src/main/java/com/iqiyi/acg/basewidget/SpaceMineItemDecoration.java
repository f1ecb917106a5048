/*
 * Spacing decoration whose vertical rules match SpaceItemDecoration's except mode 3, which pads
 * the top of every item including the first; horizontal layouts keep the parent's rules.
 */
package com.iqiyi.acg.basewidget;

import android.graphics.Rect;

public class SpaceMineItemDecoration extends SpaceItemDecoration {
    public SpaceMineItemDecoration(int orientation, int spacing, int edgeMode) {
        super(orientation, spacing, edgeMode);
    }

    @Override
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
            case 3 : { // 每一项都留出顶部间距
                // With spacing 8, the first item also gets an 8-px top gap, where the parent would
                // give it 0.
                outRect.set(0, spacing, 0, 0);
                break;
            }
            // Mode 4 and unknown modes leave outRect unchanged.
            default:
                break;
        }
    }
}
