/*
 * RecyclerView adapter for followed topics. Each row uses FollowTopicItemViewHolder. addTopic puts
 * a topic at the front, removeTopic deletes a matching one, and setData replaces the whole list,
 * each with the matching change notification. A row click reads the holder's current adapter
 * position, so it does not rely on the position from bind time.
 */
package com.iqiyi.acg.communitycomponent.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.acg.communitycomponent.R;
import com.iqiyi.acg.communitycomponent.adapter.viewholder.FollowTopicItemViewHolder;
import com.iqiyi.acg.communitycomponent.widget.TopicClickListener;
import com.iqiyi.dataloader.beans.community.TopicBean;

import java.util.ArrayList;
import java.util.List;

public class FollowTopicAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private List<TopicBean> mTopicBeanList;
    private TopicClickListener mOnNewTopicItemClickListener;

    public FollowTopicAdapter(Context context) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(mContext);
        mTopicBeanList = new ArrayList<>();
    }

    private TopicBean getItemDataByPosition(int position) {
        if (mTopicBeanList != null && position < mTopicBeanList.size() && position >= 0) {
            return mTopicBeanList.get(position);
        }
        return null;
    }

    /**
     * New topics go to index 0 and only that insert is announced; the full refresh applies only
     * when the list is null.
     */
    public void addTopic(@NonNull TopicBean topicBean) {
        if (mTopicBeanList == null) {
            mTopicBeanList = new ArrayList<>();
            mTopicBeanList.add(topicBean);
            notifyDataSetChanged();
        } else {
            mTopicBeanList.add(0, topicBean);
            notifyItemInserted(0);
        }
    }

    @Override
    public int getItemCount() {
        return mTopicBeanList == null ? 0 : mTopicBeanList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof FollowTopicItemViewHolder) {
            FollowTopicItemViewHolder teenItemViewHolder = (FollowTopicItemViewHolder) holder;
            TopicBean topicBean = getItemDataByPosition(position);
            if (topicBean != null) {
                teenItemViewHolder.bind(topicBean);
            }

            teenItemViewHolder.itemView.setOnClickListener(view -> {
                if(mOnNewTopicItemClickListener != null){
                    // The click passes the current bean and its 0-based position. The bean may be
                    // null if the position went stale.
                    int currentPosition = teenItemViewHolder.getAdapterPosition();
                    mOnNewTopicItemClickListener.onTopicClick(getItemDataByPosition(currentPosition), currentPosition);
                }
            });
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new FollowTopicItemViewHolder(mLayoutInflater.inflate(R.layout.view_holder_follow_topic_item_layout, parent, false));
    }

    /**
     * The scan runs to the end and keeps the last equal bean, so with [A, B, A] removing A deletes
     * index 2. No match changes nothing. A list that becomes empty gets a full refresh; otherwise
     * only the removed index is announced.
     */
    public void removeTopic(@NonNull TopicBean topicBean) {
        if (mTopicBeanList == null) {
            mTopicBeanList = new ArrayList<>();
        }
        TopicBean removeBean = null;
        // The 0 default is used only when removeBean was set, in which case the loop has already
        // overwritten it.
        int removedIndex = 0;
        for (int i = 0; i < mTopicBeanList.size(); i++) {
            TopicBean bean = mTopicBeanList.get(i);
            if (bean != null && bean.equals(topicBean)) {
                removedIndex = i;
                removeBean = bean;
            }
        }
        if (removeBean != null) {
            mTopicBeanList.remove(removedIndex);
            if (mTopicBeanList.size() <= 0) {
                notifyDataSetChanged();
            } else {
                notifyItemRemoved(removedIndex);
            }
        }
    }

    /**
     * Null or empty input is ignored. Otherwise the caller's list object becomes the backing list,
     * so addTopic and removeTopic change that same list.
     */
    public void setData(@Nullable List<TopicBean> topicBeanList) {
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
