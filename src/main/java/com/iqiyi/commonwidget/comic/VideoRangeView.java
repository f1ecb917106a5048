/*
 * An image view that shows one video segment on a timeline as a strip with rounded corners and an
 * optional nine-patch border, and turns touches into DragListener callbacks. In normal mode,
 * onMeasure sets the width to height × aspectRatio × repeatCount and records the min and max
 * widths. adjustWidth then grows or shrinks the width within those limits through the layout
 * params, and onLayout rebuilds the clip and border paths at each new size. In simple mode the
 * view takes half the screen width, draws without clipping and reports only taps, through
 * onFixedClick. The pixel sizes are static and are computed once, from the first context that
 * builds one of these views.
 */
package com.iqiyi.commonwidget.comic;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatImageView;

import com.facebook.drawee.drawable.RoundedNinePatchDrawable;
import com.iqiyi.acg.runtime.baseutils.DisplayUtils;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils;
import com.iqiyi.commonwidget.R;

/**
 *  Video Range TrimBox
 */
public class VideoRangeView extends AppCompatImageView {
    /**
     * A value of zero or less makes onMeasure skip computing the width from height, so the layout
     * params decide the width.
     */
    private int aspectRatio = -1;
    private int defaultRatio = 1;
    /**
     * The number of frame widths the strip spans. setRepeatCount replaces any value of zero or
     * less with 1.
     */
    private float repeatCount = defaultRatio;
    /**
     * Once adjustWidth has changed the width, onMeasure keeps the layout params width instead of
     * computing a new width from the height.
     */
    private boolean resized = false;

    private PorterDuffXfermode xfermode;
    private Rect clipRect;
    private RectF clipRectF;
    private Path borderPath;
    private Drawable borderDrawable;
    private Paint paint;

    /**
     * Also acts as the flag that the static sizes are already set: the constructor fills them only
     * while this is still 0.
     */
    private static int dp4;
    // 圆角
    private static int cornerRadius;
    // 可触摸区域输出
    private static int edgeTouchWidth;
    // 简单模式：只响应点击，不可拖动
    private boolean simple = false;

    /**
     * Stored in the parent's visible coordinates (see handleTouch), so dx does not change when the
     * view moves under the finger.
     */
    private float lastTouchX = 0f;

    /**
     * True for the whole gesture whose DOWN revealed the border; that gesture only shows the
     * border and never drags.
     */
    private boolean borderStart = false;
    private boolean dragging = false;
    /**
     * Which edge the current drag resizes; it is true only when a drag started in the left touch
     * zone.
     */
    private boolean leftEdge = false;
    private boolean borderVisible = false;
    private boolean dragEnabled = true;

    /**
     * Set only by the computing branch of onMeasure (the width limits for adjustWidth), and 0
     * until that branch has run.
     */
    private int minWidth = 0;
    private int maxWidth = 0;

    /**
     * Places the view in a FrameLayout by leftMargin, with wrap-content width and match-parent
     * height. simple and trimWidth are set before the first measure and layout, which both read
     * them.
     */
    public static VideoRangeView create(Context context, int aspectRatio, float repeatCount, int leftMargin, int trimWidth, boolean simple) {
        VideoRangeView videoRangeView = new VideoRangeView(context, aspectRatio);
        videoRangeView.setRepeatCount(repeatCount);

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.leftMargin = leftMargin;
        videoRangeView.setLayoutParams(layoutParams);
        videoRangeView.simple = simple;
        videoRangeView.trimWidth = trimWidth;
        return videoRangeView;
    }

