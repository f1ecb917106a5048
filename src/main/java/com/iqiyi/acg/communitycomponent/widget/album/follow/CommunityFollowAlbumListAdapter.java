/*
 * Adapts a list of albums to AlbumItemViewHolder cells using a single view type. setData swaps in
 * the caller's list and redraws everything. onBindViewHolder binds each album and wires the cell's
 * tap to the listener. The listener is read at tap time, so setting it later still takes effect on
 * cells already bound.
 */
package com.iqiyi.acg.communitycomponent.widget.album.follow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.acg.communitycomponent.R;
import com.iqiyi.dataloader.beans.community.FeedAlbumBean;

import java.util.ArrayList;
import java.util.List;

public class CommunityFollowAlbumListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private LayoutInflater mLayoutInflater;
    private List<FeedAlbumBean> mFeedAlbumBeanList;
    private CommunityFollowAlbumClickListener mFollowAlbumListClickListener;
    private Context mContext;

    public CommunityFollowAlbumListAdapter(Context context){
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
        mFeedAlbumBeanList = new ArrayList<>();
    }

    /**
     * Returns null for any position outside the list, and the bind step skips such cells.
     */
    private FeedAlbumBean getItemDataByPosition(int position){
        if(null == mFeedAlbumBeanList || position >= mFeedAlbumBeanList.size() || position < 0){
            return null;
        }
        return mFeedAlbumBeanList.get(position);
    }

    @Override
    public int getItemCount() {
        // Zero when no list is held.
        return mFeedAlbumBeanList == null ? 0 : mFeedAlbumBeanList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof AlbumItemViewHolder){
            AlbumItemViewHolder viewHolder = (AlbumItemViewHolder) holder;
            FeedAlbumBean feedAlbumBean = getItemDataByPosition(position);
            // A cell with no album keeps whatever it showed and any click handler it had before.
            if(feedAlbumBean != null) {
                viewHolder.bind(feedAlbumBean);
                viewHolder.itemView.setOnClickListener((clickView) -> {
                    if(mFollowAlbumListClickListener != null){
                        // position is the value passed at bind time, captured by the lambda.
                        mFollowAlbumListClickListener.onAlbumItemClick(feedAlbumBean, position);
                    }
                });
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
         View rootView = mLayoutInflater.inflate(R.layout.view_holder_follow_album_item_layout, viewGroup, false);
         return new AlbumItemViewHolder(rootView);
    }

    public void setData(@NonNull List<FeedAlbumBean> albumList){
        if(mFeedAlbumBeanList == null){
            mFeedAlbumBeanList = new ArrayList<>();
        }
        // Stores the caller's list object rather than a copy. notifyDataSetChanged then rebinds
        // every visible cell.
        mFeedAlbumBeanList = albumList;
        notifyDataSetChanged();
    }

    public void setFollowAlbumListClickListener(CommunityFollowAlbumClickListener listener){
        this.mFollowAlbumListClickListener = listener;
    }

}
