/*
 * Drives an episode grid in which a tap on a row reports that episode to an
 * EpisodeChangedListener, and the current episode is highlighted. Data comes from the constructor
 * or setData. updateSelected moves the highlight by notifying only the old and new rows with a
 * Boolean payload instead of rebinding the whole grid. The payload path first runs the full bind
 * through super, then reapplies the selected state on the holder. MyViewHolder remembers its bound
 * episode so both the click handler and the selection update can use it.
 */
package com.iqiyi.acg.videocomponent.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.acg.videocomponent.R;
import com.iqiyi.dataloader.beans.video.EpisodeModel;

import java.util.ArrayList;
import java.util.List;

import org.velreren.video.module.download.exbean.DownloadStatus;

public class EpisodeRecyclerViewAdapter extends RecyclerView.Adapter<EpisodeRecyclerViewAdapter.MyViewHolder> {

    /**
     * Owned copy filled by the constructor and setData; it is cleared in place and never
     * reassigned.
     */
    List<EpisodeModel> episodeBeanList = new ArrayList<>();

    private EpisodeModel selectedEpisode;

    private EpisodeChangedListener episodeChangedListener;

    public EpisodeRecyclerViewAdapter() {

    }

    /**
     * Copies a non-null list; a null list leaves the grid empty. The selection may be null or
     * absent from the list.
     */
    public EpisodeRecyclerViewAdapter(List<EpisodeModel> list, EpisodeModel selectedEpisode) {
        if (list != null) {
            episodeBeanList.addAll(list);
        }
        this.selectedEpisode = selectedEpisode;
    }

    public void setEpisodeChangedListener(EpisodeChangedListener episodeChangedListener) {
        this.episodeChangedListener = episodeChangedListener;
    }

    /**
     * Does not call notify, so the RecyclerView only learns of the empty list on the next change
     * notification.
     */
    public void onReleaseData() {
        episodeBeanList.clear();
        episodeChangedListener = null;
    }

    public EpisodeModel getItem(int position) {
        if (position >= 0 && position < getItemCount()) {
            return episodeBeanList.get(position);
        }
        return null;
    }

    /**
     * The list must be non-null, since addAll throws on null; the grid is then fully rebound.
     */
    public void setData(List<EpisodeModel> list){
        episodeBeanList.clear();
        episodeBeanList.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return episodeBeanList == null ? 0 : episodeBeanList.size();
    }

    /**
     * Matches on entity id, unlike updateSelected, which finds rows with indexOf and so relies on
     * EpisodeModel.equals.
     */
    public boolean hasSelected() {
        if (selectedEpisode == null
                || CollectionUtils.isEmpty(episodeBeanList)) {
            return false;
        }

        for (EpisodeModel model : episodeBeanList) {
            if (model != null && TextUtils.equals(model.getEntity_id(), selectedEpisode.getEntity_id())) {
                return true;
            }
        }
        return false;
    }


    public void updateSelected(EpisodeModel selected){
        // With an empty list the call returns before storing the new selection, so that selection
        // is lost rather than kept for later data.
        if (CollectionUtils.isEmpty(episodeBeanList)){
            return;
        }
        // Moving from the episode at index 3 to the one at index 7 sends notifyItemChanged(3,
        // false) and then notifyItemChanged(7, true). An episode not found by indexOf gets no
        // notification.
        if (selectedEpisode != null){
            int lastIndex = episodeBeanList.indexOf(selectedEpisode);
            if (lastIndex >= 0) {
                notifyItemChanged(lastIndex, false);
            }
        }
        selectedEpisode = selected;
        if (selectedEpisode != null) {
            int newIndex = episodeBeanList.indexOf(selectedEpisode);
            if (newIndex >= 0) {
                notifyItemChanged(newIndex, true);
            }
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.player_episode_grid_layout_item, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Full bind, used for new rows and whenever no payload is pending.
        holder.bindEpisode(getItem(position), selectedEpisode);
    }

    /**
     * 局部更新
     */
    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position, @NonNull List<Object> payloads) {
        // The default implementation forwards to the two-argument onBindViewHolder, so the row is
        // fully rebound before the payload is read.
        super.onBindViewHolder(holder, position, payloads);
        // Only the latest payload is read, and only when it is a Boolean.
        if (payloads != null && payloads.size() >= 1 && payloads.get(payloads.size() - 1) instanceof Boolean) {
            holder.setSelectedState((Boolean) payloads.get(payloads.size() - 1));
        }
    }


    /**
     * Receives the tapped row's view and its bound episode.
     */
    public interface EpisodeChangedListener{
        void onEpisodeChanged(View v, EpisodeModel newEpisode);
    }

    protected class MyViewHolder extends RecyclerView.ViewHolder{
        TextView titleView;
        ImageView tagView, downloadView;
        ImageView stateView;
        /**
         * The episode last passed to bindEpisode. It is null while the row is hidden, which makes
         * the click handler do nothing.
         */
        private EpisodeModel episode;

        public MyViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.tv_title_history_common);
            stateView = (ImageView) itemView.findViewById(R.id.img_state);
            tagView = (ImageView) itemView.findViewById(R.id.img_icon);
            downloadView = (ImageView) itemView.findViewById(R.id.icon_download);
            // A tap hands the row's episode to the listener, which sets the selection.
            itemView.setOnClickListener(v -> {
                if (episode != null && episodeChangedListener != null) {
                    episodeChangedListener.onEpisodeChanged(v, episode);
                }
            });
        }

        /**
         * The unselected branch reads episode.getOrder(), so it needs a bound, non-null episode.
         * Payload updates meet this because the full bind runs first.
         */
        private void setSelectedState(boolean selected){
            if (selected){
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
        }

        public void bindEpisode(EpisodeModel episode, EpisodeModel selectedEpisode){
            this.episode = episode;
            if (this.episode == null) {
                itemView.setVisibility(View.GONE);
                return;
            } else {
                itemView.setVisibility(View.VISIBLE);
            }

            // Selection is by entity id through TextUtils.equals, so a null id on both sides also
            // counts as selected.
            boolean isSelected = this.episode != null && selectedEpisode != null
                    && TextUtils.equals(this.episode.getEntity_id(), selectedEpisode.getEntity_id());
            setSelectedState(isSelected);

            // Tag precedence is preview, then free, then paid. Free episodes get the new tag only
            // if shouldShowNewTag() allows it; it returns false, so they show none.
            if (this.episode.isPreview()) {
                tagView.setVisibility(View.VISIBLE);
                tagView.setImageResource(R.drawable.ca_details_tag_yugao);
            } else if (this.episode.isIs_free()) {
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

        private void updateDownloadIcon(EpisodeModel episode) {
            DownloadStatus state = episode.getDownLoadState();
            // The FINISHED check below decides the final visibility, so only finished downloads
            // show the icon.
            downloadView.setVisibility(state == DownloadStatus.DEFAULT
                    ? View.GONE : View.VISIBLE);

            if (episode.getDownLoadState() == DownloadStatus.FINISHED) {
                downloadView.setBackgroundResource(R.drawable.download_ic_downloaded);
                downloadView.setVisibility(View.VISIBLE);
            } else {
                downloadView.setVisibility(View.GONE);
            }
        }

        public void setSelectedBackground(boolean selected) {
            if (selected) {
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
