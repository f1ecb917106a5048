/*
 * Zoomable reader that draws its children shifted by (offsetX, offsetY) and then scaled by scale,
 * while the list keeps its own layout and scrolling. Every intercepted touch goes to handleTouch.
 * There a pinch detector clamps the scale to 0.6–3.0 and springs it back to 1 when released below
 * 1. A double-tap detector toggles between 1 and 2, and single-finger moves pan the content while
 * zoomed in. Offsets are corrected around the focus point either in setScale, which animations and
 * edge resets call, or on the next move during a pinch. lastScale records the scale the offsets
 * were last corrected for.
 */
package com.iqiyi.acg.comic.creader.core.recyclerview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

import com.iqiyi.acg.runtime.baseutils.ScreenUtils;

public class ScaleReaderView extends PageReaderView {

    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector2;
    /**
     * Position of the tracked pointer at the previous event, used for the pan delta of each move.
     */
    private float lastTouchX;
    private float lastTouchY;
    /**
     * offsetX at touch-down; moves compare against it to spot a horizontal drag that made no
     * progress at an edge.
     */
    private float lastOffsetX;
    /**
     * Shift applied before scaling in dispatchDraw; while zoomed in, each offset is kept within
     * [minOffset, 0].
     */
    private float offsetX;
    private float offsetY;
    private float scale;

    /**
     * Taken from the measure specs in onMeasure and used for the pan limits.
     */
    private float viewWidth;
    private float viewHeight;

    // 内容显示区域右下移动上限
    private float minOffsetX = 0f;
    private float minOffsetY = 0f;

    /**
     * -1 means no pointer is tracked; ACTION_UP and ACTION_CANCEL reset it to this.
     */
    private int activePointerId = -1;
    // 缩放中心点
    private float focusX;
    private float focusY;
    /**
     * isZoomed reads this rather than scale, so a pinch counts as zoom only once a move or
     * setScale has caught the offsets up.
     */
    private float lastScale = 1f;
    /**
     * Set during a pinch and during a scale animation; while it is set, moves apply the focus
     * correction instead of panning.
     */
    private boolean animating = false;

    public ScaleReaderView(Context context) {
        super(context);
        scale = 1f;
        initDetectors();
    }

