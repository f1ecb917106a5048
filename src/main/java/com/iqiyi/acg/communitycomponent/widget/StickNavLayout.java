/*
 * A horizontal container that puts a header strip before its single FrameLayout content and a
 * footer strip after it, each headWidth wide. It starts scrolled by headWidth so only the content
 * shows. At either edge it takes over horizontal nested scrolls from an inner RecyclerView and
 * moves at half speed to reveal the header or footer. When the scroll stops it animates back to
 * headWidth, and a pull more than 50dp into the footer fires OnStartListener. scrollLocked is set
 * while an animation runs; it rejects new nested scrolls and swallows touches on the content.
 */
package com.iqiyi.acg.communitycomponent.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.core.view.NestedScrollingParent;
import androidx.core.view.NestedScrollingParentHelper;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.runtime.baseutils.DisplayUtils;

public class StickNavLayout extends LinearLayout implements NestedScrollingParent {
    /**
     * Static, so it is shared by every instance and read by StickNavFooterView. Each constructor
     * sets it to 130dp in pixels.
     */
    public static int headWidth;
    private FrameLayout contentView;
    private StickNavHeadView headView;
    private StickNavFooterView footerView;
    private OnStartListener startListener;
    private NestedScrollingParentHelper scrollingHelper;
    private boolean scrollLocked;

    public interface OnStartListener{
        void onStart();
    }

