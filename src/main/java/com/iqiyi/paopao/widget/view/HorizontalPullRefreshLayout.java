/*
 * Lets the user drag a horizontally scrolling first child past its end to reveal a
 * HorizontalPullHeadView placed just beyond the right edge, and calls OnRefreshListener when the
 * drag is released past the trigger point. onInterceptTouchEvent takes over a mostly horizontal
 * drag once it exceeds the paging touch slop, and onTouchEvent then turns each later move into a
 * damped scroll offset applied through setOffset. The layout's own scrollX is the only position
 * state, and it is clamped to the head width. lastX carries the finger position from interception
 * into touch handling. animateReset eases the offset back to zero after a release or cancel.
 */
package com.iqiyi.paopao.widget.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;

import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.core.view.ViewConfigurationCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

public class HorizontalPullRefreshLayout extends ViewGroup {
    /**
     * First child, laid out to fill this layout; whether it can still scroll toward its end
     * decides if a leftward drag is taken over.
     */
    private View contentView;
    /**
     * Second child; its width is the full pull distance and the upper bound of every offset.
     */
    private HorizontalPullHeadView headView;
    /**
     * Paging touch slop in pixels that a horizontal drag must exceed, measured from the down
     * point, before it is intercepted.
     */
    private float touchSlop;
    /**
     * Raw screen coordinates of the gesture start; the direction test compares each move against
     * these rather than against the previous move.
     */
    private float downX;
    private float downY;
    /**
     * Raw x of the last handled move; onTouchEvent applies only the change since this point, so
     * each move adds an increment.
     */
    private float lastX;
    private float currentX;
    private float currentY;
    private final long animDuration = 200;
    private ValueAnimator offsetAnimator;
    private OnRefreshListener refreshListener;
    /**
     * Fraction of the head width past which a release triggers the refresh; it also scales pull
     * progress so progress reaches 1 exactly at that point.
     */
    private float explodeRatio = 0.95f;
    /**
     * When set and returning true, the custom pull detection is skipped for that event and the
     * ViewGroup default decides.
     */
    private InterceptCondition interceptCondition;

    public HorizontalPullRefreshLayout(Context context) {
        super(context);
        initTouchSlop();
    }

