/*
 * Lists the episodes of a variety show as rows with a title, a date, a status tag and a download
 * mark, and highlights the row whose entity id matches the selected episode. updateEpisodeList and
 * updateSelected each store their value and rebind every row. Each row compares its own episode
 * with selectedEpisode during bind, so no per-row selection state is kept.
 */
package com.iqiyi.acg.videocomponent.adapter;

import android.graphics.Color;
import android.graphics.Typeface;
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

public class VarietyEpisodeHorizontalAdapter extends RecyclerView.Adapter<VarietyEpisodeHorizontalAdapter.MyViewHolder> {

    private List<EpisodeModel> episodeBeanList = new ArrayList<>();
    private EpisodeRecyclerViewAdapter.EpisodeChangedListener episodeChangedListener;
    /**
     * Null means no row is highlighted.
     */
    private EpisodeModel selectedEpisode;

    /**
     * Returns null for indexes outside the list, including when the list is null.
     */
    public EpisodeModel getItem(int index) {
        if (index < 0 || index >= getItemCount()) {
            return null;
        }
        return episodeBeanList.get(index);
    }

    @Override
    public int getItemCount() {
        return episodeBeanList == null ? 0 : episodeBeanList.size();
    }

    /**
     * Clears the list in place; after updateEpisodeList that object is the caller's list, so the
     * caller's list is emptied as well.
     */
    public void onReleaseData() {
        if (episodeBeanList != null) {
            episodeBeanList.clear();
            notifyDataSetChanged();
        }
        if (episodeChangedListener != null) {
            episodeChangedListener = null;
        }
    }

    public void setData(VideoDetailBean videoDetailBean) {

    }

    public void setOnEpisodeChangedListener(EpisodeRecyclerViewAdapter.EpisodeChangedListener listener) {

    }

    public void updateEpisodeList(List<EpisodeModel> list) {
        this.episodeBeanList = list;
        notifyDataSetChanged();
    }

    /**
     * Refreshes every row rather than just the old and new ones, because the previous selection is
     * not tracked by position.
     */
    public void updateSelected(EpisodeModel episodeModel) {
        selectedEpisode = episodeModel;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(final MyViewHolder myViewHolder, int index) {
        myViewHolder.bindEpisode(getItem(index), selectedEpisode);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
        return new MyViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.episode_list_variety_layout_item, viewGroup, false));
    }

    protected class MyViewHolder extends RecyclerView.ViewHolder {

        TextView titleText;
        TextView dateText;
        ImageView tagIcon, downloadIcon;
        View rootView;

        public MyViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            titleText = itemView.findViewById(R.id.tv_title_history_common);
            dateText = itemView.findViewById(R.id.tv_date);
            tagIcon = itemView.findViewById(R.id.img_icon);
            downloadIcon = itemView.findViewById(R.id.icon_download);
        }

        private void bindEpisode(EpisodeModel model, EpisodeModel selectedModel) {
            if (model == null) {
                // A null model hides the row entirely instead of showing stale content.
                itemView.setVisibility(View.GONE);
                return;
            }
            itemView.setVisibility(View.VISIBLE);

            // A null selection leaves every row unselected; otherwise the entity ids decide.
            if (selectedModel != null && model.getEntity_id() == selectedModel.getEntity_id()) {
                setSelected(true);
            } else {
                setSelected(false);
            }

            bindText(model);

            // Free episodes show the new tag only when isNewTagEnabled allows it, and in this
            // holder it always returns false, so free rows end up with no tag; paid rows show the
            // fun tag. The preview check then overrides either case with the yugao tag, so a free
            // preview still gets a visible tag.
            if(model.isIs_free()) {
                if(isNewTagEnabled()) {
                    tagIcon.setVisibility(View.VISIBLE);
                    tagIcon.setImageResource(R.drawable.ca_details_tag_new);
                } else {
                    tagIcon.setVisibility(View.GONE);
                }
            } else {
                tagIcon.setVisibility(View.VISIBLE);
                tagIcon.setImageResource(R.drawable.ca_details_tag_fun);
            }

            if(model.isPreview()) {
                tagIcon.setVisibility(View.VISIBLE);
                tagIcon.setImageResource(R.drawable.ca_details_tag_yugao);
            }
            updateDownloadIcon(model);
        }


        private void updateDownloadIcon(EpisodeModel model) {
            // The if/else below sets the final visibility: only FINISHED shows the downloaded
            // icon, and every other state, DEFAULT included, ends hidden.
            downloadIcon.setVisibility(model.getDownLoadState() == DownloadStatus.DEFAULT ? View.GONE : View.VISIBLE);
            if (model.getDownLoadState() == DownloadStatus.FINISHED) {
                downloadIcon.setBackgroundResource(R.drawable.download_ic_downloaded);
                downloadIcon.setVisibility(View.VISIBLE);
            } else {
                downloadIcon.setVisibility(View.GONE);
            }
        }

        /**
         * Sets the background, both text colors and the bold weight together, so a reused holder
         * never keeps part of the other style. Passing null to setTypeface keeps the view's
         * current font family and changes only the style.
         */
        private void setSelected(boolean isSelected) {
            if (isSelected) {
                rootView.setBackgroundResource(R.drawable.episode_list_item_bg_s);
                dateText.setTextColor(Color.parseColor("#8A61FF"));
                titleText.setTextColor(Color.parseColor("#8A61FF"));
                dateText.setTypeface(null, Typeface.BOLD);
                titleText.setTypeface(null, Typeface.BOLD);
            } else {
                rootView.setBackgroundResource(R.drawable.episode_list_item_bg);
                dateText.setTextColor(Color.parseColor("#333333"));
                titleText.setTextColor(Color.parseColor("#333333"));
                dateText.setTypeface(null, Typeface.NORMAL);
                titleText.setTypeface(null, Typeface.NORMAL);
            }
        }

        private void bindText(EpisodeModel model) {
            if(model == null) {
                return;
            }
            titleText.setText(model.getDesc());
            dateText.setText(model.getDate());
        }

        private boolean isNewTagEnabled() {
            return false;
        }
    }
}
