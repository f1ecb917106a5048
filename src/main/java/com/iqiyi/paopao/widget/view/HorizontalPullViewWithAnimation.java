/*
 * A horizontal pull-to-load-more container made of a RecyclerView as first child and a restyled
 * HorizontalPullHeadView placed just past its right edge, which is revealed by scrolling this
 * layout horizontally. dispatchTouchEvent runs first for every event and decides from the last
 * visible item and hasMore whether a pull is allowed, and it also tells the parent whether it may
 * take the gesture. onInterceptTouchEvent then takes over a leftward horizontal drag past the
 * paging slop while that flag is set. onTouchEvent converts moves into a damped, clamped scroll
 * offset through setOffset and calls OnLoadMoreListener when the drag is released past the trigger
 * point. animateReset returns the offset to zero afterwards.
 */
package com.iqiyi.paopao.widget.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.core.view.ViewConfigurationCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.acg.R;
import com.iqiyi.danmaku.util.ViewUtils;

public class HorizontalPullViewWithAnimation extends ViewGroup {
    private RecyclerView recyclerView;
    private HorizontalPullHeadView headView;
    private float touchSlop;
    private float downX;
    private float downY;
    private float lastX;
    private float currentX;
    private float currentY;
    private final long animDuration = 200;
    private ValueAnimator offsetAnimator;
    private OnLoadMoreListener loadMoreListener;
    private float explodeRatio = 0.95f;
    /**
     * Set from outside through setHasMore; without it, reaching the last item alone never enables
     * the pull.
     */
    private boolean hasMore;
    /**
     * Written only by dispatchTouchEvent on moves and read by onInterceptTouchEvent; it keeps its
     * last value when the layout manager is not a LinearLayoutManager.
     */
    private boolean pullEnabled;
    /**
     * Found by id inside this layout's hierarchy in onFinishInflate, which also gives it its
     * colors.
     */
    private RotateArrowView waterDropView;

    public HorizontalPullViewWithAnimation(Context context) {
        super(context);
        initTouchSlop();
    }

    public HorizontalPullViewWithAnimation(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initTouchSlop();
    }

