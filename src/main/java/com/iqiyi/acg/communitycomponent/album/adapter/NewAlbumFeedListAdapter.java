/*
 * Backs a RecyclerView listing album detail entries, where entries of type 2 carry a feed and type
 * 3 shows an empty placeholder layout. The parent page supplies the list with setDataBeanList,
 * grows it with appendDataBeanList and shrinks it through the delete methods, which re-add the
 * placeholder once no feed remains. Edit mode is read from AlbumDetailPageCallback on every full
 * bind. Selection changes go through payload-based partial binds that only refresh the checkbox.
 * Drag reordering swaps list entries in itemMoved, and getFeedData turns the current list order
 * into 1-based order values on each FeedModel.
 */
package com.iqiyi.acg.communitycomponent.album.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.acg.communitycomponent.R;
import com.iqiyi.acg.communitycomponent.album.widget.AlbumFeedItemActionListener;
import com.iqiyi.acg.communitycomponent.album.widget.AlbumItemEventListener;
import com.iqiyi.dataloader.beans.community.AlbumDetailPageDataBean;
import com.iqiyi.dataloader.beans.community.FeedModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class NewAlbumFeedListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements AlbumFeedItemActionListener{

    /**
     * Holds the caller's list itself after setDataBeanList, so appends and deletions also change
     * that list.
     */
    private List<AlbumDetailPageDataBean> mAlbumDetailPageDataBeanList = new ArrayList<>();
    private AlbumItemEventListener mOnFeedItemClickListener;
    /**
     * Asked on every full bind, so edit mode follows the parent page without a dedicated setter.
     */
    private AlbumDetailPageCallback mAlbumDetailPageCallback; //父页面接口回调
    //是否处于编辑状态
    private boolean isEditMode = false;

    /**
     * Payload for notifyItemChanged; onBindViewHolder with payloads only refreshes the checkbox
     * when it sees this value.
     */
    private static final int NOTIFY_SELECTED_STATUS = 3;

    public NewAlbumFeedListAdapter() {
    }

    public void setDataBeanList(List<AlbumDetailPageDataBean> DataBeanList){
        if(mAlbumDetailPageDataBeanList == null){
            mAlbumDetailPageDataBeanList = new ArrayList<>();
        }
        mAlbumDetailPageDataBeanList = DataBeanList;
        notifyDataSetChanged();
    }

    public void appendDataBeanList(List<AlbumDetailPageDataBean> DataBeanList){
        if(mAlbumDetailPageDataBeanList == null){
            mAlbumDetailPageDataBeanList = new ArrayList<>();
        }

        int lastCount = mAlbumDetailPageDataBeanList.size();
        mAlbumDetailPageDataBeanList.addAll(DataBeanList);

        // An empty list gets a full refresh; otherwise only the new tail is announced, e.g. 10
        // existing plus 5 appended gives notifyItemRangeInserted(10, 5).
        if (lastCount <= 0) {
            notifyDataSetChanged();
        } else {
            notifyItemRangeInserted(lastCount, DataBeanList.size());
        }
    }

    /**
     * Goes through getFeedData, so counting also renumbers the order fields of the remaining
     * feeds.
     */
    private int getFeedDataCount() {
        return getFeedData().size();
    }

    public void deleteFeedById(String feedId) {
        if (TextUtils.isEmpty(feedId)) {
            return;
        }
        if (mAlbumDetailPageDataBeanList == null) {
            mAlbumDetailPageDataBeanList = new ArrayList<>();
        }
        // Every type-2 entry with the matching feed id is removed, not just the first.
        for (int i = 0; i < mAlbumDetailPageDataBeanList.size(); i++) {
            AlbumDetailPageDataBean dataBean = mAlbumDetailPageDataBeanList.get(i);
            if (null != dataBean && dataBean.getType() == 2) {
                if (feedId.equals(dataBean.getFeedId())) {
                    mAlbumDetailPageDataBeanList.remove(dataBean);
                    // Steps back so the entry that shifted into index i after the removal is
                    // checked too.
                    i--;
                }
            }
        }
        // With no feed left, a type-3 entry is added so onCreateViewHolder shows the empty layout
        // instead of a blank list.
        if (getFeedDataCount() <= 0) {
            mAlbumDetailPageDataBeanList.add(new AlbumDetailPageDataBean(3));
        }

        notifyDataSetChanged();
    }

    public void deleteSelectedFeeds(List<AlbumDetailPageDataBean> DataBeanList) {
        if (DataBeanList != null && DataBeanList.size() > 0) {
            for (int i = 0; i < DataBeanList.size(); i++) {
                AlbumDetailPageDataBean dataBean = DataBeanList.get(i);
                if (null != dataBean) {
                    // Removal uses the list's equality lookup and drops one matching entry per
                    // element of the argument.
                    mAlbumDetailPageDataBeanList.remove(dataBean);
                }
            }
            if (getFeedDataCount() <= 0) {
                mAlbumDetailPageDataBeanList.add(new AlbumDetailPageDataBean(3));
            }
            notifyDataSetChanged();
        }
    }

    @NonNull
    public List<AlbumDetailPageDataBean> getSelectedFeeds() {
        List<AlbumDetailPageDataBean> selectedFeedList = new ArrayList<>();
        if (mAlbumDetailPageDataBeanList == null) {
            mAlbumDetailPageDataBeanList = new ArrayList<>();
        }
        for (int i = 0; i < mAlbumDetailPageDataBeanList.size(); i++) {
            AlbumDetailPageDataBean dataBean = mAlbumDetailPageDataBeanList.get(i);
            if (null != dataBean && dataBean.getType() == 2) {
                if (dataBean.isSelect()) {
                    selectedFeedList.add(dataBean);
                }
            }
        }
        return selectedFeedList;
    }


    @NonNull
    public List<FeedModel> getFeedData(){
        List<FeedModel> feedModelList = new ArrayList<>();
        if(mAlbumDetailPageDataBeanList == null){
            mAlbumDetailPageDataBeanList = new ArrayList<>();
        }
        for(int i = 0; i < mAlbumDetailPageDataBeanList.size(); i++){
            AlbumDetailPageDataBean dataBean = mAlbumDetailPageDataBeanList.get(i);
            if(null != dataBean && dataBean.getType() == 2){
                if (dataBean.getFeedModel() != null) {
                    feedModelList.add(dataBean.getFeedModel());
                }
            }
        }
        for (int i = 0; i < feedModelList.size(); i++) {
            feedModelList.get(i).setOrder(i + 1);
            feedModelList.get(i).setAlbumOrder(i + 1); // 补充albumOrder字段赋值
        }
        return feedModelList;
    }

    @Override
    public int getItemCount() {
        return mAlbumDetailPageDataBeanList == null ? 0 : mAlbumDetailPageDataBeanList.size();
    }

    public AlbumDetailPageDataBean getItemDataByPosition(int position) {
        // Out-of-range positions give null instead of throwing.
        if(position < mAlbumDetailPageDataBeanList.size() && position >= 0){
            return mAlbumDetailPageDataBeanList.get(position);
        }
        return null;
    }

    @Override
    public int getItemViewType(int position) {
        // Null or out-of-range entries report type 0, which onCreateViewHolder treats like any
        // non-3 type and gives an AlbumViewHolder.
        return getItemDataByPosition(position) == null ? 0 : getItemDataByPosition(position).getType();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        if(holder instanceof AlbumViewHolder){
            AlbumViewHolder albumViewHolder = (AlbumViewHolder) holder;
            if(mAlbumDetailPageCallback != null)
                isEditMode = mAlbumDetailPageCallback.isEditMode();
            // Binds the entry at the holder's current adapter position rather than the position
            // argument.
            albumViewHolder.bindData(getItemDataByPosition(albumViewHolder.getAdapterPosition()), isEditMode);
            // A new drag listener is set on each bind so the drag start reports this holder to the
            // item listener.
            albumViewHolder.setDragListener(new AlbumViewHolder.DragStartListener() {
                @Override
                public void onDragStart() {
                    if (mOnFeedItemClickListener != null) {
                        mOnFeedItemClickListener.onItemDrag(albumViewHolder);
                    }
                }
            });
            if (mOnFeedItemClickListener != null) {
                albumViewHolder.setItemListener(mOnFeedItemClickListener);
            }
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        // No payload means a full rebind; a payload-only bind skips bindData and only updates the
        // checkbox.
        if (payloads.size() <= 0) {
            onBindViewHolder(holder, position);
        } else {
            for (int i = 0; i < payloads.size(); i++) {
                // Payloads are expected to be Integer values such as NOTIFY_SELECTED_STATUS.
                int notifyType = (int) payloads.get(i);

                if (notifyType == NOTIFY_SELECTED_STATUS && holder instanceof AlbumViewHolder) {
                    AlbumViewHolder albumViewHolder = (AlbumViewHolder) holder;
                    albumViewHolder.updateCheckBox();
                }
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Type 3 is the empty placeholder; every other view type, including 0, gets the album item
        // layout.
        if (viewType == 3) {
            return new AlbumFeedEmptyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.album_feed_list_empty_layout
                    , parent, false));
        }else{
            return new AlbumViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.album_feed_item_layout
                    , parent, false));
        }
    }

    public void setOnFeedItemClickListener(AlbumItemEventListener onFeedItemClickListener) {
        this.mOnFeedItemClickListener = onFeedItemClickListener;
    }

    public void setAlbumDetailPageCallback(AlbumDetailPageCallback albumDetailPageCallback) {
        mAlbumDetailPageCallback = albumDetailPageCallback;
    }

    @Override
    public void itemMoved(int from, int to) {
        // Swaps the two entries instead of removing and reinserting, which matches a drag that
        // moves one step at a time; feed order values are only refreshed later by getFeedData.
        Collections.swap(mAlbumDetailPageDataBeanList, from, to);
        notifyItemMoved(from, to);
    }

    @Override
    public void itemDismiss(int position) {

    }

    /**
     * Matches by feed id on any entry that has one and posts the selected-status payload, so only
     * the checkbox of each changed row is redrawn.
     */
    public void updateSelectedByFeedId(String feedId, boolean isSelect) {
        if (mAlbumDetailPageDataBeanList != null && mAlbumDetailPageDataBeanList.size() > 0) {
            if (TextUtils.isEmpty(feedId)) {
                return;
            }
            for (int i = 0; i < mAlbumDetailPageDataBeanList.size(); i++) {
                AlbumDetailPageDataBean dataBean = mAlbumDetailPageDataBeanList.get(i);
                if (null != dataBean && !TextUtils.isEmpty(dataBean.getFeedId())) {
                    if (feedId.equals(dataBean.getFeedId())) {
                        dataBean.setSelect(isSelect);
                        notifyItemChanged(i, NOTIFY_SELECTED_STATUS);
                    }
                }
            }
        }
    }

    /**
     * Sets the flag on every non-null entry, the placeholder included, then redraws the whole list
     * rather than posting per-row payloads.
     */
    public void resetSelected(boolean isSelect) {
        if (mAlbumDetailPageDataBeanList != null && mAlbumDetailPageDataBeanList.size() > 0) {
            for (int i = 0; i < mAlbumDetailPageDataBeanList.size(); i++) {
                AlbumDetailPageDataBean dataBean = mAlbumDetailPageDataBeanList.get(i);
                if (null != dataBean) {
                    dataBean.setSelect(isSelect);
                }
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Lets the parent page report whether the list is in edit mode, which is read on each full
     * bind.
     */
    public interface AlbumDetailPageCallback{
        boolean isEditMode();
    }
}
