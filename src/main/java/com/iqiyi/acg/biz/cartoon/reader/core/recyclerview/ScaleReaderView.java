/*
 * Adds pinch and double-tap zoom to PageReaderView by drawing all children through a canvas
 * translate and scale in dispatchDraw, without resizing the items. The scale, pivot and translate
 * fields are shared by the touch handler, the scale-gesture listener, the double-tap listener and
 * the scale animator. Every touch event goes first to both detectors, then to drag handling that
 * pans while zoomed, then to RecyclerView's own handling, so page scrolling keeps working. A pinch
 * is limited to 0.6–3.0 and animates back to 1 when released below 1, and a double tap switches
 * between 1 and 2.
 */
package com.iqiyi.acg.biz.cartoon.reader.core.recyclerview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import androidx.annotation.NonNull;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.animation.AccelerateInterpolator;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

public class ScaleReaderView extends PageReaderView {
    private static final String TAG = "Reader/" + ScaleReaderView.class.getSimpleName();

    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;

    /**
     * A value of -1 means no pointer is being tracked.
     */
    private int mActivePointerId = -1;
    private float lastTouchX;
    private float lastTouchY;

    private float scale = 1.f;

    /**
     * Canvas offset in pixels applied before scaling. At a scale of 1 or more it is kept between
     * minTranslate and 0, so the scaled content covers the view.
     */
    private float translateX;
    private float translateY;
    /**
     * Holds translateX as it was at ACTION_DOWN; ACTION_MOVE compares against it to see whether a
     * drag moved the content sideways.
     */
    private float startTranslateX;

    /**
     * The bounds are size minus size times scale. For a width of 1080 at scale 2, minTranslateX is
     * -1080, which puts the scaled right edge on the view's right edge.
     */
    private float minTranslateX = 0;
    private float minTranslateY = 0;

    private float width;
    private float height;
    private float pivotX;
    private float pivotY;
    /**
     * Holds the scale for which translate was last corrected. The next correction uses only the
     * scale change since then.
     */
    private float previousScale = 1.f;

    /**
     * True during a pinch or a scale animation; ACTION_MOVE then corrects translate for the zoom
     * instead of panning.
     */
    private boolean scaling = false;

    public ScaleReaderView(Context context) {
        super(context);
        initDetectors();
    }

