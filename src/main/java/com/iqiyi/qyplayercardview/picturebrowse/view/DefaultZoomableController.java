package com.iqiyi.qyplayercardview.picturebrowse.view;

import android.animation.ValueAnimator;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.MotionEvent;

/**
 * Pinch to zoom, drag to pan: one finger moves the image, two scale it around their midpoint.
 * The transform is kept within limits: the scale between {@link #MIN_SCALE} and
 * {@link #MAX_SCALE}, and the image covering the view along each axis where it is larger than
 * the view (centred where it is smaller).
 */
public class DefaultZoomableController implements ZoomableController {
    public static final int LIMIT_NONE = 0;
    public static final int LIMIT_TRANSLATION_X = 1;
    public static final int LIMIT_TRANSLATION_Y = 2;
    public static final int LIMIT_SCALE = 4;
    public static final int LIMIT_ALL = LIMIT_TRANSLATION_X | LIMIT_TRANSLATION_Y | LIMIT_SCALE;

    public static final float MIN_SCALE = 1.0f;
    public static final float MAX_SCALE = 3.0f;

    private final RectF mImageBounds = new RectF();
    private final RectF mViewBounds = new RectF();
    private final Matrix mActiveTransform = new Matrix();
    private final Matrix mGestureStartTransform = new Matrix();
    private final float[] mValues = new float[9];

    private boolean mEnabled;
    private TransformListener mListener;
    private ValueAnimator mAnimator;

    // The gesture: the pointers' midpoint and spread when it (re)started.
    private final PointF mStartCenter = new PointF();
    private float mStartSpan;
    private int mStartPointers;

    public static DefaultZoomableController newInstance() {
        return new DefaultZoomableController();
    }

