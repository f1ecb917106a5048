/*
 * Swaps a RecyclerView between its real adapter and a shimmering placeholder adapter. The Builder
 * collects the settings. build constructs the screen, which pushes item count and shimmer settings
 * into the placeholder adapter and shows it straight away, and hide puts back the adapter given to
 * setAdapter.
 */
package com.iqiyi.commonwidget.common;

import androidx.annotation.ColorRes;
import androidx.annotation.IntRange;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.ethanhua.skeleton.SkeletonAdapter;
import com.ethanhua.skeleton.SkeletonScreen;
import com.iqiyi.commonwidget.R;

public class RecyclerSkeletonScreen implements SkeletonScreen {

    /**
     * Holds the RecyclerView from the builder; show and hide set its adapter.
     */
    private final RecyclerView adapter;
    /**
     * Whatever was passed to setAdapter, null if it was never called; hide installs it as it is.
     */
    private final RecyclerView.Adapter originalAdapter;
    private final SkeletonAdapter skeletonAdapter;
    private final boolean freezeLayout;

    private RecyclerSkeletonScreen(RecyclerSkeletonScreen.Builder builder) {
        this.adapter = builder.recyclerView;
        this.originalAdapter = builder.adapter;
        // A supplied skeleton adapter keeps its own layout, but its item count and shimmer
        // settings are still overwritten below with the builder's values.
        if (builder.skeletonAdapter != null) {
            this.skeletonAdapter = builder.skeletonAdapter;
        } else {
            this.skeletonAdapter = new SkeletonAdapter();
            this.skeletonAdapter.setLayoutReference(builder.layoutRes);
        }
        this.skeletonAdapter.setItemCount(builder.itemCount);
        this.skeletonAdapter.shimmer(builder.shimmer);
        this.skeletonAdapter.setShimmerColor(builder.shimmerColor);
        this.skeletonAdapter.setShimmerAngle(builder.shimmerAngle);
        this.skeletonAdapter.setShimmerDuration(builder.shimmerDuration);
        this.freezeLayout = builder.freezeOnShow;
    }

    @Override
    public void hide() {
        this.adapter.setAdapter(this.originalAdapter);
    }

    @Override
    public void show() {
        this.adapter.setAdapter(this.skeletonAdapter);
        // The layout is frozen only when freezing is on and the RecyclerView is not in the middle
        // of a layout; otherwise the swap happens without a freeze.
        if (!adapter.isComputingLayout() && freezeLayout) {
            adapter.setLayoutFrozen(true);
        }
    }

    public static class Builder {
        private RecyclerView.Adapter adapter;
        private SkeletonAdapter skeletonAdapter;
        private boolean shimmer = true;
        private int itemCount = 10;
        private final RecyclerView recyclerView;
        private int layoutRes;
        private int shimmerColor;
        private int shimmerDuration;
        private int shimmerAngle;
        private boolean freezeOnShow;

        /**
         * Defaults are ten items, shimmer on, duration 1000, angle 20, freeze on show, and the
         * default skeleton layout and colour. The RecyclerView's context is read here, so the
         * RecyclerView must not be null.
         */
        public Builder(RecyclerView recyclerView) {
            this.layoutRes = R.layout.layout_default_item_skeleton;
            this.shimmerDuration = 1000;
            this.shimmerAngle = 20;
            this.freezeOnShow = true;
            this.recyclerView = recyclerView;
            shimmerColor = ContextCompat.getColor(recyclerView.getContext(), R.color.shimmer_color);
        }

        public RecyclerSkeletonScreen.Builder setAdapter(RecyclerView.Adapter adapter) {
            this.adapter = adapter;
            return this;
        }

        public RecyclerSkeletonScreen.Builder setShimmer(boolean shimmer) {
            this.shimmer = shimmer;
            return this;
        }

        public RecyclerSkeletonScreen.Builder setItemCount(int itemCount) {
            this.itemCount = itemCount;
            return this;
        }

        public RecyclerSkeletonScreen.Builder setShimmerDuration(int duration) {
            this.shimmerDuration = duration;
            return this;
        }

        /**
         * The annotation only marks 0 to 30 as the intended range; the value is stored without a
         * check.
         */
        public RecyclerSkeletonScreen.Builder setShimmerAngle(@IntRange(from = 0L, to = 30L) int angle) {
            this.shimmerAngle = angle;
            return this;
        }

        public RecyclerSkeletonScreen.Builder setShimmerColorRes(@ColorRes int color) {
            // The colour resource is resolved right away against the RecyclerView's context.
            this.shimmerColor = ContextCompat.getColor(this.recyclerView.getContext(), color);
            return this;
        }

        public RecyclerSkeletonScreen.Builder setSkeletonAdapter(SkeletonAdapter skeletonAdapter) {
            this.skeletonAdapter = skeletonAdapter;
            return this;
        }

        public RecyclerSkeletonScreen.Builder setFreezeOnShow(boolean freeze) {
            this.freezeOnShow = freeze;
            return this;
        }

        /**
         * build already shows the skeleton, so callers need not call show again.
         */
        public RecyclerSkeletonScreen build() {
            RecyclerSkeletonScreen skeleton = new RecyclerSkeletonScreen(this);
            skeleton.show();
            return skeleton;
        }
    }
}
