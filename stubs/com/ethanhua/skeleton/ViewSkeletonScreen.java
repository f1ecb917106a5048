// Stand-in for the Skeleton placeholder library (com.ethanhua:skeleton), which no registry here
// serves: a placeholder layout shown in place of a view or a list while its data loads.
package com.ethanhua.skeleton;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/** Puts the placeholder layout in the view's place in its parent, and the view back on hide. */
public class ViewSkeletonScreen implements SkeletonScreen {
    private final View mView;
    private final int mLayout;
    private final boolean mShimmer;
    private final int mDuration;
    private View mSkeleton;

    protected ViewSkeletonScreen(Builder builder) {
        mView = builder.mView;
        mLayout = builder.mLayout;
        mShimmer = builder.mShimmer;
        mDuration = builder.mDuration;
    }

    @Override
    public void show() {
        ViewGroup parent = mView.getParent() instanceof ViewGroup ? (ViewGroup) mView.getParent() : null;
        if (parent == null || mSkeleton != null || mLayout == 0) {
            return;
        }
        int index = parent.indexOfChild(mView);
        mSkeleton = LayoutInflater.from(mView.getContext()).inflate(mLayout, parent, false);
        mSkeleton.setLayoutParams(mView.getLayoutParams());
        parent.removeViewAt(index);
        parent.addView(mSkeleton, index);
        Shimmer.apply(mSkeleton, mShimmer, mDuration);
    }

    @Override
    public void hide() {
        if (mSkeleton == null) {
            return;
        }
        ViewGroup parent = (ViewGroup) mSkeleton.getParent();
        mSkeleton.clearAnimation();
        if (parent != null) {
            int index = parent.indexOfChild(mSkeleton);
            parent.removeViewAt(index);
            parent.addView(mView, index);
        }
        mSkeleton = null;
    }

    public static class Builder {
        final View mView;
        int mLayout;
        boolean mShimmer = true;
        int mColor;
        int mAngle = 20;
        int mDuration = 1000;

        public Builder(View view) {
            mView = view;
        }

        public Builder load(int layout) {
            mLayout = layout;
            return this;
        }

        public Builder shimmer(boolean shimmer) {
            mShimmer = shimmer;
            return this;
        }

        public Builder color(int color) {
            mColor = color;
            return this;
        }

        public Builder angle(int angle) {
            mAngle = angle;
            return this;
        }

        public Builder duration(int duration) {
            mDuration = duration;
            return this;
        }

        public ViewSkeletonScreen show() {
            ViewSkeletonScreen screen = new ViewSkeletonScreen(this);
            screen.show();
            return screen;
        }
    }
}
