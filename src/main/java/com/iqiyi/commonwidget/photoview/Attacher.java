package com.iqiyi.commonwidget.photoview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewParent;

import com.iqiyi.commonwidget.photoview.listener.DoubleTapListener;
import com.iqiyi.commonwidget.photoview.listener.OnPhotoTapListener;
import com.iqiyi.commonwidget.photoview.listener.OnViewDragListener;
import com.iqiyi.commonwidget.photoview.listener.OnViewTapListener;
import com.iqiyi.commonwidget.photoview.utils.IAttacher;

/**
 * The zoom of a PhotoDraweeView: a matrix over the view that pinches scale (between the minimum
 * and maximum scale), drags move while the photo is larger than the view, and double taps step
 * through the scales. The photo is fitted into the view (centred, aspect kept) at scale 1; the
 * matrix never lets it leave a gap at an edge that it could cover.
 */
public class Attacher implements IAttacher, View.OnTouchListener {
    public static final float DEFAULT_MIN_SCALE = 1.0f;
    public static final float DEFAULT_MAX_SCALE = 3.0f;

    private final PhotoDraweeView mView;
    private final Matrix mMatrix = new Matrix();
    private final RectF mRect = new RectF();
    private final GestureDetector mGestureDetector;
    private final ScaleGestureDetector mScaleDetector;
    private float mMinScale = DEFAULT_MIN_SCALE;
    private float mMaxScale = DEFAULT_MAX_SCALE;
    private int mImageWidth = -1;
    private int mImageHeight = -1;
    private boolean mAllowParentIntercept = true;

    private OnPhotoTapListener mPhotoTapListener;
    private OnViewTapListener mViewTapListener;
    private OnViewDragListener mDragListener;

