package com.iqiyi.commonwidget.crop.util;

/**
 * Sizes of a crop window by its aspect ratio (width / height).
 */
public class CropMath {
    /** The aspect ratio (width / height) of the rectangle left, top, right, bottom. */
    public static float distance(float left, float top, float right, float bottom) {
        float height = bottom - top;
        return height == 0 ? Float.MAX_VALUE : (right - left) / height;
    }

    /** The width of a window of this height at this ratio. */
    public static float widthForHeight(float height, float aspectRatio) {
        return height * aspectRatio;
    }

    /** The height of a window of this width at this ratio. */
    public static float heightForWidth(float width, float aspectRatio) {
        return aspectRatio == 0 ? width : width / aspectRatio;
    }
}
