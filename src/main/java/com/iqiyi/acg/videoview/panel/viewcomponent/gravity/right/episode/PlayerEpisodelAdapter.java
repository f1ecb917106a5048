/*
 * Adapts a mixed list of EpisodeModel rows for a RecyclerView. Rows flagged isTitle become
 * EpisodeSelectionView range headers, and all others become EpisodeItemView cells. Header labels
 * are computed from each title row's getIndex in blocks of 50 and capped at the total episode
 * count given to the constructor. When an EpisodeNumberProvider is supplied, the header shows the
 * numbers it returns for the range ends instead of raw positions.
 */
package com.iqiyi.acg.videoview.panel.viewcomponent.gravity.right.episode;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.dataloader.beans.video.EpisodeModel;

import java.util.List;

public class PlayerEpisodelAdapter extends RecyclerView.Adapter<PlayerEpisodelAdapter.EpisodeSelectionHolder> {
    /**
     * Header rows use this view type; every other row uses 0 and is built as an episode cell.
     */
    private static final int TITLE_ITEM_TYPE = -999;
    private Activity mActivity;
    private List<EpisodeModel> datas;
    private int totalEpisodes;
    private EpisodeNumberProvider mIfaceEpisodeView;

    public PlayerEpisodelAdapter(Activity activity, List<EpisodeModel> datas, int max, EpisodeNumberProvider ifaceEpisodeView) {
        this.mActivity = activity;
        this.datas = datas;
        this.totalEpisodes = max;
        mIfaceEpisodeView = ifaceEpisodeView;
    }

    @Override
    public int getItemCount() {
        return datas == null ? 0 : datas.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Only reached when datas is non-null, because getItemCount reports 0 rows for a null
        // list.
        return datas.get(position).isTitle() ? TITLE_ITEM_TYPE : 0;
    }

    /**
     * Only the list is replaced; totalEpisodes keeps its constructor value and still caps every
     * header range.
     */
    public void updateData(List<EpisodeModel> datas){
        this.datas = datas;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(EpisodeSelectionHolder holder, int position) {
        View view = holder.itemView;
            if (view instanceof EpisodeItemView) {
                ((EpisodeItemView) view).setData(datas.get(position));
            }else{
                int start;
                int end;
                // Position 0 always starts at 1, whatever its index, and ends at 50 or totalEpisodes.
                if (position == 0) {
                    start = 1;
                } else {
                    start = datas.get(position).getIndex() * 50 + 1;
                }
                if (position == 0) {
                    end = 50 <= totalEpisodes ? 50 : totalEpisodes;
                } else {
                    // If the block's upper bound passes totalEpisodes, the label is cut at the
                    // total. With 101 episodes, index 2 gives start 101 and end 101, so only "101"
                    // is shown.
                    end = ((datas.get(position).getIndex() + 1) * 50) <= totalEpisodes ? (datas.get(position).getIndex() + 1) * 50 : totalEpisodes;
                }
                if (mIfaceEpisodeView == null) {
                    ((EpisodeSelectionView) holder.itemView).setData(end == start ? "" + start : start + "-" + end, datas.get(position).isPlay(), position);
                } else {
                    ((EpisodeSelectionView) holder.itemView).setData(end == start ? mIfaceEpisodeView.getEpisodeNumber(start - 1) + "" : mIfaceEpisodeView.getEpisodeNumber(start - 1) + "-" + mIfaceEpisodeView.getEpisodeNumber(end - 1), datas.get(position).isPlay(), position);
                }
            }
        // Both header and episode rows carry their bound model as the view tag.
        holder.itemView.setTag(datas.get(position));
    }



    @Override
    public EpisodeSelectionHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TITLE_ITEM_TYPE) {
            // Both row views are built in code with the activity as context, not inflated against
            // the parent.
            return new EpisodeSelectionHolder(new EpisodeSelectionView(mActivity));
        }
        return new EpisodeSelectionHolder(new EpisodeItemView(mActivity));
    }

    class EpisodeSelectionHolder extends RecyclerView.ViewHolder {
        public EpisodeSelectionHolder(View itemView) {
            super(itemView);
        }
    }

    interface EpisodeNumberProvider {
        int getEpisodeNumber(int position);
    }
}
