/*
 * RecyclerView adapter for a list of feed tags. Each row uses TagItemViewHolder with one layout.
 * setData replaces the list and appendData extends it, and each sends the matching change
 * notification. A row click passes the tag bean and a 1-based position to the optional
 * OnTagClickListener.
 */
package com.iqiyi.acg.communitycomponent.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.acg.communitycomponent.R;
import com.iqiyi.acg.communitycomponent.adapter.viewholder.TagItemViewHolder;
import com.iqiyi.acg.communitycomponent.widget.tag.OnTagClickListener;
import com.iqiyi.dataloader.beans.community.FeedTagBean;

import java.util.ArrayList;
import java.util.List;

public class BaseTagListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private List<FeedTagBean> mFeedTagBeanList;
    private OnTagClickListener mOnTagItemClickListener;

    public BaseTagListAdapter(Context context) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(mContext);
        mFeedTagBeanList = new ArrayList<>();
    }

    /**
     * Bounds-checked lookup; returns null for negative or too-large positions so that binding can
     * skip the row.
     */
    private FeedTagBean getItemDataByPosition(int position) {
        if (mFeedTagBeanList != null && position < mFeedTagBeanList.size() && position >= 0) {
            return mFeedTagBeanList.get(position);
        }
        return null;
    }

    /**
     * Null or empty input is ignored. Adding to an empty list does a full refresh; otherwise only
     * the new range is announced, for example 4 existing plus 3 new gives
     * notifyItemRangeInserted(4, 3).
     */
    public void appendData(@Nullable List<FeedTagBean> feedTagBeanList) {
        if (feedTagBeanList != null && feedTagBeanList.size() > 0) {
            if (mFeedTagBeanList == null) {
                mFeedTagBeanList = new ArrayList<>();
            }
            int length = mFeedTagBeanList.size();
            mFeedTagBeanList.addAll(feedTagBeanList);

            if (length <= 0) {
                notifyDataSetChanged();
            } else {
                notifyItemRangeInserted(length, feedTagBeanList.size());
            }
        }
    }

    @Override
    public int getItemCount() {
        return mFeedTagBeanList == null ? 0 : mFeedTagBeanList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof TagItemViewHolder) {
            TagItemViewHolder tagItemViewHolder = (TagItemViewHolder) holder;
            FeedTagBean feedTagBean = getItemDataByPosition(position);
            if (feedTagBean != null) {
                tagItemViewHolder.bind(feedTagBean);
            }

            // The lambda captures the bean and the position from bind time and reports position +
            // 1, so the first tag reports 1.
            tagItemViewHolder.itemView.setOnClickListener(view -> {
                if (mOnTagItemClickListener != null && feedTagBean != null) {
                    mOnTagItemClickListener.onTagClick(feedTagBean, position + 1);
                }
            });
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = mLayoutInflater.inflate(R.layout.view_holder_tag_item_layout,parent,false);
        return new TagItemViewHolder(itemView);
    }

    /**
     * Null or empty input leaves the current items in place. Otherwise the caller's list object
     * itself becomes the backing list, so a later appendData adds to the caller's list.
     */
    public void setData(@Nullable List<FeedTagBean> feedTagBeanList) {
        if (feedTagBeanList != null && feedTagBeanList.size() > 0) {
            if (mFeedTagBeanList == null) {
                mFeedTagBeanList = new ArrayList<>();
            }
            mFeedTagBeanList = feedTagBeanList;
            notifyDataSetChanged();
        }
    }

    public void setOnTagItemClickListener(OnTagClickListener onTagItemClickListener) {
        this.mOnTagItemClickListener = onTagItemClickListener;
    }
}