    public HorizontalPullViewWithAnimation(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initTouchSlop();
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    public void setListener(OnLoadMoreListener listener) {
        this.loadMoreListener = listener;
    }

    private void initTouchSlop() {
        touchSlop = ViewConfigurationCompat.getScaledPagingTouchSlop(ViewConfiguration.get(getContext()));
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Child 0 must be a RecyclerView and child 1 a HorizontalPullHeadView; other types fail
        // these casts.
        recyclerView = (RecyclerView) getChildAt(0);
        headView = (HorizontalPullHeadView) getChildAt(1);
        // Restyles the inflated head for this use: a white background, hint text with no top
        // margin, and custom start and end colors for the arrow view.
        headView.findViewById(R.id.pp_horizontal_pull_view).setBackgroundColor(Color.parseColor("#FFFFFF"));
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) headView.getmHintTextView().getLayoutParams();
        params.topMargin=ViewUtils.dp2px(headView.getmHintTextView().getContext(),0);
        headView.getmHintTextView().setLayoutParams(params);
        waterDropView =  findViewById(R.id.pp_horizontal_pull_waterdrop);
        waterDropView.setStartColor(Color.parseColor("#000000"));
        waterDropView.setEndColor(Color.parseColor("#6000FF"));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = getChildAt(i);
            measureChild(childAt, widthMeasureSpec, heightMeasureSpec);
        }
        // If the width spec is EXACTLY or the height spec is AT_MOST, this layout takes the first
        // child's measured size; in any other combination it reports 0 by 0.
        int width = 0, height = 0;
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        if (widthMode == MeasureSpec.EXACTLY
                || heightMode == MeasureSpec.AT_MOST) {
            View view = this.getChildAt(0);
            width = view.getMeasuredWidth();
            height = view.getMeasuredHeight();
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        recyclerView.layout(0, 0, r - l, b - t);
        // Unlike the content, the head keeps its own measured height rather than the layout
        // height, and it sits beyond the right edge until scrollX grows.
        headView.layout(r - l, 0, r - l + headView.getMeasuredWidth(), headView.getMeasuredHeight());
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // Re-evaluated on every move. The pull is enabled only when lastItemPos equals getItemCount()
                // - 1 and hasMore is true.
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                if (layoutManager instanceof LinearLayoutManager) {
                    int lastItemPos = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
                    if (lastItemPos == layoutManager.getItemCount() -1 && hasMore) {
                        pullEnabled = true;
                        // Keeps ancestors from stealing the drag at the end of a list that can
                        // still load more.
                        getParent().requestDisallowInterceptTouchEvent(true);
                    } else if (lastItemPos == layoutManager.getItemCount() -1){
                        // At the end of the list with nothing more to load, ancestors may take the
                        // gesture again.
                        getParent().requestDisallowInterceptTouchEvent(false);
                        pullEnabled = false;
                    } else {
                        // Away from the end, the disallow request made on ACTION_DOWN stays in
                        // place.
                        pullEnabled = false;
                    }
                }
                break;
            case MotionEvent.ACTION_DOWN:
                // Every gesture starts with ancestors blocked from intercepting; later moves
                // decide whether to release them.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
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
                // lastX is updated before the direction test, so every move seen here shifts the
                // baseline used by onTouchEvent.
                lastX = currentX;
                // Mostly vertical moves, where |dy| exceeds half of |dx|, are handed back to
                // ancestors; for example, dx 20 and dy 15 counts as vertical.
                if (Math.abs(0.5 * offsetX) < Math.abs(offsetY)) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                    return false;
                }
                if (offsetX < 0) {
                    // Only a leftward drag past the slop while pullEnabled is set is taken;
                    // rightward drags and all other moves return false and stay with the
                    // RecyclerView.
                    if (Math.abs(offsetX) > touchSlop && pullEnabled) {
                        return true;
                    }
                }
                return false;
        }
        return super.onInterceptTouchEvent(ev);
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
                // Damping example: with a 200 px head at offset 50 the ratio is 1.2 - 0.25 = 0.95,
                // so a 10 px leftward move becomes -15.2 and the offset becomes 65.2.
                float ratio = 1.2f - getCurrentOffset() / getMaxOffset();
                offsetX = offsetX * 1.6f * ratio;
                float dragOffset = getCurrentOffset() - offsetX;
                dragOffset = clampOffset(dragOffset);
                // The hint's color and size are reapplied on every move, and its label switches
                // between a release label and a keep-pulling label as the offset crosses the
                // trigger point.
                headView.getmHintTextView().setTextColor(Color.parseColor("#666666"));
                // With a 200 px head the trigger point is 190 px.
                if (getMaxOffset() * explodeRatio < dragOffset) {
                    headView.setExplodeState(true);
                    headView.getmHintTextView().setText("全\n部\n群\n聊\n");
                    headView.getmHintTextView().setTextSize(11);
                } else {
                    headView.setExplodeState(false);
                    headView.getmHintTextView().setText("继\n续\n左\n滑\n");
                    headView.getmHintTextView().setTextSize(11);
                }
                setOffset(dragOffset);
                lastX = currentX;
                break;
            case MotionEvent.ACTION_UP:
                // On a release past the trigger the listener runs first; the reset is then delayed
                // 500 ms, and it starts immediately otherwise.
                if (loadMoreListener != null && headView.isExploded()) {
                    loadMoreListener.onLoadMore();
                }
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        animateReset();
                    }
                }, headView.isExploded() ? 500 : 0);
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancel resets without calling the listener; any explode state is cleared when
                // the animation ends.
                animateReset();
                break;
        }
        // Always returning true keeps this view the target for the rest of the gesture, even when
        // it receives the down event itself.
        return true;
    }

    public void setOffset(float offset) {
        offset = clampOffset(offset);
        // Progress example with a 200 px head: offset 95 gives 0.5, and offset 190 or more gives
        // 1.
        float pullProgress = offset / getMaxOffset() / explodeRatio;
        pullProgress = Math.min(pullProgress, 1);
        headView.setPullProgress(pullProgress);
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

    /**
     * Animates scrollX to 0 over animDuration with an accelerating curve, applying each frame
     * through setOffset; the head leaves the explode state when the animation finishes.
     */
    public void animateReset() {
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
        offsetAnimator.setInterpolator(new AccelerateInterpolator(2));
        offsetAnimator.start();
    }

    public float getCurrentOffset() {
        return getScrollX();
    }

    /**
     * The owner must call this to enable pulling; dispatchTouchEvent reads the value on each move.
     */
    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }
}
