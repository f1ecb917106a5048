/*
 * Lays out a flat list of collection beans as rows of three, where each outer row hosts its own
 * nested grid with a CollectionAdapter holding that row's slice. A flat position maps to row
 * position / MAX_SPAN and column position % MAX_SPAN; clicks from a nested grid are mapped back as
 * row * MAX_SPAN + index before reaching the shared listener. Targeted refreshes travel as
 * payloads: an Integer for a checked column, a Pair for a removed column, a Map for updated beans.
 * The view holder unpacks each payload into the matching call on its nested adapter.
 */
package com.iqiyi.acg.collectioncomponent.bookshelf.list;

import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.iqiyi.acg.biz.cartoon.database.bean.collection.ComicCollectOperationDBean;
import com.iqiyi.dataloader.beans.collection.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Each outer item is one row, so every index arithmetic here divides or multiplies by MAX_SPAN.
 */
public class NewCollectionAdapter extends RecyclerView.Adapter<NewCollectionAdapter.CollectionViewHolder> {
    private static final int MAX_SPAN = 3;
    public static final int VIEW_TYPE_COLLECTION = 2;

    private int mTabType = 0;
    private List<ComicCollectOperationDBean> mDBeanList = new ArrayList<>();
    private boolean mEditState = false;
    private CollectionAdapter.OnItemActionListener mItemClickListener;

    public NewCollectionAdapter(int tabType, CollectionAdapter.OnItemActionListener itemClickListener) {
        mTabType = tabType;
        mItemClickListener = itemClickListener;
    }

    // One row per MAX_SPAN items, rounded up
    private int getRealItemCount() {
        // Worked example: 7 beans gives 7 / 3 = 2 full rows plus 1 for the remainder, so 3 rows.
        int realSize = getRealSize();
        return realSize <= 0? 0 : realSize / MAX_SPAN + (realSize % MAX_SPAN > 0? 1 : 0);
    }

    private int getRealSize() {
        return mDBeanList == null || mDBeanList.isEmpty()? 0 : mDBeanList.size();
    }

    public List<ComicCollectOperationDBean> getCollectionList() {
        return mDBeanList;
    }

    @Override
    public int getItemCount() {
        return getRealItemCount();
    }

    /**
     * The Pair payload carries the column inside the row; only its first value is read when
     * binding.
     */
    public void removeUpdateByPosition(int position) {
        if (position < 0 || position >= getRealSize()) {
            return;
        }
        // Example: position 7 refreshes row 2 with column 1, so only that row's nested adapter is
        // touched.
        notifyItemChanged(position / MAX_SPAN, new Pair<>(position % MAX_SPAN, false));
    }

    /**
     * The removal is reported before clearing, so getItemCount still reflects the old row count.
     * The insertion is reported after adding, so it covers the new rows.
     */
    public void setCollectionList(List<ComicCollectOperationDBean> list) {
        if (mDBeanList.size() > 0) {
            notifyItemRangeRemoved(0, getItemCount());
            mDBeanList.clear();
        }
        if (list != null && list.size() > 0) {
            mDBeanList.addAll(list);
            notifyItemRangeInserted(0, getItemCount());
        }
    }

    public void setEditState(boolean edit) {
        // Skipping an unchanged state avoids rebinding every row.
        if (mEditState == edit) {
            return;
        }

        mEditState = edit;
        notifyItemRangeChanged(0, getItemCount());
    }

    public void updateChecked(int position) {
        if (position < 0 || position >= getRealSize()) {
            return;
        }
        // A bare Integer payload marks the column whose check mark changed; onBindViewHolder tells
        // it apart from the Pair and Map payloads by type.
        notifyItemChanged(position / MAX_SPAN, position % MAX_SPAN);
    }

    public void updateItems(Map<String, ComicCollectOperationDBean> updates) {
        // Every row receives the same map; each row's nested adapter gets it with its own visible
        // range.
        notifyItemRangeChanged(0, getItemCount(), updates);
    }

