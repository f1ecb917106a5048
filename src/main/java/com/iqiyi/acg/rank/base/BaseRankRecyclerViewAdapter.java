/*
 * Backs a rank list whose first three entries are drawn together as one header row and whose
 * remaining entries follow one per row. refreshData replaces both lists and redraws everything,
 * while addData appends later pages under the maxSize cap and notifies only the inserted range.
 * View holders receive an index rather than an item and read topDataList or commonDataList
 * themselves.
 */
package com.iqiyi.acg.rank.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import java.util.ArrayList;
import java.util.List;

/**
 * Row 0 holds all three top entries in one view (type 1). Each following row is one common entry
 * (type 2), read at data index position - 1, or at position when there is no top row.
 */
public abstract class BaseRankRecyclerViewAdapter<T> extends RecyclerView.Adapter<BaseRankRecyclerViewAdapter.BaseRankViewHolder>{
    protected LayoutInflater mInflater;
    protected RankRecyclerViewAdapterCallback<T> mViewAdapterCallback;
    protected final List<T> commonDataList = new ArrayList<>();
    protected final List<T> topDataList = new ArrayList<>();

    /**
     * Caps the total number of entries that addData lets in: three top entries plus the common
     * ones. A refresh shows every entry it is given (the monthly-ticket rank asks for 100 at once).
     */
    private int maxSize = 50;

    public BaseRankRecyclerViewAdapter(Context context, RankRecyclerViewAdapterCallback<T> callback) {
        mInflater = LayoutInflater.from(context);
        mViewAdapterCallback = callback;
    }

    protected abstract TopViewHolder makeTopViewHolder(ViewGroup parent);
    protected abstract CommonViewHolder makeCommonViewHolder(ViewGroup parent);

    private void setCommonData(List<T> data) {
        commonDataList.clear();
        commonDataList.addAll(data);
    }

    /**
     * Expects either no entries or exactly three, as refreshData passes; entries A, B, C become A,
     * B, A, C after the insert at index 2, then B, A, C after index 0 is removed.
     */
    private void setTopData(List<T> data) {
        topDataList.clear();
        topDataList.addAll(data);
        if (topDataList.size() > 0) {
            // 将第一名移到中间位置
            topDataList.add(2, topDataList.get(0));
            topDataList.remove(0);
        }
    }

    public void addData(List<T> data) {
        int currentSize = commonDataList.size();
        // Room left for common entries: with maxSize 50, 20 common entries held and a page of 40,
        // subSize is 27, so 27 are kept and inserted from adapter position 21, just after the
        // header row.
        int subSize = maxSize - 3 - currentSize;
        int firstPosition = currentSize + (topDataList.size() > 0 ? 1 : 0);
        if (subSize <= 0) {
            return;
        }
        if (data.size() <= subSize) {
            commonDataList.addAll(data);
            notifyItemRangeInserted(firstPosition, data.size());
        } else {
            commonDataList.addAll(data.subList(0, subSize));
            notifyItemRangeInserted(firstPosition, subSize);
        }
    }

    @Override
    public int getItemCount() {
        // The three top entries count as a single item.
        return commonDataList.size() + (topDataList.size() > 0 ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        return topDataList.size() > 0 ? (position == 0 ? 1 : 2) : 2;
    }

    public void refreshData(List<T> data) {
        // Fewer than three entries leaves the whole list empty rather than showing a partial
        // header.
        if (CollectionUtils.isEmpty(data) || data.size() < 3) {
            setTopData(new ArrayList<>());
            setCommonData(new ArrayList<>());
        } else {
            setTopData(data.subList(0, 3));
            setCommonData(data.subList(3, data.size()));
        }
        notifyDataSetChanged();
    }

    /**
     * Values below 3 are ignored, since three slots always go to the top entries.
     */
    public void setMaxSize(int maxSize) {
        if (maxSize < 3) {
            return;
        }
        this.maxSize = maxSize;
    }

    @Override
    public void onBindViewHolder(BaseRankViewHolder holder, int position) {
        if (getItemViewType(position) == 2) {
            // Common rows subtract the header row to get their data index.
            holder.updateData(topDataList.size() > 0 ? position - 1 : position);
        } else {
            // The header row sits only at position 0, so it receives 0.
            holder.updateData(position);
        }
    }

    @Override
    public BaseRankViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return viewType == 2 ? makeCommonViewHolder(parent) : makeTopViewHolder(parent);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an item's id changes whenever rows shift.
        return position;
    }

    abstract static class BaseRankViewHolder extends RecyclerView.ViewHolder {

        BaseRankViewHolder(View itemView) {
            super(itemView);
        }

        protected abstract void updateData(int position);
    }

    public interface RankRecyclerViewAdapterCallback<T> {
        void onItemClicked(T data, int pos);
    }

    public abstract class CommonViewHolder extends BaseRankViewHolder {

        public CommonViewHolder(View itemView) {
            super(itemView);
        }
    }

    public abstract class TopViewHolder extends BaseRankViewHolder {

        protected TopViewHolder(View itemView) {
            super(itemView);
        }
    }
}
