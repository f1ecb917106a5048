/*
 * Deprecated RecyclerView holder for community list items; it only hands its item view to the base
 * class.
 */
package com.iqiyi.acg.biz.cartoon.main.community;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import com.iqiyi.acg.biz.cartoon.model.CommunityListData;

@Deprecated
public class CommunityRecyclerViewHolder extends RecyclerView.ViewHolder {

    public CommunityRecyclerViewHolder(View itemView) {
        super(itemView);
    }

    void bindItem(CommunityListData.ListBean data, boolean isSubBoard, int parentpos) {

    }
}
