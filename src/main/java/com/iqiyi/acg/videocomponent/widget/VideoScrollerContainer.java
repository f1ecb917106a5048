/*
 * Switches between an expanded layout that shows the video (first child) and a collapsed one that
 * scrolls the content up until only a toolbar-high strip of the video area remains above the
 * VideoScrollerView (second child). The scroller view detects the drag and calls changeState
 * through StatusListener. changeState locks both views, starts a one-second timer animator and
 * calls applyState. applyState scrolls this container, fades the action bar, copies the state into
 * the scroller view and resizes it. The lock is released only when the timer runs to its end, so
 * drags and showVideo are ignored meanwhile.
 */
package com.iqiyi.acg.videocomponent.widget;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.iqiyi.acg.videocomponent.R;

public class VideoScrollerContainer extends LinearLayout implements VideoScrollerView.StatusListener{
    private View videoView;
    private VideoScrollerView scrollerView;
    private View actionBar;
    Context mContext;
    /**
     * Read from the dimension resource by the first instance constructed while it is still zero,
     * then shared by every instance because it is static.
     */
    public static int toolbarHeight = 0;
    int visibleHeight = 0;
    int scrollTarget = 0;
    Scroller mScroller;
    private boolean intercept;
    private boolean isVideoPause;
    private boolean locked = false;

    /**
     * Starts as 1, equal to VideoScrollerView.STATE_EXPAND, which matches the scroller view's own
     * initial state.
     */
    private int state = 1;

    public VideoScrollerContainer(Context context) {
        this(context, null);
    }

