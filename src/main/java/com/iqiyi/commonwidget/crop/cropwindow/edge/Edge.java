package com.iqiyi.commonwidget.crop.cropwindow.edge;

import android.graphics.RectF;

import com.iqiyi.commonwidget.crop.util.CropMath;

/**
 * The four edges of the one crop window on screen, each with its coordinate (x for left and
 * right, y for top and bottom). A window is never smaller than MIN_CROP_LENGTH_PX on a side.
 */
public enum Edge {
    LEFT,
    TOP,
    RIGHT,
    BOTTOM;

    public static final int MIN_CROP_LENGTH_PX = 40;

    private float mCoordinate;

    public float getCoordinate() {
        return mCoordinate;
    }

    public void setCoordinate(float coordinate) {
        mCoordinate = coordinate;
    }

    public void offset(float distance) {
        mCoordinate += distance;
    }

    public static float getWidth() {
        return RIGHT.getCoordinate() - LEFT.getCoordinate();
    }

    public static float getHeight() {
        return BOTTOM.getCoordinate() - TOP.getCoordinate();
    }

    /**
     * Moves the edge to the touch point (x for a vertical edge, y for a horizontal one): onto the
     * image's side when within snapRadius of it, never past it, and never closer to the opposite
     * edge than the smallest window allows (at the aspect ratio, for the other direction too).
     */
    public void adjustCoordinate(float x, float y, RectF imageRect, float snapRadius, float aspectRatio) {
        float minWidth = MIN_CROP_LENGTH_PX;
        float minHeight = MIN_CROP_LENGTH_PX;
        if (aspectRatio > 0) {
            minWidth = Math.max(minWidth, CropMath.widthForHeight(MIN_CROP_LENGTH_PX, aspectRatio));
            minHeight = Math.max(minHeight, CropMath.heightForWidth(MIN_CROP_LENGTH_PX, aspectRatio));
        }
        switch (this) {
            case LEFT:
                mCoordinate = x - imageRect.left < snapRadius ? imageRect.left
                        : Math.max(imageRect.left, Math.min(x, RIGHT.getCoordinate() - minWidth));
                break;
            case RIGHT:
                mCoordinate = imageRect.right - x < snapRadius ? imageRect.right
                        : Math.min(imageRect.right, Math.max(x, LEFT.getCoordinate() + minWidth));
                break;
            case TOP:
                mCoordinate = y - imageRect.top < snapRadius ? imageRect.top
                        : Math.max(imageRect.top, Math.min(y, BOTTOM.getCoordinate() - minHeight));
                break;
            case BOTTOM:
                mCoordinate = imageRect.bottom - y < snapRadius ? imageRect.bottom
                        : Math.min(imageRect.bottom, Math.max(y, TOP.getCoordinate() + minHeight));
                break;
        }
    }

    /** Moves the edge so that the window has the aspect ratio, the other edges staying. */
    public void adjustCoordinate(float aspectRatio) {
        if (aspectRatio <= 0) {
            return;
        }
        switch (this) {
            case LEFT:
                mCoordinate = RIGHT.getCoordinate() - CropMath.widthForHeight(getHeight(), aspectRatio);
                break;
            case RIGHT:
                mCoordinate = LEFT.getCoordinate() + CropMath.widthForHeight(getHeight(), aspectRatio);
                break;
            case TOP:
                mCoordinate = BOTTOM.getCoordinate() - CropMath.heightForWidth(getWidth(), aspectRatio);
                break;
            case BOTTOM:
                mCoordinate = TOP.getCoordinate() + CropMath.heightForWidth(getWidth(), aspectRatio);
                break;
        }
    }

    /** Whether the edge is past, or within margin of, the rectangle's side of the same name. */
    public boolean isOutsideMargin(RectF rect, float margin) {
        switch (this) {
            case LEFT:
                return mCoordinate - rect.left < margin;
            case TOP:
                return mCoordinate - rect.top < margin;
            case RIGHT:
                return rect.right - mCoordinate < margin;
            default:
                return rect.bottom - mCoordinate < margin;
        }
    }

    /** Puts the edge onto the rectangle's side of the same name; returns how far it moved. */
    public float snapToRect(RectF rect) {
        float old = mCoordinate;
        switch (this) {
            case LEFT:
                mCoordinate = rect.left;
                break;
            case TOP:
                mCoordinate = rect.top;
                break;
            case RIGHT:
                mCoordinate = rect.right;
                break;
            case BOTTOM:
                mCoordinate = rect.bottom;
                break;
        }
        return mCoordinate - old;
    }

    /**
     * Whether snapping edge onto the image (the edge opposite it moving by as much, keeping the
     * window's size) and then moving this edge to keep the aspect ratio would leave the window
     * outside the image.
     */
    public boolean isNewRectangleOutOfBounds(Edge edge, RectF imageRect, float aspectRatio) {
        float left = LEFT.getCoordinate();
        float top = TOP.getCoordinate();
        float right = RIGHT.getCoordinate();
        float bottom = BOTTOM.getCoordinate();
        float move;
        switch (edge) {
            case LEFT:
                move = imageRect.left - left;
                left += move;
                right += move;
                break;
            case RIGHT:
                move = imageRect.right - right;
                left += move;
                right += move;
                break;
            case TOP:
                move = imageRect.top - top;
                top += move;
                bottom += move;
                break;
            default:
                move = imageRect.bottom - bottom;
                top += move;
                bottom += move;
                break;
        }
        if (aspectRatio > 0) {
            switch (this) {
                case LEFT:
                    left = right - CropMath.widthForHeight(bottom - top, aspectRatio);
                    break;
                case RIGHT:
                    right = left + CropMath.widthForHeight(bottom - top, aspectRatio);
                    break;
                case TOP:
                    top = bottom - CropMath.heightForWidth(right - left, aspectRatio);
                    break;
                case BOTTOM:
                    bottom = top + CropMath.heightForWidth(right - left, aspectRatio);
                    break;
            }
        }
        return left < imageRect.left || top < imageRect.top || right > imageRect.right || bottom > imageRect.bottom;
    }
}
