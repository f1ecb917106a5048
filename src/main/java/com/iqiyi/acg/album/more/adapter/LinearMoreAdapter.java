/*
 * Holds MoreBean items in a list and renders each one with a holder picked by the item's business
 * value: 1 gives MoreAnimeViewHolder, 2 gives MoreComicViewHolder, and every other value
 * MoreLightNovelViewHolder. getItemViewType returns the business field and onCreateViewHolder
 * switches on it. Subclasses reuse the protected items list and the package-visible inflater.
 */
package com.iqiyi.acg.album.more.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.iqiyi.acg.album.R;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.dataloader.beans.album.CardContentBean;

import java.util.ArrayList;
import java.util.List;

public class LinearMoreAdapter extends  BaseMoreAdapter{
    protected List<CardContentBean.MoreBean> items = new ArrayList<>();
    LayoutInflater inflater;

    public LinearMoreAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseMoreViewHolder holder, int position) {
        // The position indexes items directly, so it must lie within the current list size.
        CardContentBean.MoreBean item = items.get(position);
        holder.bind(item);
    }

    @Override
    public void addData(List<CardContentBean.MoreBean> data) {
        // Counting before and after means a null or empty list changes nothing and sends no
        // notification; with 10 items and 5 added, rows 10 to 14 are reported inserted.
        int countBefore = items.size();
        if (!CollectionUtils.isNullOrEmpty(data)) {
            items.addAll(data);
        }
        int countAfter = items.size();
        if (countAfter != countBefore) {
            notifyItemRangeInserted(countBefore, countAfter - countBefore);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public BaseMoreViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        BaseMoreViewHolder viewHolder = null;
        switch (viewType) {
            case 1:
                viewHolder = new MoreAnimeViewHolder(inflater.inflate(R.layout.more_anime_recycler_item, parent, false));
                break;
            case 2:
                viewHolder = new MoreComicViewHolder(inflater.inflate(R.layout.more_comic_recycler_item, parent, false));
                break;
            default:
                viewHolder = new MoreLightNovelViewHolder(inflater.inflate(R.layout.more_light_novel_recycler_item, parent, false));
                break;
        };
        return viewHolder;
    }

    @Override
    public int getItemViewType(int position) {
        int type = items.get(position).business;
        return type;
    }

    @Override
    public void setData(List<CardContentBean.MoreBean> data) {
        // Replaces the whole list and redraws every row instead of computing a difference.
        items.clear();
        items.addAll(data);
        notifyDataSetChanged();
    }
}
