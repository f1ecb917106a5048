/*
 * Lays out one content child horizontally with a footer appended after it, and acts as a
 * nested-scrolling parent that lets a horizontally scrolling child pull the whole layout left to
 * reveal that footer. onNestedPreScroll takes over the scroll once the child is at its right end
 * or the footer is partly shown, scrollTo clamps the offset to the footer width and updates the
 * hint label, and onStopNestedScroll starts an animator that returns the offset to moreThreshold.
 * If the footer was pulled past 90% of its width, the footer is clicked as the animation starts,
 * and the animating flag swallows child scrolls until it ends.
 */
package com.iqiyi.acg.comichome.widgets;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.view.NestedScrollingParent2;
import androidx.core.view.ViewCompat;

import com.iqiyi.acg.comichome.R;
import com.iqiyi.acg.runtime.baseutils.DisplayUtils;

public class StickyNavLayout_318 extends LinearLayout implements NestedScrollingParent2 {


    private View contentView;
    private View footerView;
    private boolean showMoreEnabled = false;
    private ValueAnimator scrollAnimator;
    /**
     * True while moreText shows the default hint; scrollTo flips it at 90% of footerWidth so the
     * text is set only when that state changes.
     */
    boolean showingMoreHint = true;
    private TextView moreText;

    /**
     * The constructor replaces both values with 50dp and 20dp in pixels; being static, they hold
     * the conversion of the most recently constructed instance for all instances.
     */
    private static int footerWidth = 200;
    private static int moreThreshold = 50;


    public StickyNavLayout_318(Context context, AttributeSet attrs) {
        super(context, attrs);
        footerWidth = DisplayUtils.dpToPx(context, 50.0F);
        moreThreshold = DisplayUtils.dpToPx(context, 20.0F);
        setOrientation(LinearLayout.HORIZONTAL);
        // The footer is built here but added as a child only in onFinishInflate, after the
        // inflated content child exists, so it always ends up last.
        footerView = createFooterView(context);
        initAnimator();
    }

    private boolean animating;

