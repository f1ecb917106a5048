/*
 * Drags one edge to the touch point, then resizes the window across TOP and BOTTOM about its
 * middle so that height and width keep the target ratio. If a side then crosses the snap margin
 * and the rectangle would still fit, that side is snapped onto the image, and the dragged edge is
 * recomputed from the ratio.
 */
package com.iqiyi.commonwidget.crop.cropwindow.handle;

import android.graphics.RectF;

import androidx.annotation.NonNull;

import com.iqiyi.commonwidget.crop.util.CropMath;
import com.iqiyi.commonwidget.crop.cropwindow.edge.Edge;

/**
 * Crop window handle for an edge when only dragging top and bottom.
 */
class VerticalCropHandle extends CropHandle {
    /**
     * A copy of the edge is kept here because the base class field is private.
     */
    private Edge verticalEdge;

    VerticalCropHandle(Edge verticalEdge) {
        super(null, verticalEdge);
        this.verticalEdge = verticalEdge;
    }

    @Override
    void updateCropWindow(float x, float y, float targetAspectRatio, @NonNull RectF imageRect, float snapRadius) {
        verticalEdge.adjustCoordinate(x, y, imageRect, snapRadius, targetAspectRatio);

        float top = Edge.TOP.getCoordinate();
        float bottom = Edge.BOTTOM.getCoordinate();
        float newWidth = CropMath.heightForWidth(Edge.getWidth(), targetAspectRatio);
        // Half of the height change goes to each side: if heightForWidth returns 80 for the
        // current width and the height is 100, the offset is -10, so TOP and BOTTOM each move 10
        // inward.
        float offset = (newWidth - Edge.getHeight()) / 2;
        Edge.TOP.setCoordinate(top - offset);
        Edge.BOTTOM.setCoordinate(bottom + offset);

        // The snap runs only when isNewRectangleOutOfBounds reports that the rectangle would fit;
        // the dragged edge is then re-derived from the ratio.
        if (Edge.TOP.isOutsideMargin(imageRect, snapRadius) && !verticalEdge.isNewRectangleOutOfBounds(Edge.TOP, imageRect, targetAspectRatio)) {
            float offsetBottom = Edge.TOP.snapToRect(imageRect);
            Edge.BOTTOM.offset(-offsetBottom);  // Fix the other edge to keep AR
            verticalEdge.adjustCoordinate(targetAspectRatio);
        }
        if (Edge.BOTTOM.isOutsideMargin(imageRect, snapRadius) && !verticalEdge.isNewRectangleOutOfBounds(Edge.BOTTOM, imageRect, targetAspectRatio)) {
            float offsetTop = Edge.BOTTOM.snapToRect(imageRect);
            Edge.TOP.offset(-offsetTop);
            verticalEdge.adjustCoordinate(targetAspectRatio);
        }
    }
}
