/*
 * Horizontal LinearLayout that holds one content child plus a "more" footer added after it. As a
 * nested-scrolling parent, it moves its own scrollX to reveal the footer once the child can no
 * longer scroll right. Touch drags move at half speed, and flings stop at snapBackThreshold.
 * scrollTo limits scrollX to [0, maxScrollWidth], switches the footer label at 90% of that width,
 * and slides the label along once past snapBackThreshold. When a nested scroll ends beyond the
 * threshold, an animator brings scrollX back to it, and it clicks the footer first if the pull
 * went past 90%.
 */
package com.iqiyi.acg.comichome.widgets;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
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

public class StickyNavLayout_Novel extends LinearLayout implements NestedScrollingParent2 {
    /**
     * These are static, so every instance shares them, and each constructor overwrites them with
     * 50 dp and 20 dp for its own context.
     */
    private static int maxScrollWidth = 200;
    private static int snapBackThreshold = 50;
    private View contentView;
    private View footerView;
    private boolean showMoreView = false;


    public StickyNavLayout_Novel(Context context, AttributeSet attrs) {
        super(context, attrs);
        // maxScrollWidth is also the footer's width in addFooterView, so a full pull shows exactly
        // the footer.
        maxScrollWidth = DisplayUtils.dpToPxSafe(context, 50); //过度滑动，超出屏幕右侧的宽度值
        snapBackThreshold = DisplayUtils.dpToPxSafe(context, 20); //松手后回弹到的位置
        setOrientation(HORIZONTAL);
        // The footer must be inflated before any scrollTo call, because scrollTo and the animator
        // listeners use moreTextView.
        footerView = inflateFooterView(context);
        initScrollAnimator();
    }

    private boolean isAnimating;
    private ValueAnimator scrollAnimator;

