/*
 * Shows one sticker bitmap and hands its layout, frame drawing and touch handling to a
 * StickerController, which calls back through the StickerHost methods onContentChanged,
 * onBitmapReady and drawRects. The constructor reads the corner handle sizes and drawables, the
 * frame paint and the scale bounds from XML, then builds the controller with a touch listener.
 * That listener turns taps into click or delete events and gesture updates into new scale and
 * rotation, which go to editCallback and the current StickerLayer. Drawing and touch do nothing
 * until setVisibility(true) has been called and the controller has delivered a bitmap that is not
 * null or recycled.
 */
package com.iqiyi.commonwidget.capture.sticker;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewParent;

import androidx.appcompat.widget.AppCompatImageView;

import com.iqiyi.commonwidget.R;
import com.iqiyi.commonwidget.capture.StickerController;
import com.iqiyi.commonwidget.capture.StickerOverlay;
import com.iqiyi.commonwidget.capture.TouchHandler;
import com.iqiyi.commonwidget.capture.layer.StickerLayer;

/**
 * Image view that shows one sticker. Layout, drawing of the frame and handles, and touch handling
 * are handed to a StickerOverlay built in the constructor, which calls back through the StickerHost
 * methods.
 */
public class StickerImageView extends AppCompatImageView implements StickerOverlay.StickerHost {
    public StickerImageView(Context context) {
        this(context, null);
    }

    /**
     * Returns an empty string when no layer is attached, otherwise the id from the layer's config.
     */
    public String getIdentify() {
        if (currentItem == null) return "";
        return currentItem.getConfig().id;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Both flags must be set before anything is drawn. The image is drawn between the
        // controller's two calls, and the value from onPreDraw is passed back to drawOn.
        if (!visible || !hasBitmap) return;
        int rc = controller.onPreDraw(canvas);
        super.onDraw(canvas);
        controller.drawOn(canvas, rc);
    }

    public interface StickerActionListener {
        void onDelete();

        void onClick();
    }