    public ScaleReaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scale = 1f;
        initDetectors();
    }

    public ScaleReaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        scale = 1f;
        initDetectors();
    }

    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            scale *= detector.getScaleFactor();
            // Example: scale 2.8 and factor 1.2 give 3.36, clamped to 3.0; a result of 0.5 is
            // raised to 0.6.
            scale = Math.max(0.6f, Math.min(scale, 3.0f));
            // Example: width 1000 at scale 2 gives -1000, so the 2000-wide content can shift left
            // until its right edge meets the view's right edge.
            minOffsetX = viewWidth - viewWidth * scale;
            minOffsetY = viewHeight - viewHeight * scale;
            // Stored for the offset correction that handleTouch makes on the next move while
            // animating is set.
            focusX = detector.getFocusX();
            focusY = detector.getFocusY();
            invalidate();
            return true;
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            animating = true;
            return super.onScaleBegin(detector);
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            // Only zoom-outs below 1 spring back; a zoom above 1 stays where the pinch left it.
            if (scale < 1f) {
                animateScale(1f);
            }
            animating = false;
        }
    }

    private class DoubleTapListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            // The tap point becomes the focus that the animated offset corrections center on.
            focusX = e.getX();
            focusY = e.getY();
            // Scales below 1 match neither branch and are left unchanged.
            if (1f < scale) {
                // 放大过, 点击缩小至正常比例.
                animateScale(1f);
            } else if (scale == 1f) {
                // 比例正常, 仅在屏幕纵向 3/10 到 7/10 之间双击才放大.
                int height = ScreenUtils.getScreenHeight();
                // Example: on a 2000-pixel-high screen only taps with y between 600 and 1400 zoom
                // in.
                if (e.getY() > height * 3f / 10 && e.getY() < height * 7f / 10) {
                    // 点击位置放大至指定比例.
                    animateScale(2f);
                }
            }
            return super.onDoubleTap(e);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        canvas.save();
        // Shifting before scaling puts a child point x at offsetX + x·scale; at scale 2 and
        // offsetX -500, x 300 is drawn at 100.
        canvas.translate(offsetX, offsetY); // 更新界面位置（位移）
        canvas.scale(scale, scale);         // 更新界面大小（缩放）
        super.dispatchDraw(canvas);
        canvas.restore();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.save();
        canvas.translate(offsetX, offsetY); // 更新界面位置（位移）
        canvas.scale(scale, scale);         // 更新界面大小（缩放）
        canvas.restore();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Returning false never takes the gesture from the children or the list; this view only
        // watches events to update zoom and pan.
        handleTouch(event);
        return false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Sizes are stored before the base measure, so the pan limits use the latest spec sizes.
        viewWidth = View.MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = View.MeasureSpec.getSize(heightMeasureSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private void initDetectors() {
        final Context context = getContext();
        scaleDetector = new ScaleGestureDetector(context, new ScaleListener());
        gestureDetector2 = new GestureDetector(context, new DoubleTapListener());
    }

    /**
     * Runs from the current scale to the target over 300 ms and calls setScale on each frame, so
     * the offsets are corrected step by step around the stored focus.
     */
    private synchronized void animateScale(final float targetScale) {
        ValueAnimator animator = ValueAnimator.ofFloat(scale, targetScale);
        animator.setDuration(300);
        animator.setInterpolator(new AccelerateInterpolator());
        animator.addUpdateListener(animation -> {
            float scale = (Float) animation.getAnimatedValue();
            ScaleReaderView.this.setScale(scale);
        });
        animator.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationCancel(Animator animation) {
                animating = false;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animating = false;
            }

            @Override
            public void onAnimationStart(Animator animation) {
                animating = true;
            }
        });
        animator.start();
    }

    public boolean isZoomed() {
        return lastScale > 1f;
    }

    public void handleTouch(MotionEvent event) {
        final int action = event.getAction();
        // Both detectors see the event before the pan logic, so a pinch has already updated scale
        // and focus when this move applies the correction.
        scaleDetector.onTouchEvent(event);
        gestureDetector2.onTouchEvent(event);
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: {
                final float x = event.getX();
                final float y = event.getY();

                lastTouchX = x;
                lastTouchY = y;
                lastOffsetX = offsetX;
                // The first finger becomes the pan pointer; another finger takes over only when
                // this one lifts.
                activePointerId = event.getPointerId(0);
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // If the tracked pointer is absent this index is -1, and reading it throws
                // IllegalArgumentException, which the catch below logs so the move is skipped.
                final int pointerIndex = event.findPointerIndex(activePointerId);
                try {
                    final float x = event.getX(pointerIndex);
                    final float y = event.getY(pointerIndex);
                    float dx = x - lastTouchX;
                    float dy = y - lastTouchY;

                    if (animating) {

                        // Example: from 1 to 2 with focusX 300 and offsetX 0, offsetX becomes
                        // -300, and the content point at x 300 stays under screen x 300.
                        offsetX += (lastScale - scale) * focusX;
                        offsetY += (lastScale - scale) * focusY;
                        lastScale = scale;

                    } else if (scale > 1.0f) {
                        // Panning only happens above scale 1; at other scales moves leave the
                        // offsets to the pinch correction alone.
                        offsetX += dx;
                        offsetY += dy;

                        // Keeping offsetX within [minOffsetX, 0] means the zoomed content always
                        // covers the view's width.
                        if (offsetX > 0) {
                            offsetX = 0;
                        } else if (offsetX < minOffsetX) {
                            offsetX = minOffsetX;
                        }

                        if (offsetY > 0) {
                            offsetY = 0;
                        } else if (offsetY < minOffsetY) {
                            offsetY = minOffsetY;
                        }
                    }

                    lastTouchX = x;
                    lastTouchY = y;
                    invalidate();

                    // Resets to scale 1 when a mostly horizontal move leaves offsetX at its touch-down
                    // value at 0 or minOffsetX, for example a drag pushing against the left or right edge.
                    if (scale != 1.0f && Math.abs(dx) > Math.abs(dy) && lastOffsetX == offsetX && (offsetX == 0 || offsetX == minOffsetX)) {
                        setScale(1.0f);
                    }
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }

                break;
            }
            case MotionEvent.ACTION_UP: {
                activePointerId = -1;
                break;
            }
            case MotionEvent.ACTION_CANCEL: {
                activePointerId = -1;
                break;
            }
            case MotionEvent.ACTION_POINTER_UP: {
                // Extracts the index of the lifted pointer from the packed action value.
                final int pointerIndex = (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                final int pointId = event.getPointerId(pointerIndex);

                if (pointId == activePointerId) {
                    // The other of the first two pointers takes over, and its position becomes the
                    // new reference so the pan does not jump.
                    final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
                    try {
                        lastTouchX = event.getX(newPointerIndex);
                        lastTouchY = event.getY(newPointerIndex);
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    }
                    activePointerId = event.getPointerId(newPointerIndex);
                }
                break;
            }
            default:
                break;
        }
    }

    public void setScale(float newScale) {
        this.scale = newScale;
        // 根据缩放前后大小变化，动态更新真实位置.
        offsetX += (lastScale - scale) * focusX;
        offsetY += (lastScale - scale) * focusY;
        minOffsetX = viewWidth - viewWidth * scale;
        minOffsetY = viewHeight - viewHeight * scale;

        // Below scale 1 minOffset is positive (width 1000 at 0.6 gives 400), and offsetX and the
        // upper bound of offsetY are then left unclamped; the lower bound of offsetY is clamped at
        // every scale.
        if (offsetX > 0) {
            if (scale >= 1f) {
                offsetX = 0;
            }
        } else if (offsetX < minOffsetX) {
            if (scale >= 1f) {
                offsetX = minOffsetX;
            }
        }

        if (offsetY > 0) {
            if (scale >= 1f) {
                offsetY = 0;
            }
        } else if (offsetY < minOffsetY) {
            offsetY = minOffsetY;
        }

        // Recording the applied scale makes the next correction relative to it, so successive
        // animation frames add up instead of repeating.
        lastScale = scale;
        invalidate();
    }
}
