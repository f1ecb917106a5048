package com.iqiyi.acg.runtime;

import android.graphics.Matrix;
import android.graphics.Rect;

import com.facebook.drawee.drawable.ScalingUtils;

/**
 * The scale types that Fresco lacks and the pages' image widgets ask for by mode.
 */
public final class ScaleTypeUtils {

    /**
     * Crop from the end (the widgets' image scale mode 3): the image keeps its ratio and covers the
     * view, and what overflows is cut at the start, so its bottom-right end stays in view.
     */
    private static final ScalingUtils.ScaleType CROP_END = new ScalingUtils.AbstractScaleType() {
        @Override
        public void getTransformImpl(Matrix outTransform, Rect parentRect, int childWidth, int childHeight,
                                     float focusX, float focusY, float scaleX, float scaleY) {
            float scale = Math.max(scaleX, scaleY);
            float dx = parentRect.right - childWidth * scale;
            float dy = parentRect.bottom - childHeight * scale;
            outTransform.setScale(scale, scale);
            outTransform.postTranslate(Math.round(dx), Math.round(dy));
        }

        @Override
        public String toString() {
            return "crop_end";
        }
    };

    private ScaleTypeUtils() {
    }

    public static ScalingUtils.ScaleType getCustomScaleType() {
        return CROP_END;
    }
}
