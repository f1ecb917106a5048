/*
 * Scroll container that stretches a supplied head view when the user pulls down while scrolled to
 * the top. The head's resting height is read in `onSizeChanged`, so `setHeadView` must be called
 * before the first size pass, or that height stays 0. Each move during a drag rewrites the head's
 * layout height. On release, a long enough pull notifies the listener, and the head always
 * animates back to its resting height.
 */
package com.iqiyi.acg.usercenter;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.widget.NestedScrollView;

import com.velreren.baselib.utils.ui.DensityUtils;
public class CustomMineContainer extends NestedScrollView {
    private View headView;
    private int headHeight;
    private OnPullReleaseListener listener;
    private int touchStartY;
    private boolean isDragging = false;

    public CustomMineContainer(Context context) {
        super(context);
    }

    public CustomMineContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomMineContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        if (headView != null) {
            // Taken only when the size changes, so it is the baseline that stretching adds to and
            // that the reset returns to.
            headHeight = headView.getMeasuredHeight();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (headView == null) {
            return super.onTouchEvent(ev);
        }

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
                // Stretch the head view by half the pull distance while scrolled to the top
                if(isDragging || getScrollY() == 0) {
                    // The first qualifying move records the start point and gives a distance of 0.
                    // Later moves above the start point stop resizing and fall through to normal
                    // scrolling.
                    if(!isDragging) {
                        touchStartY = (int) ev.getY();
                    } else if(ev.getY() - touchStartY < 0) {
                        break;
                    }
                    // For example, a finger 200px below the start gives a distance of 100, so the
                    // head becomes headHeight + 100.
                    int distance = (int) ((ev.getY() - touchStartY) * 0.5f);
                    isDragging = true;

                    ViewGroup.LayoutParams layoutParams = headView.getLayoutParams();
                    layoutParams.height = headHeight + distance;
                    headView.setLayoutParams(layoutParams);

                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                boolean wasDragging = isDragging;
                isDragging = false;
                int dis = (int) (ev.getY() - touchStartY);
                // The threshold uses the raw finger distance, not the halved stretch. On a screen
                // 1080px wide, the pull must pass 216px to notify the listener.
                if(wasDragging && listener != null && dis > DensityUtils.getScreenWidth(getContext()) / 5) {
                    touchStartY = 0;
                    listener.onRelease();
                }
                // Runs on every release, even when no drag happened, in which case the offset is
                // normally 0.
                resetHeadHeight();
                break;
            default:
                break;
        }

        return super.onTouchEvent(ev);
    }

    private void resetHeadHeight() {
        // Uses the head's last measured height, so the start value reflects the stretch as of the
        // latest layout pass.
        float offset = headView.getMeasuredHeight() - headHeight;
        ValueAnimator animator = ObjectAnimator.ofFloat(offset, 0);
        // One millisecond per two pixels of stretch: a 100px stretch settles in 50ms.
        long duration = (long) (offset * 0.5f);
        animator.setDuration(duration);
        animator.addUpdateListener(animation -> {
            Float aFloat = (Float) animation.getAnimatedValue();
            ViewGroup.LayoutParams layoutParams = headView.getLayoutParams();
            layoutParams.height = (int) (headHeight + aFloat);
            headView.setLayoutParams(layoutParams);
        });
        animator.start();
    }

    public void setHeadView(View headView) {
        this.headView = headView;
    }

    public void setListener(OnPullReleaseListener listener) {
        this.listener = listener;
    }

    public interface OnPullReleaseListener {
        void onRelease();
    }
}
