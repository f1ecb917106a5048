/*
 * Feeds episode models to the download grid, one EpisodeDownloadItemView per entry. DownloadView
 * can swap the list and redraw everything through updateData.
 */
package com.iqiyi.acg.videoview.panel.viewcomponent.gravity.right.download;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.dataloader.beans.video.EpisodeModel;

import java.util.List;

public class PlayerEpisodelDownloadAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Held by reference, so state that DownloadView writes into these models shows on the next
     * bind.
     */
    private List<EpisodeModel> datas;

    public PlayerEpisodelDownloadAdapter(List<EpisodeModel> datas){
        this.datas = datas;
    }

    /**
     * Null outside 0..count-1; the grid's click handler depends on this.
     */
    public EpisodeModel getItemByPosition(int position) {
        return position >= 0 && position < getItemCount() ? datas.get(position) : null;
    }

    @Override
    public int getItemCount() {
        return datas == null ? 0 : datas.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Title rows get type -999 and others the default type; onCreateViewHolder ignores the
        // type and builds the same cell for both.
        if(datas.get(position).isTitle()) {
            return -999;
        }
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        EpisodeDownloadItemView view = (EpisodeDownloadItemView)holder.itemView;
        view.setData(datas.get(position));
        // The tag carries the bound model on the item view.
        holder.itemView.setTag(datas.get(position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        EpisodeDownloadItemView itemView = new EpisodeDownloadItemView(parent.getContext());
        viewHolder = new RecyclerView.ViewHolder(itemView) {};
        return viewHolder;
    }

    public void updateData(List<EpisodeModel> datas) {
        this.datas = datas;
        // Full redraw; there are no per-item notifications.
        notifyDataSetChanged();
    }
}
