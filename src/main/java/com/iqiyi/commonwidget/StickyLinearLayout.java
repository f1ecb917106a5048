/*
 * Horizontal row whose first child is a nested-scrolling list and whose last child is an appended
 * "more" footer. When the list can scroll no further right, this layout scrolls itself to uncover
 * the footer. On release past stickyOffset, an animation pulls it back to stickyOffset, first
 * clicking the footer if more than 90% of footerWidth is uncovered. scrollTo clamps every offset
 * and keeps the footer label and its shift in step.
 */
package com.iqiyi.commonwidget;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.view.NestedScrollingParent2;
import androidx.core.view.ViewCompat;

import com.iqiyi.acg.runtime.baseutils.DisplayUtils;

public class StickyLinearLayout extends LinearLayout implements NestedScrollingParent2  {
    /**
     * Static, so each constructor overwrites them for all instances with values from
     * DisplayUtils.dpToPxSafe.
     */
    private static int footerWidth = 200;
    private static int stickyOffset = 50;

    private View contentView;
    private View footerView;

    private TextView moreTextView;

    boolean showingMore = true;

    /** Off for a card too short to have a "more" end: the list then scrolls on its own. */
    private boolean stickyEnabled = true;

    public StickyLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        footerWidth = DisplayUtils.dpToPxSafe(context, 50);
        stickyOffset = DisplayUtils.dpToPxSafe(context, 20);

        initAnimator();
    }

    private void ensureFooterView() {
        if (footerView == null) {
            footerView = LayoutInflater.from(getContext()).inflate(R.layout.common_view_more, this, false);
        }
    }

    public void enableSticky() {
        stickyEnabled = true;
    }

    public void disableSticky() {
        stickyEnabled = false;
        scrollTo(0, 0);
    }

    public void setShowMoreView(boolean isShowMoreView) {

    }

    private ValueAnimator scrollAnimator;
    private boolean animating;

    private void initAnimator() {
        scrollAnimator = new ValueAnimator();
        scrollAnimator.addUpdateListener(animation -> {
            Float p = (Float) animation.getAnimatedValue();
            // Each frame moves by p times the distance still left to stickyOffset, and at p 1 it
            // lands on stickyOffset. Example: from 140 with offset 60, p 0.25 moves 20, to 120.
            this.scrollBy((int) ((stickyOffset - getScrollX()) * p), 0);
        });

        scrollAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                animating = true;

                // Checked once at the release position, before any frame moves the view;
                // performClick reaches any click listener set on the footer.
                if (StickyLinearLayout.this.getScrollX() > footerWidth * 0.9f) {
                    StickyLinearLayout.this.footerView.performClick();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animating = false;
                moreTextView.setTranslationX(0);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });


        scrollAnimator.setDuration(250).setInterpolator(new AccelerateInterpolator());
        scrollAnimator.setFloatValues(0, 1);
    }

    public View getFooterView() {
        return footerView;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        contentView = getChildAt(0);
        addFooterView();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (contentView != null) {
            // Sizes the content to this view's width, so the footer lies past the right edge and
            // is reached only by scrolling.
            contentView.getLayoutParams().width = getMeasuredWidth();
        }
    }

    @Override
    public boolean onStartNestedScroll(@NonNull View child, @NonNull View target, int axes, int type) {
        // Accepts any axis from any descendant, but only while sticking is enabled.
        return stickyEnabled;
    }

    @Override
    public void onNestedScrollAccepted(@NonNull View child, @NonNull View target, int axes, int type) {

    }

    @Override
    public void onNestedPreScroll(@NonNull View target, int dx, int dy, @NonNull int[] consumed, int type) {
        if (animating) {
            // Swallows all horizontal movement during the return animation so the list does not
            // scroll under it.
            consumed[0] = dx;
            return;
        }

        boolean needHandle = false;
        // Handles either a pull back while the footer is partly shown, or a push right once the
        // target can no longer scroll right.
        if (dx < 0 && getScrollX() > 0) {
            needHandle = true;
        }
        if (dx > 0 && !ViewCompat.canScrollHorizontally(target, 1)) {
            needHandle = true;
        }
        if (!needHandle) {
            return;
        }

        if (type == ViewCompat.TYPE_TOUCH) {
            // Drag resistance: dx 30 scrolls this view by 15 but consumes all 30, so the list does
            // not move.
            this.scrollBy(dx / 2, 0);
            consumed[0] = dx;
            return;
        }

        if (type == ViewCompat.TYPE_NON_TOUCH) {
            if (dx > 0) {
                // Flings uncover at most stickyOffset.
                this.scrollTo(Math.min(getScrollX() + dx, stickyOffset), 0);
                consumed[0] = dx;
            } else {
                // Consumes only the distance back to 0, computed before scrollTo changes
                // getScrollX; example: scrollX 20 and dx -50 consume -20 and leave -30 for the
                // list.
                consumed[0] = Math.max(dx, -getScrollX());
                this.scrollTo(Math.max(getScrollX() + dx, 0), 0);
            }
        }
    }

    @Override
    public void onNestedScroll(@NonNull View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {

    }

    @Override
    public void onStopNestedScroll(@NonNull View child, int type) {
        // At or below stickyOffset, the footer stays where it was released.
        if (getScrollX() <= stickyOffset) {
            return;
        }

        this.scrollAnimator.start();
    }

    @Override
    public void scrollTo(int x, int y) {
        // Keeps the offset within 0..footerWidth; an unchanged offset returns early without
        // touching the label.
        if (x < 0) {
            x = 0;
        } else if (x > footerWidth) {
            x = footerWidth;
        }

        if (x == getScrollX()) {
            return;
        }

        super.scrollTo(x, y);
        // Uses the same 90% threshold as the footer click in onAnimationStart.
        if (showingMore && getScrollX() > footerWidth * 0.9f) {
            showingMore = false;
            moreTextView.setText("松开查看");
        } else if (!showingMore && getScrollX() < footerWidth * 0.9f) {
            showingMore = true;
            moreTextView.setText("查看更多");
        }

        if (getScrollX() > stickyOffset) {
            // Shifts the text by the excess past stickyOffset. Example: x 100, offset 60 gives 40.
            moreTextView.setTranslationX(x - stickyOffset);
        } else {
            moreTextView.setTranslationX(0);
        }
    }


    @Override
    public int getNestedScrollAxes() {
        return 0;
    }

    @Override
    public boolean onNestedFling(View target, float velocityX, float velocityY, boolean consumed) {
        return false;
    }

    @Override
    public boolean onNestedPreFling(View target, float velocityX, float velocityY) {
        return false;
    }

    public void removeFooterView() {
        if (footerView != null) {
            // The footerView field is kept, so a later addFooterView re-adds the same view without
            // its click listener.
            footerView.setOnClickListener(null);
            this.removeView(footerView);
        }
    }

    public void addFooterView() {
        // Inflates the footer and finds tv_more only once; the index check keeps the footer from
        // being added twice, and it goes last with width footerWidth.
        if (footerView == null) {
            ensureFooterView();
            moreTextView = footerView.findViewById(R.id.tv_more);
        }

        if (footerView != null && this.indexOfChild(footerView) < 0) {
            this.addView(footerView, this.getChildCount(), new LinearLayout.LayoutParams(footerWidth, LayoutParams.MATCH_PARENT));
        }
    }
}
