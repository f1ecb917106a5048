/*
 * Adapts a list of FeedTagBean to HotTagItemViewHolder rows inflated from the hot tag item layout.
 * There is no constructor setup: the list stays null, and getItemCount returns 0, until setData
 * receives a non-empty list.
 */
package com.iqiyi.acg.communitycomponent.widget.tag;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.acg.communitycomponent.R;
import com.iqiyi.acg.communitycomponent.adapter.viewholder.HotTagItemViewHolder;
import com.iqiyi.dataloader.beans.community.FeedTagBean;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

public class HotTagAdapter extends RecyclerView.Adapter<HotTagItemViewHolder> {

    private List<FeedTagBean> mFeedTagBeanList;


    private FeedTagBean getItemDataByPosition(int position) {
        if (mFeedTagBeanList != null && position < mFeedTagBeanList.size() && position >= 0) {
            return mFeedTagBeanList.get(position);
        }
        return null;
    }

    /**
     * Bounds-checks against getItemCount, which is 0 while the list is null, so a null list
     * returns null instead of throwing.
     */
    public FeedTagBean getItem(int position) {
        if(position >= 0 && position < getItemCount()){
            return mFeedTagBeanList.get(position);
        }
        return null;
    }

    @Override
    public int getItemCount() {
        return mFeedTagBeanList == null ? 0 : mFeedTagBeanList.size();
    }

    /**
     * Null or empty input is ignored: the previous list and display stay as they were and no
     * redraw is requested. A non-empty list is held by reference.
     */
    public void setData(@Nullable List<FeedTagBean> cards) {

        if (cards != null && cards.size() > 0) {
            if (mFeedTagBeanList == null) {
                mFeedTagBeanList = new ArrayList<>();
            }

            mFeedTagBeanList = cards;

            notifyDataSetChanged();
        }
    }

    @Override
    public void onBindViewHolder(@NonNull HotTagItemViewHolder holder, int position) {
        FeedTagBean feedTagBean = getItemDataByPosition(position);
        holder.bind(feedTagBean);
    }

    @NonNull
    @Override
    public HotTagItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new HotTagItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_holder_hot_tag_item_layout, parent, false));
    }

}
