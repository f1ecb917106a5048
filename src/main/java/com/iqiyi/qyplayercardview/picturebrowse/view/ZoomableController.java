package com.iqiyi.qyplayercardview.picturebrowse.view;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.MotionEvent;

/**
 * Turns the touch events of a view into the transform its image is drawn with (ZoomableDraweeView
 * concatenates {@link #getTransform()} before drawing).
 */
public interface ZoomableController {

    /** Told each time the transform changes, so that the view draws again. */
    interface TransformListener {
        void onTransformChanged(Matrix transform);
    }

    void setEnabled(boolean enabled);

    boolean isEnabled();

    void setTransformListener(TransformListener listener);

    /** The current scale of the transform, 1 when the image is not zoomed. */
    float getScaleFactor();

    boolean isIdentity();

    Matrix getTransform();

    /** The bounds of the image in the view before the transform. */
    void setImageBounds(RectF imageBounds);

    void setViewBounds(RectF viewBounds);

    /** Returns whether the event was used (false while disabled). */
    boolean onTouchEvent(MotionEvent event);
}
