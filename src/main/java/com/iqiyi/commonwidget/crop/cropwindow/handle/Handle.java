package com.iqiyi.commonwidget.crop.cropwindow.handle;

import android.graphics.RectF;

import androidx.annotation.NonNull;

import com.iqiyi.commonwidget.crop.cropwindow.edge.Edge;

/**
 * The parts of the crop window a finger can drag: its corners, its sides and its middle.
 */
public enum Handle {
    TOP_LEFT(new CornerCropHandle(Edge.TOP, Edge.LEFT)),
    TOP_RIGHT(new CornerCropHandle(Edge.TOP, Edge.RIGHT)),
    BOTTOM_LEFT(new CornerCropHandle(Edge.BOTTOM, Edge.LEFT)),
    BOTTOM_RIGHT(new CornerCropHandle(Edge.BOTTOM, Edge.RIGHT)),
    LEFT(new VerticalCropHandle(Edge.LEFT)),
    TOP(new HorizontalCropHandle(Edge.TOP)),
    RIGHT(new VerticalCropHandle(Edge.RIGHT)),
    BOTTOM(new HorizontalCropHandle(Edge.BOTTOM)),
    CENTER(new CenterCropHandle());

    private final CropHandle mHelper;

    Handle(CropHandle helper) {
        mHelper = helper;
    }

    /** Moves the window for the finger at x, y, keeping the aspect ratio when it is above 0. */
    public void updateCropWindow(float x, float y, float targetAspectRatio, @NonNull RectF imageRect, float snapRadius) {
        if (targetAspectRatio > 0) {
            mHelper.updateCropWindow(x, y, targetAspectRatio, imageRect, snapRadius);
        } else {
            mHelper.moveEdges(x, y, imageRect, snapRadius);
        }
    }
}
