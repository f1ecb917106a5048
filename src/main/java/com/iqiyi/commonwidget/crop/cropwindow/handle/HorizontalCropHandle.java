/*
 * Drags one edge to the touch point, then resizes the window across LEFT and RIGHT about its
 * middle so that width and height keep the target ratio. If a side then crosses the snap margin
 * and the rectangle would still fit, that side is pulled back onto the image, and the dragged edge
 * is recomputed from the ratio.
 */
package com.iqiyi.commonwidget.crop.cropwindow.handle;

import android.graphics.RectF;

import androidx.annotation.NonNull;

import com.iqiyi.commonwidget.crop.util.CropMath;
import com.iqiyi.commonwidget.crop.cropwindow.edge.Edge;

/**
 * Crop window handle for an edge when only dragging left and right.
 */
class HorizontalCropHandle extends CropHandle {
    /**
     * A copy of the edge is kept here because the base class field is private.
     */
    private Edge horizontalEdge;

    HorizontalCropHandle(Edge horizontalEdge) {
        super(horizontalEdge, null);
        this.horizontalEdge = horizontalEdge;
    }

    @Override
    void updateCropWindow(float x, float y, float targetAspectRatio, @NonNull RectF imageRect, float snapRadius) {
        horizontalEdge.adjustCoordinate(x, y, imageRect, snapRadius, targetAspectRatio);

        float left = Edge.LEFT.getCoordinate();
        float right = Edge.RIGHT.getCoordinate();
        float newHeight = CropMath.widthForHeight(Edge.getHeight(), targetAspectRatio);
        // Half of the width change goes to each side: if widthForHeight returns 150 for the
        // current height and the width is 120, the offset is 15, so LEFT moves 15 outward and
        // RIGHT moves 15 outward.
        float offset = (newHeight - Edge.getWidth()) / 2;

        Edge.LEFT.setCoordinate(left - offset);
        Edge.RIGHT.setCoordinate(right + offset);

        // Snapping happens only when isNewRectangleOutOfBounds reports that the rectangle would
        // fit; afterwards the dragged edge is re-derived from the ratio.
        if (Edge.LEFT.isOutsideMargin(imageRect, snapRadius) && !horizontalEdge.isNewRectangleOutOfBounds(Edge.LEFT, imageRect, targetAspectRatio)) {
            float offsetRight = Edge.LEFT.snapToRect(imageRect);
            Edge.RIGHT.offset(-offsetRight);  // Fix the other edge to keep AR
            horizontalEdge.adjustCoordinate(targetAspectRatio);
        }
        if (Edge.RIGHT.isOutsideMargin(imageRect, snapRadius) && !horizontalEdge.isNewRectangleOutOfBounds(Edge.RIGHT, imageRect, targetAspectRatio)) {
            float offsetLeft = Edge.RIGHT.snapToRect(imageRect);
            Edge.LEFT.offset(-offsetLeft);  // Fix the other edge to keep AR
            horizontalEdge.adjustCoordinate(targetAspectRatio);
        }
    }
}