    /**
     * Runs a per-gesture state machine. With the border hidden, a DOWN shows it and fires
     * onBorderVisibleChanged(true), and the UP fires onBorderVisibilityEnd. With the border shown,
     * a DOWN in an edge zone starts a drag, each MOVE reports dx, and the UP fires onDragEnd. A
     * DOWN in the middle zone is passed to super.
     */
    private boolean handleTouch(MotionEvent event) {
        // In simple mode every event is consumed, so the view never drags, and only an UP reaches
        // the listener.
        if (simple) {
            if (dragListener != null && event.getAction() == MotionEvent.ACTION_UP) {
                dragListener.onFixedClick();
            }
            return true;
        }
        if (!dragEnabled) {
            return true;
        }
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            int edge = getTouchZone(event);
            borderStart = !borderVisible;
            if (borderStart || edge == 0) {
                dragging = false;
            } else {
                dragging = true;
            }
            // edge == -1 is LEFT_EDGE, so leftEdge is set only for a real drag from the left zone.
            leftEdge = dragging && edge == -1;
            // 如果边框未出现，则直接展示边框；如果边框已经出现，则根据坐标，判定是左边滑动，还是右边滑动。
            if (borderStart) {
                borderVisible = true;
                if (dragListener != null)
                    dragListener.onBorderVisibleChanged(this, true);
                postInvalidate();
                return true;
            } else if (dragging) {
                // Adding getLeft() minus the parent's scroll to the local x gives the x in the
                // parent's visible area. The event is shifted back right after reading it, so
                // later handling sees it unchanged.
                ViewGroup parent = (ViewGroup) getParent();
                float offsetX = parent.getScrollX() - getLeft();
                float offsetY = parent.getScrollY() - getTop();
                event.offsetLocation(-offsetX, -offsetY);
                lastTouchX = event.getX();
                event.offsetLocation(offsetX, offsetY);
                if (dragListener != null)
                    dragListener.onDragStart(this);
                return true;
            }
        } else if (action == MotionEvent.ACTION_MOVE && dragging) {
            ViewGroup parent = (ViewGroup) getParent();
            float offsetX = parent.getScrollX() - getLeft();
            float offsetY = parent.getScrollY() - getTop();
            event.offsetLocation(-offsetX, -offsetY);
            float currentX = event.getX();
            event.offsetLocation(offsetX, offsetY);
            float tempX = lastTouchX;
            lastTouchX = currentX;
            // For example, lastTouchX 100 and currentX 112 give dx = 12. The listener decides how
            // to apply it, for instance through adjustWidth.
            float dx = currentX - tempX;
            if (dragListener != null) {
                dragListener.onDragMove(this, leftEdge, dx);
            }
            return true;
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // A CANCEL clears the state like an UP but fires no end callback, so listeners see no
            // onDragEnd or onBorderVisibilityEnd for a cancelled gesture.
            lastTouchX = 0f;
            boolean handled = borderStart || dragging;
            if (action == MotionEvent.ACTION_UP) {
                if (borderStart) {
                    if (dragListener != null) {
                        dragListener.onBorderVisibilityEnd(this, borderVisible);
                    }
                    handled = true;
                } else if (dragging) {
                    if (dragListener != null)
                        dragListener.onDragEnd(this);
                    handled = true;
                }
            }
            // Clearing both flags makes the next DOWN start from a clean state.
            dragging = borderStart = false;
            if (handled) {
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    public VideoRangeView(Context context) {
        this(context, (AttributeSet) null);
    }

    public VideoRangeView(Context context, int aspectRatio) {
        this(context, null, aspectRatio);
    }

    public VideoRangeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0, -1);
    }

