package com.iqiyi.commonwidget.crop.cropwindow.handle;

import android.graphics.RectF;

import androidx.annotation.NonNull;

import com.iqiyi.commonwidget.crop.cropwindow.edge.Edge;

/**
 * Crop window handle for the center. When being dragged it should move the crop window, not
 * resize it.
 */
class CenterCropHandle extends CropHandle {
    /**
     * Passes no edges, so the inherited moveEdges would move nothing; this class overrides it to
     * shift all four edges together.
     */
    CenterCropHandle() {
        super(null, null);
    }

    @Override
    void updateCropWindow(float x, float y, float targetAspectRatio, @NonNull RectF imageRect, float snapRadius) {
        // The aspect ratio is ignored because moving never changes width or height, so the current
        // ratio is kept.
        moveEdges(x, y, imageRect, snapRadius);
    }

    @Override
    void moveEdges(float x, float y, @NonNull RectF bounds, float snapRadius) {
        // Find our center.
        float halfWidth = (Edge.LEFT.getCoordinate() + Edge.RIGHT.getCoordinate()) / 2;
        // These are the center coordinates, not half sizes; for example, left 100 and right 300
        // give 200.
        float halfHeight = (Edge.TOP.getCoordinate() + Edge.BOTTOM.getCoordinate()) / 2;

        // Calculate the offset.
        float offsetX = x - halfWidth;
        float offsetY = y - halfHeight;

        // Offset each side.
        Edge.LEFT.offset(offsetX);
        Edge.TOP.offset(offsetY);
        Edge.RIGHT.offset(offsetX);
        Edge.BOTTOM.offset(offsetY);

        // If either of the edges went outside the image bounds, bring them
        // back with an appropriate offset.
        if (Edge.LEFT.isOutsideMargin(bounds, snapRadius)) {
            float offset = Edge.LEFT.snapToRect(bounds);
            Edge.RIGHT.offset(offset);
        } else if (Edge.RIGHT.isOutsideMargin(bounds, snapRadius)) {
            float offset = Edge.RIGHT.snapToRect(bounds);
            Edge.LEFT.offset(offset);
        }
        if (Edge.TOP.isOutsideMargin(bounds, snapRadius)) {
            float offset = Edge.TOP.snapToRect(bounds);
            Edge.BOTTOM.offset(offset);
        } else if (Edge.BOTTOM.isOutsideMargin(bounds, snapRadius)) {
            float offset = Edge.BOTTOM.snapToRect(bounds);
            Edge.TOP.offset(offset);
        }
    }
}
