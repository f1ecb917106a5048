/*
 * Marks a view whose content RelativeRowLayout moves once for height alignment, tracked by a
 * one-time aligned flag.
 */
package org.velreren.basecard.common.widget;

import android.view.View;

/**
 * 如此View需求Height对齐 请实现此接口
 */

public interface IHeightAlign {
    View getHeightAlignView();
    int getHeightAlignViewParentId();
    boolean hasHeightAligned();
    void setHeightAligned(boolean isAligned);
    String getHeightFactor();
}