    private void initAnimator() {
        scrollAnimator = new ValueAnimator();
        scrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Float offset = (Float) animation.getAnimatedValue();
                // Each frame moves a fraction of the remaining distance to moreThreshold, e.g.
                // scrollX 50, threshold 20, offset 0.5 scrolls by -15 to 35; at offset 1 the step
                // equals the whole remaining gap, so the last frame lands exactly on
                // moreThreshold.
                int animScrollX = (int) ((moreThreshold - getScrollX()) * offset);
                scrollBy(animScrollX, 0);
            }
        });
        scrollAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                animating = true;
                // Checked once at start, against the offset the user released at.
                if (getScrollX() > footerWidth * 0.9f) {
                    footerView.performClick();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animating = false;
                // Clears any translation left on the label once the return animation is over.
                moreText.setTranslationX(0);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        scrollAnimator.setDuration(250)
                .setInterpolator(new AccelerateInterpolator());
        scrollAnimator.setFloatValues(0f, 1f);
    }

    @Override
    public boolean onStartNestedScroll(@NonNull View child, @NonNull View target, int axes, int type) {
        // Accepts every nested scroll regardless of axis or type; onNestedPreScroll only ever
        // reads dx.
        return true;
    }

    @Override
    public void onNestedScrollAccepted(@NonNull View child, @NonNull View target, int axes, int type) {

    }

    @Override
    public void onNestedPreScroll(@NonNull View target, int dx, int dy, @NonNull int[] consumed, int type) {
        // While returning, all horizontal scroll is consumed so neither the child nor this layout
        // moves.
        if (animating) {
            consumed[0] = dx;
            return;
        }
        // hiddenTop means scrolling back while the footer is partly shown; showNotEnd means
        // scrolling right when the child cannot scroll right any further. Any other scroll is left
        // entirely to the child.
        boolean hiddenTop = dx < 0 && getScrollX() > 0;
        boolean showNotEnd = dx > 0 && !ViewCompat.canScrollHorizontally(target, 1);
        if (hiddenTop || showNotEnd) {
            if (type == ViewCompat.TYPE_TOUCH) {
                //手指拖动时，以一半的距离跟随滑动
                scrollBy(dx / 2, 0);
                // The full dx is reported consumed although only half moved the layout, so the
                // child stays still; dx 7 moves the layout 3 because of integer division.
                consumed[0] = dx;
            } else if (type == ViewCompat.TYPE_NON_TOUCH) {
                //fling时向右最多滑到threshold
                if (dx > 0) {
                    // Flings are capped at moreThreshold, e.g. scrollX 10, dx 30, threshold 20
                    // gives scrollTo(20), so a fling cannot reach the 90% click zone.
                    scrollTo(Math.min(getScrollX() + dx, moreThreshold), 0);
                    consumed[0] = dx;
                } else {
                    // Computed before scrolling because scrollTo changes getScrollX; only the part
                    // needed to reach 0 is consumed, e.g. scrollX 15, dx -40 consumes -15 and
                    // leaves -25 to the child.
                    consumed[0] = Math.max(dx, -getScrollX());
                    scrollTo(Math.max(getScrollX() + dx, 0), 0);
                }
            }
        }
    }

    @Override
    public void onNestedScroll(@NonNull View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {

    }

    @Override
    public void onStopNestedScroll(@NonNull View child, int type) {

        // Offsets at or below moreThreshold stay where they are; only larger pulls animate back.
        if (getScrollX() <= moreThreshold) {
            return;
        }
        scrollAnimator.start();
    }

    @Override
    public int getNestedScrollAxes() {
        return 0;
    }

    @Override
    public boolean onNestedPreFling(View target, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public boolean onNestedFling(View target, float velocityX, float velocityY, boolean consumed) {
        return false;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        contentView = getChildAt(0);
        attachFooterView();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Relies on onFinishInflate having set contentView; with the content as wide as this view,
        // the footer lies outside the visible area until scrolled in.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        //限制第一个孩子宽度和父布局一样宽
        contentView.getLayoutParams().width = getMeasuredWidth();
    }

    @Override
    public void scrollTo(int x, int y) {
        int minX = 0;
        int maxX = footerWidth;
        // Every scroll path, including scrollBy and the animator, passes through this clamp to
        // 0..footerWidth.
        if (x < minX) {
            x = minX;
        } else if (x > maxX) {
            x = maxX;
        }

        // Unchanged offsets skip the text and translation updates below.
        if (x==getScrollX()){
            return;
        }
        super.scrollTo(x, y);

        // The text changes only when the offset crosses 90% of footerWidth; an offset of exactly
        // 90% changes neither state.
        if (showingMoreHint && getScrollX() > footerWidth * 0.9f) {
            moreText.setText("松开查看");
            showingMoreHint = false;
        } else if (!showingMoreHint && getScrollX() < footerWidth * 0.9f) {
            moreText.setText("查看更多");
            showingMoreHint = true;
        }

        // Past moreThreshold the label shifts right by the excess, e.g. x 35, threshold 20 gives
        // 15, so on screen it stops following the footer once it has moved moreThreshold.
        if (getScrollX() > moreThreshold) {
            moreText.setTranslationX(x - moreThreshold);
        } else {
            moreText.setTranslationX(0);
        }
    }

    public View getFooterView(){
        return footerView;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // When enabled, every ancestor is told on each event not to intercept, so an outer
        // container cannot take the gesture away from this layout.
        if (showMoreEnabled) {
            ViewParent parent = this;
            while (parent != null) {
                parent.requestDisallowInterceptTouchEvent(true);
                parent = parent.getParent();
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    public void setShowMoreView(boolean needShow) {
        showMoreEnabled = needShow;
    }

    public void removeFooterView() {
        if (footerView != null) {
            // The footer object is kept, so attachFooterView can add it back later.
            removeView(footerView);
        }
    }

    private View createFooterView(Context context) {
        FrameLayout footerContainer = (FrameLayout) LayoutInflater.from(context)
                .inflate(R.layout.home_card_more_318, this, false);
        moreText = footerContainer.findViewById(R.id.tv_more);
        return footerContainer;
    }
    
    public void attachFooterView() {
        // The index check keeps repeated calls from adding the footer a second time.
        if (footerView != null && indexOfChild(footerView) < 0) {
            LayoutParams layoutParams = new LayoutParams(footerWidth, LayoutParams.MATCH_PARENT);
            addView(footerView, getChildCount(), layoutParams);
        }
    }
    
}
