// Stand-in for the Skeleton placeholder library (com.ethanhua:skeleton), which no registry here
// serves: a placeholder layout shown in place of a view or a list while its data loads.
package com.ethanhua.skeleton;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/** A list of placeholder rows, each the layout referenced. */
public class SkeletonAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private int mItemCount = 10;
    private int mLayoutReference;
    private boolean mShimmer = true;
    private int mShimmerColor;
    private int mShimmerAngle;
    private int mShimmerDuration = 1000;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mLayoutReference != 0
                ? LayoutInflater.from(parent.getContext()).inflate(mLayoutReference, parent, false)
                : new View(parent.getContext());
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Shimmer.apply(holder.itemView, mShimmer, mShimmerDuration);
    }

    @Override
    public int getItemCount() {
        return mItemCount;
    }

    public void setLayoutReference(int layoutReference) {
        mLayoutReference = layoutReference;
    }

    public void setItemCount(int itemCount) {
        mItemCount = itemCount;
    }

    public void shimmer(boolean shimmer) {
        mShimmer = shimmer;
    }

    public void setShimmerColor(int shimmerColor) {
        mShimmerColor = shimmerColor;
    }

    public void setShimmerAngle(int shimmerAngle) {
        mShimmerAngle = shimmerAngle;
    }

    public void setShimmerDuration(int shimmerDuration) {
        mShimmerDuration = shimmerDuration;
    }
}