    public VideoScrollerContainer(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoScrollerContainer(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        if (toolbarHeight == 0) {
            toolbarHeight = getResources().getDimensionPixelOffset(R.dimen.comic_video_toolbar_height);
        }

        mScroller = new Scroller(mContext);

        showAnimation.setDuration(500);
        hideAnimation.setDuration(500);
        // Hides the bar only when the fade-out ends and the state is still expanded, so a collapse
        // that starts during the 500 ms fade leaves the bar visible.
        hideAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (actionBar != null && state == VideoScrollerView.STATE_EXPAND) {
                    actionBar.setVisibility(GONE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        // Runs from 0 to 1000 over 1000 ms and serves only as a timer for the lock taken in
        // changeState.
        if (mValueAnimator == null) {
            mValueAnimator = ValueAnimator.ofInt(0, DURATION_ANIM);
            mValueAnimator.setDuration(DURATION_ANIM);
            mValueAnimator.addListener(animatorListener);
        }
    }

    public boolean isLocked() {
        return locked;
    }

    private AlphaAnimation showAnimation = new AlphaAnimation(0, 1);
    private AlphaAnimation hideAnimation = new AlphaAnimation(1, 0);

    /**
     * The values passed to smoothScrollTo are distances: with a 600 px video and a 100 px toolbar,
     * collapsing scrolls the content 500 px up and expanding scrolls it 500 px back.
     * updateScrollerHeight uses scrollerView without a null check, so both children must be
     * present.
     */
    private void applyState(int state) {
        this.state = state;
        if (this.state == VideoScrollerView.STATE_EXPAND) {
            smoothScrollTo(-(videoView.getHeight() - toolbarHeight));
        } else {
            smoothScrollTo(videoView.getHeight() - toolbarHeight);
        }

        if (actionBar != null) {
            if (state == VideoScrollerView.STATE_EXPAND) {
                actionBar.startAnimation(hideAnimation);
            } else {
                actionBar.setVisibility(VISIBLE);
                actionBar.startAnimation(showAnimation);
            }
        }
        if (scrollerView != null) {
            scrollerView.setCurrentState(state);
        }
        updateScrollerHeight(this.state, false);
    }

    /**
     * Posted to the scroller view's queue so the height is set after the current pass. With an
     * 1800 px container, 600 px video and 100 px toolbar, collapsed gives 1700 px (all below the
     * toolbar strip) and expanded gives 1200 px (all below the video).
     */
    private void updateScrollerHeight(final int state, boolean animate) {
        scrollerView.post(new Runnable() {
            @Override
            public void run() {
                ViewGroup.LayoutParams lp = scrollerView.getLayoutParams();
                if (state == VideoScrollerView.STATE_COLLAPSE) {
                    lp.height = getHeight() - toolbarHeight;
                } else {
                    lp.height = getHeight() - videoView.getHeight();
                }
                scrollerView.setLayoutParams(lp);
            }
        });
    }

    @Override
    public void onScrollAnimationEnd() {

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Child order is fixed: index 0 is the video, and index 1 must be a VideoScrollerView or
        // the cast fails.
        videoView = getChildAt(0);
        scrollerView = (VideoScrollerView) getChildAt(1);

        if (scrollerView != null) {
            scrollerView.setStatuListener(this);
            // Flags set before inflation are kept in fields and pushed here, so setIntercept and
            // setVideoPause work whether they are called before or after inflation.
            scrollerView.setIntercept(intercept);
            scrollerView.setVideoPause(isVideoPause);
        }
    }

    /**
     * destY is handed to startScroll as the distance dy, so the scroll ends at getScrollY() +
     * destY after 900 ms.
     */
    public void smoothScrollTo(int destY) {
        // 设置mScroller的滚动偏移量
        mScroller.startScroll(0, getScrollY(), 0, destY,900);
        invalidate();// 这里必须调用invalidate()才能保证computeScroll()会被调用，否则不一定会刷新界面，看不到滚.
    }

    @Override
    public void computeScroll() {
        // 先判断mScroller滚动是否完成
        if (mScroller.computeScrollOffset()) {
            // 这里调用View的scrollTo()完成实际的滚动
            scrollTo(mScroller.getCurrX(), mScroller.getCurrY());

            // 必须调用该方法，否则不一定能看到滚动效果
            postInvalidate();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        if (state == VideoScrollerView.STATE_COLLAPSE) {
            visibleHeight = toolbarHeight;
            scrollTarget = -(videoView.getHeight() - toolbarHeight);
        } else {
            visibleHeight = videoView.getHeight();
            scrollTarget = 0;
        }
    }

    public void setActionBar(View actionBar) {
        this.actionBar = actionBar;
        // Tapping the bar re-expands through showVideo, which ignores the tap while locked or
        // already expanded.
        this.actionBar.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                showVideo();
            }
        });
        // Needs a tool_bar_back child in the bar, and a context that is an Activity so that it can
        // be cast to forward the press.
        this.actionBar.findViewById(R.id.tool_bar_back).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mContext != null) {
                    ((Activity) mContext).onBackPressed();
                }
            }
        });
    }

    /**
     * The lock is set on both views before the scroll starts and lasts the 1000 ms of the timer,
     * slightly longer than the 900 ms scroll.
     */
    @Override
    public void changeState(int state) {
        locked = true;
        scrollerView.setLocked(true);
        mValueAnimator.start();
        applyState(state);
    }

    public void setIntercept(boolean intercept) {
        this.intercept = intercept;
        if (scrollerView != null) {
            scrollerView.setIntercept(this.intercept);
        }
    }

    public void setVideoPause(boolean videoPause) {
        isVideoPause = videoPause;
        if (scrollerView != null) {
            scrollerView.setVideoPause(this.isVideoPause);
        }
    }

    /**
     * Besides expanding, starts playback when the video child is a ComicVideoView.
     */
    public void showVideo() {
        if (locked || state == VideoScrollerView.STATE_EXPAND) {
            return;
        }
        changeState(VideoScrollerView.STATE_EXPAND);

        if (videoView instanceof ComicVideoView) {
            ((ComicVideoView) videoView).start();
        }
    }

    private ValueAnimator mValueAnimator;
    private static final int DURATION_ANIM = 1000;


    private Animator.AnimatorListener animatorListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animator) {
        }

        @Override
        public void onAnimationEnd(Animator animator) {
            // Unlocks only when the animated value reached 1000, its end value and equal to the
            // duration. A cancel, as in onDetachedFromWindow, also ends the animator but with a
            // smaller value, so the lock stays set.
            if ((int)mValueAnimator.getAnimatedValue() >= animator.getDuration()) {
                locked = false;
                scrollerView.setLocked(false);
            }
        }

        @Override
        public void onAnimationCancel(Animator animator) {

        }

        @Override
        public void onAnimationRepeat(Animator animator) {

        }
    };

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (mValueAnimator != null) {
            mValueAnimator.cancel();
        }
    }

    public int getCurrentState() {
        // Reports expanded, the default, when there is no scroller view yet.
        return scrollerView != null ? scrollerView.getCurrentState() : VideoScrollerView.STATE_EXPAND;
    }

}
