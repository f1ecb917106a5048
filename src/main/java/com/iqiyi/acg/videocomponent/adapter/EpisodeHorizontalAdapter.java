/*
 * Binds episodes into a horizontal row of numbered items that all use one layout.
 * updateEpisodeList copies the given list and updateSelected records the current episode, and each
 * is followed by a full rebind. onBindViewHolder passes each position's episode and the selection
 * to EpisodeViewHolder, which draws the selection marker or episode number, a preview, free or
 * paid tag, and the download icon.
 */
package com.iqiyi.acg.videocomponent.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.acg.videocomponent.R;
import com.iqiyi.dataloader.beans.video.EpisodeModel;
import com.iqiyi.dataloader.beans.video.VideoDetailBean;

import java.util.ArrayList;
import java.util.List;

import org.velreren.video.module.download.exbean.DownloadStatus;

public class EpisodeHorizontalAdapter extends RecyclerView.Adapter<EpisodeHorizontalAdapter.EpisodeViewHolder> {
    /**
     * Owned by the adapter: updateEpisodeList copies into it, so this reference is never
     * reassigned and never null.
     */
    private List<EpisodeModel> episodeBeanList = new ArrayList<>();
    private EpisodeModel selectedEpisode;

    public EpisodeHorizontalAdapter(){

    }

    /**
     * Returns null for any position outside 0..getItemCount()-1, and bindEpisode then collapses
     * the row.
     */
    public EpisodeModel getItem(int position) {
        if (position >= 0 && position < getItemCount()) {
            return episodeBeanList.get(position);
        }
        return null;
    }

    public void setData(VideoDetailBean collectionSet) {

    }

    public void setOnEpisodeChangedListener(EpisodeRecyclerViewAdapter.EpisodeChangedListener listener) {

    }

    @Override
    public int getItemCount() {
        return episodeBeanList == null ? 0 : episodeBeanList.size();
    }

    @Override
    public void onBindViewHolder(EpisodeViewHolder holder, final int position) {
        EpisodeModel episodeBean = getItem(position);
        holder.bindEpisode(episodeBean, selectedEpisode);
    }

    @Override
    public EpisodeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every position uses the same numbered player row layout, so no view type override is
        // needed.
        return new EpisodeViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.player_layout_item, parent, false));
    }

    /**
     * Empties only the adapter's own copy; the selected episode is kept.
     */
    public void onReleaseData() {
        if (episodeBeanList != null) {
            episodeBeanList.clear();
            notifyDataSetChanged();
        }
    }

    public void updateEpisodeList(List<EpisodeModel> list) {
        // A null list is ignored and keeps the current rows, while an empty list clears them.
        if (list == null) {
            return;
        }

        episodeBeanList.clear();
        episodeBeanList.addAll(list);
        notifyDataSetChanged();
    }

    public void updateSelected(EpisodeModel selected) {
        // Null is ignored, so once set, the selection can be moved to another episode but not
        // cleared.
        if (selected == null) {
            return;
        }
        this.selectedEpisode = selected;
        notifyDataSetChanged();
    }

    protected class EpisodeViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;
        private ImageView stateView, tagView, downloadView;

        public EpisodeViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.tv_title_history_common);
            stateView = (ImageView) itemView.findViewById(R.id.img_state);
            tagView = (ImageView) itemView.findViewById(R.id.img_icon);
            downloadView = (ImageView) itemView.findViewById(R.id.icon_download);
        }

        void bindEpisode(EpisodeModel episode, EpisodeModel selectedEpisode) {
            if (episode == null) {
                itemView.setVisibility(View.GONE);
                return;
            } else {
                // Reset on every non-null bind because a recycled holder may have been hidden for
                // a null episode.
                itemView.setVisibility(View.VISIBLE);
            }

            // TextUtils.equals compares entity ids null-safely, so two episodes without an id also
            // count as a match.
            if (selectedEpisode != null && TextUtils.equals(episode.getEntity_id(), selectedEpisode.getEntity_id())) {
                setSelectedBackground(true);
                stateView.setVisibility(View.VISIBLE);
                titleView.setVisibility(View.GONE);
                stateView.setImageResource(R.drawable.ca_details_player_common_h);
            } else {
                setSelectedBackground(false);
                stateView.setVisibility(View.GONE);
                titleView.setVisibility(View.VISIBLE);
                titleView.setText(episode.getOrder() + "");
            }

            // Tag precedence is preview, then free, then paid. Free episodes get the new tag only
            // if shouldShowNewTag() is true; it returns false, so they show no tag.
            if (episode.isPreview()) {
                tagView.setVisibility(View.VISIBLE);
                tagView.setImageResource(R.drawable.ca_details_tag_yugao);
            } else if (episode.isIs_free()) {
                if (shouldShowNewTag()) {
                    tagView.setVisibility(View.VISIBLE);
                    tagView.setImageResource(R.drawable.ca_details_tag_new);
                } else {
                    tagView.setVisibility(View.GONE);
                }
            } else {
                tagView.setVisibility(View.VISIBLE);
                tagView.setImageResource(R.drawable.ca_details_tag_fun);
            }

            updateDownloadIcon(episode);
        }

        private void updateDownloadIcon(EpisodeModel episodeModel) {
            // Visible only for FINISHED downloads; the drawable is set on each bind.
            downloadView.setVisibility(episodeModel.getDownLoadState() == DownloadStatus.FINISHED
                    ? View.VISIBLE : View.GONE);
            downloadView.setBackgroundResource(R.drawable.download_ic_downloaded);
        }

        private void setSelectedBackground(boolean selected) {
            if (selected) {
                // Both branches set a background so a recycled row never keeps the selected look.
                itemView.setBackgroundResource(R.drawable.episode_list_item_bg_s);
            } else {
                itemView.setBackgroundResource(R.drawable.episode_list_item_bg);
            }
        }

        private boolean shouldShowNewTag() {
            return false;
        }
    }
}
