/*
 * Keeps an in-memory list of message entries and serves them to a RecyclerView. Subclasses create
 * the row holders, and every holder must be a BaseMessageViewHolder because binding casts to it
 * and passes it the entry at that position. setData replaces the whole list and redraws every row,
 * while addData appends entries and announces only the inserted range.
 */
package com.iqiyi.acg.biz.cartoon.im.message.adpter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.acg.biz.cartoon.im.message.viewholder.BaseMessageViewHolder;
import com.iqiyi.acg.biz.cartoon.model.MyMessageBean;

import java.util.ArrayList;
import java.util.List;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;

public abstract class BaseMessageAdapter extends RecyclerView.Adapter {
    public List<MyMessageBean.ContentListBean> contentList = new ArrayList<>();
    public Context mContext;

    public BaseMessageAdapter(Context context) {
        mContext = context;
    }

    /**
     * Null or empty input is ignored, so passing an empty list never clears rows that are already
     * shown.
     */
    public void setData(List<MyMessageBean.ContentListBean> data) {
        if (!CollectionUtils.isNullOrEmpty(data)) {
            contentList.clear();
            contentList.addAll(data);
            notifyDataSetChanged();
        }
    }

    public void addData(List<MyMessageBean.ContentListBean> data) {
        int contentSize = contentList.size();
        if (!CollectionUtils.isNullOrEmpty(data)) {
            contentList.addAll(data);
        }

        // The size taken before appending decides whether anything changed; when data is null the
        // size is unchanged, so data.size() is never reached. For example, 10 rows plus 5 new ones
        // inserts 5 rows at position 10.
        if (contentList.size() != contentSize) {
            notifyItemRangeInserted(contentSize, data.size());
        }
    }

    public void bindViewHolder(BaseMessageViewHolder holder, int position) {
        holder.bind(getItem(position));
    }

    public void onDestory() {
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((BaseMessageViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return contentList.size();
    }

    public MyMessageBean.ContentListBean getItem(int position) {
        // A position at or past the end returns null instead of throwing.
        return position >= contentList.size() ? null : contentList.get(position);
    }
}
