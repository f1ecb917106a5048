/*
 * Coordinates two children: a video view on top and a VideoScrollerView below, switching between
 * expanded (1) and collapsed (0) states. A change arrives through requestState from the scroller
 * view or through expandVideo. setState then scrolls this container with a Scroller driven by
 * computeScroll, fades the action bar, passes the new state to the scroller view and resizes it.
 * requestState also locks both views for one 1000 ms animator run, so no new transition can start
 * while one is running.
 */
package com.iqiyi.agc.videocomponent.widget;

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

import com.iqiyi.agc.videocomponent.R;

public class VideoScrollerContainer extends LinearLayout implements VideoScrollerView.StatusListener {

    Context mContext;
    /**
     * Static, so the first instance reads it from the dimension resource and every later instance
     * shares that value.
     */
    public static int toolbarHeight;

    int maxScrollY=0;
    int minScrollY=0;
    Scroller mScroller;
    private View contentView;
    private VideoScrollerView scrollerView;

    private boolean locked = false; //防止快速划

    private boolean intercept;
    private boolean isVideoPause;

    public boolean isLocked() {
        return locked;
    }

    //视图共2个状态
    //1 视频窗口展开，标题栏隐藏
    //0 视频窗口收起，显示标题栏
    private int currentState = 1;

    private AlphaAnimation showAnimation = new AlphaAnimation(0, 1);
    private AlphaAnimation hideAnimation = new AlphaAnimation(1, 0);

    //和VideoScrollerView 同步
    private Animator.AnimatorListener animatorListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {
             // The animator counts 0 to 1000 over 1000 ms. A run that reaches its end has value
             // 1000 and releases both locks, while a cancel that stops it early leaves a lower
             // value and keeps them locked.
             if((int)mValueAnimator.getAnimatedValue() >= animation.getDuration()){
                 locked = false;
                 scrollerView.setLocked(false);
             }
        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    };
    private ValueAnimator mValueAnimator;

    public VideoScrollerContainer(Context context) {
        this(context,null);
    }

    public VideoScrollerContainer(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoScrollerContainer(Context context,  @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        if(toolbarHeight == 0){
            toolbarHeight = getResources().getDimensionPixelOffset(R.dimen.comic_video_toolbar_height);
        }
        mScroller = new Scroller(context);
        showAnimation.setDuration(500);
        hideAnimation.setDuration(500);
        hideAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The bar is hidden only if the state is still expanded when the fade ends, so a
                // collapse requested during the fade leaves it visible.
                if(actionBar!=null && currentState==1){
                    actionBar.setVisibility(GONE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        if(mValueAnimator == null) {
            mValueAnimator = ValueAnimator.ofInt(0, 1000);
            mValueAnimator.setDuration(1000);
            mValueAnimator.addListener(animatorListener);
        }
    }

    private void setState(int state) {
        currentState = state;
        // smoothScrollTo takes a distance, not a target. With a 600px video and a 150px toolbar,
        // collapsing scrolls by +450 and expanding by -450, which brings scrollY back to where it
        // was.
        if(currentState == 1) {
            smoothScrollTo(-(contentView.getHeight() - toolbarHeight));
        }else{
            smoothScrollTo(contentView.getHeight() - toolbarHeight);
        }
        if(actionBar!=null){
            // The bar is made visible before it fades in, and stays visible through the fade-out
            // until hideAnimation's listener hides it.
            if(currentState!=1){
                actionBar.setVisibility(VISIBLE);
            }
            actionBar.startAnimation(state == 1 ? hideAnimation : showAnimation);
        }
        if(scrollerView!=null){
            scrollerView.setCurrentState(state);
        }
        updateContainerHeight(currentState,false);
    }

    private void updateContainerHeight(final int state, boolean animate){
        // Posted to run later on the UI thread. With a 1800px container, a 150px toolbar and a
        // 600px video, the scroller view becomes 1650px when collapsed and 1200px when expanded.
        scrollerView.post(new Runnable() {
            @Override
            public void run() {
                ViewGroup.LayoutParams lp = scrollerView.getLayoutParams();
                if(state == 0) {
                    lp.height = getHeight() - toolbarHeight;
                }else{
                    lp.height = getHeight() - contentView.getHeight();
                }
                scrollerView.setLayoutParams(lp);
            }
        });
    }

    @Override
    public void onLockReleased() {

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Child order matters: child 0 is taken as the video and child 1 must be a
        // VideoScrollerView, or the cast fails.
        contentView = getChildAt(0);
        scrollerView = (VideoScrollerView) getChildAt(1);
        if(scrollerView!=null){
            scrollerView.setStatuListener(this);
            scrollerView.setIntercept(intercept);
            scrollerView.setVideoPause(isVideoPause);
        }
    }

    /**
     * Starts a 900 ms scroll from the current scrollY by destY pixels; invalidate leads to
     * computeScroll, which moves the view each frame until the Scroller finishes.
     */
    public void smoothScrollTo(int destY) {
        // 缓慢滚动指定距离
        mScroller.startScroll(0, getScrollY(), 0, destY, 900);
        invalidate();
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            postInvalidate();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if(currentState == 0) {
            maxScrollY = toolbarHeight;
            minScrollY = -(contentView.getHeight() - toolbarHeight);
        }else{
            maxScrollY = contentView.getHeight();
            minScrollY = 0;
        }
    }

    private View actionBar;

    public void setActionBar(View actionBar) {
        this.actionBar = actionBar;
        this.actionBar.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                expandVideo();
            }
        });
        // The back button casts the construction Context to Activity, so that Context must be an
        // Activity once an action bar is set.
        this.actionBar.findViewById(R.id.tool_bar_back).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mContext!=null){
                    ((Activity)mContext).onBackPressed();
                }
            }
        });
    }

    @Override
    public void requestState(int state) {
        locked = true;
        scrollerView.setLocked(true);
        mValueAnimator.start();
        setState(state);
    }

    public void setIntercept(boolean intercept) {
        this.intercept = intercept;
        if(scrollerView!=null){
            scrollerView.setIntercept(this.intercept);
        }
    }

    public void setVideoPause(boolean videoPause) {
        isVideoPause = videoPause;
        if(scrollerView!=null){
            scrollerView.setVideoPause(isVideoPause);
        }
    }

    public void expandVideo(){
        // Acts only when no transition is running and the video is collapsed, and starts playback
        // when the top child is a ComicVideoView.
        if(!locked) {
            if (currentState != 1) {
                requestState(1);
                if(contentView instanceof ComicVideoView){
                    ((ComicVideoView)contentView).start();
                }
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Detaching cancels and discards the animator, so it is rebuilt here when the view is
        // attached again.
        if(mValueAnimator == null) {
            mValueAnimator = ValueAnimator.ofInt(0, 1000);
            mValueAnimator.setDuration(1000);
            mValueAnimator.addListener(animatorListener);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if(mValueAnimator!=null){
            mValueAnimator.cancel();
            mValueAnimator = null;
        }
    }

    public int getCurrentState(){
        // Reads the scroller view's copy of the state, which setState keeps in step, and reports 1
        // when there is no scroller view.
        return scrollerView!=null ? scrollerView.getCurrentState() : 1;
    }
}
