/*
 * Shows a topic's notices as a plain list. setData swaps in the list, and onBindViewHolder looks
 * up each bean with a bounds check, renders its type and content through TopicNoticeItemViewHolder
 * and attaches a click handler. Clicks pass the notice's click event and a 1-based position to the
 * OnNoticeItemClickListener. That field is read when the click happens, so the listener can be set
 * after rows are bound.
 */
package com.iqiyi.acg.communitycomponent.adapter;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.iqiyi.acg.communitycomponent.R;
import com.iqiyi.acg.communitycomponent.adapter.viewholder.TopicNoticeItemViewHolder;
import com.iqiyi.acg.communitycomponent.widget.OnNoticeItemClickListener;
import com.iqiyi.dataloader.beans.community.TopicNoticeBean;

import java.util.ArrayList;
import java.util.List;

public class TopicNoticesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private OnNoticeItemClickListener mOnNoticeItemClickListener;
    private List<TopicNoticeBean> mTopicNoticeBeanList;

    public TopicNoticesAdapter(Context context) {
        this.mContext = context;
        this.mLayoutInflater = LayoutInflater.from(mContext);
        this.mTopicNoticeBeanList = new ArrayList<>();
    }

    public void setOnNoticeItemClickListener(OnNoticeItemClickListener listener) {
        this.mOnNoticeItemClickListener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new TopicNoticeItemViewHolder(mLayoutInflater.inflate(R.layout.view_holder_topic_notice_item_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof TopicNoticeItemViewHolder){
            TopicNoticeItemViewHolder topicNoticeItemViewHolder = (TopicNoticeItemViewHolder) holder;
            TopicNoticeBean noticeBean = getItemDataByPosition(position);
            // A null bean leaves the recycled view's old text in place; the click handler below is
            // still set but does nothing for it.
            if (noticeBean != null) {
                topicNoticeItemViewHolder.renderData(noticeBean);
            }
            // The handler is replaced on every bind and captures this bind's bean and position.
            // position + 1 makes the reported rank 1-based, e.g. the first row reports 1.
            topicNoticeItemViewHolder.itemView.setOnClickListener(v -> {
                if (mOnNoticeItemClickListener != null && noticeBean != null) {
                    mOnNoticeItemClickListener.onNoticeClick(noticeBean.getClickEvent(),
                            position + 1);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        if (mTopicNoticeBeanList == null) {
            return 0;
        } else {
            return mTopicNoticeBeanList.size();
        }
    }

    private TopicNoticeBean getItemDataByPosition(int position) {
        // Out-of-range or negative positions give null instead of throwing.
        if (mTopicNoticeBeanList == null || position >= mTopicNoticeBeanList.size() || position < 0) {
            return null;
        }else {
            return mTopicNoticeBeanList.get(position);
        }
    }

    /**
     * A non-empty list is kept by reference, not copied, so changes the caller later makes to it
     * appear after the next notify. A null or empty argument clears the held list instead.
     */
    public void setData(List<TopicNoticeBean> list) {
        if (mTopicNoticeBeanList == null) {
            mTopicNoticeBeanList = new ArrayList<>();
        }

        if (list != null && list.size() > 0) {
            mTopicNoticeBeanList = list;
        } else {
            mTopicNoticeBeanList.clear();
        }

        notifyDataSetChanged();
    }
}
