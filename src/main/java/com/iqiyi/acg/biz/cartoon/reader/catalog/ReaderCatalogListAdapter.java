/*
 * Backs the catalog RecyclerView with a private copy of the episode list, kept in data order and
 * reversed at bind time when ascending is false, so the data never has to be re-sorted. Each row
 * shows the episode order and title, a status icon and a selected state. The icon comes from the
 * downloaded set, the member-only flag, authStatus and the comic's monthlyMemberBenefitType, and
 * the selected state comes from matching currentEpisodeId. The state setters redraw the whole
 * list, while updateDownloadStatus redraws only the row of a finished download.
 */
package com.iqiyi.acg.biz.cartoon.reader.catalog;

import android.app.Activity;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.acg.R;
import com.iqiyi.acg.biz.cartoon.database.bean.ComicInfoBean;
import com.iqiyi.dataloader.beans.download.DownloadItem;
import com.iqiyi.acg.biz.cartoon.model.cache.EpisodeItem;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ReaderCatalogListAdapter extends RecyclerView.Adapter {

    class CatalogViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout titleContainer;
        ImageView statusIcon;
        TextView titleText;
        TextView chapterTitleText;

        CatalogViewHolder(View itemView) {
            super(itemView);
            titleContainer = itemView.findViewById(R.id.comic_reader_catalog_item_title_container);
            statusIcon = itemView.findViewById(R.id.comic_reader_catalog_item_status);
            titleText = itemView.findViewById(R.id.comic_reader_catalog_item_title);
            chapterTitleText = itemView.findViewById(R.id.comic_reader_catalog_item_chaptertitle);
        }

        /**
         * Receives a data index, not a row position; the click listener reports that same data
         * index.
         */
        void bind(final int position) {
            final EpisodeItem episode = episodes.get(position);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onEpisodeClick(position, episode);
                    }
                }
            });
            titleText.setText("" + episode.episodeOrder);
            chapterTitleText.setText(episode.episodeTitle);

            EpisodeItem currentEpisode = episodes.get(position);
            // 状态对应状态图标的 level，-1 表示不显示图标
            int status = -1;
            // Checks run in priority order. A downloaded episode gets level 0, a member-only
            // episode gets level 4, and authStatus 1 or 2 gets no icon. Otherwise the benefit type
            // decides: 1 gives 1, 2 gives 2, 3 gives 4 and anything else gives 3. For example, an
            // episode that is not downloaded, not member-only, has authStatus 0 and belongs to a
            // comic with benefit type 3 shows level 4.
            if (downloadedIds.contains(episode.episodeId)) {
                status = 0;
            } else if (currentEpisode.memberOnlyStatus != 0) {
                status = 4;
            } else if (episode.authStatus == 1 || episode.authStatus == 2) {
                status = -1;
            } else {
                switch (monthlyMemberBenefitType) {
                    case 1:
                        status = 1;
                        break;
                    case 2:
                        status = 2;
                        break;
                    case 3:
                        status = 4;
                        break;
                    default:
                        status = 3;
                        break;
                }
            }

            // When hideStatus is set, the icon stays hidden whatever the status is.
            if (status < 0 || hideStatus) {
                statusIcon.setVisibility(View.GONE);
            } else {
                statusIcon.setVisibility(View.VISIBLE);
                statusIcon.setImageLevel(status);
            }

            // equals is called on episodeId, so each episode must carry a non-null id.
            titleContainer.setSelected(episode.episodeId.equals(currentEpisodeId));
        }

    }

    private List<EpisodeItem> episodes;
    private int monthlyMemberBenefitType;
    /**
     * Because it starts as "-1", the first call that sets any other id triggers a redraw.
     */
    private String currentEpisodeId = "-1";
    private LayoutInflater mInflater;
    private ItemClickListener listener;
    private boolean ascending = true;
    private boolean hideStatus;
    /**
     * This set is only cleared and refilled in place; the two methods that change it are
     * synchronized on the adapter.
     */
    private final Set<String> downloadedIds = new HashSet<>();

    private String placeholderTitle = "";

    ReaderCatalogListAdapter(Activity context, ItemClickListener listener, boolean ascending) {
        mInflater = LayoutInflater.from(context);
        this.listener = listener;
        this.ascending = ascending;
    }

    void updateComicInfo(ComicInfoBean comicInfoBean, boolean hideStatus) {
        // hideStatus is stored even when the info is null, but the redraw only happens when info
        // is present.
        this.hideStatus = hideStatus;
        if (comicInfoBean != null) {
            monthlyMemberBenefitType = comicInfoBean.monthlyMemberBenefitType;
            notifyDataSetChanged();
        }
    }


    void setData(List<EpisodeItem> episodes) {
        // The list is copied, so later changes to the caller's list do not affect the rows; null
        // becomes an empty list.
        if (episodes == null) {
            this.episodes = new ArrayList<>();
        } else {
            this.episodes = new ArrayList<>(episodes);
        }
        notifyDataSetChanged();
    }

    synchronized void setDownloadedIds(Set<String> downloadedIdsSet) {
        // The set is replaced wholesale, so a null or empty argument leaves no episode marked as
        // downloaded.
        downloadedIds.clear();
        if (!CollectionUtils.isEmpty(downloadedIdsSet)) {
            downloadedIds.addAll(downloadedIdsSet);
        }
        notifyDataSetChanged();
    }

    synchronized void updateDownloadStatus(DownloadItem downloadComicItem) {
        boolean updated = false;
        // Only status 5 changes anything; any other status returns without redrawing.
        if (downloadComicItem.status == 5) {
            //下载完成
            downloadedIds.add(downloadComicItem.episodeId);
            updated = true;
        }

        // With no episodes loaded, the id is still recorded and will show on the next full bind.
        if (CollectionUtils.isNullOrEmpty(episodes) || !updated) {
            return;
        }

        int index = -1;
        for (int i = 0; i < episodes.size(); i++) {
            if (TextUtils.equals(downloadComicItem.episodeId, episodes.get(i).episodeId)) {
                index = i;
                break;
            }
        }

        if (index != -1) {
            // The data index is turned into a row position so that the right row redraws in either
            // order.
            notifyItemChanged(toAdapterPosition(index));
        }
    }

    void setCurrentEpisodeId(String currentEpisodeId) {
        // TextUtils.equals accepts null on either side; the list redraws only when the id actually
        // changes.
        if (!TextUtils.equals(currentEpisodeId, this.currentEpisodeId)) {
            this.currentEpisodeId = currentEpisodeId;
            notifyDataSetChanged();
        }
    }

    int findCurrentPosition() {
        // Returns a data index rather than a row position, or -1 when no id is set, no episodes
        // are loaded or the id is not found.
        if (TextUtils.isEmpty(currentEpisodeId) || CollectionUtils.isNullOrEmpty(episodes)) {
            return -1;
        }

        //找到当前剧集编号在列表中的位置(无论正倒序)
        int position = -1;
        for (int i = 0; i < episodes.size(); i++) {
            if (TextUtils.equals(currentEpisodeId, episodes.get(i).episodeId)) {
                position = i;
                break;
            }
        }
        return position;
    }

    void setAscending(boolean currentMode) {
        // The XOR is true only when the new order differs, so setting the same order twice does
        // not redraw.
        if (ascending ^ currentMode) {
            ascending = currentMode;
            notifyDataSetChanged();
        }
    }

    int toAdapterPosition(int dataPosition) {
        int adapterPosition;
        // The mapping converts both ways. Ascending keeps the index, and descending gives size -
        // index - 1, so with 10 episodes 2 becomes 7 and 7 becomes 2. Any index at or past the
        // count falls back to row 0.
        if (dataPosition >= getItemCount()) {
            adapterPosition = 0;
        } else {
            adapterPosition = dataPosition;
            if (!ascending) {
                adapterPosition = episodes.size() - dataPosition - 1;
            }
        }
        return adapterPosition;
    }

    public void onDestroy() {
        notifyDataSetChanged();
    }

    // 阅读器目录列表item点击监听
    public interface ItemClickListener {
        void onEpisodeClick(int position, EpisodeItem episode);
    }

    public CatalogViewHolder onCreateCatalogViewHolder(ViewGroup parent, int viewType) {
        return new CatalogViewHolder(mInflater.inflate(R.layout.view_comic_reader_catalog_item, parent, false));
    }

    public void onBindViewHolder(CatalogViewHolder holder, int position) {
        holder.bind(toAdapterPosition(position));
    }

    @Override
    public long getItemId(int position) {
        // The id is just the row position, so an item's id changes when the order flips.
        return position;
    }

    @Override
    public int getItemCount() {
        return episodes == null ? 0 : episodes.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The typed helper builds every holder, which is why the cast in the generic
        // onBindViewHolder below holds.
        return this.onCreateCatalogViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        this.onBindViewHolder((CatalogViewHolder) holder, position);
    }
}