    public StickNavLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        headView = new StickNavHeadView(context);
        footerView = new StickNavFooterView(context);
        headWidth = DisplayUtils.dpToPxSafe(context, 130);
        scrollingHelper = new NestedScrollingParentHelper(this);
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    protected void onFinishInflate() {
        super.onFinishInflate();
        setOrientation(HORIZONTAL);
        // Header and footer are added only when the first inflated child is a FrameLayout;
        // otherwise contentView stays null and the layout does no scroll setup.
        if(getChildAt(0) instanceof FrameLayout){
            contentView = (FrameLayout) getChildAt(0);
            LayoutParams params = new LayoutParams(headWidth, ViewGroup.LayoutParams.MATCH_PARENT);
            addView(headView, 0, params);
            addView(footerView, getChildCount(), params);
            // Scroll offsets run from 0 (header fully shown) through headWidth (content only) to 2
            // * headWidth (footer fully shown), the range scrollTo clamps to.
            scrollBy(headWidth, 0);
            // Returning scrollLocked consumes the content's touches while a snap animation runs.
            contentView.setOnTouchListener((v, event) -> scrollLocked);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if(contentView != null){
            ViewGroup.LayoutParams params = contentView.getLayoutParams();
            if(params == null){
                return;
            }
            // Forces the content to the layout's own measured width, so the content fills the
            // viewport and the header and footer sit off screen.
            params.width = getMeasuredWidth();
            contentView.setLayoutParams(params);
        }
    }

    @Override
    public void onNestedScrollAccepted(@NonNull View child, @NonNull View target, int axes) {
        scrollingHelper.onNestedScrollAccepted(child, target, axes);
    }

    @Override
    public boolean onStartNestedScroll(@NonNull View child, @NonNull View target, int axes) {
        // Any axis is accepted, as long as the target is a RecyclerView and no snap animation is
        // running.
        return (target instanceof RecyclerView) && !scrollLocked;
    }

    @Override
    public void onNestedScroll(@NonNull View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {

    }

    @Override
    public void onNestedPreScroll(@NonNull View target, int dx, int dy, @NonNull int[] consumed) {
        // Keeps ancestors from intercepting the gesture while this layout decides whether to move.
        getParent().requestDisallowInterceptTouchEvent(true);
        // hasScroll pushes a visible header back, and hasCounter pulls the header in while the
        // target is at its start. endScroll pushes a visible footer back, and endCounter pulls the
        // footer in while the target is at its end.
        boolean hasScroll = dx > 0 && getScrollX() < headWidth && !canScrollHorizontally(target, -1);
        boolean hasCounter = dx < 0 && !canScrollHorizontally(target, -1);
        boolean endScroll = dx < 0 && getScrollX() > headWidth && !canScrollHorizontally(target, 1);
        boolean endCounter = dx > 0 && !canScrollHorizontally(target, 1);
        if(hasScroll || hasCounter || endScroll || endCounter){
            // Moves at half speed but reports the full dx as consumed. With dx 40 the layout moves
            // 20 and the RecyclerView does not move.
            scrollBy(dx / 2, 0);
            consumed[0] = dx;
        }
        if(endScroll || endCounter){
            // The footer gets the same halved delta, so its running distance tracks the visible
            // pull; negative deltas shrink it.
            footerView.setRefresh(dx / 2);
        }
        // Snap back to the content position when the scroll direction overshoots the header or footer
        if(dx > 0 && getScrollX() > headWidth && !canScrollHorizontally(target, -1)){
            scrollTo(headWidth, 0);
        }
        if(dx < 0 && getScrollX() < headWidth && !canScrollHorizontally(target, 1)){
            scrollTo(headWidth, 0);
        }
    }

    private boolean canScrollHorizontally(View container, int direction){
        return ViewCompat.canScrollHorizontally(container, direction);
    }

    @Override
    public void onStopNestedScroll(@NonNull View target) {
        scrollingHelper.onStopNestedScroll(target);
        // Chooses the snap direction from which side of headWidth the offset ended on. At exactly
        // headWidth no animation starts and the lock stays clear.
        if(headWidth < getScrollX()){
            startAnimation(new ScrollBackAnimation());
        }else if(headWidth > getScrollX()){
            startAnimation(new ScrollForwardAnimation());
        }
        // Read right after startAnimation and before any frame is applied, so getScrollX is still
        // the release position.
        if(getScrollX() > (headWidth + DisplayUtils.dpToPxSafe(AppGlobals.appContext, 50f)) && startListener != null){
            startListener.onStart();
        }
    }

    @Override
    public boolean onNestedFling(@NonNull View target, float velocityX, float velocityY, boolean consumed) {
        return false;
    }

    @Override
    public boolean onNestedPreFling(@NonNull View target, float velocityX, float velocityY) {
        // Takes the fling whenever the header or footer is showing, so the RecyclerView does not
        // fling off the edge.
        return getScrollX() != headWidth;
    }

    @Override
    public int getNestedScrollAxes() {
        return 0;
    }

    @Override
    public void scrollTo(int x, int y) {
        // Clamps every scroll, including scrollBy, to 0..2 * headWidth; with headWidth 390 that is
        // 0..780.
        if(x < 0){
            x = 0;
        }else if(x > headWidth * 2){
            x = headWidth * 2;
        }
        super.scrollTo(x, y);
    }

    public void setOnStartActivity(OnStartListener l){
        this.startListener = l;
    }

    public void setFooterHighlighted(boolean highlighted){
        if(footerView != null){
            footerView.setHighlighted(highlighted);
        }
    }

    private class ScrollBackAnimation extends Animation {
        ScrollBackAnimation(){
            // The lock is set as soon as the animation is built, before it starts, so a nested
            // scroll arriving in between is already refused.
            scrollLocked = true;
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            // Each frame scrolls by the interpolated fraction of the gap still left. With a gap of
            // 100 at time 0.5 it moves 50, and at time 1 it closes the whole gap.
            scrollBy((int) ((headWidth - getScrollX()) * interpolatedTime), 0);
            if(interpolatedTime == 1.0f){
                // Only the final frame releases the lock and resets the footer's distance and
                // hint.
                scrollLocked = false;
                footerView.setRelease();
            }
        }

        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
            // The snap lasts 300 ms and accelerates toward its end.
            setDuration(300);
            setInterpolator(new AccelerateInterpolator());
        }
    }

    private class ScrollForwardAnimation extends Animation {
        ScrollForwardAnimation(){
            scrollLocked = true;
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            // Same per-frame rule as the back snap; headWidth - getScrollX is positive here, so
            // the offset grows toward headWidth.
            scrollBy((int) ((headWidth - getScrollX()) * interpolatedTime), 0);
            if(interpolatedTime == 1.0f){
                scrollLocked = false;
                footerView.setRelease();
            }
        }

        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
            setDuration(300);
            setInterpolator(new AccelerateInterpolator());
        }
    }
}
