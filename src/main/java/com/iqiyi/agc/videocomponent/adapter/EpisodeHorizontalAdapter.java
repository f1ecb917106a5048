/*
 * Horizontal episode strip. It holds an episode list and the current episode. Binding marks the
 * current one, matched by entity id, with a free or paid play icon in place of its order number.
 * It then sets a badge: hidden for free, paid icon otherwise, and preview overriding both. Clicks
 * go to a listener typed from EpisodeRecyclerViewAdapter. The binding logic matches that
 * adapter's; only the inflated layout and the null-guard in setCurrentEpisode differ.
 */
package com.iqiyi.agc.videocomponent.adapter;

import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.agc.videocomponent.R;
import com.iqiyi.agc.videocomponent.model.EpisodeModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 横向滚动的剧集列表
 */

public class EpisodeHorizontalAdapter extends RecyclerView.Adapter {

    /**
     * Replaced wholesale by setEpisodes or clearEpisodes. The caller's list is kept by reference,
     * not copied.
     */
    List<EpisodeModel> episodes = new ArrayList<>();
    private EpisodeRecyclerViewAdapter.OnEpisodeClickListener itemClickListener;
    /**
     * Matched by entity id, not by reference, so an equal-id copy still highlights.
     */
    private EpisodeModel currentEpisode;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHorizontalViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever builds HorizontalEpisodeViewHolder.
        bindEpisodeViewHolder((HorizontalEpisodeViewHolder)holder, position);
    }

    public void setOnItemClickListener(EpisodeRecyclerViewAdapter.OnEpisodeClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    class HorizontalEpisodeViewHolder extends RecyclerView.ViewHolder{
        TextView tv_title;
        ImageView stateIcon;
        ImageView badgeIcon;

        public HorizontalEpisodeViewHolder(View itemView) {
            super(itemView);
            tv_title = itemView.findViewById(R.id.tv_title);
            stateIcon = itemView.findViewById(R.id.img_state);
            badgeIcon = itemView.findViewById(R.id.img_icon);
        }
    }

    public HorizontalEpisodeViewHolder createHorizontalViewHolder(ViewGroup parent, int viewType){
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.player_layout_item,parent, false);
        return new HorizontalEpisodeViewHolder(root);
    }

    /**
     * Each branch sets visibility explicitly because holders are recycled. Example: a paid preview
     * episode first gets the paid icon, then the preview icon replaces it. A free non-current
     * episode shows its order as text and no badge.
     */
    public void bindEpisodeViewHolder(HorizontalEpisodeViewHolder holder, final int position){
        final EpisodeModel episode = episodes.get(position);
        if(currentEpisode != null && episode.getEntity_id() == currentEpisode.getEntity_id()){
            holder.stateIcon.setVisibility(View.VISIBLE);
            holder.tv_title.setVisibility(View.GONE);
            if(episode.isIs_free()){
                holder.stateIcon.setImageResource(R.drawable.player_normal_play);
            } else {
                holder.stateIcon.setImageResource(R.drawable.player_fun_play);
            }
        } else {
            holder.stateIcon.setVisibility(View.GONE);
            holder.tv_title.setVisibility(View.VISIBLE);
            holder.tv_title.setText("" + episode.getOrder());
        }
        if(episode.isIs_free()){
            if(shouldShowNewBadge()){
                holder.badgeIcon.setVisibility(View.VISIBLE);
                holder.badgeIcon.setImageResource(R.drawable.icon_new);
            } else {
                holder.badgeIcon.setVisibility(View.GONE);
            }
        }else {
            holder.badgeIcon.setVisibility(View.VISIBLE);
            holder.badgeIcon.setImageResource(R.drawable.icon_fun);
        }
        if(episode.isPreview()) {
            holder.badgeIcon.setVisibility(View.VISIBLE);
            holder.badgeIcon.setImageResource(R.drawable.player_icon_preview);
        }

        // A new listener is set on every bind, so a recycled view always reports the episode it
        // now shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(v, episode);
                }
            }
        });
    }

    //目前不显示"新"角标
    private boolean shouldShowNewBadge(){
        return false;
    }

    /**
     * A null argument is ignored, so the highlight cannot be cleared here. A non-null value
     * rebinds every row.
     */
    public void setCurrentEpisode(EpisodeModel currentEpisode){
        if(currentEpisode != null) {
            this.currentEpisode = currentEpisode;
            notifyDataSetChanged();
        }
    }

    /**
     * A null argument is ignored. The list is emptied and notified, then the caller's list is set
     * and notified again. Later changes the caller makes to that list appear after the next
     * notify.
     */
    public void setEpisodes(List<EpisodeModel> episodes){
        if(episodes != null) {
            this.episodes = new ArrayList<>();
            notifyDataSetChanged();
            this.episodes = episodes;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return episodes.size();
    }

    /**
     * Also drops the click listener, so setOnItemClickListener must be called again before the
     * adapter is reused.
     */
    public void clearEpisodes(){
        if(episodes != null) {
            episodes = new ArrayList<>();
            notifyDataSetChanged();
        }
        if(itemClickListener != null){
            itemClickListener = null;
        }
    }
}
