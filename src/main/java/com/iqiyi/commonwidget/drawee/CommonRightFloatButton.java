/*
 * A cover image view that slides partly off the right edge while an attached RecyclerView scrolls,
 * and slides back once scrolling has been idle for two seconds. onSizeChanged works out the slide
 * distance. The two animate methods share one ObjectAnimator and the shown flag, and the scroll
 * listener picks between them on each scroll-state change. Until the first size change
 * slideDistance is zero, so any slide before layout moves nothing.
 */
package com.iqiyi.commonwidget.drawee;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.acg.componentmodel.community.CommunityMarker;

public class CommonRightFloatButton extends CommonCoverDraweeView implements CommunityMarker {
    private final int animationDuration = 200;
    /**
     * Kept as one instance so removeCallbacks can cancel the exact delayed show that the scroll
     * listener posted.
     */
    private final Runnable showAction = () -> animateShow();
    /**
     * Starts true because the view begins at translationX 0; the listener checks it so repeated
     * scroll states don't restart the same slide.
     */
    private boolean shown = true;
    private ObjectAnimator slideAnimator;

    private float slideDistance;

    public CommonRightFloatButton(Context context) {
        this(context, null);
    }

    public CommonRightFloatButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonRightFloatButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Cancels any running slide so two animators never drive translationX at once, then always
     * starts from 0. A hide that interrupts a half-done show therefore jumps back to 0 before it
     * slides out.
     */
    private void animateHide() {
        if (slideAnimator != null) {
            slideAnimator.cancel();
        }
        shown = false;
        slideAnimator = ObjectAnimator.ofFloat(CommonRightFloatButton.this, "translationX", 0, slideDistance);
        slideAnimator.setDuration(animationDuration);
        slideAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        slideAnimator.start();
    }

    /**
     * Mirrors animateHide and always starts from slideDistance, so an interrupted hide snaps fully
     * out before it slides back in.
     */
    private void animateShow() {
        if (slideAnimator != null) {
            slideAnimator.cancel();
        }
        shown = true;
        slideAnimator = ObjectAnimator.ofFloat(CommonRightFloatButton.this, "translationX", slideDistance, 0);
        slideAnimator.setDuration(animationDuration);
        slideAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        slideAnimator.start();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        //除了组件一半宽度 可能还存在 marginRight
        slideDistance = w * 0.5f;
        // The parent must supply MarginLayoutParams, or this cast throws.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) getLayoutParams();
        if (layoutParams != null) {
            slideDistance += layoutParams.rightMargin;
        }
    }

    public void attachScrollListener(RecyclerView recyclerView) {
        if (recyclerView == null) return;

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                //滑动时隐藏，停止滑动2s后再展示
                removeCallbacks(showAction);
                // A view that is not VISIBLE is never animated, but its pending show has still
                // been cancelled above.
                if (getVisibility() != VISIBLE) return;

                // Idle while hidden schedules a show after 2000ms. Any non-idle state while shown
                // starts a hide.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !shown) {
                    postDelayed(showAction, 2000);
                } else if (newState != RecyclerView.SCROLL_STATE_IDLE && shown) {
                    animateHide();
                }
            }
        });
    }
}
