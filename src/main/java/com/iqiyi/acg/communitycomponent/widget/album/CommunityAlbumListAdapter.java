/*
 * Adapter for a horizontal album strip. setData filters the given albums, keeps at most three, can
 * put a create placeholder first, and then refreshes the whole list. View types come from each
 * bean's type: 22 is used for the empty create holder and 33 is stamped on the albums that are
 * kept. onCreateViewHolder builds the empty holder for 22 and the album holder for any other type.
 * Taps are passed to a single AlbumItemClickListener set by the owner.
 */
package com.iqiyi.acg.communitycomponent.widget.album;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.acg.communitycomponent.R;
import com.iqiyi.dataloader.beans.community.FeedAlbumBean;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

public class CommunityAlbumListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private List<FeedAlbumBean> mFeedAlbumBeanList;
    private AlbumItemClickListener mOnAlbumItemClickListener;

    public CommunityAlbumListAdapter(Context context) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
        mFeedAlbumBeanList = new ArrayList<>();
    }

    /**
     * Returns null for any position outside the list instead of throwing, so callers can treat
     * such positions as having no bean.
     */
    private FeedAlbumBean getItemDataByPosition(int pos) {
        if(mFeedAlbumBeanList == null || pos >= mFeedAlbumBeanList.size() || pos < 0) {
            return null;
        }
        return mFeedAlbumBeanList.get(pos);
    }

    @Override
    public int getItemCount() {
        return mFeedAlbumBeanList == null ? 0 : mFeedAlbumBeanList.size();
    }

    /**
     * Type 22 is returned only when there is no bean at position. Otherwise the bean's own type
     * picks the holder.
     */
    @Override
    public int getItemViewType(int position) {
        FeedAlbumBean feedAlbumBean = getItemDataByPosition(position);
        if (feedAlbumBean == null) {
            // 22: empty "create album" item
            return 22;
        }
        return mFeedAlbumBeanList.get(position).getType();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        // The listener field is read at tap time, so a listener set after binding still gets the
        // click.
        if (holder instanceof CommunityAlbumItemViewHolder) {
            CommunityAlbumItemViewHolder viewHolder = (CommunityAlbumItemViewHolder)holder;
            final FeedAlbumBean albumBean = getItemDataByPosition(position);
            if (null != albumBean) {
                viewHolder.bind(albumBean);
            }
            viewHolder.itemView.setOnClickListener(v -> {
                if(mOnAlbumItemClickListener != null && albumBean != null) {
                    // The position is reported one-based, so index 0 reports 1. With a create
                    // placeholder at index 0, the first album sits at index 1 and reports 2.
                    mOnAlbumItemClickListener.onAlbumItemClick(albumBean, position + 1);
                }
            });
        } else if (holder instanceof CommunityAlbumEmptyItemViewHolder) {
            holder.itemView.setOnClickListener(v -> {
                if(mOnAlbumItemClickListener != null) {
                    mOnAlbumItemClickListener.onEmptyItemClick();
                }
            });
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 22) {
            return new CommunityAlbumEmptyItemViewHolder(mLayoutInflater
                    .inflate(R.layout.view_holder_community_album_empty_item_layout, parent, false));
        }
        return new CommunityAlbumItemViewHolder(mLayoutInflater
                .inflate(R.layout.view_holder_community_album_item_layout, parent, false));
    }

    /**
     * Replaces the content. The kept beans are the caller's own objects, and their type is set to
     * 33.
     */
    public void setData(boolean showCreate, @Nullable List<FeedAlbumBean> albumBeanList) {
        if(null == mFeedAlbumBeanList) {
            mFeedAlbumBeanList = new ArrayList<>();
        }
        mFeedAlbumBeanList.clear();
        // With a null or empty input the list stays empty even when showCreate is true, so no
        // placeholder is added.
        if (null != albumBeanList && albumBeanList.size() > 0) {
            for(int i=0; i<albumBeanList.size(); i++) {
                FeedAlbumBean feedAlbumBean = albumBeanList.get(i);
                // Albums without a title or an id are dropped before the cap is applied.
                if (null != feedAlbumBean && !TextUtils.isEmpty(feedAlbumBean.getAlbumTitle())
                        && !TextUtils.isEmpty(feedAlbumBean.getAlbumId())) {
                    // 33: regular album item
                    feedAlbumBean.setType(33);
                    mFeedAlbumBeanList.add(feedAlbumBean);
                }
            }
            // keep at most three albums
            if (mFeedAlbumBeanList.size() > 3) {
                // Clearing the subList view removes those entries from the backing list. For
                // example, five valid albums keep the first three, and with showCreate the list
                // ends as the placeholder plus three, four items in all.
                mFeedAlbumBeanList.subList(3, mFeedAlbumBeanList.size()).clear();
            }
            // The placeholder is added whenever the input list was non-empty, even if every album
            // was filtered out.
            if(showCreate) {
                mFeedAlbumBeanList.add(0, new FeedAlbumBean());
            }
        }
        notifyDataSetChanged();
    }

    public void setOnAlbumItemClickListener(AlbumItemClickListener onAlbumItemClickListener) {
        this.mOnAlbumItemClickListener = onAlbumItemClickListener;
    }
}