    private void initScrollAnimator() {
        scrollAnimator = new ValueAnimator();
        scrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Float animatedValue = (Float) animation.getAnimatedValue();
                // Each frame moves scrollX by a fraction of the distance still left to
                // snapBackThreshold. For example, with scrollX 150, a threshold of 60 and a value
                // of 0.5, the move is -45 and scrollX becomes 105. At a value of 1 it lands
                // exactly on the threshold.
                int moveVal = (int) ((snapBackThreshold - getScrollX()) * animatedValue);
                scrollBy(moveVal, 0);
            }
        });
        scrollAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                isAnimating = true;
                // The click check runs before any movement, so it uses the position at release.
                if(getScrollX()>maxScrollWidth*0.9f){
                    footerView.performClick();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                isAnimating = false;
                //转回原点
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
        scrollAnimator.setFloatValues(0f, 1f);
    }

    public void resetScroll() {
        scrollTo(0, 0);
    }

    /**
     * While showMoreView is true, each event makes this view and every ancestor above it stop
     * intercepting touches, so the horizontal pull is not stolen by them.
     */
    public boolean dispatchTouchEvent(MotionEvent e) {
        if (!showMoreView) {
            return super.dispatchTouchEvent(e);
        }

        // 禁止父布局拦截触摸事件
        ViewParent parent = this;
        while (parent != null) {
            parent.requestDisallowInterceptTouchEvent(true);
            parent = parent.getParent();
        }
        return super.dispatchTouchEvent(e);
    }

    public View getFooterView() {
        return footerView;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The first child inflated from XML is taken as the content, and the footer is added after
        // it.
        contentView = getChildAt(0);
        addFooterView();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // 给内容视图宽度赋固定值
        ViewGroup.LayoutParams lp = contentView.getLayoutParams();
        // The content is widened to the full width of this layout, so the footer sits beyond the
        // right edge until scrollX brings it into view.
        lp.width = getMeasuredWidth(); // 占满横向
    }


    @Override
    public boolean onStartNestedScroll(@NonNull View child, @NonNull View target, int axes, int type) {
        // Every nested scroll is accepted, whatever its axis or type.
        return true;
    }
    @Override
    public int getNestedScrollAxes() {
        return SCROLL_AXIS_NONE;
    }
    @Override
    public void onNestedScrollAccepted(@NonNull View child, @NonNull View target, int axes, int type) {

    }

    /**
     * Records which label text is shown, so that setText runs only when the 90% line is crossed.
     */
    boolean isMoreLabelDefault=true;
    @Override
    public void onNestedPreScroll(@NonNull View target, int dx, int dy, @NonNull int[] consumed, int type) {
        // During the snap-back animation, all horizontal movement is consumed so that the child
        // does not scroll.
        if (isAnimating) {
            consumed[0] = dx;
            return;
        }
        // Scrolling back means dx < 0 while part of the footer is showing. Scrolling forward means
        // dx > 0 when the child cannot scroll right any further. dy is ignored.
        boolean isScrollingBack = (dx < 0 && getScrollX() > 0);
        boolean isScrollingForward = (dx > 0 && !ViewCompat.canScrollHorizontally(target, 1));

        if (isScrollingBack || isScrollingForward) {
            if (type == ViewCompat.TYPE_TOUCH) {
                // Integer halving: a dx of 15 moves 7 px, but all of dx is reported as consumed.
                scrollBy(dx / 2, 0); //滑动距离衰减为原来的1/2
                consumed[0] = dx;
            } else if (type == ViewCompat.TYPE_NON_TOUCH) {
                if (dx > 0) { //快速滑动到极限状态
                    // Fling-forward scrolling stops at snapBackThreshold, so a fling never reaches
                    // the 90% click zone.
                    int scrollWith = Math.min(getScrollX() + dx, snapBackThreshold);
                    scrollTo(scrollWith, 0);
                    consumed[0] = dx;
                } else { //快速滑动，直接复位
                    int scrollWith = Math.max(getScrollX() + dx, 0);
                    // Only the distance needed to reach 0 is consumed. For example, with scrollX
                    // 30 and dx -50, this consumes -30 and leaves -20 for the child.
                    consumed[0] = Math.max(dx, -getScrollX());
                    scrollTo(scrollWith, 0);
                }
            }
        }
    }

    @Override
    public void onNestedScroll(@NonNull View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {

    }

    @Override
    public boolean onNestedFling(View target, float velocityX, float velocityY, boolean consumed) {
        return false;
    }

    @Override
    public boolean onNestedPreFling(View target, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public void onStopNestedScroll(@NonNull View child, int type) {
        // A release at or below the threshold stays where it is; only a release above it animates
        // back.
        if (getScrollX() <= snapBackThreshold) {
            return;
        }
        scrollAnimator.start();
    }

    @Override
    public void scrollTo(int x, int y) {
        // Clamping to [0, maxScrollWidth] and returning when nothing changed skips the label
        // updates for positions that did not change.
        if (x < 0) {
            x = 0;
        } else if (x > maxScrollWidth) {
            x = maxScrollWidth;
        }
        if (x == getScrollX()) {
            return;
        }

        super.scrollTo(x, y);

        // At exactly 90% neither branch runs, so the label keeps its current text.
        if(isMoreLabelDefault&&getScrollX()>maxScrollWidth*0.9f){
            moreTextView.setText("松开查看");
            isMoreLabelDefault = false;
        }else if(!isMoreLabelDefault&&getScrollX()<maxScrollWidth*0.9f){
            moreTextView.setText("查看更多");
            isMoreLabelDefault = true;
        }

        if(getScrollX()>snapBackThreshold){
            //跟随手指滑动
            moreTextView.setTranslationX(x-snapBackThreshold);
        }else{
            moreTextView.setTranslationX(0);
        }
    }

    public void setShowMoreView(boolean showMoreView) {
        this.showMoreView = showMoreView;
    }

    /**
     * The footer object is kept, so addFooterView can add it again later.
     */
    public void removeFooterView() {
        if (footerView != null) {
            removeView(footerView);
        }
    }

    private TextView moreTextView;

    private View inflateFooterView(Context context) {
        FrameLayout footerLayout = (FrameLayout) LayoutInflater.from(context).inflate(R.layout.common_view_more, this, false);
        moreTextView = footerLayout.findViewById(R.id.tv_more);
        return footerLayout;
    }

    public void addFooterView() {
        if (footerView != null) {
            // Checking indexOfChild makes repeat calls harmless; the footer is added last, as wide
            // as maxScrollWidth and as tall as its parent.
            if (indexOfChild(footerView) < 0) {
                LayoutParams params = new LayoutParams(maxScrollWidth, LayoutParams.MATCH_PARENT);
                addView(footerView, getChildCount(), params);
            }
        }
    }
}