    public VideoRangeView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, 0, defStyleAttr);
    }

    public VideoRangeView(Context context, AttributeSet attrs, int defStyleAttr, int aspectRatio) {
        super(context, attrs, defStyleAttr);
        this.aspectRatio = aspectRatio;
        Bitmap border = BitmapFactory.decodeResource(getResources(), R.drawable.acg_capture_border_test);
        clipRect = new Rect();
        clipRectF = new RectF();
        borderPath = new Path();
        borderDrawable = new RoundedNinePatchDrawable(new NinePatchDrawable(getResources(), border, border.getNinePatchChunk(),
                new Rect(), null));
        xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
        paint = new Paint();
        paint.setXfermode(xfermode);
        clipPath = new Path();
        clipRectFBounds = new RectF();

        if (dp4 == 0) {
            dp4 = DisplayUtils.dpToPxSafe(context, 4f);
            cornerRadius = DisplayUtils.dpToPxSafe(context, 5f);
            DisplayUtils.dpToPxSafe(context, 6f);
            edgeTouchWidth = DisplayUtils.dpToPxSafe(context, 14f);
        }
    }

    public void setDragEnabled(boolean dragEnabled) {
        this.dragEnabled = dragEnabled;
    }

    /**
     * These zone codes come from getTouchZone, and handleTouch compares against 0 and -1.
     */
    private static final int LEFT_EDGE = -1;
    private static final int MIDDLE_EARE = 0;
    private static final int RIGHT_EDGE = 1;

    /**
     * Uses the local x. For example, with edgeTouchWidth 42 px and width 200, x ≤ 42 is the left
     * zone, x ≤ 158 is the middle, and anything larger is the right zone.
     */
    private int getTouchZone(MotionEvent event) {
        float xPosition = event.getX();
        if (xPosition <= edgeTouchWidth) {
            return LEFT_EDGE;
        } else if (xPosition <= getWidth() - edgeTouchWidth) {
            return MIDDLE_EARE;
        } else {
            return RIGHT_EDGE;
        }
    }

    /**
     * Clamps the requested change so the width stays between minWidth and maxWidth, and returns
     * the change actually applied. It returns 0 in simple mode, with no layout params, for a zero
     * request, or when the width would not change. For example, width 300, minWidth 200 and a
     * request of -150 give max(-100, -150) = -100, a new width of 200, and a return of -100. The
     * base is getWidth(), the last laid-out width, so calls made before the next layout all start
     * from that same width.
     */
    public float adjustWidth(float adjustWidth) {
        if (simple) {
            return 0;
        }
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        if (layoutParams != null && adjustWidth != 0f) {
            int tempWidth;
            if (adjustWidth < 0) {
                adjustWidth = Math.max(minWidth - getWidth(), adjustWidth);
                tempWidth = Math.max((int)(getWidth() + adjustWidth), minWidth);
            } else {
                adjustWidth = Math.min(maxWidth - getWidth(), adjustWidth);
                tempWidth = Math.min((int)(getWidth() + adjustWidth), maxWidth);
            }

            if (layoutParams.width != tempWidth) {
                layoutParams.width = tempWidth;
                setLayoutParams(layoutParams);
                // Makes onMeasure keep this new width instead of computing one from the height.
                resized = true;
                return adjustWidth;
            }
        }
        return 0;
    }

    /**
     * Called from handleTouch, setWillDrawBorder, onLayout and onTouchEvent, always on the thread
     * that handles this view's touch and layout.
     */
    public interface DragListener {
        void onDragStart(View v);

        void onDragMove(View v, boolean isLeftEdge, float dx);

        void onDragEnd(View v);

        void onBorderVisibleChanged(View v, boolean visible);

        void onBorderVisibilityEnd(View v, boolean visible);

        void onAspectRatioChanged(View v, float aspectRatio);

        void onTouchStateChanged(boolean isTouching);

        void onFixedClick();
    }

    private DragListener dragListener;

    public void setOnDragListener(DragListener listener) {
        dragListener = listener;
    }


    private void setRepeatCount(float repeatCount) {
        if (repeatCount <= 0) {
            this.repeatCount = defaultRatio;
        } else {
            this.repeatCount = repeatCount;
        }
    }

    /**
     * Ignored in simple mode. Both border callbacks fire only when the visibility actually
     * changes, but the redraw is always requested.
     */
    public void setWillDrawBorder(boolean willDraw) {
        if(simple) {
            return;
        }
        if (borderVisible != willDraw) {
            if (dragListener != null) {
                dragListener.onBorderVisibleChanged(this, willDraw);
                dragListener.onBorderVisibilityEnd(this, willDraw);
            }
        }
        borderVisible = willDraw;
        postInvalidate();
    }

    private int trimWidth = 0;

    public int getBorderWidth() {
        if (simple) {
        }
        return 0;
    }

    private Path clipPath;
    private RectF clipRectFBounds;

    /**
     * The image is clipped to the rounded rect, which is narrower by trimWidth. The border is
     * drawn on the full bounds, clipped by borderPath. Each clip sits between save and
     * restoreToCount so it does not carry into later drawing.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        if (simple || clipPath == null) {
            super.onDraw(canvas);
        } else {
            int layer = canvas.save();
            canvas.clipPath(clipPath);
            super.onDraw(canvas);
            canvas.restoreToCount(layer);
            if (borderVisible) {
                int layer2 = canvas.save();
                canvas.clipPath(borderPath);
                borderDrawable.setBounds(clipRect);
                borderDrawable.draw(canvas);
                canvas.restoreToCount(layer2);
            }
        }
    }

    /**
     * The paths are rebuilt on every layout because the width changes while dragging. The reported
     * ratio is width / (height × aspectRatio). For example, width 600, height 100 and aspectRatio
     * 2 give 3.0.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (!simple) {
            clipRectFBounds.set(0, 0, right - left - trimWidth, bottom - top);
            clipPath.reset();
            clipPath.addRoundRect(clipRectFBounds, cornerRadius, cornerRadius, Path.Direction.CW);
            clipRect.set(0, 0, right - left, bottom - top);
            clipRectF.set(clipRect);
            borderPath.reset();
            borderPath.addRoundRect(clipRectF, cornerRadius, cornerRadius, Path.Direction.CW);
            if (changed) {
                if (dragListener != null)
                    dragListener.onAspectRatioChanged(this, (right - left)
                                    / ((bottom - top) * aspectRatio * 1.0f));
            }
        }
    }

    /**
     * For example, height 100, aspectRatio 2 and repeatCount 1.5 give width 300, minWidth 200 and
     * maxWidth 12000, which is 60 frame widths.
     */
    @Override
    protected void onMeasure(int wSpec, int hSpec) {
        if (simple) {
            // 占屏幕宽度的1/2
            int width = ScreenUtils.getScreenWidth() / 2;
            super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), hSpec);
        } else if (resized || aspectRatio <= 0) {
            super.onMeasure(wSpec, hSpec);
        } else {
            int baseHeight = MeasureSpec.getSize(hSpec);
            int parentHeight = MeasureSpec.getSize(hSpec) ;
            int width = (int)(baseHeight * aspectRatio * repeatCount);
            minWidth = (int)(parentHeight * aspectRatio);
            maxWidth = (int)(parentHeight * aspectRatio * 60);
            super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), hSpec);
        }
    }

    /**
     * The touch state is reported only when handleTouch returns true, on DOWN and on UP or CANCEL.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result = handleTouch(event);
        if (result) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (dragListener != null){
                    dragListener.onTouchStateChanged(true);
                }
            } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                if (dragListener != null) {
                    dragListener.onTouchStateChanged(false);
                }
            }
        }
        return result;
    }

}
