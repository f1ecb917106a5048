package com.iqiyi.video.qyplayersdk.view.bubble;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

/**
 * A guide bubble: its view is put on a canvas next to an anchor view and taken off after a while.
 * The base point is a corner of the anchor (0 top left, 1 top right, 2 bottom left, 3 bottom
 * right); the quadrant says on which side of it the bubble lies (1 up right, 2 up left, 3 down
 * left, 4 down right); the offsets move it further, in pixels.
 */
public class Bubble {
    private final View mAnchorView;
    private final View mBubbleView;
    private final ViewGroup mCanvasView;
    private final IBubbleAction mBubbleAction;
    private final long mShowDuration;
    private final int mAlignBasePoint;
    private final int mAlignQuadrant;
    private final int mXOffsetPx;
    private final int mYOffsetPx;
    private final Runnable mHideRunnable = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    private Bubble(Builder builder) {
        mAnchorView = builder.mAnchorView;
        mBubbleView = builder.mBubbleView;
        mCanvasView = builder.mCanvasView;
        mBubbleAction = builder.mBubbleAction;
        mShowDuration = builder.mShowDuration;
        mAlignBasePoint = builder.mAlignBasePoint;
        mAlignQuadrant = builder.mAlignQuadrant;
        mXOffsetPx = builder.mXOffsetPx;
        mYOffsetPx = builder.mYOffsetPx;
    }

    public View getBubbleView() {
        return mBubbleView;
    }

    public void show() {
        if (mBubbleView == null || mCanvasView == null || mBubbleView.getParent() != null) {
            return;
        }
        mBubbleView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int width = mBubbleView.getMeasuredWidth();
        int height = mBubbleView.getMeasuredHeight();
        int x = 0;
        int y = 0;
        if (mAnchorView != null) {
            Rect anchor = new Rect();
            mAnchorView.getDrawingRect(anchor);
            if (mAnchorView.getParent() != null) {
                mCanvasView.offsetDescendantRectToMyCoords(mAnchorView, anchor);
            }
            x = (mAlignBasePoint == 1 || mAlignBasePoint == 3) ? anchor.right : anchor.left;
            y = (mAlignBasePoint == 2 || mAlignBasePoint == 3) ? anchor.bottom : anchor.top;
        }
        if (mAlignQuadrant == 2 || mAlignQuadrant == 3) {
            x -= width + mXOffsetPx;
        } else {
            x += mXOffsetPx;
        }
        if (mAlignQuadrant == 1 || mAlignQuadrant == 2) {
            y -= height + mYOffsetPx;
        } else {
            y += mYOffsetPx;
        }
        mBubbleView.setTranslationX(x);
        mBubbleView.setTranslationY(y);
        mCanvasView.addView(mBubbleView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        if (mBubbleAction != null) {
            mBubbleAction.showAction(this);
        }
        if (mShowDuration > 0) {
            mBubbleView.postDelayed(mHideRunnable, mShowDuration);
        }
    }

    /** Takes the bubble off through its action (which removes the view), or at once without one. */
    public void hide() {
        if (mBubbleView == null || mBubbleView.getParent() == null) {
            return;
        }
        mBubbleView.removeCallbacks(mHideRunnable);
        if (mBubbleAction != null) {
            mBubbleAction.hideAction(mCanvasView, this);
        } else {
            mCanvasView.removeView(mBubbleView);
        }
    }

    /** Takes the bubble off at once, with no hide action. */
    public void release() {
        if (mBubbleView == null) {
            return;
        }
        mBubbleView.removeCallbacks(mHideRunnable);
        if (mBubbleView.getParent() instanceof ViewGroup) {
            ((ViewGroup) mBubbleView.getParent()).removeView(mBubbleView);
        }
    }

    public static class Builder {
        private View mAnchorView;
        private View mBubbleView;
        private ViewGroup mCanvasView;
        private IBubbleAction mBubbleAction;
        private long mShowDuration;
        private int mAlignBasePoint;
        private int mAlignQuadrant = 1;
        private int mXOffsetPx;
        private int mYOffsetPx;

        public Builder setAnchorView(View anchorView) {
            mAnchorView = anchorView;
            return this;
        }

        public Builder setBubbleView(View bubbleView) {
            mBubbleView = bubbleView;
            return this;
        }

        public Builder setCanvasView(ViewGroup canvasView) {
            mCanvasView = canvasView;
            return this;
        }

        public Builder setBubbleAction(IBubbleAction bubbleAction) {
            mBubbleAction = bubbleAction;
            return this;
        }

        public Builder setShowDuration(long showDuration) {
            mShowDuration = showDuration;
            return this;
        }

        public Builder setAlignBasePoint(int alignBasePoint) {
            mAlignBasePoint = alignBasePoint;
            return this;
        }

        public Builder setAlignQuadrant(int alignQuadrant) {
            mAlignQuadrant = alignQuadrant;
            return this;
        }

        public Builder setBubbleXOffsetPx(int xOffsetPx) {
            mXOffsetPx = xOffsetPx;
            return this;
        }

        public Builder setBubbleYOffsetPx(int yOffsetPx) {
            mYOffsetPx = yOffsetPx;
            return this;
        }

        public Bubble build() {
            return new Bubble(this);
        }
    }
}
