/*
 * Backs the pop-up episode picker. It holds the episode list, the selected episode, a
 * title-or-number mode flag and a vertical-or-horizontal style string. Callers change that state
 * through updateEpisodeList, updateSelected, updateEpisodeViewType and updateFragmentPlace, and
 * each of these redraws the list with notifyDataSetChanged. The mode flag picks the row type and,
 * with the style string, one of four layouts. The two holder classes then style each row by
 * comparing its entity id with the selected episode, and set its tag badge and download icon.
 */
package com.iqiyi.acg.videocomponent.adapter;

import android.content.Context;
import android.content.res.Configuration;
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

public class VerticalPopEpisodeCatalogAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    //选集数据
    private List<EpisodeModel> episodeBeanList = new ArrayList<>();
    /**
     * 选集列表切换监听
     */
    private EpisodeRecyclerViewAdapter.EpisodeChangedListener episodeChangedListener;
    /**
     * Matched to rows by entity id only, so a different object with the same id counts as
     * selected. It stays null until updateSelected runs, and until then every row uses the
     * unselected style.
     */
    private EpisodeModel selectedEpisode;
    // 默认选集模式
    boolean isCurrentTitleMode = false;
    /**
     * Used only by updateFragmentPlace to read the current screen orientation; inflation uses the
     * parent's context instead.
     */
    private Context context;

    public VerticalPopEpisodeCatalogAdapter(Context context) {
        this.context = context;
    }

    /**
     * 视频播放页面显示的样式：竖屏或横屏
     */
    private String fragmentPlace = "fragment_place_vertical";

    //竖屏为竖版样式，其余为横版样式
    private String getCurrentFragmentPlace(Context context) {
        // Landscape and undefined orientations both map to the horizontal style.
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ? "fragment_place_vertical"
                : "fragment_place_horizontal";
    }


    public void setOnEpisodeChangedListener(EpisodeRecyclerViewAdapter.EpisodeChangedListener onEpisodeChangedListener) {

    }


    public void setData(VideoDetailBean videoDetailBean) {

    }

    /**
     * Every row gets the same type, chosen by the mode flag alone. Flipping the mode through
     * updateEpisodeViewType therefore makes RecyclerView supply holders of the other class on the
     * next refresh.
     */
    @Override
    public int getItemViewType(int position) {
        if (isCurrentTitleMode) {
            return EpisodeModel.VIEW_TYPE_TITLE;
        } else {
            return EpisodeModel.VIEW_TYPE_NUM;
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty. updateEpisodeList stores its argument without checking it,
        // so the list can be null.
        return episodeBeanList == null ? 0 : episodeBeanList.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return getHolderByViewType(parent, viewType);
    }

    /**
     * The style string is read when the holder is created, to choose between the vertical and
     * horizontal layout of each mode. That gives four layouts in all, while setSelectedStyle reads
     * the string again on every bind.
     */
    private RecyclerView.ViewHolder getHolderByViewType(ViewGroup parent, int viewType) {
        if (viewType == EpisodeModel.VIEW_TYPE_TITLE) {
            return getTitleModeViewHolder(parent);
        } else {
            return getNumModeViewHolder(parent);
        }
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // getItem returns null for an out-of-range position, and both bind methods hide the row in
        // that case.
        final EpisodeModel model = getItem(position);
        if (holder instanceof TitleModeViewHolder) {
            ((TitleModeViewHolder) holder).bind(model, selectedEpisode);
        } else if (holder instanceof NumModeViewHolder) {
            ((NumModeViewHolder) holder).bind(model, selectedEpisode);
        }
    }

    private TitleModeViewHolder getTitleModeViewHolder(ViewGroup parent) {
        if (fragmentPlace.equals("fragment_place_vertical")) {
            View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_vertical_title_mode_episode, parent, false);
            return new TitleModeViewHolder(root);
        } else {
            View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_horizontal_title_mode_episode, parent, false);
            return new TitleModeViewHolder(root);
        }
    }

    private NumModeViewHolder getNumModeViewHolder(ViewGroup parent) {
        if (fragmentPlace.equals("fragment_place_vertical")) {
            View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_vertical_pop_num_mode_episode, parent, false);
            return new NumModeViewHolder(root);
        } else {
            View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_horizontal_pop_num_mode_episode, parent, false);
            return new NumModeViewHolder(root);
        }
    }

    /**
     * Row for title mode: it shows the episode number with a subtitle or title, a tag badge and a
     * download icon, and the whole row background marks the selected episode.
     */
    protected class TitleModeViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        ImageView tagIcon;
        ImageView downloadIcon;
        View rowView;

        public TitleModeViewHolder(View itemView) {
            super(itemView);
            this.rowView = itemView;
            titleView = itemView.findViewById(R.id.tv_title_history_common);
            tagIcon = itemView.findViewById(R.id.img_icon);
            downloadIcon = itemView.findViewById(R.id.icon_download);
        }

        private void bindTitle(EpisodeModel model) {
            if (model == null) {
                return;
            }
            String title = buildTitleText(model);
            titleView.setText(title);
        }

        private void bindDownloadState(EpisodeModel model) {
            boolean shouldShowDownload = model.getDownLoadState() != DownloadStatus.DEFAULT;
            downloadIcon.setVisibility(shouldShowDownload ? View.VISIBLE : View.GONE);
            // The icon ends up visible only for a FINISHED download, with the downloaded drawable.
            // Every other state, including those that are not DEFAULT, leaves it hidden.
            if (model.getDownLoadState() == DownloadStatus.FINISHED) {
                downloadIcon.setBackgroundResource(R.drawable.download_ic_downloaded);
                downloadIcon.setVisibility(View.VISIBLE);
            } else {
                downloadIcon.setVisibility(View.GONE);
            }
        }

        private void bind(EpisodeModel model, EpisodeModel selectedModel) {
            if (model == null) {
                itemView.setVisibility(View.GONE);
                return;
            } else {
                itemView.setVisibility(View.VISIBLE);
            }
            // Selection is decided by entity id, not by object identity or position. With no
            // selected episode, every row takes the unselected style.
            if (selectedModel != null && model.getEntity_id().equals(selectedModel.getEntity_id())) {
                setSelectedStyle(true);
            } else {
                setSelectedStyle(false);
            }
            bindTitle(model);
            // Free episodes would show the new tag only if shouldShowNewTag allowed it, and that
            // always returns false, so they show no badge. Paid episodes get the
            // ca_details_tag_fun badge.
            if (model.isIs_free()) { // 会员免费，显示霓虹灯
                if (shouldShowNewTag()) {
                    tagIcon.setVisibility(View.VISIBLE);
                    tagIcon.setImageResource(R.drawable.ca_details_tag_new);
                } else {
                    tagIcon.setVisibility(View.GONE);
                }
            } else { // 开通vip才能看，显示福利
                tagIcon.setVisibility(View.VISIBLE);
                tagIcon.setImageResource(R.drawable.ca_details_tag_fun);
            }
            // This check runs last, so the preview badge replaces whatever the free or paid branch
            // set. That gives the same preview-first priority as the number-mode row.
            if (model.isPreview()) {
                tagIcon.setVisibility(View.VISIBLE);
                tagIcon.setImageResource(R.drawable.ca_details_tag_yugao);
            }
            bindDownloadState(model);
        }

        /**
         * The background drawable and the unselected text color follow the vertical or horizontal
         * style. The selected text color and bold weight are the same in both styles.
         */
        private void setSelectedStyle(boolean s) {
            if (s) {
                rowView.setBackgroundResource(fragmentPlace.equals("fragment_place_vertical") ? R.drawable.episode_list_item_bg_s : R.drawable.episode_list_item_horizontal_selected_bg);
                titleView.setTextColor(Color.parseColor("#FF8F66FF"));
                titleView.setTypeface(null, Typeface.BOLD);
            } else {
                rowView.setBackgroundResource(fragmentPlace.equals("fragment_place_vertical") ? R.drawable.episode_list_item_bg : R.drawable.episode_list_item_horizontal_bg);
                titleView.setTextColor(Color.parseColor(fragmentPlace.equals("fragment_place_vertical") ? "#E6000000" : "#E6FFFFFF"));
                titleView.setTypeface(null, Typeface.NORMAL);
            }
        }

        /**
         * sequenceNum is zero-based, so one is added for display. sequenceNum 4 with subtitle
         * "Finale" gives "5 Finale", and the subtitle wins over the title. With both empty the
         * result is "5 " with its trailing space.
         */
        private String buildTitleText(EpisodeModel model) {
            StringBuilder name = new StringBuilder();
            int infakeNumber = model.getSequenceNum() + 1;
            name.append(infakeNumber);
            name.append(" ");
            String subTitle = model.getSub_title();
            String title = model.getTitle();
            if (!TextUtils.isEmpty(subTitle)) {
                name.append(subTitle);
            } else if (!TextUtils.isEmpty(title)) {
                name.append(title);
            }
            return name.toString();
        }


        /**
         * Always false, which keeps the new-episode badge hidden for free episodes in bind.
         */
        private boolean shouldShowNewTag() {
            return false;
        }
    }


    /**
     * Row for number mode: a compact cell showing the one-based episode number, or a playing-state
     * image in its place while the episode is selected.
     */
    protected class NumModeViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;
        private ImageView stateView;
        private ImageView tagIcon;
        private ImageView downloadIcon;

        public NumModeViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_title_history_common);
            stateView = itemView.findViewById(R.id.img_state);
            tagIcon = itemView.findViewById(R.id.img_icon);
            downloadIcon = itemView.findViewById(R.id.icon_download);
        }

        // 标签优先级：预告>会员免费>会员专享
        void bind(EpisodeModel model, EpisodeModel selectedModel) {
            if (model == null) {
                itemView.setVisibility(View.GONE);
                return;
            } else {
                itemView.setVisibility(View.VISIBLE);
            }

            // The selected cell swaps the number text for the state image, so the number is hidden
            // rather than restyled while selected.
            if (selectedModel != null && model.getEntity_id().equals(selectedModel.getEntity_id())) {
                setSelectedStyle(true);
                stateView.setVisibility(View.VISIBLE);
                titleView.setVisibility(View.GONE);
                stateView.setImageResource(R.drawable.ca_details_player_common_h);
            } else {
                setSelectedStyle(false);
                stateView.setVisibility(View.GONE);
                titleView.setVisibility(View.VISIBLE);
                titleView.setText(String.valueOf(model.getSequenceNum() + 1));
            }

            if (model.isPreview()) {
                tagIcon.setVisibility(View.VISIBLE);
                tagIcon.setImageResource(R.drawable.ca_details_tag_yugao);
            } else if (model.isIs_free()) { // 会员免费，显示霓虹灯
                if (shouldShowNewTag()) {
                    tagIcon.setVisibility(View.VISIBLE);
                    tagIcon.setImageResource(R.drawable.ca_details_tag_new);
                } else {
                    tagIcon.setVisibility(View.GONE);
                }
            } else { // 开通vip才能看，显示福利
                tagIcon.setVisibility(View.VISIBLE);
                tagIcon.setImageResource(R.drawable.ca_details_tag_fun);
            }
            bindDownloadState(model);
        }


        /**
         * The downloaded drawable is always set as the background, but the icon is visible only
         * when the download state is FINISHED.
         */
        private void bindDownloadState(EpisodeModel model) {
            downloadIcon.setVisibility((model.getDownLoadState() == DownloadStatus.FINISHED) ? View.VISIBLE : View.GONE);
            downloadIcon.setBackgroundResource(R.drawable.download_ic_downloaded);
        }


        /**
         * Unlike the title row, this styles itemView directly and leaves the typeface unchanged.
         */
        private void setSelectedStyle(boolean isSelected) {
            if (isSelected) {
                itemView.setBackgroundResource(fragmentPlace.equals("fragment_place_vertical") ? R.drawable.episode_list_item_bg_s : R.drawable.episode_list_item_horizontal_selected_bg);
                titleView.setTextColor(Color.parseColor("#FF8F66FF"));
            } else {
                itemView.setBackgroundResource(fragmentPlace.equals("fragment_place_vertical") ? R.drawable.episode_list_item_bg : R.drawable.episode_list_item_horizontal_bg);
                titleView.setTextColor(Color.parseColor(fragmentPlace.equals("fragment_place_vertical") ? "#E6000000" : "#E6FFFFFF"));
            }
        }

        private boolean shouldShowNewTag() {
            return false;
        }
    }

    /**
     * 选集列表刷新、编辑更新
     */
    public void updateEpisodeList(List<EpisodeModel> models, String fragmentPlace) {
        // The style string is used as given. The list is stored by reference, not copied, so later
        // changes to the caller's list are shared, and so is clear() in onReleaseData.
        this.fragmentPlace = fragmentPlace;
        this.episodeBeanList = models;
        notifyDataSetChanged();
    }

    // 获取数据
    public List<EpisodeModel> getEpisodeBeanList() {
        return episodeBeanList;
    }

    //选集切换
    public void updateSelected(EpisodeModel selected) {
        // Returns early when an episode with the same entity id is already selected, which skips
        // the flag loop and the full refresh.
        if (selectedEpisode != null && selectedEpisode.getEntity_id().equals(selected.getEntity_id())) {
            return;
        }
        selectedEpisode = selected;
        // A null selection is stored but triggers no refresh, so rows keep their current look
        // until the next notify.
        if (selectedEpisode == null) {
            return;
        }
        if (CollectionUtils.isEmpty(episodeBeanList)) {
            return;
        }
        // Sets play to true on every row whose entity id matches and to false on all others. Null
        // rows are skipped, and TextUtils.equals treats two null ids as equal.
        for (EpisodeModel model : episodeBeanList) {
            if (model == null) {
                continue;
            }
            if (TextUtils.equals(selectedEpisode.getEntity_id(), model.getEntity_id())) {
                model.setPlay(true);
            } else {
                model.setPlay(false);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * 选集显示模式切换（标题模式、数字模式）
     */
    public void updateEpisodeViewType(int viewType) {
        // Any value other than VIEW_TYPE_TITLE selects number mode.
        isCurrentTitleMode = viewType == EpisodeModel.VIEW_TYPE_TITLE;
        notifyDataSetChanged();
    }

    /**
     * 根据屏幕方向更新选集显示样式 "竖屏"或者"横屏"
     */
    public void updateFragmentPlace() {
        // Reads the orientation through the constructor's context. Call this after a configuration
        // change so rows rebind with the matching style.
        fragmentPlace = getCurrentFragmentPlace(context);
        notifyDataSetChanged();
    }

    /*
     * 释放数据
     * 释放内存
     * */
    public void onReleaseData() {
        // Clears the list in place, which also empties the list object passed to
        // updateEpisodeList. The selected episode is kept.
        if (episodeBeanList != null) {
            episodeBeanList.clear();
            notifyDataSetChanged();
        }
        if (episodeChangedListener != null) {
            episodeChangedListener = null;
        }
    }

    public EpisodeModel getSelectedEpisode() {
        return selectedEpisode;
    }

    /**
     * Returns null for any position outside 0 to getItemCount() - 1 instead of throwing.
     */
    public EpisodeModel getItem(int position) {
        if (position >= 0 && position < getItemCount()) {
            return episodeBeanList.get(position);
        }
        return null;
    }

    @SuppressWarnings("all")
    public boolean hasSelected() {
        if (selectedEpisode == null || CollectionUtils.isEmpty(episodeBeanList)) {
            return false;
        }
        for (EpisodeModel data : episodeBeanList) {
            if (data == null) {
                continue;
            }
            if (TextUtils.equals(data.getEntity_id(), selectedEpisode.getEntity_id())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the index of the first row whose entity id equals the selected one. It returns -1
     * when nothing is selected, the list is empty or no id matches; for example, ids [a, b, c]
     * with b selected give 1.
     */
    public int getSelectedPosition() {
        if (selectedEpisode == null || CollectionUtils.isEmpty(episodeBeanList)) {
            return -1;
        }
        int size = episodeBeanList.size();
        for (int index = 0; index < size; index++) {
            String entityId = episodeBeanList.get(index).getEntity_id();
            String selectedId = selectedEpisode.getEntity_id();
            if (entityId.equals(selectedId)) {
                return index;
            }
        }
        return -1;
    }
}
