/*
 * Binds an album's episodes into a horizontal list whose rows are all drawn either as episode
 * numbers or as titles, depending on the mode set by updateEpisodeViewType. The list comes from
 * updateEpisodeList and the current episode from updateSelected; each of these, and the mode
 * switch, triggers a full rebind. onBindViewHolder looks up the episode and passes it, with the
 * selection, to the holder class matching the view type. That holder then sets the background,
 * selection look, tag and download icon. hasSelected reports whether the selected episode's entity
 * id appears in the list.
 */
package com.iqiyi.acg.videocomponent.adapter;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.acg.videocomponent.R;
import com.iqiyi.dataloader.beans.video.EpisodeModel;
import com.iqiyi.dataloader.beans.video.VideoDetailBean;

import java.util.ArrayList;
import java.util.List;

import org.velreren.video.module.download.exbean.DownloadStatus;

public class AlbumEpisodeHorizontalAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<EpisodeModel> episodeBeanList = new ArrayList<>();
    private EpisodeModel selectedEpisode;
    private EpisodeRecyclerViewAdapter.EpisodeChangedListener episodeChangedListener;
    /**
     * One flag picks the layout for the whole list, never per position.
     */
    boolean isCurrentTitleMode = false;

    /**
     * Title mode inflates the album row layout; any other view type falls back to the numbered
     * player row.
     */
    private RecyclerView.ViewHolder getHolderByViewType(ViewGroup parent, int viewType) {
        if (viewType == EpisodeModel.VIEW_TYPE_TITLE) {
            return new TitleModeViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.episode_list_album_layout_item, parent, false));
        } else {
            return new NumModeViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.player_layout_item, parent, false));
        }
    }

    /**
     * Returns null for an out-of-range position instead of throwing, and the holders hide a row
     * whose episode is null.
     */
    public EpisodeModel getItem(int position) {
        if (position >= 0 && position < getItemCount()) {
            return episodeBeanList.get(position);
        }
        return null;
    }

    public void setData(VideoDetailBean collectionSet) {
    }

    @Override
    public int getItemCount() {
        // The list may be null after updateEpisodeList(null), in which case the adapter shows no
        // rows.
        return episodeBeanList == null ? 0 : episodeBeanList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return isCurrentTitleMode ? EpisodeModel.VIEW_TYPE_TITLE : EpisodeModel.VIEW_TYPE_NUM;
    }


    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        EpisodeModel episodeBean = getItem(position);

        if (holder instanceof TitleModeViewHolder) {
            ((TitleModeViewHolder) holder).bindEpisode(episodeBean, selectedEpisode);
        } else if (holder instanceof NumModeViewHolder) {
            ((NumModeViewHolder) holder).bindEpisode(episodeBean, selectedEpisode);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return getHolderByViewType(parent, viewType);
    }

    /**
     * Because updateEpisodeList keeps the caller's list object, clear() empties that same object,
     * not a copy.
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

    public void setOnEpisodeChangedListener(EpisodeRecyclerViewAdapter.EpisodeChangedListener listener) {
    }

    public void updateEpisodeList(List<EpisodeModel> list) {
        // Stores the reference without copying, and the current selection is not checked against
        // the new list.
        episodeBeanList = list;
        notifyDataSetChanged();
    }

    public void updateEpisodeViewType(int episodeViewType) {
        // Any value other than VIEW_TYPE_TITLE selects number mode; the full rebind makes
        // RecyclerView ask for view types again, so rows get holders of the new kind.
        isCurrentTitleMode = episodeViewType == EpisodeModel.VIEW_TYPE_TITLE;
        notifyDataSetChanged();
    }

    /**
     * Matches on entity id with TextUtils.equals, so an entry counts even when it is a different
     * object from the selected one. Returns false when nothing is selected or the list is null or
     * empty.
     */
    public boolean hasSelected() {
        if (selectedEpisode == null || CollectionUtils.isEmpty(episodeBeanList)) {
            return false;
        }

        for (EpisodeModel model : episodeBeanList) {
            if (model != null && TextUtils.equals(model.getEntity_id(), selectedEpisode.getEntity_id())) {
                return true;
            }
        }
        return false;
    }

    public void updateSelected(EpisodeModel selected) {
        // Passing null clears the highlight on the next rebind.
        this.selectedEpisode = selected;
        notifyDataSetChanged();
    }

    /**
     * 显示集数
     */
    protected class NumModeViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;
        private ImageView stateView, tagView, downloadView;

        public NumModeViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.tv_title_history_common);
            stateView = (ImageView) itemView.findViewById(R.id.img_state);
            tagView = (ImageView) itemView.findViewById(R.id.img_icon);
            downloadView = (ImageView) itemView.findViewById(R.id.icon_download);
        }

        /**
         * A null episode collapses the row with GONE and skips the rest. Visibility is reset to
         * VISIBLE on every other bind because holders are recycled.
         */
        void bindEpisode(EpisodeModel episode, EpisodeModel selectedEpisode) {
            if (episode == null) {
                itemView.setVisibility(View.GONE);
                return;
            } else {
                itemView.setVisibility(View.VISIBLE);
            }

            // The selected row swaps its number for the playing marker. The bound episode's
            // getEntity_id() must be non-null whenever a selection exists, since equals is called
            // on it.
            if (selectedEpisode != null && episode.getEntity_id().equals(selectedEpisode.getEntity_id())) {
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

            // Tag precedence is preview first, then free, then paid. Free episodes get the new tag
            // only when shouldShowNewTag() is true; it returns false, so they show no tag.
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
            // Shown only for FINISHED downloads; the drawable is set on every bind so a recycled
            // view keeps the right icon.
            downloadView.setVisibility(episodeModel.getDownLoadState() == DownloadStatus.FINISHED
                    ? View.VISIBLE : View.GONE);
            downloadView.setBackgroundResource(R.drawable.download_ic_downloaded);
        }

        private void setSelectedBackground(boolean selected) {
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

    /**
     * 显示标题
     */
    protected class TitleModeViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        ImageView tagView, downloadView;
        View itemRoot;

        public TitleModeViewHolder(View itemView) {
            super(itemView);
            itemRoot = itemView;
            titleView = (TextView) itemView.findViewById(R.id.tv_title_history_common);
            tagView = (ImageView) itemView.findViewById(R.id.img_icon);
            downloadView = (ImageView) itemView.findViewById(R.id.icon_download);
        }

        private void setTitle(EpisodeModel episode) {
            if (episode != null) {
                titleView.setText(buildTitle(episode));
            }
        }

        private void updateDownloadIcon(EpisodeModel episodeModel) {
            DownloadStatus state = episodeModel.getDownLoadState();
            // The FINISHED check below sets the final visibility, so the icon ends up visible only
            // for finished downloads.
            downloadView.setVisibility(state == DownloadStatus.DEFAULT
                    ? View.GONE : View.VISIBLE);
            if (episodeModel.getDownLoadState() == DownloadStatus.FINISHED) {
                downloadView.setBackgroundResource(R.drawable.download_ic_downloaded);
                downloadView.setVisibility(View.VISIBLE);
            } else {
                downloadView.setVisibility(View.GONE);
            }
        }

        /**
         * Same visibility reset as the number row, but here selection changes the title's color
         * and weight instead of hiding it.
         */
        private void bindEpisode(EpisodeModel episode, EpisodeModel selectedEpisode) {
            if (episode == null) {
                itemView.setVisibility(View.GONE);
                return;
            } else {
                itemView.setVisibility(View.VISIBLE);
            }

            if (selectedEpisode != null && episode.getEntity_id().equals(selectedEpisode.getEntity_id())) {
                setSelectedStyle(true);
            } else {
                setSelectedStyle(false);
            }

            setTitle(episode);

            if (episode.isIs_free()) {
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

            // Checked after the free/paid branch so that a preview always ends with the preview
            // tag, matching the number row's precedence.
            if (episode.isPreview()) {
                tagView.setVisibility(View.VISIBLE);
                tagView.setImageResource(R.drawable.ca_details_tag_yugao);
            }
            updateDownloadIcon(episode);
        }

        private boolean shouldShowNewTag() {
            return false;
        }

        private void setSelectedStyle(boolean selected) {
            if (selected) {
                itemRoot.setBackgroundResource(R.drawable.episode_list_item_bg_s);
                // Selected rows get the accent color in bold; the else branch restores the normal
                // color and weight so recycled rows do not keep them.
                titleView.setTextColor(Color.parseColor("#8A61FF"));
                titleView.setTypeface(null, Typeface.BOLD);
            } else {
                itemRoot.setBackgroundResource(R.drawable.episode_list_item_bg);
                titleView.setTextColor(Color.parseColor("#333333"));
                titleView.setTypeface(null, Typeface.NORMAL);
            }
        }

        /**
         * Builds the sequence number plus one, a space, then the subtitle or else the title.
         * Sequence 4 with subtitle Finale gives "5 Finale"; with both empty it gives "5 " with a
         * trailing space.
         */
        private String buildTitle(EpisodeModel episode) {
            StringBuilder title = new StringBuilder();
            title.append(episode.getSequenceNum() + 1);
            title.append(" ");
            String subTitle = episode.getSub_title();
            String title0 = episode.getTitle();
            if (!TextUtils.isEmpty(subTitle)) {
                title.append(subTitle);
            } else if (!TextUtils.isEmpty(title0)) {
                title.append(title0);
            }
            return title.toString();
        }
    }
}
