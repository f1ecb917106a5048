/*
 * Shows a list of ShareContentBean entries. Each row is inflated from
 * view_holder_share_content_item_layout and bound by ShareItemViewHolder. The isDark flag set at
 * construction is passed to every holder and to ShareContentFactory whenever setFeedWeight swaps
 * an entry. setData installs the caller's list object itself; setFeedWeight then edits that same
 * list in place and refreshes only the positions it changes.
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

public class ShareContentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Starts empty so that getItemCount is 0 before setData, and setData replaces it rather than
     * copying into it.
     */
    private List<ShareContentBean> mShareContentBeanList;
    private boolean isDark = false;
    public ShareContentAdapter(boolean isDark) {
        mShareContentBeanList = new ArrayList<>();
        this.isDark = isDark;
    }

    public ShareContentAdapter() {
        mShareContentBeanList = new ArrayList<>();
    }

    @Override
    public int getItemCount() {
        return mShareContentBeanList == null ? 0: mShareContentBeanList.size();
    }

    public ShareContentBean getItemDataByPosition(int position) {
        ShareContentBean dataItem = null;
        // Out-of-range positions give null, which ShareItemViewHolder.bind ignores.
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
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_holder_share_content_item_layout, parent, false);
        return new ShareItemViewHolder(view, isDark);
    }

    public void setData(@Nullable List<ShareContentBean> data){
        // Null or empty input is ignored and the previous items stay, so this method cannot clear
        // the list.
        if(data==null||data.size()<=0) return;
        mShareContentBeanList=data;
        notifyDataSetChanged();
    }


    /**
     * 更新feed权重操作按钮的状态：之前选中的恢复为未选中，当前点击的设为新状态
     */
    public void setFeedWeight(int index, String contentType){
        if (index < 0 || index >= getItemCount()) {
            return;
        }

        // Every pressed weight entry anywhere in the list is turned back into its plain type, so
        // earlier selections are cleared.
        for(int i=0;i<mShareContentBeanList.size();i++){

            String type=mShareContentBeanList.get(i).getType();
            if(TextUtils.equals(type,"admin_weight_up_cancel")){
                // 之前选中的加权，恢复为未选中
                mShareContentBeanList.set(i,ShareContentFactory.getShareContent("admin_weight_up",isDark));
                notifyItemChanged(i);
            } else if(TextUtils.equals(type,"admin_weight_down_cancel")){
                // 之前选中的降权，恢复为未选中
                mShareContentBeanList.set(i,ShareContentFactory.getShareContent("admin_weight_down",isDark));
                notifyItemChanged(i);
            } else if(TextUtils.equals(type,"admin_weight_hide_cancel")){
                // 之前选中的隐藏，恢复为未选中
                mShareContentBeanList.set(i,ShareContentFactory.getShareContent("admin_weight_hide",isDark));
                notifyItemChanged(i);
            }

            // This runs after the reset in the same pass. If the clicked entry was itself pressed,
            // it is first reverted and then overwritten with contentType.
            if(i==index){
                // 当前被点击的更新为新状态
                ShareContentBean dataItem =ShareContentFactory.getShareContent(contentType,isDark);
                // An unknown contentType makes the factory return null. Returning here ends the
                // loop, so entries after index keep any pressed state they had.
                if(dataItem==null) return;
                mShareContentBeanList.set(i,dataItem);
                notifyItemChanged(i);
            }
        }


    }
}
