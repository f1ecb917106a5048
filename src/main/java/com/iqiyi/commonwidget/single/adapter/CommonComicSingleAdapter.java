/*
 * Feeds a RecyclerView a mixed list in which SingleHeaderBean entries render as section titles
 * (view type 1) and SearchResultBean entries as CommonComicSingleItem rows (view type 2).
 * setGroupedData builds sectioned previews with "more" flags, setData shows a flat list, and
 * removeItem drops results by bookId; each one refreshes the whole list. Each row holder receives
 * itemType, the small flag, the listener and margins when it is created. onBindViewHolder passes
 * the current itemType and position again on every bind. DefaultItemClickListener is a ready
 * listener that opens detail pages.
 */
package com.iqiyi.commonwidget.single.adapter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.acg.runtime.baseutils.DisplayUtils;
import com.iqiyi.acg.runtime.basemodel.single.SearchResultBean;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.commonwidget.R;

import java.util.ArrayList;
import java.util.List;

import com.iqiyi.passportsdk.model.AppContextHolder;
import com.iqiyi.acg.runtime.Router;

public class CommonComicSingleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Holds both header and result objects; getItemViewType treats anything that is not a
     * SingleHeaderBean as a result row.
     */
    private List<Object> items = new ArrayList<>();
    private ItemClickListener listener;
    private int itemType;
    private boolean smallType;
    private int topMargin;
    private int sideMargin;
    private boolean hasMoreVideos;
    private boolean hasMoreComics;
    private int maxPreviewCount = 3;

    /**
     * Leaves itemType 0, smallType false and both margins 0, so rows get no spacing and show the
     * collection-style right button.
     */
    public CommonComicSingleAdapter() {
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (items.get(position) instanceof SingleHeaderBean) {
            return 1;
        }
        return 2;
    }

    public CommonComicSingleAdapter(int itemType, boolean smallType) {
        this.itemType = itemType;
        // Margins are converted from dp once: 12 dp on each side and 8 dp above and below every
        // result row.
        this.topMargin = DisplayUtils.dip2px(AppContextHolder.appContext, 8.0F);
        this.sideMargin = DisplayUtils.dip2px(AppContextHolder.appContext, 12.0F);
        this.smallType = smallType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
        // A full refresh lets existing rows pick up the new type through onBindViewHolder.
        notifyDataSetChanged();
    }

    public void removeItem(SearchResultBean itemData) {
        if (itemData == null) {
            return ;
        }

        // Removes every result with a matching bookId, stepping i back after each removal so the
        // element that slides into the slot is checked too; headers stay even if their section
        // becomes empty.
        for (int i = 0; i < items.size(); i++) {
            Object object = items.get(i);
            if (object instanceof SearchResultBean && ((SearchResultBean) object).bookId == itemData.bookId) {
                items.remove(i);
                i--;
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Groups results by business, with videos (1) first and comics (2) second, each under its own
     * header and capped at maxPreviewCount; other business values are dropped. With 5 videos and 2
     * comics the list becomes header, 3 videos, header, 2 comics, with hasMoreVideos true and
     * hasMoreComics false.
     */
    public void setGroupedData(List<SearchResultBean> list) {
        if (list == null) {
            list = new ArrayList<>();
        }

        items.clear();
        List<SearchResultBean> videos = new ArrayList<>();
        List<SearchResultBean> comics = new ArrayList<>();
        // business 1: video, 2: comic
        for (int i = 0; i < list.size(); i++) {
            SearchResultBean bean = list.get(i);
            if (bean.business == 2) {
                comics.add(bean);
            } else if (bean.business == 1) {
                videos.add(bean);
            }
        }

        if (!CollectionUtils.isNullOrEmpty(videos)) {
            // headerType 2 marks the video section; onBindViewHolder uses it to choose
            // hasMoreVideos.
            items.add(new SingleHeaderBean("相关动画", 2));

            hasMoreVideos = false;
            for (int i = 0; i < videos.size(); i++) {
                SearchResultBean bea = videos.get(i);
                // The flag is set only when a fourth entry exists, so exactly three entries show
                // no "more" button.
                if (i >= maxPreviewCount) {
                    hasMoreVideos = true;
                    break;
                }
                items.add(bea);
            }
        }

        if (!CollectionUtils.isNullOrEmpty(comics)) {
            items.add(new SingleHeaderBean("相关漫画", 1));

            hasMoreComics = false;
            for (int i = 0; i < comics.size(); i++) {
                SearchResultBean bea = comics.get(i);
                if (i >= maxPreviewCount) {
                    hasMoreComics = true;
                    break;
                }
                items.add(bea);
            }
        }

        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Exceptions during binding, such as a failed cast when an entry does not match its holder
        // type, are printed and the row keeps its old content.
        try {
            if (holder instanceof ComicSingleViewHolder) {
                ((ComicSingleViewHolder) holder).item.setItemData((SearchResultBean) items.get(position), itemType, position);
            } else if (holder instanceof SingleTitleViewHolder){
                // Headers get the listener on every bind, while result rows take it only when
                // created.
                SingleHeaderBean header = (SingleHeaderBean) items.get(position);
                ((SingleTitleViewHolder) holder).bind(header, header.headerType == 2 ? hasMoreVideos : hasMoreComics);
                ((SingleTitleViewHolder) holder).setListener(listener);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Result rows capture smallType, itemType and listener at creation, so setListener must
        // come before holders are created and smallType cannot change afterwards.
        if (viewType == 2) {
            return new ComicSingleViewHolder(
                    LayoutInflater.from(parent.getContext()).inflate(R.layout.common_comic_single_item_layout, parent, false),
                    smallType, itemType, listener,
                    sideMargin, topMargin, sideMargin, topMargin);
        } else {
            return new SingleTitleViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.search_block_header, parent, false));
        }
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Shows results as a flat list without headers; null or empty input just clears the list.
     */
    public void setData(List<SearchResultBean> items) {
        this.items.clear();
        if (!CollectionUtils.isNullOrEmpty(items)) {
            this.items.addAll(items);
        }
        notifyDataSetChanged();
    }

    public interface ItemClickListener {
        void onItemClick(View v, SearchResultBean itemData);

        void onSelectClick(View v, SearchResultBean itemData, int position);

        void onDeleteClick(View v, SearchResultBean itemData);

        void onHeaderMoreClick(View v, SingleHeaderBean header);

        boolean isItemSelected(SearchResultBean itemData);
    }

    /**
     * A row tap opens the detail page and a delete is passed on to DeleteClickHandler together
     * with this listener; select and header taps do nothing, and no item ever reports as selected.
     */
    public static class DefaultItemClickListener implements CommonComicSingleAdapter.ItemClickListener {
        @Override
        public void onItemClick(View v, SearchResultBean itemData) {
            openDetail(itemData);
        }

        private void openDetail(SearchResultBean itemData) {
            Bundle bundle = new Bundle();
            String rseat = null;
            // Same mapping as the row's own fallback: business 1 goes to the video page, 2 to the
            // comic reader, and anything else returns without navigating.
            switch (itemData.business) {
                case 1:
                    bundle.putString("QIPU_ID", String.valueOf(itemData.bookId));
                    rseat = "video_detail";
                    break;

                case 2:
                    bundle.putString("comicId", String.valueOf(itemData.bookId));
                    rseat = "comic_reader";
                    break;

                default:
                    return ;
            }
            Router.navigate(AppContextHolder.appContext, rseat, bundle);
        }

        @Override
        public void onSelectClick(View v, SearchResultBean ite, int position) {

        }

        @Override
        public void onDeleteClick(View v, SearchResultBean item) {
            DeleteClickHandler.handleDeleteClick(this, v, item);
        }

        @Override
        public void onHeaderMoreClick(View v, SingleHeaderBean header) {

        }

        @Override
        public boolean isItemSelected(SearchResultBean itemData) {
            return false;
        }
    }
}
