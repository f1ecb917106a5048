/*
 * Feeds a RecyclerView from a private list of MoreBean entries, choosing one of three view holder
 * types from each entry's business value. getItemViewType hands that value to RecyclerView, which
 * passes it back to createItemViewHolder, and onBindViewHolder then has the holder bind its entry.
 * setData replaces the whole list, while appendData adds to its end with a range notification.
 */
package com.iqiyi.acg.album.more.adapter;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.iqiyi.acg.album.R;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.dataloader.beans.album.CardContentBean;

import java.util.ArrayList;
import java.util.List;

public class MoreAdapter extends RecyclerView.Adapter {
    /**
     * Backing list owned by the adapter; callers' lists are copied into it, so later changes to
     * those lists do not reach the adapter.
     */
    List<CardContentBean.MoreBean> items = new ArrayList<>();
    LayoutInflater mInflater;

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createItemViewHolder only returns BaseMoreViewHolder subclasses.
        bindViewHolder((BaseMoreViewHolder) holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public MoreAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    @NonNull
    public BaseMoreViewHolder createItemViewHolder(@NonNull ViewGroup parent, int viewType) {
        // view type is the item's business: 1 anime, 2 comic, anything else light novel
        switch (viewType) {
            case 2:
                return new MoreComicViewHolder(mInflater.inflate(R.layout.more_comic_recycler_item, parent, false));
            case 1:
                return new MoreAnimeViewHolder(mInflater.inflate(R.layout.more_anime_recycler_item, parent, false));
            default:
                return new MoreLightNovelViewHolder(mInflater.inflate(R.layout.more_light_novel_recycler_item, parent, false));
        }
    }

    public void bindViewHolder(@NonNull BaseMoreViewHolder holder, int position) {
        holder.bind(items.get(position));
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).business;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * data must be non-null because addAll throws on null; every row is redrawn after the swap.
     */
    public void setData(List<CardContentBean.MoreBean> data) {
        items.clear();
        items.addAll(data);
        notifyDataSetChanged();
    }

    public void appendData(List<CardContentBean.MoreBean> data) {
        // Counts the items present before the append; e.g. 10 existing items plus 5 new ones
        // notifies an insertion of 5 at position 10, and empty input notifies nothing.
        int lastCategoryNum = items.size();
        if (!CollectionUtils.isEmpty(data)) {
            items.addAll(data);
        }
        if(items.size()!=lastCategoryNum)
            notifyItemRangeInserted(lastCategoryNum, items.size() - lastCategoryNum);
    }
}
