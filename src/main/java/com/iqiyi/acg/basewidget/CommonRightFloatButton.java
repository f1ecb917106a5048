/*
 * A floating image button that slides partly off the right edge while an attached RecyclerView
 * scrolls, and slides back 2 seconds after scrolling stops. Scroll-state changes call hideButton
 * or showButton, which animate translationX between 0 and hiddenOffset. shown records the target
 * state, and animator holds the current animation so that each new one cancels it.
 */
package com.iqiyi.acg.basewidget;

import com.iqiyi.commonwidget.drawee.CommonCoverDraweeView;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.acg.componentmodel.community.CommunityMarker;

public class CommonRightFloatButton extends CommonCoverDraweeView implements CommunityMarker {
    private boolean shown = true;
    /**
     * Half the width plus the right margin; a 120 px button with a 16 px margin moves 76 px,
     * leaving half of it on screen.
     */
    private float hiddenOffset;
    private ObjectAnimator animator;
    /**
     * A single instance, so removeCallbacks can cancel a pending delayed show.
     */
    private final Runnable showRunnable = this::showButton;

    public CommonRightFloatButton(Context context) {
        this(context,null);
    }

    public CommonRightFloatButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonRightFloatButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void attachToRecyclerView(RecyclerView recyclerView) {
        if (recyclerView == null) {
            return;
        }

        // Each call adds another listener; nothing here removes it.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Any state change cancels a pending show, so scrolling again within 2 seconds
                // keeps the button hidden.
                removeCallbacks(showRunnable);
                // While the view is not visible, no animation runs and shown keeps its value.
                if (getVisibility() != View.VISIBLE) {
                    return;
                }

                if (newState == RecyclerView.SCROLL_STATE_IDLE && !shown) {
                    postDelayed(showRunnable, 2000);
                } else if (shown && newState != RecyclerView.SCROLL_STATE_IDLE) {
                    hideButton();
                }
            }
        });
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        hiddenOffset = w * 0.5f;
        // Assumes margin layout params; before the view has params the offset is half the width
        // alone.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) getLayoutParams();
        if (layoutParams != null) {
            hiddenOffset += layoutParams.rightMargin;
        }
    }

    private void hideButton() {
        if (animator != null) {
            animator.cancel();
        }

        shown = false;
        // Always starts from 0, so hiding during a show animation makes the button jump back to
        // its resting place first.
        animator = ObjectAnimator.ofFloat(this, "translationX", 0, hiddenOffset);
        animator.setDuration(200);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.start();
    }

    private void showButton() {
        if (animator != null) {
            animator.cancel();
        }

        shown = true;
        animator = ObjectAnimator.ofFloat(this, "translationX", hiddenOffset, 0);
        animator.setDuration(200);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.start();
    }

}
