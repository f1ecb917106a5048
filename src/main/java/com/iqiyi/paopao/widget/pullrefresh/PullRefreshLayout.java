/*
 * A ViewGroup that places one content child, the target, under a full-size indicator ImageView and
 * turns a downward pull at the top of the content into a refresh. onInterceptTouchEvent takes the
 * gesture once the finger goes down past the touch slop while the content cannot scroll up.
 * onTouchEvent then moves the target with half of the finger's travel, damped past the trigger
 * distance, and passes the drag percent to the RefreshDrawable. On release past triggerDistance,
 * refreshAnimation settles the target at 64dp and then starts the drawable and calls onRefresh;
 * otherwise returnAnimation brings it back to 0. currentOffset is the shared position: moveSpinner
 * updates it and onLayout applies it again.
 */
package com.iqiyi.paopao.widget.pullrefresh;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.Transformation;
import android.widget.AbsListView;
import android.widget.ImageView;

import androidx.core.view.ViewCompat;

import com.iqiyi.acg.R;
import com.iqiyi.paopao.tool.debug.PPLog;
import com.iqiyi.paopao.widget.pullrefresh.drawable.CirclesDrawable;
import com.iqiyi.paopao.widget.pullrefresh.drawable.PullDrawable;
import com.iqiyi.paopao.widget.pullrefresh.drawable.RefreshDrawable;
import com.iqiyi.paopao.widget.pullrefresh.drawable.ScrollBackgroundDrawable;
import com.iqiyi.paopao.widget.pullrefresh.drawable.WaterDropDrawable;

import java.security.InvalidParameterException;

public class PullRefreshLayout extends ViewGroup implements PullRefreshHost{

    /**
     * One decelerating interpolator, shared by the return and refresh animations.
     */
    private final Interpolator interpolator;

    private boolean isDragging;
    /**
     * While true, onInterceptTouchEvent never starts a pull.
     */
    private boolean eventInterrupted;

    /**
     * The last child that is not indicatorView, found lazily by ensureTarget.
     */
    private View target;
    //view touch slop
    private int touchSlop;
    //followed hand move
    private int currentOffset;
    /**
     * The platform's medium animation time; it also sets the delay in setBackgroundDrawable.
     */
    private int animDuration;
    //trigger Distance
    private int triggerDistance;
    //max drag Distance
    private int finalOffset;
    private ImageView indicatorView;
    private RefreshDrawable refreshDrawable;

    private PullRefreshHost.RefreshListener refreshListener;
    private boolean refreshing;
    /**
     * True only when the refresh came from a user pull, so refreshes started by code never call
     * onRefresh.
     */
    private boolean notifyListener;

    /**
     * -1 means that no pointer is being tracked.
     */
    private int activePointerId;
    // 回弹初始位置
    private int fromOffset;

    //支持的动画颜色
    private int[] colorSchemes;
    //是否可以下拉
    private boolean canScrollUp = true;

    /**
     * False disables pulling completely: no interception, and onTouchEvent consumes nothing.
     */
    public void setCanScrollUp(boolean canScrollUp) {
        this.canScrollUp = canScrollUp;
    }

    public PullRefreshLayout(Context context) {
        this(context, null);
    }

