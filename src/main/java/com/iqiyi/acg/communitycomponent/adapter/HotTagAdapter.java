/*
 * Shows a list of feed tags in a RecyclerView, one inflated hot-tag row per entry, and passes a
 * row tap with its tag and position to a listener set from outside. setData swaps in a new list
 * and redraws only when the list is non-empty, so null or empty input leaves the current tags on
 * screen.
 */
package com.iqiyi.acg.communitycomponent.adapter;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.iqiyi.acg.communitycomponent.R;
import com.iqiyi.acg.communitycomponent.adapter.viewholder.HotTagItemViewHolder;
import com.iqiyi.acg.communitycomponent.widget.tag.OnTagClickListener;
import com.iqiyi.dataloader.beans.community.FeedTagBean;

import java.util.ArrayList;
import java.util.List;

public class HotTagAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    /**
     * Starts as an empty list. After setData it is the caller's own list object, so later changes
     * the caller makes to that list appear at the next bind.
     */
    private List<FeedTagBean> tagList;
    private OnTagClickListener tagClickListener;

    public HotTagAdapter(Context context) {
        this.mContext = context;
        mLayoutInflater = LayoutInflater.from(mContext);
        tagList = new ArrayList<>();
    }

    public void setOnTagItemClickListener(OnTagClickListener onTagClickListener) {
        this.tagClickListener = onTagClickListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new HotTagItemViewHolder(mLayoutInflater.inflate(R.layout.view_holder_hot_tag_item_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof HotTagItemViewHolder) {
            HotTagItemViewHolder viewHolder = (HotTagItemViewHolder) holder;
            // getTagAt gives null for a position outside the list. In that case bind is skipped,
            // but the click listener below is still set, so a tap can report a null tag.
            FeedTagBean tagBean = getTagAt(position);
            if (tagBean != null) viewHolder.bind(tagBean);
            // The listener is set again on every bind and captures this bind's position, so a
            // recycled row reports the position it now shows.
            holder.itemView.setOnClickListener((v) -> {
                onTagItemClick(tagBean, position, v);
            });
        }
    }

    private void onTagItemClick(FeedTagBean tagBean, int position, View view) {
        // With no listener set, taps are dropped.
        if (tagClickListener != null) tagClickListener.onTagClick(tagBean, position);
    }

    @Override
    public int getItemCount() {
        return tagList == null ? 0 : tagList.size();
    }

    private FeedTagBean getTagAt(int position) {
        // Checks the position against both bounds. For example, with three tags, position 3 or -1
        // gives null rather than throwing.
        return (tagList != null && position < tagList.size() && position >= 0) ? tagList.get(position) : null;
    }

    public void setData(List<FeedTagBean> list) {
        // Null or empty input returns without notifying, so the adapter keeps its old rows.
        if (list != null && list.size() > 0) {
            if (tagList == null) tagList = new ArrayList<>();
            this.tagList = list;
            notifyDataSetChanged();
        }
    }
}
