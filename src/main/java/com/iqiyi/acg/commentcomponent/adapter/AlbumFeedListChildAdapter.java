/*
 * Supplies FeedModel items to a RecyclerView, each shown in a LongFeedDetailAlbumFeedChildItemView
 * fixed at 138 by 60 dp. addData appends to the list and notifies only the new range. changeData
 * swaps in a whole list and redraws every row.
 */
package com.iqiyi.acg.commentcomponent.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.acg.commentcomponent.widget.LongFeedDetailAlbumFeedChildItemView;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.DisplayUtils;
import com.iqiyi.dataloader.beans.community.FeedModel;

import java.util.ArrayList;
import java.util.List;

public class AlbumFeedListChildAdapter extends RecyclerView.Adapter {
    /**
     * Null until addData or changeData first runs; getItemCount treats null as empty.
     */
    List<FeedModel> feedList;

    public void addData(List<FeedModel> modelList){
        if(CollectionUtils.isEmpty(modelList)){
            return;
        }
        if(feedList==null){
            feedList=new ArrayList<>();
        }
        // Read before addAll so the range starts at the first new item; 5 existing plus 3 new
        // notifies positions 5 to 7.
        int startPosition=feedList.size();
        feedList.addAll(modelList);
        notifyItemRangeInserted(startPosition,modelList.size());
    }
    public void changeData(List<FeedModel> modelList){
        // Keeps the caller's list object itself, so later addData calls append into that same
        // list.
        feedList=modelList;
        notifyDataSetChanged();
    }
    @Override
    public int getItemCount() {
        return feedList==null?0:feedList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((LongFeedDetailAlbumFeedChildItemView)holder.itemView).setData(position,feedList.get(position));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LongFeedDetailAlbumFeedChildItemView itemView=new LongFeedDetailAlbumFeedChildItemView(parent.getContext());
        itemView.setLayoutParams(new RecyclerView.LayoutParams(DisplayUtils.dpToPxSafe(parent.getContext(),138.0F),DisplayUtils.dpToPxSafe(parent.getContext(),60.0F)));
        return new RecyclerView.ViewHolder(itemView) {
        };
    }
}
