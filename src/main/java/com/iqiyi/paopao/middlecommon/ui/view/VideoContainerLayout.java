package com.iqiyi.paopao.middlecommon.ui.view;

import android.animation.Animator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.AbsListView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.paopao.middlecommon.ui.view.ptr.CommonPtrRecyclerView;
import com.iqiyi.danmaku.util.ViewUtils;
import com.iqiyi.paopao.video.PPVideoView;

import org.velreren.basecore.widget.ptr.internal.WrapScrollListener;

/**
 * Layout that expands or shrinks the video view depending on vertical drags over the list
 * and on the scroll state of the list.
 * <p>
 * State changes are reported through {@link StateListener}.
 */
public class VideoContainerLayout extends RelativeLayout {

    /**
     * State values passed to switchTo() and StateListener. Only these two are handled by
     * getSizeForState(); any other value gives a size of {0, 0}.
     */
    private static final int STATE_EXPANDED = 0;
    private static final int STATE_SHRINK_ZERO_SIZE = 3;
    /**
     * Compared with getPlayerStatus() in isPlaying(). Only this status lets the video shrink.
     */
    private static final int PLAYER_STATUS_PLAYING = 5;

    /**
     * The current state, either expanded or shrunk.
     */
    private int state;
    /**
     * Whether the video may be shrunk while it is playing.
     */
    private boolean zeroSizeEnabled;
    /**
     * Whether a resize animation is running.
     *
     * During the animation all touch events are intercepted.
     */
    private boolean animating = false;
    /**
     * Whether the control is enabled.
     * True if the user can change the state via scrolling.
     */
    private boolean enabled = true;
    CommonPtrRecyclerView listView;
    PPVideoView videoView;
    private int screenWidth;
    private int videoHeight;
    private int downY;
    private int downX;
    /**
     * The distance between the y coordinate of the touch down and the current one.
     */
    private int deltaY;
    /**
     * The observer for the Video container layout
     */
    StateListener stateListener;

