/*
 * Backs a RecyclerView of chosen comics followed by one trailing add tile. getItemCount and
 * getItemViewType decide which positions are comics and which is the tile, and the create and bind
 * callbacks build and fill the matching holders. Comic rows report clicks to the constructor's
 * listener, while setData, removeItem and setMaxCount each send their own change notification.
 */
package com.iqiyi.acg.feedpublishcomponent.manga;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.acg.feedpublishcomponent.R;
import com.iqiyi.acg.runtime.basemodel.single.SearchResultBean;
import com.iqiyi.commonwidget.single.adapter.ComicSingleViewHolder;
import com.iqiyi.commonwidget.single.adapter.CommonComicSingleAdapter;

import java.util.List;

public class MangaPublishAdapter extends RecyclerView.Adapter {

    private static final int TYPE_COMIC_ITEM = 1;
    private static final int TYPE_COMIC_ADD = 0;

    private List<SearchResultBean> items;
    /**
     * Row cap: once the list reaches it, the add tile is dropped and only the first maxCount
     * comics are shown.
     */
    private int maxCount = 100;
    private CommonComicSingleAdapter.ItemClickListener itemListener;

    public MangaPublishAdapter(CommonComicSingleAdapter.ItemClickListener listener){
        itemListener = listener;
    }

    @Override
    public int getItemCount() {
        // A null or empty list still yields one row, the add tile, so adding can begin.
        if (items == null || items.isEmpty())
            return 1;
        // With maxCount 100, 3 items give 4 rows (3 comics plus the tile), and 100 or 150 items
        // give 100 rows of comics with no tile.
        return items.size() >= maxCount ? maxCount : items.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Positions below the list size are comics, and the position just past the end is the add
        // tile.
        if (items != null && items.size() > position)
            return TYPE_COMIC_ITEM;
        return TYPE_COMIC_ADD;
    }

    public SearchResultBean getItem(int position) {
        if (items == null || items.isEmpty())
            return null;
        if (position >= items.size())
            return null;
        return items.get(position);
    }

    public void removeItem(SearchResultBean item) {
        if (item == null || items == null || items.isEmpty())
            return;
        int count = items.size();
        // Matches on bookId and removes only the first match; returning right after the removal
        // stops the count taken before the loop from running past the shortened list.
        for (int i = 0; i < count; i++) {
            SearchResultBean resultBean = items.get(i);
            if (resultBean != null && resultBean.bookId == item.bookId) {
                items.remove(i);
                notifyItemRemoved(i);
                return;
            }
        }
    }

    public void setMaxCount(int max) {
        maxCount = max;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ComicSingleViewHolder) {
            ComicSingleViewHolder itemHolder = (ComicSingleViewHolder) holder;
            SearchResultBean item = getItem(position);
            itemHolder.item.setItemData(item, 3, position);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent,  int viewType) {
        RecyclerView.ViewHolder holder = null;

        switch (viewType) {
            case TYPE_COMIC_ITEM:
                holder = new ComicSingleViewHolder(
                        LayoutInflater.from(parent.getContext()).inflate(R.layout.common_comic_single_item_layout,
                                parent, false), false, 3, itemListener);
                break;
            // Any type other than a comic item, TYPE_COMIC_ADD included, builds the add tile.
            default:
                holder = new AddViewHolder(
                        LayoutInflater.from(parent.getContext())
                                .inflate(R.layout.feed_item_manga_add,
                                        parent, false));
                break;
        }
        return holder;
    }

    public void setData(List<SearchResultBean> list) {
        // Holds the caller's list itself, so later changes to that list appear after the next
        // notification.
        items = list;
        notifyDataSetChanged();
    }

    static class AddViewHolder extends RecyclerView.ViewHolder {

        public AddViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

}
