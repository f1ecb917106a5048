/*
 * Feeds a RecyclerView with FeedAlbumBean entries, choosing each row's holder from the bean's
 * getType and forwarding taps to an AlbumFeedActionListener. Selection is stored on the beans
 * themselves. resetSelected, appendNewAlbum and updateSelectedByAlbumId change isSelected flags
 * and send the NOTIFY_SELECTED_STATUS payload. The payload bind turns that payload into a
 * refreshSelectBox call instead of a full rebind. addData replaces the list, while appendData and
 * appendNewAlbum insert into it with range notifications.
 */
package com.iqiyi.acg.communitycomponent.album.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.acg.communitycomponent.R;
import com.iqiyi.dataloader.beans.community.FeedAlbumBean;

import java.util.ArrayList;
import java.util.List;

public class FeedAlbumListAdapter  extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private LayoutInflater mLayoutInflater;

    /**
     * Payload marker for a selection-only change; the partial bind redraws only the select box
     * when it sees this value.
     */
    private static final int NOTIFY_SELECTED_STATUS = 3;

    private List<FeedAlbumBean> mFeedAlbumBeanList;

    private AlbumFeedActionListener mOnFeedAlbumListener;
    
    public FeedAlbumListAdapter(Context context) {
        this.mContext = context;
        this.mLayoutInflater = LayoutInflater.from(context);
        mFeedAlbumBeanList = new ArrayList<>();
    }

    /**
     * Touches only beans that are currently selected. Called with false, it clears every selection
     * and notifies just the rows that changed.
     */
    private void resetSelected(boolean is){
        if(mFeedAlbumBeanList == null || mFeedAlbumBeanList.size() <= 0)
            return;
        for (int i = 0; i < mFeedAlbumBeanList.size(); i ++){
            FeedAlbumBean bean = mFeedAlbumBeanList.get(i);
            if(bean != null && bean.isSelected()) {
                bean.setSelected(is);
                notifyItemChanged(i, NOTIFY_SELECTED_STATUS);
            }
        }
    }

    /**
     * Replaces the list contents rather than adding to them, then asks for a full rebind.
     */
    public void addData(@NonNull List<FeedAlbumBean> newDataList){
        if(mFeedAlbumBeanList == null)
            mFeedAlbumBeanList = new ArrayList<>();

        mFeedAlbumBeanList.clear();
        mFeedAlbumBeanList.addAll(newDataList);
        notifyDataSetChanged();
    }

    public void appendData(@NonNull List<FeedAlbumBean> newDataList){
        if(mFeedAlbumBeanList == null)
            mFeedAlbumBeanList = new ArrayList<>();
        int oldsize = mFeedAlbumBeanList.size();
        mFeedAlbumBeanList.addAll(newDataList);
        // On a list that was empty, a full refresh is used; otherwise only the new range is
        // announced. For example, 10 existing items plus 5 new ones notifies positions 10 to 14.
        if(oldsize <= 0)
            notifyDataSetChanged();
        else
            notifyItemRangeInserted(oldsize, newDataList.size());
    }

    public void appendNewAlbum(@NonNull FeedAlbumBean newAlbum){
        if(mFeedAlbumBeanList == null)
            mFeedAlbumBeanList = new ArrayList<>();
        // Clears earlier selections so the new album ends up as the only selected one.
        resetSelected(false);
        newAlbum.setSelected(true);
        // Inserts after index 0, so [A, B] becomes [A, new, B]. This requires at least one
        // existing entry, because add(1, ...) on an empty list throws IndexOutOfBoundsException.
        mFeedAlbumBeanList.add(1, newAlbum);
        notifyItemInserted(1);
    }

    @Nullable
    public FeedAlbumBean getAlbumBeanByPosition(int position){
        // Returns null for an empty list or for a position outside 0..size-1 instead of throwing.
        if(mFeedAlbumBeanList == null || mFeedAlbumBeanList.size() <= 0
                || position >= mFeedAlbumBeanList.size() || position < 0)
            return null;
        return mFeedAlbumBeanList.get(position);
    }

    @Override
    public int getItemCount() {
        return mFeedAlbumBeanList == null ? 0 : mFeedAlbumBeanList.size();
    }

    @Override
    public int getItemViewType(int position) {
        FeedAlbumBean bean = getAlbumBeanByPosition(position);
        // no bean at this position: falls back to the "add album" entry
        if(bean == null)
            return 22;
        return bean.getType();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        // Non-empty payloads mean a partial update. Only AlbumItemViewHolder handles it; every
        // other holder type is left unchanged.
        if(payloads.size() <= 0){
            onBindViewHolder(holder, position);
        }else{
            if(holder instanceof AlbumItemViewHolder) {
                AlbumItemViewHolder itemHolder = (AlbumItemViewHolder)holder;
                for(int i = 0; i < payloads.size(); i ++){
                    // The unboxing cast expects each payload to be an Integer; every
                    // NOTIFY_SELECTED_STATUS entry redraws the marker.
                    if((int)payloads.get(i) == NOTIFY_SELECTED_STATUS){
                        itemHolder.refreshSelectBox();
                    }
                }
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // 33: normal album item, 44: album detail item, anything else: "add album" entry
        if(viewType == 33){
            return new AlbumItemViewHolder(mLayoutInflater.inflate(R.layout.album_normal_item_layout, parent, false));
        }else if(viewType == 44){
            return new AlbumDetailItemViewHolder(mLayoutInflater.inflate(R.layout.album_detail_item_layout, parent, false));
        }else{
            return new AlbumAddViewHolder(mLayoutInflater.inflate(R.layout.album_add_item_layout, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof AlbumAddViewHolder){
            // The listener is set again on every bind because holders are recycled. It looks up
            // mOnFeedAlbumListener at tap time, so a later setOnFeedAlbumListener still takes
            // effect.
            holder.itemView.setOnClickListener(view -> {
                if(mOnFeedAlbumListener != null)
                    mOnFeedAlbumListener.onAlbumAddClick();
            });
        }else if(holder instanceof AlbumItemViewHolder){
            AlbumItemViewHolder holder1 = (AlbumItemViewHolder) holder;
            FeedAlbumBean albumBean = getAlbumBeanByPosition(position);
            holder1.bindAlbum(albumBean);

            // The lambda captures the bean looked up at this bind and keeps reporting it until the
            // holder is bound again.
            holder1.itemView.setOnClickListener(view -> {
                if(mOnFeedAlbumListener != null && albumBean != null)
                    mOnFeedAlbumListener.onAlbumItemClick(albumBean);
            });
        }else if(holder instanceof AlbumDetailItemViewHolder){
            AlbumDetailItemViewHolder holder1 = (AlbumDetailItemViewHolder)holder;
            FeedAlbumBean albumBean = getAlbumBeanByPosition(position);
            holder1.bindAlbum(albumBean);

            // Reports the position captured at bind time; items shifted by later inserts keep the
            // old value until they are rebound.
            holder1.itemView.setOnClickListener(view -> {
                if(mOnFeedAlbumListener != null && albumBean != null)
                    mOnFeedAlbumListener.onAlbumDetailItemClick(albumBean, position);
            });
        }
    }

    public void setOnFeedAlbumListener(AlbumFeedActionListener onFeedAlbumListener) {
        this.mOnFeedAlbumListener = onFeedAlbumListener;
    }

    /**
     * Returns early for an empty list or an empty id. When selecting, all other selections are
     * cleared first, so the matched album becomes the selected one.
     */
    public void updateSelectedByAlbumId(String id, boolean isSelected){
        if (mFeedAlbumBeanList == null || mFeedAlbumBeanList.size() <= 0)
            return ;
        if(TextUtils.isEmpty(id))
            return;
        if(isSelected)
            resetSelected(false);
        for (int i = 0; i < mFeedAlbumBeanList.size(); i ++){
            FeedAlbumBean bean = mFeedAlbumBeanList.get(i);
            if(bean == null || TextUtils.isEmpty(bean.getAlbumId()))
                continue;
            // Every bean whose id matches is updated. For each match the listener receives the
            // bean when selecting, or null when deselecting, so duplicate ids produce several
            // callbacks.
            if(id.equals(bean.getAlbumId())){
                bean.setSelected(isSelected);
                notifyItemChanged(i, NOTIFY_SELECTED_STATUS);
                if(isSelected){
                    if(mOnFeedAlbumListener != null)
                        mOnFeedAlbumListener.onAlbumSelected(bean);
                }else{
                    if(mOnFeedAlbumListener != null)
                        mOnFeedAlbumListener.onAlbumSelected(null);
                }
            }
        }
    }
}
