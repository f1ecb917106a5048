/*
 * Backs the sortable video list: it holds the bean list, creates one SortVideoItemViewHolder per
 * cell and binds it. Binding wires each holder's drag events to SortVideoItemListener.onItemDrag,
 * where the view starts an ItemTouchHelper drag. As the touch callback's move listener, it swaps
 * entries in place and reports the new order to SortVideoViewCallback.
 */
package com.iqiyi.acg.feedpublishcomponent.video.sort;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.acg.feedpublishcomponent.R;
import com.iqiyi.acg.feedpublishcomponent.video.edit.MusessImageBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SortVideoListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements SortVideoAdapterListener {
    private Context mContext;
    /**
     * Null until the first set or append; getItemCount() reports 0 until then.
     */
    private List<MusessImageBean> mVideoBeanList;
    private LayoutInflater mInflater;
    private SortVideoView.SortVideoViewCallback mOnSortVideoViewCallback;
    private SortVideoItemListener mOnSortVideoItemClickListener;

    public SortVideoListAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * An empty list gets a full refresh; otherwise only the new range is announced. For example, 3
     * items plus 2 gives notifyItemRangeInserted(3, 2).
     */
    public void appendDataBeanList(@NonNull List<MusessImageBean> videoBeanList) {
        if (mVideoBeanList == null) {
            mVideoBeanList = new ArrayList<>();
        }
        int oldSize = mVideoBeanList.size();
        mVideoBeanList.addAll(videoBeanList);
        if (oldSize <= 0) {
            notifyDataSetChanged();
        } else {
            notifyItemRangeInserted(oldSize, videoBeanList.size());
        }
    }

    @Override
    public int getItemCount() {
        if (mVideoBeanList == null) {
            return 0;
        }
        return mVideoBeanList.size();
    }

    /**
     * Returns null for positions outside 0 to size-1, including -1 (NO_POSITION).
     */
    public MusessImageBean getItemDataByPosition(int position) {
        MusessImageBean result = null;
        if (position < mVideoBeanList.size() && position >= 0) {
            result = mVideoBeanList.get(position);
        }
        return result;
    }

    /**
     * Returns the adapter's own list, so its order follows every later move.
     */
    public List<MusessImageBean> getVideoBeanList() {
        return mVideoBeanList;
    }

    @Override
    public void itemDismiss(int pos) {
    }

    /**
     * ItemTouchHelper reports one step for each neighbour crossed, so each swap moves the item by
     * one place; dragging A over B in [A, B, C] gives [B, A, C]. The callback receives the list
     * after every step.
     */
    @Override
    public void itemMoved(int from, int to) {
        Collections.swap(mVideoBeanList, from, to);
        notifyItemMoved(from, to);
        if (mOnSortVideoViewCallback != null) {
            mOnSortVideoViewCallback.onOrderChanged(mVideoBeanList);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof SortVideoItemViewHolder) {
            SortVideoItemViewHolder _holder = (SortVideoItemViewHolder) holder;
            // The adapter position is looked up at bind time; the position argument is passed
            // through.
            _holder.bind(getItemDataByPosition(_holder.getAdapterPosition()), position);

            // Replaced on every bind, so a recycled holder reports drags for itself.
            _holder.setDragListener(() ->{
                if (mOnSortVideoItemClickListener != null) {
                    mOnSortVideoItemClickListener.onItemDrag(_holder);
                }
            });
            if (mOnSortVideoItemClickListener != null) {
                _holder.setOnItemClickListener(mOnSortVideoItemClickListener);
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // One layout serves every view type.
        View cellView = mInflater.inflate(R.layout.sort_video_item_view_layout, parent, false);
        return new SortVideoItemViewHolder(cellView);
    }

    /**
     * Copies the entries into the adapter's list; null leaves the list empty.
     */
    public void setDataBeanList(List<MusessImageBean> videoBeanList) {
        if (mVideoBeanList == null) {
            mVideoBeanList = new ArrayList<>();
        }
        mVideoBeanList.clear();
        if (videoBeanList != null) {
            mVideoBeanList.addAll(videoBeanList);
        }
        notifyDataSetChanged();
    }

    public void setOnSortVideoItemClickListener(SortVideoItemListener listener) {
        this.mOnSortVideoItemClickListener = listener;
    }

    public void setOnSortVideoViewCallback(SortVideoView.SortVideoViewCallback callback) {
        this.mOnSortVideoViewCallback = callback;
    }
}