    @Override
    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
        if (!enabled) {
            reset();
        }
    }

    @Override
    public boolean isEnabled() {
        return mEnabled;
    }

    @Override
    public void setTransformListener(TransformListener listener) {
        mListener = listener;
    }

    @Override
    public float getScaleFactor() {
        mActiveTransform.getValues(mValues);
        return mValues[Matrix.MSCALE_X];
    }

    @Override
    public boolean isIdentity() {
        return mActiveTransform.isIdentity();
    }

    @Override
    public Matrix getTransform() {
        return mActiveTransform;
    }

    @Override
    public void setImageBounds(RectF imageBounds) {
        mImageBounds.set(imageBounds);
    }

    @Override
    public void setViewBounds(RectF viewBounds) {
        mViewBounds.set(viewBounds);
    }

    /** Back to the untransformed image. */
    public void reset() {
        stopAnimation();
        mActiveTransform.reset();
        onTransformChanged();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mEnabled) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                stopAnimation();
                startGesture(event, event.getActionMasked() == MotionEvent.ACTION_POINTER_UP
                        ? event.getActionIndex() : -1);
                break;
            case MotionEvent.ACTION_MOVE:
                moveGesture(event);
                break;
            default:
                break;
        }
        return true;
    }

    private void startGesture(MotionEvent event, int skipIndex) {
        mGestureStartTransform.set(mActiveTransform);
        mStartPointers = 0;
        float sumX = 0;
        float sumY = 0;
        for (int i = 0; i < event.getPointerCount() && mStartPointers < 2; i++) {
            if (i == skipIndex) {
                continue;
            }
            sumX += event.getX(i);
            sumY += event.getY(i);
            mStartPointers++;
        }
        if (mStartPointers > 0) {
            mStartCenter.set(sumX / mStartPointers, sumY / mStartPointers);
        }
        mStartSpan = mStartPointers == 2 ? span(event, skipIndex) : 0;
    }

    private void moveGesture(MotionEvent event) {
        int pointers = Math.min(event.getPointerCount(), 2);
        if (pointers != mStartPointers || pointers == 0) {
            startGesture(event, -1);
            return;
        }
        float centerX = 0;
        float centerY = 0;
        for (int i = 0; i < pointers; i++) {
            centerX += event.getX(i);
            centerY += event.getY(i);
        }
        centerX /= pointers;
        centerY /= pointers;
        mActiveTransform.set(mGestureStartTransform);
        if (pointers == 2 && mStartSpan > 0) {
            float scale = span(event, -1) / mStartSpan;
            mActiveTransform.postScale(scale, scale, mStartCenter.x, mStartCenter.y);
        }
        mActiveTransform.postTranslate(centerX - mStartCenter.x, centerY - mStartCenter.y);
        limit(mActiveTransform, LIMIT_ALL);
        onTransformChanged();
    }

    private static float span(MotionEvent event, int skipIndex) {
        float[] xs = new float[2];
        float[] ys = new float[2];
        int n = 0;
        for (int i = 0; i < event.getPointerCount() && n < 2; i++) {
            if (i == skipIndex) {
                continue;
            }
            xs[n] = event.getX(i);
            ys[n] = event.getY(i);
            n++;
        }
        return n == 2 ? (float) Math.hypot(xs[1] - xs[0], ys[1] - ys[0]) : 0;
    }

    /**
     * Zooms to the scale so that the image point now under imagePoint (view coordinates) ends up
     * at viewPoint; the limits of limitFlags apply. With a duration the change is animated, and
     * onAnimationComplete (if any) runs at its end.
     */
    public void zoomToPoint(float scale, PointF imagePoint, PointF viewPoint, int limitFlags,
            long durationMs, Runnable onAnimationComplete) {
        float[] point = {imagePoint.x, imagePoint.y};
        Matrix inverse = new Matrix();
        mActiveTransform.invert(inverse);
        inverse.mapPoints(point);
        Matrix target = new Matrix();
        target.setScale(scale, scale);
        target.postTranslate(viewPoint.x - point[0] * scale, viewPoint.y - point[1] * scale);
        limit(target, limitFlags);
        setTransform(target, durationMs, onAnimationComplete);
    }

    /** Sets the transform at once (durationMs <= 0) or animated towards it. */
    public void setTransform(final Matrix target, long durationMs, final Runnable onAnimationComplete) {
        stopAnimation();
        if (durationMs <= 0) {
            mActiveTransform.set(target);
            onTransformChanged();
            if (onAnimationComplete != null) {
                onAnimationComplete.run();
            }
            return;
        }
        final float[] from = new float[9];
        final float[] to = new float[9];
        final float[] now = new float[9];
        mActiveTransform.getValues(from);
        target.getValues(to);
        mAnimator = ValueAnimator.ofFloat(0f, 1f);
        mAnimator.setDuration(durationMs);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float f = (float) animation.getAnimatedValue();
                for (int i = 0; i < 9; i++) {
                    now[i] = from[i] + (to[i] - from[i]) * f;
                }
                mActiveTransform.setValues(now);
                onTransformChanged();
                if (f >= 1f && onAnimationComplete != null) {
                    onAnimationComplete.run();
                }
            }
        });
        mAnimator.start();
    }

    private void stopAnimation() {
        if (mAnimator != null) {
            mAnimator.removeAllUpdateListeners();
            mAnimator.cancel();
            mAnimator = null;
        }
    }

    /** Keeps the transform's scale and translation within the limits the flags name. */
    private void limit(Matrix transform, int limitFlags) {
        if ((limitFlags & LIMIT_SCALE) != 0) {
            transform.getValues(mValues);
            float scale = mValues[Matrix.MSCALE_X];
            float limited = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale));
            if (limited != scale && scale != 0) {
                transform.postScale(limited / scale, limited / scale,
                        mViewBounds.centerX(), mViewBounds.centerY());
            }
        }
        if (mImageBounds.isEmpty()) {
            // No image measured yet: nothing to keep in view.
            return;
        }
        RectF bounds = new RectF(mImageBounds);
        transform.mapRect(bounds);
        float dx = (limitFlags & LIMIT_TRANSLATION_X) != 0
                ? offset(bounds.left, bounds.right, mViewBounds.left, mViewBounds.right) : 0;
        float dy = (limitFlags & LIMIT_TRANSLATION_Y) != 0
                ? offset(bounds.top, bounds.bottom, mViewBounds.top, mViewBounds.bottom) : 0;
        if (dx != 0 || dy != 0) {
            transform.postTranslate(dx, dy);
        }
    }

    /** How far to move the image's span [start, end] to centre it in, or make it cover, the view's. */
    private static float offset(float start, float end, float viewStart, float viewEnd) {
        if (end - start <= viewEnd - viewStart) {
            return (viewStart + viewEnd) / 2 - (start + end) / 2;
        }
        if (start > viewStart) {
            return viewStart - start;
        }
        if (end < viewEnd) {
            return viewEnd - end;
        }
        return 0;
    }

    private void onTransformChanged() {
        if (mListener != null) {
            mListener.onTransformChanged(mActiveTransform);
        }
    }
}
