/*
 * Base RecyclerView adapter that gives subclasses an optional header at position 0. Subclasses
 * provide the count, createHolder and bindHolder; the defaults give zero items and a null holder.
 */
package com.iqiyi.qyplayercardview.portraitv3.view.adapter;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

public class VideoBaseRecycleViewAdapter extends RecyclerView.Adapter<EpisodeBaseViewHolder> {

    protected View mHeaderView;

    @Override
    public void onBindViewHolder(EpisodeBaseViewHolder holder, int position) {
        bindHolder(holder, position);
    }

    @Override
    public EpisodeBaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public int getItemCount() {
        return 0;
    }

    /**
     * A null header is ignored and the same header is a no-op. A different header is swapped in as
     * a change at 0, and the first header is announced as an insertion at 0.
     */
    public void addHeaderView(View headerView) {
        if (headerView == null) {
            return;
        }
        if (mHeaderView != null) {
            if (mHeaderView != headerView) {
                mHeaderView = headerView;
                notifyItemChanged(0);
            }
        } else {
            mHeaderView = headerView;
            notifyItemInserted(0);
        }
    }

    /**
     * Notifies the removal at 0 before clearing the field.
     */
    public void removeHeaderView() {
        if (mHeaderView != null) {
            notifyItemRemoved(0);
            mHeaderView = null;
        }
    }

    public void bindHolder(EpisodeBaseViewHolder viewHolder, int position) {

    }

    public EpisodeBaseViewHolder createHolder(ViewGroup parent, int viewType) {
        return null;
    }
}