    public Attacher(PhotoDraweeView view) {
        mView = view;
        mScaleDetector = new ScaleGestureDetector(view.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                scaleBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        mGestureDetector = new GestureDetector(view.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (mScaleDetector.isInProgress()) {
                    return false;
                }
                drag(-distanceX, -distanceY);
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (mPhotoTapListener != null) {
                    mPhotoTapListener.onPhotoLongPress(mView, (int) e.getY());
                }
                mView.performLongClick();
            }
        });
        mGestureDetector.setOnDoubleTapListener(new DoubleTapListener(this));
    }

    public PhotoDraweeView getDraweeView() {
        return mView;
    }

    public void setOnDoubleTapListener(GestureDetector.OnDoubleTapListener listener) {
        mGestureDetector.setOnDoubleTapListener(listener != null ? listener : new DoubleTapListener(this));
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        mPhotoTapListener = listener;
    }

    public void setOnViewTapListener(OnViewTapListener listener) {
        mViewTapListener = listener;
    }

    public void setOnViewDragListener(OnViewDragListener listener) {
        mDragListener = listener;
    }

    public float getMinimumScale() {
        return mMinScale;
    }

    public float getMaximumScale() {
        return mMaxScale;
    }

    /** The scale between the two, where a double tap at the minimum goes first. */
    public float getMediumScale() {
        return (mMinScale + mMaxScale) / 2f;
    }

    public void setScaleRange(float min, float max) {
        if (min <= 0 || max < min) {
            throw new IllegalArgumentException("scale range " + min + ".." + max);
        }
        mMinScale = min;
        mMaxScale = max;
    }

    public float getScale() {
        float[] values = new float[9];
        mMatrix.getValues(values);
        return (float) Math.sqrt(values[Matrix.MSCALE_X] * values[Matrix.MSCALE_X] + values[Matrix.MSKEW_Y] * values[Matrix.MSKEW_Y]);
    }

    /** Scales about the top centre, so that a tall photo shows its top first. */
    public void setScale(float scale) {
        setScale(scale, mView.getWidth() / 2f, 0);
    }

    public void setScale(float scale, float focalX, float focalY) {
        if (scale <= 0) {
            return;
        }
        float current = getScale();
        mMatrix.postScale(scale / current, scale / current, focalX, focalY);
        settle();
    }

    /** The size of the photo, for fitting it into the view; -1 for a size not known yet. */
    public void update(int imageWidth, int imageHeight) {
        mImageWidth = imageWidth;
        mImageHeight = imageHeight;
        settle();
    }

    /** Back to the fitted photo at the default scale range. */
    public void reset() {
        mMinScale = DEFAULT_MIN_SCALE;
        mMaxScale = DEFAULT_MAX_SCALE;
        mMatrix.reset();
        mView.animateTransform(mMatrix);
    }

    public Matrix getDrawMatrix() {
        return mMatrix;
    }

    /** Where the photo is drawn in the view, with the zoom applied. */
    public RectF getDisplayRect() {
        float viewWidth = mView.getWidth();
        float viewHeight = mView.getHeight();
        if (mImageWidth > 0 && mImageHeight > 0 && viewWidth > 0 && viewHeight > 0) {
            float fit = Math.min(viewWidth / mImageWidth, viewHeight / mImageHeight);
            float w = mImageWidth * fit;
            float h = mImageHeight * fit;
            mRect.set((viewWidth - w) / 2f, (viewHeight - h) / 2f, (viewWidth + w) / 2f, (viewHeight + h) / 2f);
        } else {
            mRect.set(0, 0, viewWidth, viewHeight);
        }
        mMatrix.mapRect(mRect);
        return mRect;
    }

    void scaleBy(float factor, float focalX, float focalY) {
        float target = getScale() * factor;
        if (target > mMaxScale) {
            factor = mMaxScale / getScale();
        } else if (target < mMinScale) {
            factor = mMinScale / getScale();
        }
        mMatrix.postScale(factor, factor, focalX, focalY);
        settle();
    }

    private void drag(float dx, float dy) {
        mMatrix.postTranslate(dx, dy);
        boolean moved = settle();
        if (mDragListener != null) {
            mDragListener.onDrag(dx, dy);
        }
        // At an edge (nothing more to move that way) the pager behind may take the gesture.
        ViewParent parent = mView.getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(!mAllowParentIntercept && moved);
        }
    }

    /** Keeps the photo covering what it can of the view; true when the drag could move it. */
    private boolean settle() {
        RectF rect = getDisplayRect();
        float viewWidth = mView.getWidth();
        float viewHeight = mView.getHeight();
        float dx = 0;
        float dy = 0;
        if (rect.width() <= viewWidth) {
            dx = (viewWidth - rect.width()) / 2f - rect.left;
        } else if (rect.left > 0) {
            dx = -rect.left;
        } else if (rect.right < viewWidth) {
            dx = viewWidth - rect.right;
        }
        if (rect.height() <= viewHeight) {
            dy = (viewHeight - rect.height()) / 2f - rect.top;
        } else if (rect.top > 0) {
            dy = -rect.top;
        } else if (rect.bottom < viewHeight) {
            dy = viewHeight - rect.bottom;
        }
        mMatrix.postTranslate(dx, dy);
        mView.animateTransform(mMatrix);
        mAllowParentIntercept = rect.width() <= viewWidth + 1;
        return Math.abs(dx) < 1;
    }

    /** A single tap: on the photo it reports where (0..1 of the photo), elsewhere on the view. */
    public boolean dispatchSingleTap(MotionEvent e) {
        RectF rect = getDisplayRect();
        if (mPhotoTapListener != null && rect.contains(e.getX(), e.getY())) {
            mPhotoTapListener.onPhotoTap(mView, (e.getX() - rect.left) / rect.width(), (e.getY() - rect.top) / rect.height());
            return true;
        }
        if (mViewTapListener != null) {
            mViewTapListener.onViewTap(mView, e.getX(), e.getY());
            return true;
        }
        return false;
    }

    /** A double tap after the zoom has stepped. */
    public void dispatchDoubleTap() {
        if (mPhotoTapListener != null) {
            mPhotoTapListener.onPhotoDoubleTap(mView);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            ViewParent parent = v.getParent();
            if (parent != null) {
                parent.requestDisallowInterceptTouchEvent(true);
            }
        }
        boolean handled = mScaleDetector.onTouchEvent(event);
        handled |= mGestureDetector.onTouchEvent(event);
        return handled;
    }
}
