/*
 * Adapts a list of TopicNoticeBean items to CommunityNoticeItemViewHolder rows in a RecyclerView.
 * setData replaces the list and refreshes all rows. onBindViewHolder binds the bean at a position
 * and installs a click handler that hands the bean's click event and a 1-based position to a
 * ClickEventListener, if one is set. The adapter itself runs no action, so what a tap does is up
 * to that listener.
 */
package com.iqiyi.acg.communitycomponent.widget.notice;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.acg.communitycomponent.R;
import com.iqiyi.acg.communitycomponent.widget.ClickEventListener;
import com.iqiyi.dataloader.beans.community.TopicNoticeBean;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

public class CommunityNoticesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    /**
     * The inflater is made once from the constructor's context and reused for every row that is
     * created.
     */
    private LayoutInflater mLayoutInflater;
    private List<TopicNoticeBean> mTopicNoticeBeanList;
    private ClickEventListener mOnNoticeItemClickListener;

    public CommunityNoticesAdapter(Context context) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(mContext);
        mTopicNoticeBeanList = new ArrayList<>();
    }

    /**
     * Out-of-range positions, such as 5 in a 5-item list, give null instead of an exception.
     */
    private TopicNoticeBean getItemDataByPosition(int position) {
        if (mTopicNoticeBeanList != null && position < mTopicNoticeBeanList.size() && position >= 0) {
            return mTopicNoticeBeanList.get(position);
        }
        return null;
    }

    @Override
    public int getItemCount() {
        return mTopicNoticeBeanList == null ? 0 : mTopicNoticeBeanList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // onCreateViewHolder only builds CommunityNoticeItemViewHolder, so this check passes for
        // every holder made here.
        if (holder instanceof CommunityNoticeItemViewHolder) {
            CommunityNoticeItemViewHolder itemHolder = (CommunityNoticeItemViewHolder) holder;
            TopicNoticeBean itemBean = getItemDataByPosition(position);
            if (itemBean != null) {
                itemHolder.bind(itemBean);
            }
            // The click handler is replaced on every bind. When no bean was found, the handler
            // does nothing.
            itemHolder.itemView.setOnClickListener(v -> {
                if (mOnNoticeItemClickListener != null && itemBean != null) {
                    // The position is shifted to 1-based, so the top notice reports 1.
                    mOnNoticeItemClickListener.onClickEvent(itemBean.getClickEvent(), position+1);
                }
            });
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        return new CommunityNoticeItemViewHolder(mLayoutInflater.inflate(
                R.layout.view_holder_topic_notice_item_layout, viewGroup, false));
    }

    /**
     * A non-empty list is stored by reference, not copied. A null or empty list is replaced with a
     * new empty list.
     */
    public void setData(@Nullable List<TopicNoticeBean> dataList) {
        if (mTopicNoticeBeanList == null) {
            mTopicNoticeBeanList = new ArrayList<>();
        }
        if (dataList != null && dataList.size() > 0) {
            mTopicNoticeBeanList = dataList;
        } else {
            mTopicNoticeBeanList = new ArrayList<>();
        }
        notifyDataSetChanged();
    }

    public void setOnNoticeItemClickListener(ClickEventListener listener) {
        mOnNoticeItemClickListener = listener;
    }
}