    public HorizontalPullRefreshLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initTouchSlop();
    }

    public HorizontalPullRefreshLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initTouchSlop();
    }

    public interface OnRefreshListener {
        void onRefresh();
    }

    public interface InterceptCondition {
        boolean canIntercept();
    }

    public void setListener(OnRefreshListener listener) {
        this.refreshListener = listener;
    }

    public void setHandler(InterceptCondition condition) {
        this.interceptCondition = condition;
    }


    private void initTouchSlop() {
        touchSlop = ViewConfigurationCompat.getScaledPagingTouchSlop(ViewConfiguration.get(getContext()));
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Child order is fixed, with content at index 0 and head at index 1; anything other than a
        // HorizontalPullHeadView at index 1 fails the cast here.
        contentView = getChildAt(0);
        headView = (HorizontalPullHeadView) getChildAt(1);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Children are measured with the same specs as this layout, so the head's measured width
        // is ready for onLayout.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = getChildAt(i);
            measureChild(childAt, widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        contentView.layout(0, 0, r - l, b - t);
        // The head starts at the right edge, outside the visible area, so it shows only as scrollX
        // grows; scrolling to the head width shows all of it.
        headView.layout(r - l, 0, r - l + headView.getMeasuredWidth(), b - t);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (interceptCondition != null && interceptCondition.canIntercept()) {
            return super.onInterceptTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getRawX();
                downY = ev.getRawY();
                lastX = downX;
                break;

            case MotionEvent.ACTION_MOVE:
                currentX = ev.getRawX();
                currentY = ev.getRawY();
                float offsetX = currentX - downX;
                float offsetY = currentY - downY;
                // A move counts as horizontal only when |dy| is at most half of |dx|; for example,
                // dx 20 and dy 15 gives 10 < 15, so the event is left to the children.
                if (Math.abs(0.5 * offsetX) < Math.abs(offsetY)) {
                    break;
                }
                // lastX is refreshed only for horizontal moves, so the first delta in onTouchEvent
                // starts from the point where interception happened.
                lastX = currentX;
                if (offsetX < 0) {
                    // A leftward drag is taken over only once the content cannot scroll further,
                    // so normal scrolling inside the content still wins.
                    if (Math.abs(offsetX) > touchSlop && !canScrollForward()) {
                        return true;
                    }
                } else if (offsetX > 0){
                    // A rightward drag is taken over only while the head is partly shown, which
                    // lets the user push it back.
                    if (Math.abs(offsetX) > touchSlop && isScrolledToStart()) {
                        return true;
                    }
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * True whenever the layout is scrolled at all, meaning the head is at least partly revealed.
     */
    private boolean isScrolledToStart() {
        return getScrollX() > 0;
    }

    public float getMaxOffset() {
        return headView.getWidth();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                currentX = ev.getRawX();

                float offsetX = currentX - lastX;
                // Damping shrinks from 1.2 at offset 0 to 0.2 at full offset; with a 200 px head
                // at offset 100 the ratio is 0.7, so a 10 px leftward move gives -10 × 1.6 × 0.7 =
                // -11.2 and the new offset is 111.2.
                float ratio = 1.2f - getCurrentOffset() / getMaxOffset();
                offsetX = offsetX * 1.6f * ratio;
                // The delta is subtracted because a finger moving left (negative delta) must
                // increase scrollX.
                float dragOffset = getCurrentOffset() - offsetX;
                dragOffset = clampOffset(dragOffset);
                // With a 200 px head the explode state turns on past 190 px and turns off again if
                // the user drags back below it.
                if (getMaxOffset() * explodeRatio < dragOffset) {
                    headView.setExplodeState(true);
                } else {
                    headView.setExplodeState(false);
                }
                setOffset(dragOffset);

                lastX = currentX;
                break;

            case MotionEvent.ACTION_UP:
                // The listener fires on release, before the reset starts; an exploded head stays
                // in place for 500 ms, otherwise the reset begins at once.
                if (refreshListener != null && headView.isExploded()) {
                    refreshListener.onRefresh();
                }
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        animateReset();
                    }
                }, headView.isExploded() ? 500 : 0);
                break;

            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture clears the explode state first, so it never reaches the
                // listener.
                headView.setExplodeState(false);
                animateReset();
                break;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * Example with a 200 px head: offset 95 gives 95 / 200 / 0.95 = 0.5 progress, offset 190 gives
     * 1, and anything beyond stays at 1.
     */
    public void setOffset(float offset) {
        offset = clampOffset(offset);
        float pullProgress = offset / getMaxOffset() / explodeRatio;
        pullProgress = Math.min(pullProgress, 1);
        headView.setPullProgress(pullProgress);
        // The float offset is truncated to whole pixels here.
        scrollTo((int) offset, 0);
    }

    private float clampOffset(float offset) {
        if (offset > headView.getWidth()) {
            offset = headView.getWidth();
        } else if (offset < 0) {
            offset = 0;
        }
        return offset;
    }

    public void animateReset() {
        // Animates from the current scrollX to 0 over animDuration, routing each frame through
        // setOffset so the head's progress shrinks along with the offset.
        offsetAnimator = ValueAnimator.ofFloat(getCurrentOffset(), 0)
                .setDuration(animDuration);
        offsetAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float offset = (float) animation.getAnimatedValue();
                setOffset(offset);
            }
        });
        offsetAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The explode state is cleared only when the return finishes, so the head keeps
                // its exploded look during the animation.
                if (headView.isExploded()) {
                    headView.setExplodeState(false);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        // Factor 2 makes the motion start slowly and speed up toward the end.
        offsetAnimator.setInterpolator(new AccelerateInterpolator(2));
        offsetAnimator.start();
    }

    public float getCurrentOffset() {
        return getScrollX();
    }

    /**
     * For a ViewPager the answer comes from the page index: with 5 pages and page 4 current it
     * returns false, so a leftward drag may open the head; any other view is asked whether it can
     * scroll in the positive horizontal direction.
     */
    private boolean canScrollForward() {
        if (contentView instanceof ViewPager) {
            PagerAdapter adapter = ((ViewPager) contentView).getAdapter();
            int count = adapter.getCount();
            int currentItem = ((ViewPager) contentView).getCurrentItem();
            return currentItem < count - 1;
        }
        return ViewCompat.canScrollHorizontally(contentView, 1);
    }

}
