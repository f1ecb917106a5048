package com.iqiyi.commonwidget.stickyheadersrecyclerview;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * An adapter whose rows fall into sections with a header each: rows of one section share a
 * header id (a negative id: no header), and the header's view is made and bound like a row's.
 */
public interface StickyRecyclerHeadersAdapter<VH extends RecyclerView.ViewHolder> {
    long getHeaderId(int position);

    VH onCreateHeaderViewHolder(ViewGroup parent, int viewType);

    void onBindHeaderViewHolder(VH holder, int position);

    int getItemCount();
}
