/*
 * Feeds a RecyclerView with one VarietyEpisodeItemView per EpisodeModel, all of a single view
 * type. Each bind hands the model to the row, stores it as the row's tag, and installs a listener
 * that forwards clicks to the caller's listener, which can read the model back from the tag.
 * highlightSelected is fixed at construction and passed to every row this adapter creates, where
 * it turns on the selected background for the playing episode.
 */
package com.iqiyi.videoview.panelservice.episode;

import android.app.Activity;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.iqiyi.acg.videocomponent.model.EpisodeModel;

import java.util.List;

public class PlayerVarietyEpisodelAdapter     extends RecyclerView.Adapter {
    private Activity mActivity;
    private View.OnClickListener mOnClickListener;
    private boolean highlightSelected;//高亮选中

    private List<EpisodeModel> episodes;

    /**
     * Leaves highlightSelected at its default of false.
     */
    public PlayerVarietyEpisodelAdapter(Activity activity, List<EpisodeModel> episodes, View.OnClickListener onClickListener) {
        this.mActivity = activity;
        this.episodes = episodes;
        this.mOnClickListener = onClickListener;
    }

    public PlayerVarietyEpisodelAdapter(Activity activity, List<EpisodeModel> episodes, View.OnClickListener onClickListener, boolean highlightSelected) {
        this.highlightSelected = highlightSelected;
        this.mActivity = activity;
        this.episodes = episodes;
        this.mOnClickListener = onClickListener;
    }

    public void setEpisodes(List<EpisodeModel> episodes) {
        this.episodes = episodes;
        notifyDataSetChanged();
    }

    @NonNull
    public VarietyViewHolder createVarietyHolder(@NonNull ViewGroup parent, int viewType) {
        VarietyEpisodeItemView varietyEpisodeItemView = new VarietyEpisodeItemView(mActivity,highlightSelected);
        // The row is built in code rather than inflated into parent, so it needs explicit
        // RecyclerView layout params: full width, with its height taken from its content.
        varietyEpisodeItemView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        VarietyViewHolder varietyViewHolder = new VarietyViewHolder(varietyEpisodeItemView);
        return varietyViewHolder;
    }

    public void bindVarietyHolder(@NonNull VarietyViewHolder holder, int position)  {
        ((VarietyEpisodeItemView) holder.itemView).setData(episodes.get(position));
        holder.itemView.setTag(episodes.get(position));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null listener makes clicks on rows do nothing.
                if(mOnClickListener != null) {
                    mOnClickListener.onClick(v);
                }
            }
        });
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindVarietyHolder((VarietyViewHolder)holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createVarietyHolder(parent, viewType);
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public int getItemCount() {
        // A null list yields no rows; setEpisodes swaps the list and redraws all rows.
        return episodes == null ? 0 : episodes.size();
    }

    class VarietyViewHolder extends RecyclerView.ViewHolder {

        public VarietyViewHolder(View itemView) {
            super(itemView);
        }
    }
}