    @NonNull
    @Override
    public CollectionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CollectionViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.collection_view_holder, parent, false), mTabType, mItemClickListener);
    }

    @Override
    public void onBindViewHolder(@NonNull CollectionViewHolder holder, int position) {
        // Row 2 of 7 beans takes subList(6, 7); the min keeps the last, partly filled row within
        // the list.
        holder.bindList(mDBeanList.subList(position * MAX_SPAN, Math.min((position + 1) * MAX_SPAN, mDBeanList.size())));
        holder.bindEditState(mEditState);
    }

    @Override
    public void onBindViewHolder(@NonNull CollectionViewHolder holder, int position, @NonNull List<Object> payloads) {
        if (payloads == null || payloads.isEmpty()) {
            // With no payloads, the call falls through to the two-argument bind, which rebinds the
            // whole row and the edit state.
            super.onBindViewHolder(holder, position, payloads);
            return;
        }

        // Every payload is examined in order. The type decides the action: Map means refreshed
        // beans, Pair means a removed column, Integer means a checked column.
        for (Object payload : payloads) {
            if (payload instanceof Map) {
                holder.bindUpdates((Map<String, ComicCollectOperationDBean>) payload);
            } else if (payload instanceof Pair) {
                holder.bindRemoved((int) ((Pair) payload).first);
            } else if (payload instanceof Integer) {
                holder.bindChecked((int) payload);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        return VIEW_TYPE_COLLECTION;
    }

    public class CollectionViewHolder extends RecyclerView.ViewHolder {
        private RecyclerView recyclerView;
        private CollectionAdapter adapter;
        private GridLayoutManager layoutManager;

        /**
         * The listener wrapper reads getBindingAdapterPosition at click time, not at creation, so
         * a recycled holder still reports the row it is bound to.
         */
        public CollectionViewHolder(@NonNull View itemView, int tabType, CollectionAdapter.OnItemActionListener itemClickListener) {
            super(itemView);
            recyclerView = itemView.findViewById(R.id.rv_content_local_collection);
            adapter = new CollectionAdapter(tabType);
            adapter.setItemClickListener(new CollectionAdapter.OnItemActionListener() {
                @Override
                public void onItemClick(int index, ComicCollectOperationDBean dbean) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(getBindingAdapterPosition() * MAX_SPAN + index, dbean);
                    }
                }

                @Override
                public void onCoverClick(int index, ComicCollectOperationDBean dbean) {
                    if (itemClickListener != null) {
                        itemClickListener.onCoverClick(getBindingAdapterPosition() * MAX_SPAN + index, dbean);
                    }
                }

                @Override
                public void onItemCheck(int index, boolean check, ComicCollectOperationDBean dbean) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemCheck(getBindingAdapterPosition() * MAX_SPAN + index, check, dbean);
                    }
                }
            });
            recyclerView.setAdapter(adapter);
            // The nested grid uses the same span as the outer row split, so each column index
            // matches a column in the grid.
            layoutManager = new GridLayoutManager(itemView.getContext(), MAX_SPAN);
            recyclerView.setLayoutManager(layoutManager);
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) itemView.getLayoutParams();
            // Under a staggered parent the row is made full span, so it takes the whole width
            // instead of one column.
            if (params instanceof StaggeredGridLayoutManager.LayoutParams) {
                ((StaggeredGridLayoutManager.LayoutParams) params).setFullSpan(true);
            }
        }

        private void bindChecked(int index) {
            adapter.updateChecked(index);
        }

        private void bindList(List<ComicCollectOperationDBean> list) {
            adapter.setCollectionList(list);
        }

        private void bindUpdates(Map<String, ComicCollectOperationDBean> updates) {
            // The visible range of the nested grid is passed along with the updates to the nested
            // adapter.
            int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition(), lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
            adapter.updateItems(updates, firstVisibleItemPosition, lastVisibleItemPosition);
        }

        private void bindEditState(boolean edit) {
            adapter.setEditState(edit);
        }

        private void bindRemoved(int index) {
            adapter.removeUpdateByPosition(index);
        }
    }
}
