/*
 * Base of the crop window handles. A handle holds the edges it moves, with null for a direction it
 * does not move, and one EdgePair that selectEdgePair rewrites and returns on every call.
 * Subclasses implement updateCropWindow for drags that keep an aspect ratio, while moveEdges moves
 * the active edges freely. Edge coordinates are read and written on the Edge constants themselves,
 * so every handle edits the same window.
 */
package com.iqiyi.commonwidget.crop.cropwindow.handle;

import android.graphics.RectF;

import androidx.annotation.NonNull;

import com.iqiyi.commonwidget.crop.util.CropMath;
import com.iqiyi.commonwidget.crop.cropwindow.edge.Edge;
import com.iqiyi.commonwidget.crop.cropwindow.edge.EdgePair;

abstract class CropHandle {
    private Edge horizontalEdge;
    private Edge verticalEdge;
    /**
     * Single pair object shared by getActiveEdges and selectEdgePair; its order is whatever the
     * last selection set, or horizontal then vertical from construction.
     */
    private EdgePair activeEdges;

    CropHandle(Edge horizontalEdge, Edge verticalEdge) {
        this.horizontalEdge = horizontalEdge;
        this.verticalEdge = verticalEdge;
        activeEdges = new EdgePair(horizontalEdge, verticalEdge);
    }

    abstract void updateCropWindow(float x, float y, float targetAspectRatio, @NonNull RectF imageRect, float snapRadius);

    EdgePair getActiveEdges() {
        return activeEdges;
    }

    /**
     * Chooses which edge leads: the vertical edge becomes primary when the value computed
     * from the touch point exceeds the target aspect ratio.
     */
    EdgePair selectEdgePair(float x, float y, float targetAspectRatio) {
        float distanceToLeftRight = computeDistance(x, y);

        // The vertical edge leads only when the computed value is strictly greater than the ratio;
        // an equal value keeps the horizontal edge primary.
        if (distanceToLeftRight > targetAspectRatio) {
            activeEdges.primary = verticalEdge;
            activeEdges.secondary = horizontalEdge;
        } else {
            activeEdges.primary = horizontalEdge;
            activeEdges.secondary = verticalEdge;
        }
        return activeEdges;
    }

    void moveEdges(float x, float y, @NonNull RectF bounds, float snapRadius) {
        EdgePair edges = getActiveEdges();
        Edge primaryEdge = edges.primary;
        Edge secondaryEdge = edges.secondary;

        // Either edge may be null because side and center handles pass null edges; both edges are
        // adjusted with a ratio of 1.
        if (primaryEdge != null) {
            primaryEdge.adjustCoordinate(x, y, bounds, snapRadius, 1);
        }
        if (secondaryEdge != null) {
            secondaryEdge.adjustCoordinate(x, y, bounds, snapRadius, 1);
        }
    }

    private float computeDistance(float x, float y) {
        // Each coordinate belonging to a dragged edge is replaced by the touch point, so for a
        // LEFT/TOP corner the call becomes distance(x, y, RIGHT, BOTTOM).
        float diffHorizontal = CropMath.distance((verticalEdge == Edge.LEFT? x : Edge.LEFT.getCoordinate()), (horizontalEdge == Edge.TOP? y : Edge.TOP.getCoordinate()),
                (verticalEdge == Edge.RIGHT? x : Edge.RIGHT.getCoordinate()), (horizontalEdge == Edge.BOTTOM? y : Edge.BOTTOM.getCoordinate()));
        return diffHorizontal;
    }
}
