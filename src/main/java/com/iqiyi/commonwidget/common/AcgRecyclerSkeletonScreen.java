/*
 * Shows placeholder skeleton rows in a RecyclerView while real data loads, by swapping the view's
 * adapter. The nested Builder collects the row layout, row count and shimmer settings over
 * defaults. Its show() builds the screen and at once installs the skeleton adapter. A later hide()
 * puts the real adapter back. That adapter comes only from Builder.adapter(), so without that call
 * hide() leaves the RecyclerView with a null adapter.
 */
package com.iqiyi.commonwidget.common;

import androidx.annotation.ColorRes;
import androidx.annotation.IntRange;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.ethanhua.skeleton.SkeletonAdapter;
import com.ethanhua.skeleton.SkeletonScreen;
import com.iqiyi.commonwidget.R;

public class AcgRecyclerSkeletonScreen implements SkeletonScreen {
    private final RecyclerView.Adapter mActualAdapter;
    private final SkeletonAdapter mSkeletonAdapter;
    private final RecyclerView mRecyclerView;
    private final boolean mRecyclerViewFrozen;

    private AcgRecyclerSkeletonScreen(Builder builder) {
        mRecyclerView = builder.mRecyclerView;
        mActualAdapter = builder.mActualAdapter;
        // A caller-supplied SkeletonAdapter keeps its own layout reference, because the builder's
        // item layout is applied only to the default adapter. The count and shimmer settings below
        // override both kinds.
        if(builder.mSkeletonAdapter != null) {
            mSkeletonAdapter = builder.mSkeletonAdapter;
        } else {
            mSkeletonAdapter = new SkeletonAdapter();
            mSkeletonAdapter.setLayoutReference(builder.mItemResID);
        }
        mSkeletonAdapter.setItemCount(builder.mItemCount);
        mSkeletonAdapter.shimmer(builder.mShimmer);
        mSkeletonAdapter.setShimmerColor(builder.mShimmerColor);
        mSkeletonAdapter.setShimmerAngle(builder.mShimmerAngle);
        mSkeletonAdapter.setShimmerDuration(builder.mShimmerDuration);

        mRecyclerViewFrozen = builder.mFrozen;
    }

    @Override
    public void show() {
        mRecyclerView.setAdapter(mSkeletonAdapter);
        // The freeze is applied only when no layout pass is running and frozen() was left true. A
        // frozen RecyclerView ignores layout requests and scrolling while the skeleton shows.
        if(!mRecyclerView.isComputingLayout() && mRecyclerViewFrozen) {
            mRecyclerView.setLayoutFrozen(true);
        }
    }

    @Override
    public void hide() {
        mRecyclerView.setAdapter(mActualAdapter);
    }

    /**
     * 自定义SkeletonScreen的builder
     *
     */
    public static class Builder {

        /**
         * Defaults give ten skeleton rows and a 1000 ms shimmer sweep at a 20 degree angle.
         */
        private boolean mShimmer = true;
        private int mItemCount = 10;
        private int mItemResID = R.layout.layout_default_item_skeleton;
        private int mShimmerColor;
        private int mShimmerDuration = 1000;
        private int mShimmerAngle = 20;
        private boolean mFrozen = true;

        private final RecyclerView mRecyclerView;
        private RecyclerView.Adapter mActualAdapter;
        private SkeletonAdapter mSkeletonAdapter;

        public Builder(RecyclerView recyclerView) {
            mRecyclerView = recyclerView;
            // The default shimmer colour is resolved here from the RecyclerView's context, so the
            // builder needs a non-null RecyclerView at construction.
            mShimmerColor = ContextCompat.getColor(recyclerView.getContext(), R.color.shimmer_color);
        }

        public Builder adapter(RecyclerView.Adapter adapter) {
            mActualAdapter = adapter;
            return this;
        }

        public Builder count(int count) {
            mItemCount = count;
            return this;
        }

        public Builder shimmer(boolean shimmer) {
            mShimmer = shimmer;
            return this;
        }

        public Builder duration(int duration) {
            mShimmerDuration = duration;
            return this;
        }

        /**
         * Takes a colour resource id, not a colour value, and resolves it immediately against the
         * RecyclerView's context.
         */
        public Builder color(@ColorRes int color) {
            mShimmerColor = ContextCompat.getColor(mRecyclerView.getContext(), color);
            return this;
        }

        /**
         * The 0 to 30 range is an annotation hint only; no runtime check clamps the angle.
         */
        public Builder angle(@IntRange(from = 0, to = 30) int angle) {
            mShimmerAngle = angle;
            return this;
        }

        /**
         * Replaces the default SkeletonAdapter. The builder then does not set a layout reference
         * on it, but still applies count and shimmer settings.
         */
        public Builder loadAdapter(SkeletonAdapter adapter) {
            mSkeletonAdapter = adapter;
            return this;
        }

        public Builder frozen(boolean frozen) {
            mFrozen = frozen;
            return this;
        }

        public AcgRecyclerSkeletonScreen show() {
            AcgRecyclerSkeletonScreen skeletonScreen = new AcgRecyclerSkeletonScreen(this);
            skeletonScreen.show();
            return skeletonScreen;
        }



    }

}
