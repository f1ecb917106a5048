package com.iqiyi.commonwidget.crop.cropwindow.handle;

import android.graphics.RectF;

import androidx.annotation.NonNull;

import com.iqiyi.commonwidget.crop.cropwindow.edge.Edge;
import com.iqiyi.commonwidget.crop.cropwindow.edge.EdgePair;

/**
 * Crop window handle for a corner. When being dragged it should allow changing two edges of the
 * crop window (example: left-top corner allows both the left edge and the top edge to change).
 */
class CornerCropHandle extends CropHandle {
    CornerCropHandle(Edge horizontalEdge, Edge verticalEdge) {
        super(horizontalEdge, verticalEdge);
    }

    @Override
    void updateCropWindow(float x, float y, float targetAspectRatio, @NonNull RectF imageRect, float snapRadius) {
        // The pair is chosen again on every move, so the leading edge can switch during one drag.
        EdgePair activeEdges = selectEdgePair(x, y, targetAspectRatio);

        Edge primaryEdge = activeEdges.primary;
        Edge secondaryEdge = activeEdges.secondary;

        primaryEdge.adjustCoordinate(x, y, imageRect, snapRadius, targetAspectRatio);
        secondaryEdge.adjustCoordinate(targetAspectRatio);
        // If the follower edge, sized from the ratio, crosses the image, it is pinned there. The
        // leading edge is then recomputed from it to keep the ratio.
        if (secondaryEdge.isOutsideMargin(imageRect, snapRadius)) {
            secondaryEdge.snapToRect(imageRect);
            primaryEdge.adjustCoordinate(targetAspectRatio);
        }
    }
}
