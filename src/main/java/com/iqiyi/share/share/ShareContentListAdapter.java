/*
 * Backs a RecyclerView with ShareContentBean entries, each inflated from share_view_content_item
 * and bound by ShareItemViewHolder. isDark is fixed by the constructor and reaches each holder and
 * every ShareContentFactory lookup made in setFeedWeight. setData adopts the caller's list without
 * copying it. setFeedWeight then rewrites entries of that same list and notifies only the
 * positions it touches.
 */
package com.iqiyi.share.share;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.dataloader.beans.share.ShareContentBean;
import com.iqiyi.share.R;

import java.util.ArrayList;
import java.util.List;

public class ShareContentListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Empty until setData is given a non-empty list.
     */
    private List<ShareContentBean> mShareContentBeanList;
    private boolean isDark = false;
    public ShareContentListAdapter(boolean isDark) {
        mShareContentBeanList = new ArrayList<>();
        this.isDark = isDark;
    }

    public ShareContentListAdapter() {
        mShareContentBeanList = new ArrayList<>();
    }

    @Override
    public int getItemCount() {
        return mShareContentBeanList == null ? 0: mShareContentBeanList.size();
    }

    public ShareContentBean getItemDataByPosition(int position) {
        ShareContentBean dataItem = null;
        // Positions outside the list give null, which bind skips.
        if (position >= 0 && position < getItemCount()) {
            dataItem = mShareContentBeanList.get(position);
        }
        return dataItem;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ShareItemViewHolder) {
            ShareItemViewHolder shareItemViewHolder = (ShareItemViewHolder) holder;
            shareItemViewHolder.bind(getItemDataByPosition(position));
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.share_view_content_item, parent, false);
        return new ShareItemViewHolder(view,isDark);
    }

    public void setData(@Nullable List<ShareContentBean> data){
        // Null or empty data keeps the current items and triggers no refresh.
        if(data==null||data.size()<=0) return;
        mShareContentBeanList=data;
        notifyDataSetChanged();
    }


    /**
     * 更新feed权重操作按钮的状态：之前选中的恢复为未选中，当前点击的设为新状态
     */
    public void setFeedWeight(int index, String contentType){
        // An out-of-range index is rejected before any entry is reset.
        if (index < 0 || index >= getItemCount()) {
            return;
        }

        // Example: with [admin_weight_up_cancel, admin_weight_down, admin_weight_hide], index 1
        // and contentType "admin_weight_down_cancel", position 0 reverts to admin_weight_up,
        // position 1 becomes admin_weight_down_cancel and position 2 is untouched.
        for(int i=0;i<mShareContentBeanList.size();i++){
            String type=mShareContentBeanList.get(i).getType();
            if(TextUtils.equals(type,"admin_weight_up_cancel")){
                mShareContentBeanList.set(i,ShareContentFactory.getShareContent("admin_weight_up",isDark));
                notifyItemChanged(i);
            } else if(TextUtils.equals(type,"admin_weight_down_cancel")){
                mShareContentBeanList.set(i,ShareContentFactory.getShareContent("admin_weight_down",isDark));
                notifyItemChanged(i);
            } else if(TextUtils.equals(type,"admin_weight_hide_cancel")){
                mShareContentBeanList.set(i,ShareContentFactory.getShareContent("admin_weight_hide",isDark));
                notifyItemChanged(i);
            }

            // The reset above runs first, so a clicked entry that was already pressed is reverted
            // and then replaced by contentType.
            if(i==index){
                ShareContentBean dataItem =ShareContentFactory.getShareContent(contentType,isDark);
                // A type the factory does not know stops the whole loop, so later pressed entries
                // are not reverted.
                if(dataItem==null) return;
                mShareContentBeanList.set(i,dataItem);
                notifyItemChanged(i);
            }
        }


    }
}
