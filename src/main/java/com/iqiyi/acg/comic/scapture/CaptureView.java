/*
 * Draws a movable crop frame that dims everything outside cropRect with semi-transparent black and
 * draws a border drawable on the frame. The rectangles are computed lazily. onDraw keeps posting
 * layoutRunnable until the view has a nonzero size, and getRegion runs it directly. The mode picks
 * a centred 16:9 frame, a centred square, or the whole view. Pressing on the band around the
 * frame's edge and moving drags it, clamped inside the padding.
 */
package com.iqiyi.acg.comic.scapture;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import com.iqiyi.acg.comic.R;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils;

public class CaptureView extends View {
    private Drawable borderDrawable;
    private Drawable fillDrawable;

    // 0: 16:9
    // 1: 1:1
    // 2: full view
    private int mode = 0;
    private Rect innerRect = new Rect();
    private Rect outerRect = new Rect();
    private Rect cropRect = new Rect();
    private Rect bottomRect = new Rect();

    private Paint paint = new Paint();
    /**
     * Replaced in the constructor by 12dp. It is half the thickness of the touch band around the
     * frame edge.
     */
    private int borderWidth = 20;

    /**
     * Fraction of the available size the frame takes in the 16:9 and square modes; 1.0 uses the
     * full width or shorter side.
     */
    private double scale = 1.0F;

    /**
     * Stays false until a layout pass sees a nonzero size. It gates drawing and touch handling.
     */
    private volatile boolean initialized = false;
    /**
     * Last touch position, used to turn each move event into a delta.
     */
    private float lastX = -1;
    private float lastY = -1;
    private boolean dragging = false;

    public CaptureView(Context context) {
        this(context, null);
    }

    public CaptureView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CaptureView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setColor(Color.RED);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST));

        borderWidth = ScreenUtils.dpToPx(context, 12F);
        setLayerType(LAYER_TYPE_SOFTWARE, new Paint());
    }

    /**
     * Each run recentres the frame, which drops any drag, and reloads the border drawable. It then
     * marks the view ready only if it has a size and redraws.
     */
    private Runnable layoutRunnable = new Runnable() {
        @Override
        public void run() {
            computeLayout();
            borderDrawable = getResources().getDrawable(R.drawable.acg_capture_border);
            initialized = getWidth() > 0 && getHeight() > 0;
            postInvalidate();
        }
    };

    private int getRealHeight() {
        return getHeight() - getPaddingTop() - getPaddingBottom();
    }

    private int getRealWidth() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    /**
     * Returns a copy, so callers cannot move the internal rect. Before the first layout with a
     * real size it lays out synchronously, which can give a zero-size rect.
     */
    public Rect getRegion() {
        if (!initialized) {
            layoutRunnable.run();
        }
        return new Rect(cropRect);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Draws nothing and retries layout on the next message loop pass until the view has been
        // measured.
        if (!initialized) {
            post(layoutRunnable);
            return;
        }
        int saved = canvas.save();
        // The DIFFERENCE clip limits the half-transparent black fill to the area outside the crop
        // frame.
        canvas.clipRect(cropRect, Region.Op.DIFFERENCE);
        canvas.drawColor(0x80000000);
        canvas.restoreToCount(saved);

        if (fillDrawable != null) {
            fillDrawable.setBounds(bottomRect);
            fillDrawable.draw(canvas);
        }
        if (borderDrawable != null) {
            borderDrawable.setBounds(cropRect);
            borderDrawable.draw(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!initialized) return false;
        return handleTouch(event);
    }

    /**
     * Example in mode 0 with a 1080px real width and scale 1: the width is 1080, and the height is
     * 1080*9/16 = 607 after integer division. The frame is centred in the padded area. Mode 1 uses
     * the shorter side for both edges. Mode 2 ignores padding and covers the whole view. An
     * unknown mode leaves all rects unchanged.
     */
    private void computeLayout() {
        int top = 0, left = 0, width = 0, height = 0;
        switch (mode) {
            case 0:
                width = (int) (getRealWidth() * scale);
                height = width * 9 / 16;
                left = getPaddingLeft() + ((getRealWidth() - width) / 2);
                top = getPaddingTop() + ((getRealHeight() - height) / 2);
                break;
            case 1:
                width = height = (int) (Math.min(getRealWidth(), getRealHeight()) * scale);
                left = getPaddingLeft() + ((getRealWidth() - width) / 2);
                top = getPaddingTop() + ((getRealHeight() - height) / 2);
                break;
            case 2:
                left = top = 0;
                width = getWidth();
                height = getHeight();
                break;
            default:
                return;
        }
        this.cropRect = new Rect(left, top, left + width, top + height);
        // The area below the frame, down to the bottom of the view.
        this.bottomRect = new Rect(left, top + height, left + width, getHeight());

        // The inner and outer rects are inset and outset by borderWidth. The ring between them is
        // where a press can start a drag.
        this.innerRect = new Rect(left + borderWidth, top + borderWidth, left + width - borderWidth, top + height - borderWidth);
        this.outerRect = new Rect(left - borderWidth, top - borderWidth, left + width + borderWidth, top + height + borderWidth);
    }


    private boolean handleTouch(MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                // Dragging only starts on the band around the crop border
                boolean inBorder = outerRect.contains((int) lastX, (int) lastY) && !innerRect.contains((int) lastX, (int) lastY);
                // A press inside the frame's interior returns false so the event passes on. A
                // press outside outerRect entirely is still consumed but does not start a drag.
                boolean inOuter = outerRect.contains((int) lastX, (int) lastY);
                dragging = inBorder;
                if (!dragging && inOuter) {
                    return false;
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) return false;
                // Full-view mode consumes moves but never shifts the frame.
                if (mode == 2) return true;

                int offsetX = (int) (event.getX() - lastX);
                // The clamp keeps the frame's edges within the padded bounds on each axis
                // separately.
                offsetX = clampOffset(offsetX, cropRect.left, cropRect.right, getPaddingLeft(), getWidth() - getPaddingRight());
                int offsetY = (int) (event.getY() - lastY);
                offsetY = clampOffset(offsetY, cropRect.top, cropRect.bottom, getPaddingTop(), getHeight() - getPaddingBottom());
                moveBy(offsetX, offsetY);
                // The raw position is stored after the truncated delta was applied, so sub-pixel
                // remainders are dropped each event.
                lastX = event.getX();
                lastY = event.getY();
                postInvalidate();
                return true;
            default:
                return false;
        }
    }

    /**
     * Returns an offset that stops the span at the bounds. Example: start 10, end 500, bounds 0 to
     * 540, offset -30 gives -10, so the start lands on 0. The start bound is checked first, so it
     * wins when the span is wider than the bounds.
     */
    private int clampOffset(int offset, int rawStart, int rawEnd, int bound1, int bound2) {
        if (offset + rawStart < bound1) {
            return bound1 - rawStart;
        } else if (offset + rawEnd > bound2) {
            return bound2 - rawEnd;
        }
        return offset;
    }

    /**
     * Moves the crop rect and both band rects together so the touch band stays aligned with the
     * frame.
     */
    private void moveBy(int x, int y) {
        cropRect.offset(x, y);
        innerRect.offset(x, y);
        outerRect.offset(x, y);
    }

    /**
     * Values outside 0 to 2 throw, and the current mode is a no-op. Otherwise layout is posted,
     * and the old rects are drawn until it runs.
     */
    public void setMode(int mode) {
        if (mode < 0 || mode > 2) {
            throw new RuntimeException("Unsupported mode");
        }
        if (mode == this.mode) return;
        this.mode = mode;
        post(layoutRunnable);
    }
}
