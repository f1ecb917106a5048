/*
 * Feeds a RecyclerView from one flat list of EpisodeModel that mixes title rows and episode rows.
 * getItemViewType marks titles with -999, and onCreateViewHolder then builds an
 * EpisodeSelectionView for titles and an EpisodeItemView for everything else. onBindViewHolder
 * fills the view and tags it with its model, so the shared click listener can read the clicked
 * model back from the view. totalCount caps the last number of each title's range, and an optional
 * labeler replaces the plain numbers in that label.
 */
package com.iqiyi.videoview.panelservice.episode;

import android.app.Activity;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.iqiyi.acg.videocomponent.model.EpisodeModel;

import java.util.List;

public class PlayerEpisodelAdapter     extends RecyclerView.Adapter{
    private Activity mActivity;
    private View.OnClickListener mOnClickListener;

    /**
     * May be null, in which case the list shows no rows; setEpisodes replaces it and redraws every
     * row.
     */
    private List<EpisodeModel> episodes;
    private int totalCount;

    // maps an episode index to the number shown in a range label
    interface  EpisodeRangeLabeler {
        int formatRangeLabel(int position);
    }

    private EpisodeRangeLabeler rangeLabeler;

    public PlayerEpisodelAdapter(Activity activity, List<EpisodeModel> episodes, int totalCount, View.OnClickListener onClickListener, EpisodeRangeLabeler rangeLabeler) {
        this.mActivity = activity;
        this.episodes = episodes;
        this.mOnClickListener = onClickListener;
        this.totalCount = totalCount;
        this.rangeLabeler = rangeLabeler;
    }

    public void setEpisodes(List<EpisodeModel> episodes) {
        this.episodes = episodes;
        notifyDataSetChanged();
    }

    // -999 is the view type of title rows, which show a range selector
    public EpisodeViewHolder createEpisodeHolder(ViewGroup parent, int viewType) {
        return viewType == -999 ? new EpisodeViewHolder(new EpisodeSelectionView(mActivity)) : new EpisodeViewHolder(new EpisodeItemView(mActivity));
    }

    public void bindEpisodeHolder(EpisodeViewHolder holder, int position) {
        // The branch follows the view's class, which createEpisodeHolder chose from the same
        // isTitle() test.
        if(holder.itemView instanceof EpisodeItemView) {
            ((EpisodeItemView) holder.itemView).setData(episodes.get(position));
        } else {
            // Blocks are 50 episodes wide, and a title's getIndex() is its block number. For
            // example, index 2 gives 101-150, or 101-120 when totalCount is 120. Position 0
            // always starts at 1, whatever its index, and ends at 50 or totalCount.
            int start = position == 0 ? 1 : (50 * episodes.get(position).getIndex() + 1);
            int end = position == 0 ? (50 > totalCount ? totalCount : 50) : ((episodes.get(position).getIndex() + 1) * 50 > totalCount ? totalCount : ((episodes.get(position).getIndex() + 1) * 50));
            // With a labeler, the zero-based indices start - 1 and end - 1 are passed to it, so
            // 101-150 becomes the labels for 100 and 149. When start equals end, as with index 2
            // and totalCount 101, only one number is shown.
            if(rangeLabeler == null) {
                ((EpisodeSelectionView)holder.itemView).setData(end == start ? (start + "") : (start + "-" + end), episodes.get(position).isPlay(), position);
            } else {
                ((EpisodeSelectionView)holder.itemView).setData(end == start ? (rangeLabeler.formatRangeLabel(start - 1) + "") : (rangeLabeler.formatRangeLabel(start - 1) + "-" + rangeLabeler.formatRangeLabel(end - 1)), episodes.get(position).isPlay(), position);
            }
        }
        // The model is stored as the view's tag so the listener can tell which episode or title
        // was clicked.
        holder.itemView.setTag(episodes.get(position));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mOnClickListener is read at click time and may be null, in which case clicks do
                // nothing.
                if(mOnClickListener != null) {
                    mOnClickListener.onClick(v);
                }
            }
        });
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindEpisodeHolder((EpisodeViewHolder)holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createEpisodeHolder(parent, viewType);
    }

    @Override
    public int getItemViewType(int position) {
        return episodes.get(position).isTitle() ? -999 : 0;
    }

    @Override
    public int getItemCount() {
        return episodes == null ? 0 : episodes.size();
    }

    class EpisodeViewHolder extends RecyclerView.ViewHolder {

        public EpisodeViewHolder(View itemView) {
            super(itemView);
        }
    }
}