    private int limitHeight;
    private boolean visible;
    private int limitWidth;
    /**
     * Forwards to deleteListener at call time, so setDeleteClickListener can be called at any
     * point after construction; with a null listener, events are dropped.
     */
    private StickerActionListener clickListener = new StickerActionListener() {
        @Override
        public void onDelete() {
            if (deleteListener != null) deleteListener.onDelete();
        }

        @Override
        public void onClick() {
            if (deleteListener != null) deleteListener.onClick();
        }
    };

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Runs only when the size really changed and neither side is zero. A limitWidth of 0 means
        // setLimit was never called with a width, so the controller is initialised with the view
        // size alone.
        if (changed && right != left && bottom != top) {
            this.viewWidth = right - left;
            this.viewHeight = bottom - top;
            if (limitWidth == 0) {
                controller.init(this.viewWidth, this.viewHeight);
            } else {
                controller.initLayout(viewWidth, viewHeight, limitWidth, limitHeight);
            }
            this.bitmapIndex = 0;
            this.bitmapOffset = 0;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean b = false;
        // Events are offered to the controller only while the view is enabled, visible and holding
        // a bitmap; otherwise nothing is consumed.
        if (isEnabled() && visible && hasBitmap) b = controller.onTouchEvent(event);
        boolean disallowIntercept;
        // While the controller consumes an ongoing gesture, the parent is told not to intercept
        // (for example, a scrolling container). On UP, on CANCEL, or when the event is not
        // consumed, interception is allowed again.
        if (b && event.getAction() != MotionEvent.ACTION_UP && event.getAction() != MotionEvent.ACTION_CANCEL) {
            disallowIntercept = true;
        } else {
            disallowIntercept = false;
        }

        ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(disallowIntercept);
        }
        return b;
    }

    private boolean editMode;

    public void setDeleteClickListener(final StickerActionListener listener) {
        this.deleteListener = listener;
    }

    private StickerLayer currentItem;

    /**
     * Deactivates the previous layer before activating the new one. Setting the same layer again
     * only reactivates it, and passing null detaches the current layer after deactivating it.
     */
    public void setItem(StickerLayer currentItem) {
        if (currentItem != this.currentItem) {
            if (this.currentItem != null) this.currentItem.setActive(false);
            this.currentItem = currentItem;
            if (this.currentItem != null) this.currentItem.setActive(true);
        } else if (currentItem != null) {
            currentItem.setActive(true);
        }
    }

    private Drawable[] cornerDrawables;
    private StickerOverlay controller;
    private Paint borderPaint;
    private Paint shadowPaint;

    private int viewWidth, viewHeight;
    private StickerActionListener deleteListener;

    private StickerOverlay.TransformListener editCallback = null;

    public void setEditCallback(StickerOverlay.TransformListener editCallback) {
        this.editCallback = editCallback;
    }


    @Override
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        controller.setEditMode(editMode);
    }

    /**
     * Reused by every drawOutline call, which resets it first.
     */
    private Path outlinePath = new Path();
    private double rotation = 0.0;
    private float scale = 1;

    private float framePadding = 0;

    /**
     * Joins the centres of the four handle rects in index order (right-top, left-top, left-bottom,
     * right-bottom, as set up in the constructor) and closes the loop. The shadow is drawn first
     * so the border sits on top of it.
     */
    private void drawOutline(Canvas canvas, RectF[] screenRects, double diagonalLength) {
        outlinePath.reset();
        outlinePath.moveTo(screenRects[0].centerX(), screenRects[0].centerY());
        outlinePath.lineTo(screenRects[1].centerX(), screenRects[1].centerY());
        outlinePath.lineTo(screenRects[2].centerX(), screenRects[2].centerY());
        outlinePath.lineTo(screenRects[3].centerX(), screenRects[3].centerY());
        outlinePath.close();

        int c = canvas.save();
        canvas.drawPath(outlinePath, shadowPaint);
        canvas.drawPath(outlinePath, borderPaint);
        canvas.restoreToCount(c);
    }

    private int bitmapIndex = 0;
    private int bitmapOffset = 0;
    private boolean hasBitmap = false;

    @Override
    public void onContentChanged(Bitmap bm, int bitmapIndex, int bitmapOffset, float scale, double rotation) {
        this.scale = scale;
        this.rotation = rotation;
        this.bitmapIndex = bitmapIndex;
        this.bitmapOffset = bitmapOffset;
        this.hasBitmap = bm != null && !bm.isRecycled();
        controller.setContent(bm, this.bitmapIndex, this.bitmapOffset, this.scale, this.rotation);
    }

    @Override
    public void onBitmapReady(Bitmap bm) {
        // Called once the controller has a bitmap to show; invalidate forces a redraw with it.
        setImageBitmap(bm);
        invalidate();
    }

    @Override
    public void drawRects(Canvas canvas, RectF[] rects, double textRectHeight) {
        drawOutline(canvas, rects, textRectHeight);
        drawCornerHandles(canvas, rects, cornerDrawables);
    }

    /**
     * Handles appear only in edit mode. Drawable i is drawn into rect i, up to the shorter of the
     * two arrays, and null entries are skipped. Bounds are truncated to whole pixels.
     */
    private void drawCornerHandles(Canvas canvas, RectF[] scaleRects, Drawable[] handles) {
        if (!editMode) return;
        if (canvas == null || scaleRects == null || handles == null) {
            return;
        }
        int count = Math.min(scaleRects.length, handles.length);
        for (int i = 0; i < count; i++) {
            Drawable handle = handles[i];
            RectF rect = scaleRects[i];
            if (handle != null && rect != null) {
                handle.setBounds((int) rect.left,
                        (int) rect.top, (int) rect.right,
                        (int) rect.bottom);
                handle.draw(canvas);
            }
        }
    }


    public StickerImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StickerImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.StickerView);

        scale = a.getFloat(R.styleable.StickerView_scale, 1.0f);
        // When an attribute is absent, the bounds default to the int extremes.
        float maxPixel = a.getFloat(R.styleable.StickerView_maxScale, Integer.MAX_VALUE);
        float minPixel = a.getFloat(R.styleable.StickerView_minScale, Integer.MIN_VALUE);
        rotation = a.getFloat(R.styleable.StickerView_rotation, 0f);


        // Indexes 0 to 3 stand for right-top, left-top, left-bottom and right-bottom, the same
        // order as cornerDrawables, so drawCornerHandles pairs each rect with its drawable. Each
        // size defaults to 60 px.
        RectF[] srcRects = new RectF[4];
        srcRects[1] = new RectF(0, 0, a.getDimension(R.styleable.StickerView_ltWidth, 60f),
                a.getDimension(R.styleable.StickerView_ltHeight, 60f));
        srcRects[2] = new RectF(0, 0, a.getDimension(R.styleable.StickerView_lbWidth, 60f),
                a.getDimension(R.styleable.StickerView_lbHeight, 60f));

        srcRects[0] = new RectF(0, 0, a.getDimension(R.styleable.StickerView_rtWidth, 60f),
                a.getDimension(R.styleable.StickerView_rtHeight, 60f));
        srcRects[3] = new RectF(0, 0, a.getDimension(R.styleable.StickerView_rbWidth, 60f),
                a.getDimension(R.styleable.StickerView_rbHeight, 60f));

        cornerDrawables = new Drawable[4];
        cornerDrawables[0] = a.getDrawable(R.styleable.StickerView_rtSrc);
        cornerDrawables[1] = a.getDrawable(R.styleable.StickerView_ltSrc);
        cornerDrawables[2] = a.getDrawable(R.styleable.StickerView_lbSrc);
        cornerDrawables[3] = a.getDrawable(R.styleable.StickerView_rbSrc);


        int frameColor = a.getColor(R.styleable.StickerView_frameColor, Color.TRANSPARENT);
        int frameWidth = (int) a.getDimension(R.styleable.StickerView_frameWidth, 5f);

        // Truncated to whole pixels before being stored as a float; the controller receives it as
        // an int.
        framePadding = (int) a.getDimension(R.styleable.StickerView_framePadding, 0);

        a.recycle();


        double drawableDiagonalLength = 0;
        for (int i = 0; i < 4; i++) {
            RectF rect = srcRects[i];
            if (rect == null) continue;
            double diagonal = Math.sqrt((rect.width() * rect.width() + rect.height() * rect.height())) / 2;
            drawableDiagonalLength = Math.max(diagonal, drawableDiagonalLength);
        }

        // The platform's scaled touch slop and tap timeout are passed to the controller, so its
        // tap and drag detection follow the system settings.
        double touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        long tapTimeout = ViewConfiguration.getTapTimeout();

        TouchHandler.TouchListener touchListener = new TouchHandler.TouchListener() {
            @Override
            public void onHandleTapped(int touchType) {
                // A type of -1 is reported as a click and 1 as a delete; any other value is
                // ignored.
                if (touchType == -1) {
                    clickListener.onClick();
                } else if (touchType == 1) {
                    clickListener.onDelete();
                }
            }

            @Override
            public void onTransformChanged(PointF center, RectF screenRect, int padding, int textRectHeight, RectF[] rects, double rotation, float scale) {
                // Keeps the view's copy of scale and rotation in step with the gesture.
                StickerImageView.this.scale = scale;
                StickerImageView.this.rotation = rotation;

                if (editCallback != null) {
                    // The centre is truncated to int before it reaches the edit callback.
                    editCallback.onTransformChanged((int) center.x, (int) center.y, scale, rotation);
                }

                if (currentItem != null) {
                    // Pushes the on-screen size, centre, scale, rotation and the current view size
                    // into the attached layer, so the layer's geometry follows every gesture step.
                    currentItem.updateGeometry((int) screenRect.width(),
                            (int) screenRect.height(), (int) center.x, (int) center.y,
                            scale, rotation, viewWidth, viewHeight);
                }
            }
        };

        controller = new StickerController(this, touchListener, minPixel, maxPixel, touchSlop, tapTimeout, srcRects, (int) framePadding);

        borderPaint = new Paint();
        borderPaint.setColor(frameColor);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(frameWidth);
        borderPaint.setAntiAlias(true);

        shadowPaint = new Paint();
        // The shadow is translucent black with a solid blur of radius 5 and the same stroke width
        // as the border.
        shadowPaint.setColor(0x1A000000);
        shadowPaint.setStyle(Paint.Style.STROKE);
        shadowPaint.setStrokeWidth(frameWidth);
        shadowPaint.setAntiAlias(true);
        shadowPaint.setMaskFilter(new BlurMaskFilter(5, BlurMaskFilter.Blur.SOLID));

        // Mask filters such as the BlurMaskFilter on shadowPaint are not applied by
        // hardware-accelerated drawing on many API levels, so this view draws in a software layer.
        setLayerType(LAYER_TYPE_SOFTWARE, new Paint());
        setScaleType(ScaleType.FIT_XY);
        setBackground(null);
        setAlpha(0.99f);
    }

    /**
     * Used only at the next onLayout that sees a size change. A width of 0 keeps the unlimited
     * init path.
     */
    public void setLimit(int width, int height) {
        this.limitWidth = width;
        this.limitHeight = height;
    }

    @Override
    public void setVisibility(boolean b) {
        // Invalidates only when the flag actually changes.
        if (visible != b) {
            visible = b;
            invalidate();
        }
    }
}