    public PullRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.pp_style_pull_refresh);
        // Type 0 matches Style.DEFAULT; an unknown value throws in setRefreshStyle.
        final int type = a.getInteger(R.styleable.pp_style_pull_refresh_type, 0);
        int colorRes = a.getResourceId(R.styleable.pp_style_pull_refresh_colors,R.array.b);
        a.recycle();

        interpolator = new DecelerateInterpolator(2);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        animDuration = getResources().getInteger(android.R.integer.config_mediumAnimTime);

        triggerDistance = dpToPx(64);
        // Trigger and maximum drag start out equal, so drag damping begins exactly where a release
        // would refresh.
        finalOffset = triggerDistance;//最大拖动距离

        indicatorView = new ImageView(context);

        // In the layout editor, colors are not loaded and the drawable gets null.
        colorSchemes = isInEditMode() ? null : context.getResources().getIntArray(colorRes);

        // This runs setRefreshing(false) before any listener can be set, so no callback fires
        // here.
        setRefreshStyle(type);

        indicatorView.setVisibility(GONE);
        // The indicator stays GONE until a drag makes it visible.
        addView(indicatorView);

        // ViewGroups skip drawing by default; this turns that off.
        setWillNotDraw(false);
    }

    public void setColorSchemeColors(int[] colorSchemeColors) {
        // Stored as well, so a drawable set later by setRefreshStyle or setRefreshDrawable gets
        // the same colors.
        this.colorSchemes = colorSchemeColors;
        refreshDrawable.setColorSchemeColors(colorSchemeColors);
    }

    /**
     * Any refresh in progress is cancelled first, then the new drawable takes the stored colors
     * and is shown in the indicator.
     */
    public void setRefreshStyle(int type) {
        setRefreshing(false);
        switch (type) {
            case Style.CIRCLES:
                refreshDrawable = new CirclesDrawable(getContext(), this);
                break;
            case Style.DEFAULT:
                refreshDrawable = new DefaultRefreshDrawable(getContext(), this);
                break;
            case Style.WATER_DROP:
                refreshDrawable = new WaterDropDrawable(getContext(), this);
                break;
            case Style.PULL_DRAW:
                refreshDrawable = new PullDrawable(getContext(), this);
                break;
            default:
                throw new InvalidParameterException("Type does not exist");
        }

        refreshDrawable.setColorSchemeColors(colorSchemes);
        indicatorView.setImageDrawable(refreshDrawable);
    }

    public void setRefreshDrawable(RefreshDrawable drawable) {
        setRefreshing(false);

        this.refreshDrawable = drawable;
        refreshDrawable.setColorSchemeColors(colorSchemes);
        this.indicatorView.setImageDrawable(drawable);
    }

    @Override
    public int getFinalOffset(){
        return finalOffset;
    }

    /**
     * The target and the indicator are both measured to exactly the padded size of this view.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        ensureTarget();
        if (target == null) {
            return;
        }

        int measuredWidth = MeasureSpec
                .makeMeasureSpec(getMeasuredWidth() - getPaddingRight() - getPaddingLeft(), MeasureSpec.EXACTLY);
        int measuredHeight = MeasureSpec
                .makeMeasureSpec(getMeasuredHeight() - getPaddingTop() - getPaddingBottom(), MeasureSpec.EXACTLY);

        target.measure(measuredWidth, measuredHeight);

        indicatorView.measure(measuredWidth, measuredHeight);
    }

    private void ensureTarget() {
        if (target != null) {
            return;
        }

        // The loop keeps overwriting target, so with several content children the last one wins.
        // The result is cached, and target stays null while there is no content child.
        if (getChildCount() > 0) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child != indicatorView) {
                    target = child;
                }
            }
        }
    }

    public void setRefreshing(boolean refreshing) {
        PPLog.d("aaa", " refreshing ", refreshing);
        // onRefreshFinished fires on every false call, even when no refresh was running.
        if (!refreshing) {
            if (refreshListener != null) {
                refreshListener.onRefreshFinished();
            }
        }

        // Only a real change of state animates, and with notify false, so onRefresh is not called.
        if (this.refreshing != refreshing) {
            setRefreshingInternal(refreshing, false);
        }
    }

    public void setEventInterrupted(boolean eventInterrupted){
        this.eventInterrupted = eventInterrupted;
    }
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        //invisible
        if (!isEnabled() || canChildScrollUp() || refreshing || eventInterrupted || !canScrollUp) {
            return false;
        }

        final int action = ev.getAction();

        switch (action) {
            case MotionEvent.ACTION_MOVE:
                if (activePointerId == -1) {
                    return false;
                }

                final float y = getPointerY(ev, activePointerId);
                if (y == -1) {
                    return false;
                }

                // Only downward travel from the down point counts; upward movement never starts a
                // drag.
                final float yDiff = y - initialDownY;
                if (yDiff > touchSlop && !isDragging) {
                    isDragging = true;
                    if (getParent() != null) {
                        // Stops ancestors from taking the rest of the gesture once the pull has
                        // started.
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                }

                break;

            case MotionEvent.ACTION_DOWN:
                // A zero move brings the indicator to the front and syncs currentOffset with where
                // the target actually is.
                moveSpinner(0, true);
                activePointerId = ev.getPointerId(0);
                isDragging = false;

                final float initialDownY = getPointerY(ev, activePointerId);
                if (initialDownY == -1) {
                    return false;
                }

                // The local variable hides the field, so it is stored here explicitly for later
                // moves.
                this.initialDownY = initialDownY;
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                isDragging = false;
                activePointerId = -1;
                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                break;

            case MotionEvent.ACTION_POINTER_UP:
                onSecondaryPointerUp(ev);
                break;
        }

        // True sends the rest of the gesture to onTouchEvent.
        return isDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!canScrollUp) {
            return false;
        }

        // A touch that never became a pull is handled by the default ViewGroup behaviour.
        if (!isDragging) {
            return super.onTouchEvent(ev);
        }

        int action = ev.getActionMasked();

        switch (action) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                final int pointerIndex = ev.findPointerIndex(activePointerId);
                if (activePointerId == -1) {
                    return false;
                }
                float y2 = ev.getY(pointerIndex);
                // The target moves half as far as the finger. If the trigger is 128 px, a 300 px
                // pull gives 150 and refreshes on release.
                float overScrollTop = (y2 - initialDownY) * 0.5f;
                isDragging = false;

                if (overScrollTop > triggerDistance) {
                    setRefreshingInternal(true, true);
                } else {
                    refreshing = false;
                    animateToStart();
                }
                activePointerId = -1;
                // The pointer is cleared, and the refresh or return animation has already started
                // at this point.
                return false;

            case MotionEvent.ACTION_POINTER_DOWN:
                // The new finger becomes the tracked one, but initialDownY is kept, so the
                // distance is still measured from the first finger's down point.
                activePointerId = ev.getPointerId(ev.getActionIndex());
                break;

            case MotionEvent.ACTION_POINTER_UP:
                onSecondaryPointerUp(ev);
                break;

            case MotionEvent.ACTION_MOVE:
                final int activePointerIndex1 = ev.findPointerIndex(activePointerId);

                if (activePointerIndex1 < 0) {
                    return false;
                }

                final float y = ev.getY(activePointerIndex1);
                final float overScrollTop2 = (y - initialDownY) * 0.5f;

                final float ratio = (overScrollTop2 / triggerDistance);

                // Dragged above the start point: the event goes unconsumed and the target does not
                // move.
                if (ratio < 0) {
                    return false;
                }

                final float originalDragPercent = Math.min(1f, Math.abs(ratio));

                final float extraOs = Math.abs(overScrollTop2) - triggerDistance;
                final float slingshotDist = this.finalOffset;

                // Extra pull beyond the trigger is clamped to twice finalOffset, so the damping
                // below is at most 0.5 and targetY never passes 2 * finalOffset.
                final float tensionSlingshotPercent =
                        (Math.max(0, Math.min(extraOs, slingshotDist * 2)) / slingshotDist);

                final float tensionPercent =
                        (float) ((tensionSlingshotPercent / 4) - (Math.pow((tensionSlingshotPercent / 4), 2))) * 2f;

                final float extraMove = slingshotDist * tensionPercent * 2;

                // With trigger and finalOffset both 128 and a 400 px pull: overScrollTop2 is 200,
                // the percent is 1, extraOs is 72, tension is 0.5625, and damping is (0.1406 -
                // 0.0198) * 2 = 0.2417. extraMove is then 61.9, so targetY is 189.
                final int targetY = (int) ((slingshotDist * originalDragPercent) + extraMove);

                //在滑动的时候是background drawable
                if (indicatorView.getVisibility() != VISIBLE) {
                    indicatorView.setVisibility(View.VISIBLE);
                }

                if (overScrollTop2 < triggerDistance) {
                    // The drawable fills up to the trigger distance and then stays full.
                    refreshDrawable.setPercent(originalDragPercent);
                } else {
                    refreshDrawable.setPercent(1f);
                }

                // moveSpinner takes a relative step, so the absolute target is turned into a
                // difference from currentOffset.
                final int targetOffset = targetY - currentOffset;
                moveSpinner(targetOffset, true);

                return true;

            case MotionEvent.ACTION_DOWN:
            default:
                break;
        }

        return true;
    }

    /**
     * Each frame places the target at fromOffset * (1 - progress). For example, from 189 at
     * progress 0.5 it goes to 95.
     */
    private final Animation returnAnimation = new Animation() {
        @Override
        public void applyTransformation(float interpolatedTime, Transformation t) {
            setAnimationProgress(interpolatedTime);
        }
    };

    // 回弹动画
    private void animateToStart() {
        // The start position is captured so that every frame interpolates from where the release
        // left the target.
        fromOffset = currentOffset;
        returnAnimation.reset();
        returnAnimation.setDuration(animDuration);
        returnAnimation.setInterpolator(interpolator);
        returnAnimation.setAnimationListener(returnListener);
        // Clearing first cancels a return or refresh animation that is still running. The
        // Transformation is never changed, so the indicator is used only to drive the frames.
        indicatorView.clearAnimation();
        indicatorView.startAnimation(returnAnimation);
    }

    private final Animation refreshAnimation = new Animation() {
        @Override
        public void applyTransformation(float interpolatedTime, Transformation t) {
            // Always 64dp, even after setSmallMaxDragDistance.
            int endTarget = dpToPx(64);
            // From 189 toward 128 at time 0.5, the step is -30 after truncation, giving 159.
            int targetTop = fromOffset + (int) ((endTarget - fromOffset) * interpolatedTime);
            // moveSpinner is relative, so the wanted offset is turned into a step from the current
            // offset.
            int offset = targetTop - currentOffset;

            moveSpinner(offset, false);
        }
    };

    private void animateToRefresh() {
        fromOffset = currentOffset;
        refreshAnimation.reset();
        refreshAnimation.setDuration(animDuration);
        refreshAnimation.setInterpolator(interpolator);
        refreshAnimation.setAnimationListener(refreshAnimListener);
        indicatorView.clearAnimation();
        indicatorView.startAnimation(refreshAnimation);
    }

    private void setAnimationProgress(float progress) {
        moveSpinner(fromOffset - (int) (fromOffset * progress) - currentOffset, false);
    }

    private void setRefreshingInternal(boolean refreshing, boolean notify) {
        if (this.refreshing != refreshing) {
            this.notifyListener = notify;
            // The target must exist before either animation moves it.
            ensureTarget();

            this.refreshing = refreshing;
            if (this.refreshing) {
                // Shows a full indicator while the spinner moves to its resting place.
                refreshDrawable.setPercent(1f);
                animateToRefresh();
            } else {
                animateToStart();
            }
        }
    }

    private Animation.AnimationListener returnListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // Once back at the start, the indicator is stopped and hidden, and the offset is read
            // back from the target.
            refreshDrawable.stop();
            indicatorView.setVisibility(View.GONE);
            currentOffset = target.getTop() - getPaddingTop();
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    };

    private Animation.AnimationListener refreshAnimListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
            indicatorView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // If the refresh was cancelled while this animation ran, the view goes back to the
            // start instead.
            if (refreshing) {
                refreshDrawable.start();
                if (notifyListener) {
                    if (refreshListener != null) {
                        refreshListener.onRefresh(PullRefreshLayout.this);
                    }
                }
            } else {
                refreshDrawable.stop();
                indicatorView.setVisibility(View.GONE);
                animateToStart();
            }
            currentOffset = target.getTop() - getPaddingTop();
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    };

    /**
     * When the tracked finger lifts, tracking moves to index 1 if index 0 lifted, otherwise to
     * index 0.
     */
    private void onSecondaryPointerUp(MotionEvent ev) {
        final int pointerIndex = ev.getActionIndex();
        final int pointerId = ev.getPointerId(pointerIndex);

        if (pointerId == activePointerId) {
            final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
            activePointerId = ev.getPointerId(newPointerIndex);
        }
    }

    private float initialDownY;

    /**
     * Gives -1 when the pointer is not in the event.
     */
    private float getPointerY(MotionEvent ev, int activePointerId) {
        int index = ev.findPointerIndex(activePointerId);
        if (index < 0) {
            return -1;
        }
        return ev.getY(index);
    }

    private void moveSpinner(int offset, boolean requiresUpdate) {
        indicatorView.bringToFront();
        // The target and the drawable move by the same step, and currentOffset is read back from
        // the target's real top so that onLayout keeps the position.
        target.offsetTopAndBottom(offset);

        refreshDrawable.offsetTopAndBottom(offset);
        currentOffset = target.getTop() - getPaddingTop();

        Drawable drawable = getBackground();
        if(drawable instanceof  ScrollBackgroundDrawable){
            PPLog.d("shitshit","onTouchEvent: mCurrentOff"+currentOffset +"   intentHeight:"+((ScrollBackgroundDrawable) drawable).getIntentHeight());
            ((ScrollBackgroundDrawable) drawable).setScale(currentOffset * 1.0f / ((ScrollBackgroundDrawable) drawable).getIntentHeight() + 1);
        }

        // Explicit invalidation happens only on platform levels before HONEYCOMB.
        if (requiresUpdate && Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            invalidate();
        }
    }

    @Override
    public void setBackgroundDrawable(final Drawable background) {
        // When a ScrollBackgroundDrawable replaces an existing background, the swap waits
        // animDuration on a Handler for the calling thread.
        if (background instanceof ScrollBackgroundDrawable && getBackground() != null) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    PullRefreshLayout.super.setBackgroundDrawable(background);
                }
            }, animDuration);
        } else {
            super.setBackgroundDrawable(background);
        }
    }


    public void setScrollUpTarget(View targetView){
        // When set, this view instead of target decides whether the content can still scroll up.
        this.scrollUpTarget = targetView;
    }

    private View scrollUpTarget;
    private boolean canChildScrollUp() {
        // A PullBlockable target that reports blocked counts as scrollable, which prevents
        // pulling.
        if (target instanceof PullBlockable && ((PullBlockable) target).isPullBlocked()) {
            return true;
        }

        if (target instanceof QZDrawerView) {
            // For a QZDrawerView, its header state decides alone.
            return ((QZDrawerView) target).isHeaderNotExpanded();
        }

        if (scrollUpTarget != null) {
            if (scrollUpTarget.getVisibility() != View.VISIBLE) {
                // An alternate target that is not visible never blocks the pull.
                return false;
            }
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                if (scrollUpTarget instanceof AbsListView) {
                    final AbsListView absListView = (AbsListView) scrollUpTarget;
                    // On older platforms a list counts as scrolled when its first visible item is
                    // past position 0 or starts above the top padding.
                    return absListView.getChildCount() > 0
                            && (absListView.getFirstVisiblePosition() > 0 || absListView.getChildAt(0)
                            .getTop() < absListView.getPaddingTop());
                } else {
                    return scrollUpTarget.getScrollY() > 0;
                }
            } else {
                // canScrollVertically with -1 asks whether the view can scroll toward the top.
                return ViewCompat.canScrollVertically(scrollUpTarget, -1);
            }
        } else {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                if (target instanceof AbsListView) {
                    final AbsListView absListView = (AbsListView) target;
                    return absListView.getChildCount() > 0
                            && (absListView.getFirstVisiblePosition() > 0 || absListView.getChildAt(0)
                            .getTop() < absListView.getPaddingTop());
                } else {
                    return target.getScrollY() > 0;
                }
            } else {
                return ViewCompat.canScrollVertically(target, -1);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        ensureTarget();

        if (target == null) {
            return;
        }

        final int childHeight = getMeasuredHeight();
        final int childWidth = getMeasuredWidth();

        final int paddingLeft = getPaddingLeft();
        final int paddingTop = getPaddingTop();
        final int paddingRight = getPaddingRight();
        final int paddingBottom = getPaddingBottom();

        // The target is placed lower by currentOffset, so a layout pass during a pull or refresh
        // keeps it where it was.
        target.layout(paddingLeft, paddingTop + currentOffset, paddingLeft + childWidth - paddingRight,
                paddingTop + childHeight - paddingBottom + currentOffset);

        //indicatorView 就是一个全View区域，去掉内边距
        indicatorView.layout(paddingLeft, paddingTop, paddingLeft + childWidth - paddingRight,
                paddingTop + childHeight - paddingBottom);
    }

    private int dpToPx(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getContext().getResources().getDisplayMetrics());
    }

    public void setOnRefreshListener(PullRefreshHost.RefreshListener listener) {
        this.refreshListener = listener;
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // When disabled, no child receives any touch event.
        if (isEnabled()) {
            return super.dispatchTouchEvent(ev);
        }
        return false;
    }

    public void setSmallMaxDragDistance(){
        // Lowers both values to 40dp, which makes the trigger and the drag limit smaller; the
        // refresh position stays at 64dp.
        finalOffset = triggerDistance = dpToPx(40);
    }

    /**
     * The values of the type attribute that setRefreshStyle accepts.
     */
    private static class Style {
        public static final int DEFAULT = 0;

        public static final int CIRCLES = 1;

        public static final int WATER_DROP = 2;

        public static final int PULL_DRAW = 3;
    }
}
