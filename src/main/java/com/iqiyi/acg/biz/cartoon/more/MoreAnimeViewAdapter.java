/*
 * Adapter for the anime list. It binds each AnimeBean into a cover, title, update text and play
 * count, and forwards a tap to the ItemClickListener. Items build up in one list: setData either
 * replaces it or appends to it, and each holder reads that list by position when bound. The
 * concrete holder is an inner class, so bind can reach the items and the listener directly.
 */
package com.iqiyi.acg.biz.cartoon.more;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iqiyi.acg.R;
import com.iqiyi.acg.basewidget.CommonItemCoverView;
import com.iqiyi.acg.runtime.baseutils.CountFormatUtils;
import com.iqiyi.acg.biz.cartoon.model.AnimeBean;

import java.util.ArrayList;
import java.util.List;

public class MoreAnimeViewAdapter extends RecyclerView.Adapter {

    protected LayoutInflater mInflater;
    /**
     * Backing list for every row; only setData changes it.
     */
    private List<AnimeBean> items = new ArrayList<>();
    
    /**
     * May be null, in which case taps are ignored.
     */
    private ItemClickListener<AnimeBean> itemClickListener;

    public MoreAnimeViewAdapter(Context context, ItemClickListener<AnimeBean> itemClickListener) {
        mInflater = LayoutInflater.from(context);
        this.itemClickListener = itemClickListener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every holder comes from createHolder, which returns an ItemHolder, so the cast holds.
        bindHolder((ItemHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }
    
    /**
     * viewType is ignored; every row uses the same item layout.
     */
    public ItemHolder createHolder( ViewGroup parent, int viewType) {
        return createItemHolder(parent);
    }

    private BaseAnimeHolder createItemHolder(ViewGroup parent) {
        View v = mInflater.inflate(R.layout.view_more_anime_item, parent, false);
        return new AnimeViewHolder(v);
    }

    @Override
    public int getItemViewType(int position) {
        // Every position returns 1, so all rows share one view type.
        switch (position) {
            default:
                return 1;
        }
    }
    
    public void bindHolder( ItemHolder holder, int position) {
        holder.bind(position);
    }
    
    
    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Replacing clears the list and redraws everything, while appending reports only the new
     * range. For example, with 20 items, appending 10 more notifies an insert at position 20 with
     * a count of 10.
     */
    public void setData(List<AnimeBean> animeBeans, boolean needClear){
        if (needClear) {
            items.clear();
        }
        // Taken after any clear and before adding, so it is the position of the first new item.
        int start = items.size();
        items.addAll(animeBeans);
        if (needClear) {
            notifyDataSetChanged();
        } else {
            notifyItemRangeInserted(start, animeBeans.size());
        }
    }

    abstract static class ItemHolder extends RecyclerView.ViewHolder {
        ItemHolder(View itemView) {
            super(itemView);
        }

        protected abstract void bind(int position);
    }
    
    /**
     * Not static, so subclasses can read the adapter's items and listener.
     */
    abstract class BaseAnimeHolder extends ItemHolder{

        BaseAnimeHolder(View itemView) {
            super(itemView);
        }
    }

    private class AnimeViewHolder extends BaseAnimeHolder {

        CommonItemCoverView coverView;
        TextView mTitleView;
        TextView updateView;
        TextView popularView;

        View mView;

        AnimeViewHolder(View v) {
            super(v);
            mView = v;

            coverView = (CommonItemCoverView)v.findViewById(R.id.im_cover);
            mTitleView = (TextView) v.findViewById(R.id.tv_title);
            updateView = (TextView) v.findViewById(R.id.tv_update);
            popularView = (TextView) v.findViewById(R.id.tv_popular);
        }

        /**
         * An empty title or update text clears that view. The click listener is set
         * again on every bind so it points at the item now shown.
         */
        @Override
        public void bind(int position) {
            final AnimeBean anime = items.get(position);
            if (anime != null) {
                coverView.setCoverImageUrl(anime.image_url);
                if (!TextUtils.isEmpty(anime.title)) {
                    mTitleView.setText(anime.title);
                } else {
                    mTitleView.setText("");
                }
                // The raw play count is formatted by CountFormatUtils before display.
                popularView.setText(CountFormatUtils.formatCount(anime.play_count));
                if (!TextUtils.isEmpty(anime.update_title)) {
                    updateView.setText(anime.update_title);
                } else {
                    updateView.setText("");
                }
                coverView.setBadgeTag(anime.image_tag);
                    itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (itemClickListener != null) {
                                itemClickListener.onItemClick(anime);
                            }
                        }
                    });
            }
        }
    }

    /**
     * Callback for a tapped item; this adapter uses it with AnimeBean.
     */
    public interface ItemClickListener<T> {

        void onItemClick(T bean);
    }
}