    public ScaleReaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDetectors();
    }

    public ScaleReaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initDetectors();
    }

    private void initDetectors() {
        Context context = getContext();
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureListener());
        gestureDetector = new GestureDetector(context, new DoubleTapListener());
    }

    public void setAdapter(PageAdapter adapter) {
        super.setAdapter(adapter);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The measure-spec sizes are taken before super measures and are used only for the
        // translate bounds.
        width = MeasureSpec.getSize(widthMeasureSpec);
        height = MeasureSpec.getSize(heightMeasureSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onTouchEvent(@NonNull MotionEvent ev) {
        final int action = ev.getAction();

        // Both detectors see the event before the switch, so scaling, scale and pivot already
        // reflect it below.
        scaleDetector.onTouchEvent(ev);
        gestureDetector.onTouchEvent(ev);

        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: {
                final float x = ev.getX();
                final float y = ev.getY();
                lastTouchX = x;
                lastTouchY = y;
                startTranslateX = translateX;
                // Save the ID of this pointer
                mActivePointerId = ev.getPointerId(0);
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                float x, y;
                // Find the index of the active pointer and fetch its position
                final int pointerIndex = ev.findPointerIndex(mActivePointerId);
                try {
                    x = ev.getX(pointerIndex);
                    y = ev.getY(pointerIndex);
                } catch (IllegalArgumentException e) {
                    ThrowableExtension.printStackTrace(e);
                    return super.onTouchEvent(ev);
                }
                final float dx = x - lastTouchX;
                final float dy = y - lastTouchY;

                // Keeps the pivot point fixed on screen. For example, with pivot 500,
                // previousScale 1 and scale 1.2, translate moves by -100, and -100 + 500 × 1.2 is
                // still 500.
                if (scaling) {
                    translateX += pivotX * (previousScale - scale);
                    translateY += pivotY * (previousScale - scale);
                    previousScale = scale;
                } else if (scale > 1) {
                    translateX += dx;
                    translateY += dy;

                    if (translateX > 0) {
                        translateX = 0;
                    } else if (translateX < minTranslateX) {
                        translateX = minTranslateX;
                    }
                    if (translateY > 0) {
                        translateY = 0;
                    } else if (translateY < minTranslateY) {
                        translateY = minTranslateY;
                    }
                }

                lastTouchX = x;
                lastTouchY = y;

                invalidate();

                // If the content is zoomed but translateX has not changed since ACTION_DOWN and
                // sits at the left or right bound, the zoom is reset to 1. For example, at
                // translateX 0 a drag to the right is clamped back to 0 and triggers the reset.
                if (scale != 1 && startTranslateX == translateX
                        && (translateX == 0 || translateX == minTranslateX)) {
                    setScale(1);
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                // Release the pointer when the finger is lifted
                mActivePointerId = -1;
                break;
            }
            case MotionEvent.ACTION_POINTER_UP: {
                /* Extract the pointer index from the event's action. If the ID corresponds
                 * to the primary pointer, pick a new primary pointer.
                 */
                final int pointerIndex = (action & MotionEvent.ACTION_POINTER_INDEX_MASK)
                        >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                final int pointerId = ev.getPointerId(pointerIndex);
                if (pointerId == mActivePointerId) {
                    final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
                    try {
                        lastTouchX = ev.getX(newPointerIndex);
                        lastTouchY = ev.getY(newPointerIndex);
                    } catch (IllegalArgumentException e) {
                        ThrowableExtension.printStackTrace(e);
                    }
                    mActivePointerId = ev.getPointerId(newPointerIndex);
                }
                break;
            }
        }

        // Passing every event to RecyclerView keeps its scrolling and flinging; returning true
        // keeps the rest of the gesture coming here.
        super.onTouchEvent(ev);
        return true;
    }

    /**
     * Runs from the current scale to the target in 300 ms. Each frame goes through setScale, so
     * translate is corrected around the pivot. The scaling flag is set while the animation runs,
     * so ACTION_MOVE does not pan during it.
     */
    private synchronized void animateScale(float imageScaleEnd) {
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(scale, imageScaleEnd);
        valueAnimator.setDuration(300);
        valueAnimator.setInterpolator(new AccelerateInterpolator());
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Float value = (Float) animation.getAnimatedValue();
                setScale(value);
            }
        });
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                scaling = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                scaling = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                scaling = false;
            }
        });
        valueAnimator.start();
    }

    /**
     * Shifts translate by pivot times the change in scale, recomputes the bounds, then clamps.
     * Below scale 1 the bounds are positive, for example 432 for width 1080 at 0.6. Translate may
     * then be above 0, though translateY is still raised to minTranslateY.
     */
    public void setScale(float scale) {
        this.scale = scale;

        float offsetX = pivotX * (previousScale - this.scale);
        float offsetY = pivotY * (previousScale - this.scale);

        translateX += offsetX;
        translateY += offsetY;

        minTranslateX = width - width * this.scale;
        minTranslateY = height - height * this.scale;

        if (translateX > 0) {
            if (this.scale >= 1) {
                translateX = 0;
            }
        } else {
            if (translateX < minTranslateX && this.scale >= 1) {
                translateX = minTranslateX;
            }
        }

        if (translateY > 0) {
            if (this.scale >= 1) {
                translateY = 0;
            }
        } else if (translateY < minTranslateY) {
            translateY = minTranslateY;
        }

        // Recording the scale here means the next call's offset covers only the next change.
        previousScale = this.scale;

        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        canvas.translate(translateX, translateY);
        canvas.scale(scale, scale);
        canvas.restore();
    }

    @Override
    protected void dispatchDraw(@NonNull Canvas canvas) {
        // A child point p is drawn at translate + p × scale. The canvas is restored afterwards so
        // later drawing outside the children is not transformed.
        canvas.save();
        canvas.translate(translateX, translateY);
        canvas.scale(scale, scale);
        super.dispatchDraw(canvas);
        canvas.restore();
    }

    private class DoubleTapListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            // The tap position becomes the pivot. Above 1 the view zooms out to 1, exactly at 1 it
            // zooms to 2, and scales below 1 leave it unchanged.
            pivotX = e.getX();
            pivotY = e.getY();

            if (1 < scale) {
                animateScale(1);
            } else if (scale == 1) {
                animateScale(2);
            }

            return super.onDoubleTap(e);
        }
    }

    private class ScaleGestureListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            scaling = true;
            return super.onScaleBegin(detector);
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // The scale is multiplied by the pinch factor and clamped. For example, 2.8 × 1.2
            // would give 3.36 and becomes 3.0. The translate correction for the new pivot happens
            // in the next ACTION_MOVE.
            scale *= detector.getScaleFactor();
            //减小< 1的时候，也要有个边界，这个面牵扯到translate等超范围问题，限制吧
            scale = Math.max(0.6f, Math.min(scale, 3.0f));

            minTranslateX = width - width * scale;
            minTranslateY = height - height * scale;

            pivotX = detector.getFocusX();
            pivotY = detector.getFocusY();
            invalidate();

            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            // Releasing below 1 animates the scale back to 1; releasing at 1 or above keeps the
            // scale as it is.
            if (scale < 1) {
                animateScale(1);
            }
            scaling = false;
        }

    }
}
