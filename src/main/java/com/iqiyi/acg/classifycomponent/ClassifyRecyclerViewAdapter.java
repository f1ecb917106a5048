/*
 * Base adapter for a list whose first row is a header showing the first three items, and whose
 * remaining rows are the other items, one per row. setData either replaces everything or appends,
 * keeping appended rows under maxSize minus the three header items. Subclasses supply the two
 * holder kinds through makeTopViewHolder and makeCommonViewHolder. onBindViewHolder hands each
 * holder an index into its own list: the header gets its adapter position and common rows get
 * position minus one.
 */
package com.iqiyi.acg.classifycomponent;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import java.util.ArrayList;
import java.util.List;

public abstract class ClassifyRecyclerViewAdapter<T> extends RecyclerView.Adapter<ClassifyRecyclerViewAdapter.ClassifyRecyclerViewHolder>{

    protected final List<T> commonDataList = new ArrayList<>();
    protected final List<T> topDataList = new ArrayList<>();
    protected LayoutInflater mInflater;

    protected ClassifyRecyclerViewAdapterCallback<T> mViewAdapterCallback;

    /**
     * Total item cap, counting the three header items; appends stop once the common list reaches
     * maxSize - 3.
     */
    private int maxSize = 50;

    public interface ClassifyRecyclerViewAdapterCallback<T> {
        void onClassifyComicItemClicked(T data, int position);
    }

    public ClassifyRecyclerViewAdapter(Context context, ClassifyRecyclerViewAdapterCallback<T> callback) {
        mInflater = LayoutInflater.from(context);
        mViewAdapterCallback = callback;
    }

    private void setCommonData(List<T> dataList) {
        commonDataList.clear();
        commonDataList.addAll(dataList);
    }

    /**
     * setData passes only zero or three items here, and the index-2 insert relies on that. With
     * [a, b, c], add(2, a) gives [a, b, a, c] and remove(0) gives [b, a, c].
     */
    private void setTopData(List<T> dataList) {
        topDataList.clear();
        topDataList.addAll(dataList);
        // moves the first top item to the middle position
        if (topDataList.size() > 0) {
            topDataList.add(2, topDataList.get(0));
            topDataList.remove(0);
        }
    }

    @Override
    public int getItemCount() {
        // All top items share one header row, so the count is the common items plus one when a
        // header exists.
        return commonDataList.size() + (topDataList.size() > 0 ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        // Type 1 is the header and appears only at position 0 when top data exists; every other
        // row is type 2.
        return topDataList.size() > 0 && 0 == position ? 1 : 2;
    }

    /**
     * When isEmpty is true the list is replaced: the first three items go to the header and the
     * rest to the common list, while fewer than three items clear both. Otherwise the items are
     * appended to the common list only.
     */
    public void setData(List<T> dataList, boolean isEmpty) {
        if (isEmpty) {
            if (!CollectionUtils.isEmpty(dataList) && dataList.size() >= 3) {
                setTopData(dataList.subList(0, 3));
                setCommonData(dataList.subList(3, dataList.size()));
            } else {
                setTopData(new ArrayList<>());
                setCommonData(new ArrayList<>());
            }
            notifyDataSetChanged();
        } else {
            int start = commonDataList.size();
            // Room left under the cap. With maxSize 50 and 40 common items, max is 7, so a page of
            // 10 adds only its first 7, notified from position 41. The replace branch above is not
            // capped.
            int max = maxSize - 3 - commonDataList.size();
            if (max <= 0) {
                return;
            }
            // positions are shifted by one for the top header item
            if (dataList.size() <= max) {
                commonDataList.addAll(dataList);
                notifyItemRangeInserted(start + 1, dataList.size());
            } else {
                commonDataList.addAll(dataList.subList(0, max));
                notifyItemRangeInserted(start + 1, max);
            }
        }
    }

    public void setMaxSize(int maxSize) {
        // Values below 3 are ignored, since the three header items alone would already exceed
        // them.
        if (maxSize < 3) {
            return;
        }
        this.maxSize = maxSize;
    }

    @Override
    public void onBindViewHolder(ClassifyRecyclerViewHolder holder, int position) {
        if (getItemViewType(position) == 2) {
            holder.updateData(position - 1);
        } else {
            holder.updateData(position);
        }
    }

    @Override
    public ClassifyRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 2) {
            return makeCommonViewHolder(parent);
        } else {
            return makeTopViewHolder(parent);
        }
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they do not follow an item when rows are inserted.
        return position;
    }

    /**
     * Abstract holder for the header row; subclasses bind it from topDataList.
     */
    public abstract class TopViewHolder extends ClassifyRecyclerViewHolder {
        protected TopViewHolder(View itemView) {
            super(itemView);
        }
    }
    /**
     * Abstract holder for ordinary rows; subclasses bind it from commonDataList.
     */
    public abstract class CommonViewHolder extends ClassifyRecyclerViewHolder {
        protected CommonViewHolder(View itemView) {
            super(itemView);
        }
    }

    abstract protected TopViewHolder makeTopViewHolder(ViewGroup parent);
    abstract protected CommonViewHolder makeCommonViewHolder(ViewGroup parent);

    /**
     * updateData takes the index already adjusted by onBindViewHolder, not the raw adapter
     * position.
     */
    abstract static class ClassifyRecyclerViewHolder extends RecyclerView.ViewHolder {

        protected abstract void updateData(int position);

        protected ClassifyRecyclerViewHolder(View itemView) {
            super(itemView);
        }
    }
}
