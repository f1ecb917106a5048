package com.iqiyi.danmaku.widget.swipeback;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * A layout whose content can be dragged to the right to go back: past a third of the width the
 * content slides out, the listeners hear onSwipeBack and onSwipeFinished, and an attached activity
 * finishes; short of it the content slides back and they hear onSwipeReset.
 */
public class SwipeBackLayout extends FrameLayout {
    private static final float FINISH_THRESHOLD = 1f / 3f;

    public interface SwipeListener {
        /**
         * @param fractionAnchor how far the content is out, as a fraction of this layout's width
         * @param fractionScreen the same distance as a fraction of the screen width
         */
        default void onSwipeProgress(float fractionAnchor, float fractionScreen) {
        }

        default void onSwipeBack() {
        }

        default void onSwipeFinished() {
        }

        default void onSwipeReset() {
        }
    }

    private ViewDragHelper mDragHelper;
    private final List<SwipeListener> mListeners = new ArrayList<>();
    private boolean mEnableGesture = true;
    private Activity mActivity;
    private View mContentView;
    private boolean mFinishing;
    private int mEdgeFlags = ViewDragHelper.EDGE_LEFT;

    public SwipeBackLayout(Context context) {
        this(context, null);
    }

    public SwipeBackLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeBackLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mDragHelper = ViewDragHelper.create(this, new DragCallback());
        mDragHelper.setEdgeTrackingEnabled(mEdgeFlags);
    }

    /** The edges (ViewDragHelper.EDGE_* flags) that a swipe may start from. */
    public void setEdgeTrackingEnabled(int edgeFlags) {
        mEdgeFlags = edgeFlags;
        mDragHelper.setEdgeTrackingEnabled(edgeFlags);
    }

    /** Moves the activity's content into this layout, so that a swipe finishes the activity. */
    public void attachToActivity(Activity activity) {
        mActivity = activity;
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View decorChild = decor.getChildAt(0);
        if (decorChild == null || decorChild == this) {
            return;
        }
        decor.removeView(decorChild);
        addView(decorChild);
        setContentView(decorChild);
        decor.addView(this);
    }

    public void setContentView(View view) {
        mContentView = view;
    }

    public void setEnableGesture(boolean enable) {
        mEnableGesture = enable;
    }

    /**
     * The direction a swipe closes the content in. 0, the one this layout drags, slides the content
     * out to the right from the left edge.
     */
    public void setSwipeOrientation(int orientation) {
        if (orientation == 0) {
            setEdgeTrackingEnabled(ViewDragHelper.EDGE_LEFT);
        }
    }

    /** How readily a touch starts a swipe: ViewDragHelper's sensitivity, 1 by default (larger is quicker). */
    public void setSwipeSensitivity(float sensitivity) {
        mDragHelper = ViewDragHelper.create(this, sensitivity, new DragCallback());
        mDragHelper.setEdgeTrackingEnabled(mEdgeFlags);
    }

    public void addSwipeListener(SwipeListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void removeSwipeListener(SwipeListener listener) {
        mListeners.remove(listener);
    }

    /** Makes the listener the only one. */
    public void setSwipeListener(SwipeListener listener) {
        mListeners.clear();
        addSwipeListener(listener);
    }

    /** Slides the content out and finishes the attached activity. */
    public void scrollToFinish() {
        View content = content();
        if (content == null) {
            finishSwipe();
            return;
        }
        mFinishing = true;
        if (mDragHelper.smoothSlideViewTo(content, getWidth(), content.getTop())) {
            ViewCompat.postInvalidateOnAnimation(this);
        } else {
            finishSwipe();
        }
    }

    /** Puts the content back in place. */
    public void reset() {
        View content = content();
        mFinishing = false;
        if (content != null) {
            content.offsetLeftAndRight(-content.getLeft());
        }
        for (SwipeListener l : new ArrayList<>(mListeners)) {
            l.onSwipeReset();
        }
    }

    private View content() {
        if (mContentView != null) {
            return mContentView;
        }
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    private void finishSwipe() {
        for (SwipeListener l : new ArrayList<>(mListeners)) {
            l.onSwipeBack();
            l.onSwipeFinished();
        }
        if (mActivity != null && !mActivity.isFinishing()) {
            mActivity.finish();
            mActivity.overridePendingTransition(0, 0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!mEnableGesture) {
            return super.onInterceptTouchEvent(event);
        }
        try {
            return mDragHelper.shouldInterceptTouchEvent(event);
        } catch (RuntimeException e) {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mEnableGesture) {
            return super.onTouchEvent(event);
        }
        mDragHelper.processTouchEvent(event);
        return true;
    }

    @Override
    public void computeScroll() {
        if (mDragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    private class DragCallback extends ViewDragHelper.Callback {
        @Override
        public boolean tryCaptureView(@NonNull View child, int pointerId) {
            return mEnableGesture && child == content() && mDragHelper.isEdgeTouched(mEdgeFlags, pointerId);
        }

        @Override
        public int getViewHorizontalDragRange(@NonNull View child) {
            return getWidth();
        }

        @Override
        public int clampViewPositionHorizontal(@NonNull View child, int left, int dx) {
            return Math.max(0, Math.min(left, getWidth()));
        }

        @Override
        public void onViewPositionChanged(@NonNull View changedView, int left, int top, int dx, int dy) {
            int width = getWidth();
            int screen = getResources().getDisplayMetrics().widthPixels;
            float anchor = width == 0 ? 0 : (float) left / width;
            float ofScreen = screen == 0 ? 0 : (float) left / screen;
            for (SwipeListener l : new ArrayList<>(mListeners)) {
                l.onSwipeProgress(anchor, ofScreen);
            }
            if (mFinishing && left >= width) {
                mFinishing = false;
                finishSwipe();
            }
            invalidate();
        }

        @Override
        public void onViewReleased(@NonNull View releasedChild, float xvel, float yvel) {
            boolean out = releasedChild.getLeft() > getWidth() * FINISH_THRESHOLD || xvel > 0 && releasedChild.getLeft() > 0
                    && xvel > mDragHelper.getMinVelocity() * 8;
            mFinishing = out;
            mDragHelper.settleCapturedViewAt(out ? getWidth() : 0, 0);
            if (!out) {
                for (SwipeListener l : new ArrayList<>(mListeners)) {
                    l.onSwipeReset();
                }
            }
            invalidate();
        }
    }
}