    // constructor
    public VideoContainerLayout(Context context) {
        super(context);
        // Start in the expanded state
        state = STATE_EXPANDED;
        // Initialize the flag that enables the Zero size
        zeroSizeEnabled = true;
    }
    // constructor
    public VideoContainerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        state = STATE_EXPANDED;
        zeroSizeEnabled = true;
    }
    // constructor
    public VideoContainerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        state = STATE_EXPANDED;
        zeroSizeEnabled = true;
    }

    /**
     * Provide the Observer.
     */
    public interface StateListener {

        void onStateChanged(int state);
        // Called when the animation towards the expanded state starts, with the target height.
        void onStateChangeStart(int height);
    }

    private int getVideoState(){
        return state;
    }

    /**
     * Enables or disables changing the state.
     * @param newStatus(boolean): true if the state may be changed.
     */
    public void setEnable(boolean newStatus) {
        this.enabled = newStatus;
    }

    /**
     * Watches vertical drags over the list and switches between the expanded and the shrunk state.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Both views must be set through setListView() and setVideoLayout() first. Until then
        // every event gets the default handling.
        if (listView != null && videoView != null) {
            // When disabled, simply return from here.
            if (!enabled) {
                return super.onInterceptTouchEvent(ev);
            }
            // Update the current downY
            int currentDownY = (int) ev.getRawY();
            int currentDownX = (int) ev.getRawX();
            int[] coordinates = new int[2];
            // Raw coordinates and getLocationOnScreen() are both in screen space, so they can be
            // compared directly.
            listView.getLocationOnScreen(coordinates);
            // Ignore touches above the list view
            if (currentDownY < coordinates[1]) {
                return super.onInterceptTouchEvent(ev);
            }
            // While animating, intercept everything.
            if (animating) {
                // Returning true takes the gesture away from the list, which receives
                // ACTION_CANCEL.
                return true;
            }
            // getAction() is not masked, so secondary-pointer events skip both cases and get the
            // default handling.
            switch (ev.getAction()) {
                // Remember where the touch started
                case MotionEvent.ACTION_DOWN:
                    downY = currentDownY;
                    downX = currentDownX;
                    break;
                // If the scrolling happens
                case MotionEvent.ACTION_MOVE:
                    // Get the relative distance between the two y coordinates
                    deltaY = currentDownY - downY;
                    // Ignore small movements
                    if (Math.abs(deltaY) >= 20) {
                        // When shrinking is not allowed, only expansion is possible. This covers a
                        // video left shrunk after playback stopped or zero size was disabled.
                        if (!canShrink() && isListAtTop() && deltaY > 0 && state != STATE_EXPANDED) {
                            switchTo(STATE_EXPANDED);
                            return true;
                        }
                        else if (canShrink())
                            if (deltaY < 0 && state != STATE_SHRINK_ZERO_SIZE) {
                                // Dragging up: shrink the video
                                switchTo(STATE_SHRINK_ZERO_SIZE);
                                return true;
                            } else if (deltaY > 0 && isListAtTop() && state == STATE_SHRINK_ZERO_SIZE) {
                                switchTo(STATE_EXPANDED);
                                return true;
                            }
                    }
                    break;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * Called when the scroll state of the list has changed.
     * <p>
     * Expands the video again when the list stops at the top after a downward drag.
     *
     * @param newScrollState(int): the new scroll state of the list.
     */
    private void handleScrollState(int newScrollState) {
            // Only the idle state counts, so this runs once a drag or fling has settled.
            if (newScrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                if (!isListAtTop()) {
                    return;
                }
                // The last drag went up: keep the current state.
                if (deltaY < 0) {
                    return;
                }

                // This does not check canShrink(), so the video expands whether or not it is
                // playing.
                if (state == STATE_SHRINK_ZERO_SIZE && !animating) {
                    // switch the state to expanded
                    switchTo(STATE_EXPANDED);
                }
            }
    }


    /**
     * Observe the ListView Object and listen to the scrolling state changed event.
     * @param listView: the Recycler View that contains the content. (Scrollable)
     */
    public void setListView(final CommonPtrRecyclerView listView) {
        this.listView = listView;
        // A listener is added on every call and none is removed here.
        this.listView.addOnScrollListener(new WrapScrollListener() {
            @Override
            public void onListViewScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }

            @Override
            public void onRecyclerViewScroll(RecyclerView recyclerView, int dx, int dy) {
            }

            @Override
            public void onScroll(View view, int dx, int dy, int duration) {
            }

            @Override
            public void onScrollStateChanged(View view, int newState) {
                handleScrollState(newState);
            }
        });
    }

    /**
     * Set the video view and compute its expanded size (screen width, 16:9).
     * @param vv (PPVideoView): The video view.
     */
    public void setVideoLayout(PPVideoView vv) {
        this.videoView = vv;

        screenWidth = ViewUtils.getScreenWidth(getContext());
        // The value is taken once, here. Example: width 1080 gives 9720 / 16 = 607 after integer
        // division.
        videoHeight = (screenWidth * 9) / 16;
    }

    /**
     * Sets the callback for the video container layout.
     */
    public void setStateChangeListener(StateListener listener) {
        this.stateListener = listener;
    }

    /**
     * Check whether the list is scrolled to the top.
     */
    public boolean isListAtTop() {
        // The child-count check must come before getChildAt(0), or an empty list would hand back a
        // null child. An empty list never counts as being at the top.
        return listView.getFirstVisiblePosition() == 0 &&
                listView.getChildCount() > 0 &&
                listView.getChildAt(0).getTop() == 0;
    }

    /**
     * Whether the video may be shrunk: zero size is enabled and the video is playing.
     */
    private boolean canShrink() {
        return zeroSizeEnabled && isPlaying();
    }


    /**
     * Whether if the Video is playing, as a wrap of the video player.
     * @returns(boolean) whether if the video view is playing the video.
     */
    public boolean isPlaying() {
        // videoView must be set. The callers reach this only after the null check in
        // onInterceptTouchEvent().
        return videoView.getPlayerStatus() == PLAYER_STATUS_PLAYING;
    }

    /**
     * Switch to the state with an animation.
     * @param newState
     */
    public void switchTo(int newState) {
        // The state field changes only when the animation ends, not here.
        setVideoState(newState, true);
    }

    /**
     * Applies the size of the given state to the video view.
     * @param newState(int): The target state.
     * @param animation(boolean): If the animation is required to be triggered.
     */
    public void setVideoState(int newState, boolean animation) {
        if (videoView == null || listView == null) {
            return;
        }
        // When disabled, keep the current state.
        if (!enabled) {
            return;
        }
        // Default: get the expected state width and height.
        int[] roundedDimensions = getSizeForState(newState);

        // A shrink ends with the view INVISIBLE, so it must be shown again before it can grow.
        if (videoView.getVisibility() == View.INVISIBLE) {
            videoView.setVisibility(View.VISIBLE);
        }

        // Without animation the size is applied, but the state field and the listener are left
        // unchanged.
        if (animation) {
            // Animate to the target size.
            animateSize(newState, roundedDimensions[0], roundedDimensions[1]);
        } else {

            videoView.setDesireWH(roundedDimensions[0], roundedDimensions[1]);
        }
    }

    /**
     * Get the expected size of the video based on the Expand vs Shrink State.
     * @return: (int[]) -- the array of integers are bound as below:
     * {expectedWidth, expectedHeight}
     */
    private int[] getSizeForState(int state) {
        int width = 0;
        int height = 0;
        switch (state) {
            // When the final state gets to expanded,
            case STATE_EXPANDED:
                width = screenWidth;
                height = videoHeight;
                break;
            case STATE_SHRINK_ZERO_SIZE:
                // Zero width, fixed small height
                width = 0;
                // The shrunk state has zero width but keeps a 44dp height.
                height = ViewUtils.dp2px(getContext(), 44.0f);
                break;
        }
        // Default:
        return new int[] {width, height};
    }

    /**
     * Animate the size of the video view to expected states
     * @param width(int): The width required to apply for the current state
     * @param height(int): The height required to apply for the current state
     */
    private void animateSize(final int state, int width, final int height) {
        // Having an animation.
        PropertyValuesHolder pvhH = PropertyValuesHolder.ofInt("height", videoView.getHeight(), height);
        PropertyValuesHolder pvhW = PropertyValuesHolder.ofInt("width", videoView.getWidth(), width);
        ValueAnimator anim = ValueAnimator.ofPropertyValuesHolder(pvhH, pvhW);
        anim.setInterpolator(new AccelerateInterpolator());
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int h = (int) animation.getAnimatedValue("height");
                int w = (int) animation.getAnimatedValue("width");
                // Each frame resizes the video through setDesireWH().
                videoView.setDesireWH(w, h);
            }
        });
        anim.setDuration(200);
        anim.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
                // From here until onAnimationEnd, onInterceptTouchEvent() steals every touch over
                // the list.
                animating = true;
                // Scaling:
                if (state == STATE_EXPANDED) {
                    if (stateListener != null) {
                        // This is only reported when expanding, with the target height
                        // (videoHeight).
                        stateListener.onStateChangeStart(height);
                    }
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (state == STATE_SHRINK_ZERO_SIZE) {
                    videoView.setVisibility(View.INVISIBLE);
                }
                // The new state is stored only at the end. Until then the old state stays visible,
                // and the animating flag blocks a second switch.
                VideoContainerLayout.this.state = state;
                if (stateListener != null) {
                    stateListener.onStateChanged(state);
                }
                animating = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        anim.start();
    }


    /**
     * Sets whether the video may be shrunk while it is playing.
     * @param zeroSizeEnabled
     */
    public void setZeroSizeEnabled(boolean zeroSizeEnabled) {
        this.zeroSizeEnabled = zeroSizeEnabled;
    }

}
