/*
 * Drives one sticker: touches go to a TouchHandler whose inner listener records the latest handle
 * point and angle, forwards the event, and rebuilds a matrix that maps the content box onto the
 * gesture rect rotated about its centre. Content given before initLayout is held and replayed once
 * the TransformModel exists; after that, setContent resets the model, binds it to the handler and
 * hands the bitmap to the host. Drawing must pair onPreDraw, which saves and applies the matrix,
 * with drawOn, which restores to that save count and draws the frame in edit mode.
 */
package com.iqiyi.commonwidget.capture;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.runtime.baseutils.DisplayUtils;

public class StickerController implements StickerOverlay {

    private StickerHost host;
    private TransformModel geometry;
    private TouchHandler gestureHandler;

    private boolean editMode = true;
    private int layerIndex;

    private Matrix matrix;
    private RectF[] rects;
    private float scaleX;
    private float scaleY;
    private TouchHandler.TouchListener transformListener;

    private Bitmap bitmap;
    private int bitmapX;
    private int bitmapY;
    private float bitmapScale;
    private double bitmapRotation;
    /**
     * True between a setContent call made before initLayout and the replay inside initLayout.
     */
    private boolean pendingBitmap = false;

    private PointF lastPoint;
    private double rotation;
    /**
     * 30dp in pixels: a null bitmap gets a square twice this size, and init uses half of it as the
     * minimum size.
     */
    private int defaultSize = DisplayUtils.dpToPxSafe(AppGlobals.appContext, 30.0F);

    public StickerController(StickerHost host, TouchHandler.TouchListener touchLisitener, float scaleX, float scaleY, double touchSlopSquare, long longTapTimeout, RectF[] rects, int layerIndex) {
        this.geometry = null;
        this.host = host;
        this.matrix = new Matrix();
        this.transformListener = touchLisitener;
        this.layerIndex = layerIndex;
        this.gestureHandler = new TouchHandler(new TouchHandler.TouchListener() {
            @Override
            public void onHandleTapped(int handle) {
                if (transformListener != null) {
                    transformListener.onHandleTapped(handle);
                }
            }

            @Override
            public void onTransformChanged(PointF handle, RectF rect, int width, int height, RectF[] srcRects, double angle, float scale) {
                lastPoint = handle;
                rotation = angle;
                if (transformListener != null) {
                    transformListener.onTransformChanged(handle, rect, width, height, srcRects, angle, scale);
                }
                // The outer listener is told first; the matrix is rebuilt only when at least four
                // source rects exist.
                if (srcRects == null || srcRects.length < 4) {
                    return;
                }
                StickerHost h = host;
                matrix.reset();
                // FILL scales each axis on its own, so a 100x50 box mapped onto a 200x100 rect
                // scales by 2 on both axes.
                matrix.setRectToRect(new RectF(0, 0, width, height), rect, Matrix.ScaleToFit.FILL);
                matrix.postRotate((float) angle, rect.centerX(), rect.centerY());
                h.invalidate();
            }
        }, touchSlopSquare, longTapTimeout);
        this.scaleX = scaleX;
        this.scaleY = scaleY;
        this.rects = rects;
        this.gestureHandler.setAlternateMode(editMode);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestureHandler.onTouch(event);
    }

    @Override
    public void setEditMode(boolean mode) {
        if (editMode != mode) {
            editMode = mode;
            gestureHandler.setAlternateMode(mode);
            if (host != null) {
                host.invalidate();
            }
        }
    }

    @Override
    public int onPreDraw(Canvas canvas) {
        int saveCount = canvas.save();
        // setMatrix replaces the canvas matrix rather than concatenating, and the returned count
        // must reach drawOn to undo it.
        canvas.setMatrix(matrix);
        return saveCount;
    }

    private double maxDiagonal(RectF src[]) {
        double diagonal = 0;
        for (RectF r : src) {
            if (r != null) {
                // Largest diagonal of the non-null rects, 0 when there are none; a 3x4 rect gives
                // 5.
                diagonal = Math.max(Math.sqrt(r.width() * r.width() + r.height() * r.height()), diagonal);
            }
        }
        return diagonal;
    }

    @Override
    public void setContent(Bitmap bitmap, int x, int y, float scale, double rotation) {
        if (geometry == null) {
            pendingBitmap = true;
            this.bitmap = bitmap;
            bitmapX = x;
            bitmapY = y;
            bitmapScale = scale;
            bitmapRotation = rotation;
        } else {
            int width = bitmap == null ? 2 * (defaultSize) : bitmap.getWidth();
            int height = bitmap == null ? 2 * (defaultSize) : bitmap.getHeight();
            // Content is centred on (x, y): a 100x60 bitmap at (200, 300) spans 150..250 by
            // 270..330.
            RectF area = new RectF(-width / 2.0F, -height / 2.0F, width / 2.0F, height / 2.0F);
            area.offset(x, y);
            geometry.reset(area, scale, rotation);
            gestureHandler.bind(geometry, area, rects);
            if (host != null) {
                host.onBitmapReady(bitmap);
            }
            this.bitmap = null;
        }
    }

    @Override
    public void init(int frameWidth, int frameHeight) {
        initLayout(frameWidth, frameHeight, frameWidth, defaultSize / 2);
    }

    @Override
    public void initLayout(int frameWidth, int frameHeight, int maxSize, int minSize) {
        // Half the largest rect diagonal goes to the model, and setContent applies content instead
        // of queuing it only once this model exists.
        this.geometry = new TransformModel(frameWidth, frameHeight, scaleY, scaleX, maxDiagonal(rects) / 2, layerIndex);
        geometry.setSizeLimits(minSize, maxSize);
        if (pendingBitmap) {
            pendingBitmap = false;
            setContent(bitmap, bitmapX, bitmapY, bitmapScale, bitmapRotation);
        }
    }

    @Override
    public void drawOn(Canvas canvas, int index) {
        if (index != -1) {
            // -1 skips the restore, leaving the canvas as it is.
            canvas.restoreToCount(index);
        }
        if (editMode && host != null && rects != null && rects.length == 4) {
            host.drawRects(canvas, rects, rotation);
        }
    }
}
