/*
 * Adapter for a list of related videos: each row is a new RelatedVideosItem built from the stored
 * context, and binding hands that item its bean and position.
 */
package com.iqiyi.acg.videocomponent.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.acg.videocomponent.widget.RelatedVideosItem;
import com.iqiyi.dataloader.beans.video.RelatedVideosBean;

import java.util.List;

public class RelatedVideosAdapter extends RecyclerView.Adapter {
    private List<RelatedVideosBean> videos;
    private Context context;

    public RelatedVideosAdapter(Context context) {
        this.context = context;
    }

    /** Shows the given list as it is, without copying it. */
    public void updateData(List<RelatedVideosBean> videos) {
        this.videos = videos;
        // The whole list is rebound, since no item-level change is reported.
        notifyDataSetChanged();
    }

    @Override
    public VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new VideoViewHolder(new RelatedVideosItem(context));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because every holder wraps the RelatedVideosItem built in
        // onCreateViewHolder.
        RelatedVideosItem item = (RelatedVideosItem) holder.itemView;
        item.setData(videos.get(position), position);
    }

    @Override
    public int getItemCount() {
        // Null data shows an empty list rather than failing.
        return videos == null ? 0 : videos.size();
    }

    class VideoViewHolder extends RecyclerView.ViewHolder {

        public VideoViewHolder(View itemView) {
            super(itemView);
        }
    }
}
