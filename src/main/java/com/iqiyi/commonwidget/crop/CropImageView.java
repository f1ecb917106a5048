package com.iqiyi.commonwidget.crop;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.iqiyi.commonwidget.crop.cropwindow.edge.Edge;
import com.iqiyi.commonwidget.crop.cropwindow.handle.Handle;

/**
 * A crop window laid over an image or a video: the area outside it is dimmed, and a finger drags
 * its corners, its sides or the whole window, inside the view and at the aspect ratio when one is
 * set. The window is in the view's coordinates.
 */
public class CropImageView extends View {
    private static final float INITIAL_FRACTION = 0.8f;
    private final Paint mDimPaint = new Paint();
    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mCornerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mBounds = new RectF();
    private final float mTouchRadius;
    private final float mSnapRadius;
    private final float mCornerLength;
    private float mAspectRatio;
    private Handle mPressedHandle;
    private float mTouchOffsetX;
    private float mTouchOffsetY;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mTouchRadius = 24 * density;
        mSnapRadius = 3 * density;
        mCornerLength = 16 * density;
        mDimPaint.setColor(Color.argb(0x99, 0, 0, 0));
        mBorderPaint.setColor(Color.WHITE);
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setStrokeWidth(Math.max(1, density));
        mCornerPaint.setColor(Color.WHITE);
        mCornerPaint.setStyle(Paint.Style.STROKE);
        mCornerPaint.setStrokeWidth(3 * density);
    }

    /** Fixes the window's shape to width:height and lays a new window of that shape out. */
    public void setAspectRatio(int width, int height) {
        mAspectRatio = width > 0 && height > 0 ? (float) width / height : 0f;
        initCropWindow();
        invalidate();
    }

    public float getAspectRatio() {
        return mAspectRatio;
    }

    /** The crop window in the view's coordinates. */
    public Rect getCroppedImageRect() {
        return new Rect(Math.round(Edge.LEFT.getCoordinate()), Math.round(Edge.TOP.getCoordinate()),
                Math.round(Edge.RIGHT.getCoordinate()), Math.round(Edge.BOTTOM.getCoordinate()));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        initCropWindow();
    }

    /** The largest window of the ratio that fits in 80% of the view, in its middle. */
    private void initCropWindow() {
        mBounds.set(0, 0, getWidth(), getHeight());
        if (mBounds.isEmpty()) {
            return;
        }
        float maxWidth = mBounds.width() * INITIAL_FRACTION;
        float maxHeight = mBounds.height() * INITIAL_FRACTION;
        float width = maxWidth;
        float height = maxHeight;
        if (mAspectRatio > 0) {
            if (maxWidth / maxHeight > mAspectRatio) {
                width = maxHeight * mAspectRatio;
            } else {
                height = maxWidth / mAspectRatio;
            }
        }
        float left = mBounds.centerX() - width / 2;
        float top = mBounds.centerY() - height / 2;
        Edge.LEFT.setCoordinate(left);
        Edge.TOP.setCoordinate(top);
        Edge.RIGHT.setCoordinate(left + width);
        Edge.BOTTOM.setCoordinate(top + height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float l = Edge.LEFT.getCoordinate();
        float t = Edge.TOP.getCoordinate();
        float r = Edge.RIGHT.getCoordinate();
        float b = Edge.BOTTOM.getCoordinate();
        canvas.drawRect(0, 0, getWidth(), t, mDimPaint);
        canvas.drawRect(0, b, getWidth(), getHeight(), mDimPaint);
        canvas.drawRect(0, t, l, b, mDimPaint);
        canvas.drawRect(r, t, getWidth(), b, mDimPaint);
        canvas.drawRect(l, t, r, b, mBorderPaint);
        float c = mCornerLength;
        canvas.drawLine(l, t, l + c, t, mCornerPaint);
        canvas.drawLine(l, t, l, t + c, mCornerPaint);
        canvas.drawLine(r, t, r - c, t, mCornerPaint);
        canvas.drawLine(r, t, r, t + c, mCornerPaint);
        canvas.drawLine(l, b, l + c, b, mCornerPaint);
        canvas.drawLine(l, b, l, b - c, mCornerPaint);
        canvas.drawLine(r, b, r - c, b, mCornerPaint);
        canvas.drawLine(r, b, r, b - c, mCornerPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mPressedHandle = findHandle(event.getX(), event.getY());
                if (mPressedHandle == null) {
                    return false;
                }
                computeTouchOffset(event.getX(), event.getY());
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mPressedHandle != null) {
                    mPressedHandle.updateCropWindow(event.getX() + mTouchOffsetX, event.getY() + mTouchOffsetY,
                            mAspectRatio, mBounds, mSnapRadius);
                    invalidate();
                    return true;
                }
                return false;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mPressedHandle != null) {
                    mPressedHandle = null;
                    getParent().requestDisallowInterceptTouchEvent(false);
                    invalidate();
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    /** The handle under the finger: a corner, a side, the inside, or none outside the window. */
    Handle findHandle(float x, float y) {
        float l = Edge.LEFT.getCoordinate();
        float t = Edge.TOP.getCoordinate();
        float r = Edge.RIGHT.getCoordinate();
        float b = Edge.BOTTOM.getCoordinate();
        boolean nearL = Math.abs(x - l) <= mTouchRadius;
        boolean nearR = Math.abs(x - r) <= mTouchRadius;
        boolean nearT = Math.abs(y - t) <= mTouchRadius;
        boolean nearB = Math.abs(y - b) <= mTouchRadius;
        boolean inX = x > l && x < r;
        boolean inY = y > t && y < b;
        if (nearL && nearT) {
            return Handle.TOP_LEFT;
        } else if (nearR && nearT) {
            return Handle.TOP_RIGHT;
        } else if (nearL && nearB) {
            return Handle.BOTTOM_LEFT;
        } else if (nearR && nearB) {
            return Handle.BOTTOM_RIGHT;
        } else if (nearL && inY) {
            return Handle.LEFT;
        } else if (nearR && inY) {
            return Handle.RIGHT;
        } else if (nearT && inX) {
            return Handle.TOP;
        } else if (nearB && inX) {
            return Handle.BOTTOM;
        } else if (inX && inY) {
            return Handle.CENTER;
        }
        return null;
    }

    /** The finger keeps its distance to the point it holds, so the window does not jump. */
    private void computeTouchOffset(float x, float y) {
        float l = Edge.LEFT.getCoordinate();
        float t = Edge.TOP.getCoordinate();
        float r = Edge.RIGHT.getCoordinate();
        float b = Edge.BOTTOM.getCoordinate();
        switch (mPressedHandle) {
            case TOP_LEFT:
                mTouchOffsetX = l - x;
                mTouchOffsetY = t - y;
                break;
            case TOP_RIGHT:
                mTouchOffsetX = r - x;
                mTouchOffsetY = t - y;
                break;
            case BOTTOM_LEFT:
                mTouchOffsetX = l - x;
                mTouchOffsetY = b - y;
                break;
            case BOTTOM_RIGHT:
                mTouchOffsetX = r - x;
                mTouchOffsetY = b - y;
                break;
            case LEFT:
                mTouchOffsetX = l - x;
                mTouchOffsetY = 0;
                break;
            case RIGHT:
                mTouchOffsetX = r - x;
                mTouchOffsetY = 0;
                break;
            case TOP:
                mTouchOffsetX = 0;
                mTouchOffsetY = t - y;
                break;
            case BOTTOM:
                mTouchOffsetX = 0;
                mTouchOffsetY = b - y;
                break;
            default:
                mTouchOffsetX = (l + r) / 2 - x;
                mTouchOffsetY = (t + b) / 2 - y;
                break;
        }
    }
}
