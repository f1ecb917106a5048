/*
 * A FrameLayout that can be pulled down by a vertical drag and then either springs back or slides
 * fully out. It moves itself through translationY, clamped between 0 and the height of its first
 * child. onInterceptTouchEvent claims a gesture once the movement is mostly vertical beyond the
 * paging slop, and onTouchEvent then adds each raw-Y delta to the offset. On UP or CANCEL, settle
 * animates to the full height and calls the close listener if the offset reached closeThreshold,
 * or animates back to 0 otherwise.
 */
package com.iqiyi.paopao.middlecommon.components.details.views;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.velreren.baselib.utils.ui.DensityUtils;

public class VerticalPullDownLayout extends FrameLayout {

    private final long animDuration = 200;

    private View contentView;
    private ValueAnimator offsetAnimator;
    private TouchInterceptor touchInterceptor;
    private CloseListener closeListener;
    private boolean dragging = false;
    /**
     * The default close distance is 150dp converted to pixels; setCloseHeight replaces it with a
     * pixel value.
     */
    private int closeThreshold = DensityUtils.dp2px(getContext(), 150);

    public VerticalPullDownLayout(Context context) {
        super(context);
        initTouchSlop();
    }

    public VerticalPullDownLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initTouchSlop();
    }

    public VerticalPullDownLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initTouchSlop();
    }

    public void setListener(CloseListener closeListener) {
        this.closeListener = closeListener;
    }

    public void setHandler(TouchInterceptor touchInterceptor) {
        this.touchInterceptor = touchInterceptor;
    }

    private float touchSlop;

    private void initTouchSlop() {
        ViewConfiguration configuration = ViewConfiguration.get(getContext());
        this.touchSlop = (float) configuration.getScaledPagingTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // getMaxOffset reads this child's height, so the layout needs at least one inflated child
        // before any drag.
        contentView = getChildAt(0);
    }

    private float downRawX, downRawY;

    private float lastRawY;

    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Multi-touch gestures, and any event the interceptor claims, get the default FrameLayout
        // handling.
        if ((touchInterceptor != null && touchInterceptor.onInterceptTouch(ev)) || ev.getPointerCount() > 1) {
            return super.onInterceptTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                downRawX = ev.getRawX();
                downRawY = ev.getRawY();
                lastRawY = downRawY;
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                rawX = ev.getRawX();
                rawY = ev.getRawY();
                float dx = (rawX - downRawX);
                float dy = (rawY - downRawY);
                // 纵向移动超过阈值且以纵向为主时拦截
                if (!(Math.abs(dy) < touchSlop || Math.abs(dy * 0.5) < Math.abs(dx))) {
                    // Delta tracking starts here, so the first move after interception does not
                    // jump by the slop already travelled.
                    lastRawY = rawY;
                    return true;
                }
                break;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    private float rawX, rawY;

    public float getMaxOffset() {
        return contentView.getHeight();
    }

    public boolean onTouchEvent(MotionEvent event) {
        boolean handle = super.onTouchEvent(event);
        // The interceptor is consulted only before dragging starts; after that it is ignored until
        // UP or CANCEL.
        if (!dragging && touchInterceptor != null && touchInterceptor.onInterceptTouch(event)) {
            return handle;
        }
        // Every event that gets past the interceptor check is consumed, so the later events of the
        // gesture keep coming here.
        dragging = true;
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE: {
                // A new move stops any running settle animation, so the finger drives the offset
                // from wherever the animation left it.
                if (offsetAnimator != null) {
                    offsetAnimator.cancel();
                }
                rawY = event.getRawY();
                float dy = rawY - lastRawY;
                // For example, offset 100, lastRawY 500 and rawY 530 give setOffset(130) before
                // clamping.
                setOffset(getCurrentOffset() + dy);
                lastRawY = rawY;
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                settle();
                dragging = false;
                break;
            }
        }
        return true;
    }


    public float getCurrentOffset() {
        return getTranslationY();
    }

    public void setOffset(float newOffset) {
        setTranslationY(clampOffset(newOffset));
    }

    private float clampOffset(float newOffset) {
        // With a child 1000px tall, 1200 becomes 1000 and -5 becomes 0, so the layout never moves
        // above its rest position.
        if (newOffset > getMaxOffset()) {
            newOffset = getMaxOffset();
        } else if (newOffset < 0) {
            newOffset = 0;
        }
        return newOffset;
    }

    public void settle() {
        // Cancelling the previous animator here marks it canceled, so it cannot fire onClose
        // afterwards.
        boolean close = Math.abs(getCurrentOffset()) >= closeThreshold;
        if (offsetAnimator != null) {
            offsetAnimator.cancel();
        }
        offsetAnimator = ValueAnimator.ofFloat(getCurrentOffset(), close ? getMaxOffset() : 0).setDuration(animDuration);
        offsetAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float v = (float) animation.getAnimatedValue();
                setOffset(v);
            }
        });
        offsetAnimator.addListener(new Animator.AnimatorListener() {
            // The flag is needed because ValueAnimator also calls onAnimationEnd after a cancel;
            // only an uncanceled run toward the full height calls onClose.
            private boolean canceled;

            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (canceled || closeListener == null) {
                    return;
                }
                if (close) {
                    closeListener.onClose();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                canceled = true;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        offsetAnimator.start();
    }

    public void setCloseHeight(int closeHeight) {
        this.closeThreshold = closeHeight;
    }

    public interface CloseListener {
        void onClose();
    }

    /**
     * Returning true keeps an event away from drag handling, but only until a drag has started.
     */
    public interface TouchInterceptor {
        boolean onInterceptTouch(MotionEvent event);
    }
}
