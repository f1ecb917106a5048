/*
 * Feeds a list of FeedTagBean into CommunityTagItemViewHolder rows for the tag strip and reports
 * taps through a CommunityTagView.OnTagViewClickListener. setData swaps the list and redraws
 * everything; onBindViewHolder looks up the bean by position, binds it, and attaches a click
 * handler that passes the bean and its position. The list starts empty, so the strip shows nothing
 * until setData gets a non-empty list.
 */
package com.iqiyi.acg.communitycomponent.widget.tag;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.acg.communitycomponent.R;
import com.iqiyi.dataloader.beans.community.FeedTagBean;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

public class CommunityTagsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private List<FeedTagBean> mFeedTagBeanList;
    private CommunityTagView.OnTagViewClickListener mOnTagViewClickListener;

    public CommunityTagsAdapter(Context context) {
        this.mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
        mFeedTagBeanList = new ArrayList<>();
    }

    /**
     * Returns null for any position outside 0 to size - 1 or when the list is missing, so callers
     * must check before binding.
     */
    private FeedTagBean getItemDataByPosition(int position) {
        if (mFeedTagBeanList != null && position < mFeedTagBeanList.size() && position >= 0) {
            return mFeedTagBeanList.get(position);
        }
        return null;
    }

    @Override
    public int getItemCount() {
        return mFeedTagBeanList == null ? 0 : mFeedTagBeanList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // onCreateViewHolder only ever creates this holder type, so the check passes for every row
        // here.
        if (holder instanceof CommunityTagItemViewHolder) {
            CommunityTagItemViewHolder vh = (CommunityTagItemViewHolder) holder;
            FeedTagBean feedTagBean = getItemDataByPosition(position);
            if(feedTagBean != null){
                vh.bindData(mContext, feedTagBean);
            }
            // The handler is replaced on every bind, dropping the one from the row's previous use;
            // a null bean leaves a handler that does nothing, and the listener field is read at
            // tap time.
            vh.itemView.setOnClickListener(v -> {
                if(mOnTagViewClickListener != null && feedTagBean != null){
                    mOnTagViewClickListener.onTagClick(feedTagBean, position);
                }
            });
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.view_holder_topic_tag_item_layout, parent, false);
        return new CommunityTagItemViewHolder(view);
    }

    /**
     * A non-empty list replaces the held reference. Null or empty replaces it with a new empty
     * list. Either way the whole strip is redrawn.
     */
    public void setData(@Nullable List<FeedTagBean> list) {
        if (null == mFeedTagBeanList) {
            mFeedTagBeanList = new ArrayList<>();
        }

        if (list != null && list.size() > 0) {
            mFeedTagBeanList = list;
        } else {
            mFeedTagBeanList = new ArrayList<>();
        }

        notifyDataSetChanged();
    }

    public void setOnTagViewClickListener(CommunityTagView.OnTagViewClickListener listener) {
        this.mOnTagViewClickListener = listener;
    }
}
