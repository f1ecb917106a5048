/*
 * Feeds a RecyclerView with one header row followed by one recommendation card per bean, and
 * forwards card clicks to a listener. Adapter position 0 is the header (view type 0) and position
 * n shows items[n-1] (view type 1), so getItemCount, getItemViewType and onBindViewHolder all keep
 * the same one-slot shift. setData replaces the list and redraws every row. When isEmpty reports
 * the list empty, the count is 0, so not even the header is shown.
 */
package com.iqiyi.acg.comic.cdetail.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.acg.comic.R;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.commonwidget.RecommendCardItemView;
import com.iqiyi.dataloader.beans.RelatedRecommendBean;

import java.util.ArrayList;
import java.util.List;

public class FlatRecommendAdapter extends RecyclerView.Adapter {
    private List<RelatedRecommendBean> items;
    private RecommendCardClickListener listener;
    /**
     * Background colour handed to each card view when it is created.
     */
    private String bgColor = "#FFFFFF";
    private LayoutInflater inflater;

    private int headerLayoutRes = R.layout.view_recommend_header;

    public FlatRecommendAdapter(Context context){
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        return CollectionUtils.isEmpty(items) ? 0 : items.size() + 1;  // 1表示第一条header的厂位
    }



    @Override
    public int getItemViewType(int position) {
        if ( CollectionUtils.isEmpty(items)) {
            return 0;
        }
        if (position == 0) {
            return 0;
        }

        return 1;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        // Only card views are bound; the header holder needs no data.
        if (holder.itemView instanceof RecommendCardItemView) {
            final RelatedRecommendBean item = items.get(position - 1);
            ((RecommendCardItemView) holder.itemView).setData(item);
            ((RecommendCardItemView) holder.itemView).setOnCardClickListener(new RecommendCardItemView.CardClickListener() {
                @Override
                public void onCardClick(boolean isRead) {
                    if (listener != null) {
                        // The position passed on is the adapter position, which counts the header,
                        // so the first card reports 1.
                        listener.onRecommendCardClick(item, position, isRead);
                    }
                }
            });
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 0) {
            View view = inflater.inflate(headerLayoutRes, parent, false);
            return new RecyclerView.ViewHolder(view) {
            };
        }
        else {
            RecommendCardItemView view = new RecommendCardItemView(parent.getContext());
            view.setBGColor(bgColor);
            return new RecyclerView.ViewHolder(view) {
            };
        }
    }

    public void setData(List<RelatedRecommendBean> data) {
        this.items = data;
        notifyDataSetChanged();
    }

    public void setOnRecommendCardClickListener(RecommendCardClickListener listener) {
        this.listener = listener;
    }

    /**
     * Returns the items from start to end inclusive, with a negative start moved to 0; for ten
     * items, start -2 and end 3 gives the first four. When end reaches past the last index, the
     * held list itself is returned, and null comes back when no data has been set.
     */
    public List<RelatedRecommendBean> getItemsInRange(int start, int end) {
        if (items == null)
            return null;
        List<RelatedRecommendBean> list = new ArrayList<>();
        if (start < 0)
            start = 0;
        if (end >= items.size())
            return items;
        for (int i = start; i <= end; i++) {
            list.add(items.get(i));
        }
        return list;
    }

    /**
     * Receives the clicked bean, its adapter position and the read flag reported by the card view.
     */
    public interface RecommendCardClickListener {
        void onRecommendCardClick(RelatedRecommendBean cardItem, int position, boolean isRead);

    }
}
