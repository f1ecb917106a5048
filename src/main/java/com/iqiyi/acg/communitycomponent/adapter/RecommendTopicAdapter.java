/*
 * Shows recommended topics, each row bound by RecommendTopicItemViewHolder. setData replaces the
 * content only with a non-empty list, keeping the caller's list by reference. A null or empty list
 * leaves the current rows as they are. Each row click is forwarded to the listener with the item
 * and position captured at bind time.
 */
package com.iqiyi.acg.communitycomponent.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.acg.communitycomponent.R;
import com.iqiyi.acg.communitycomponent.adapter.viewholder.RecommendTopicItemViewHolder;
import com.iqiyi.acg.communitycomponent.widget.TopicClickListener;
import com.iqiyi.dataloader.beans.community.TopicBean;

import java.util.ArrayList;
import java.util.List;

public class RecommendTopicAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private List<TopicBean> mTopicBeanList;
    private TopicClickListener mOnNewTopicItemClickListener;

    public RecommendTopicAdapter(Context context) {
        this.mContext = context;
        this.mLayoutInflater = LayoutInflater.from(context);
        this.mTopicBeanList = new ArrayList<>();
    }

    @Nullable
    private TopicBean getItemDataByPosition(int position) {
        // Returns null for out-of-range positions, so a caller must handle a missing item.
        if (mTopicBeanList != null && position < mTopicBeanList.size() && position >= 0) {
            return mTopicBeanList.get(position);
        }
        return null;
    }

    @Override
    public int getItemCount() {
        return mTopicBeanList == null ? 0 : mTopicBeanList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof RecommendTopicItemViewHolder) {
            RecommendTopicItemViewHolder recommendTopicItemViewHolder = (RecommendTopicItemViewHolder) holder;
            TopicBean itemData = getItemDataByPosition(position);
            // For a null item the bind is skipped, but the click handler is still set and passes
            // null to the listener.
            if (itemData != null) {
                recommendTopicItemViewHolder.bind(itemData);
            }
            // The listener field is read when the click happens, so a listener set after binding
            // still receives clicks.
            recommendTopicItemViewHolder.itemView.setOnClickListener(v -> {
                if (mOnNewTopicItemClickListener != null) {
                    mOnNewTopicItemClickListener.onTopicClick(itemData, position);
                }
            });
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RecommendTopicItemViewHolder(mLayoutInflater.inflate(R.layout.view_holder_recommond_topic_item_layout,parent,false));
    }

    public void setData(@Nullable List<TopicBean> topicBeanList) {
        // A null or empty input is ignored, so the previous topics stay on screen.
        if (topicBeanList != null && topicBeanList.size() > 0) {
            if (mTopicBeanList == null) {
                mTopicBeanList = new ArrayList<>();
            }
            mTopicBeanList = topicBeanList;
            notifyDataSetChanged();
        }
    }


    public void setOnNewTopicItemClickListener(TopicClickListener onNewTopicItemClickListener) {
        this.mOnNewTopicItemClickListener = onNewTopicItemClickListener;
    }
}
