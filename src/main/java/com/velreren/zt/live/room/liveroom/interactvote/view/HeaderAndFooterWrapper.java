/*
 * Wraps another RecyclerView adapter, putting a list of header views before its items and footer
 * views after them, and maps each outer position into the inner adapter's range. Header and footer
 * view types come from counters above 100000 and 200000. They are kept in lists whose index 0
 * holds the base value, so the i-th header's type sits at index i + 1. An observer on the inner
 * adapter forwards its change notices shifted by the header count. Header and footer holders are
 * built from the stored views and never bound.
 */
package com.velreren.zt.live.room.liveroom.interactvote.view;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * 为现有的Adapter增加HeaderView和FooterView
 */
public class HeaderAndFooterWrapper extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Inner adapter view types must stay below 100000. Any type at or above it is treated as a
     * header or footer for span size and holder creation.
     */
    private static final int BASE_ITEM_TYPE_HEADER = 100000;
    private static final int BASE_ITEM_TYPE_FOOTER = 200000;
    private ArrayList<View> mHeaderViews = new ArrayList<>();
    private ArrayList<View> mFootViews = new ArrayList<>();

    private RecyclerView.Adapter mInnerAdapter;
    private ArrayList<Integer> mHeaderTypes = new ArrayList<>();
    private ArrayList<Integer> mFootTypes = new ArrayList<>();
    /**
     * Gates only the forwarding of onChanged; range notices are forwarded regardless.
     */
    private boolean mNotifyDataChangeNeeded = true;

    /**
     * Field initializers have already created mObserver and the lists, so setInnerAdapter can
     * register the observer before the base types are added.
     */
    public HeaderAndFooterWrapper(RecyclerView.Adapter adapter) {
        setInnerAdapter(adapter);
        mHeaderTypes.add(BASE_ITEM_TYPE_HEADER);
        mFootTypes.add(BASE_ITEM_TYPE_FOOTER);
    }

    /**
     * outerItemCount = headerCount + content + footCount;
     * so, content count = 0 when outerItemCount = headerCount + footCount
     * <p/>
     * 1.headerCount = HeaderViews.size; such as 2
     * 2.content = rawItemCount;such as 30
     * 3.footerCount = FootViews.size ;such as 3
     */

    private int getRealItemCount() {
        return mInnerAdapter.getItemCount();
    }

    private boolean isHeaderViewPos(int position) {
        return position < getHeadersCount();
    }

    private boolean isFooterViewPos(int position) {
        // Positions at or past headers plus content are footers. For example, with 2 headers and
        // 30 items, position 32 is the first footer.
        return position >= getHeadersCount() + getRealItemCount();
    }


    /**
     * 添加底部View
     */
    public void addFootView(View view) {
        // A view already added is ignored, so the views and the type list stay the same length
        // apart from the base entry.
        if (mFootViews.contains(view)) {
            return;
        }
        mFootViews.add(view);
        // The new footer type is one more than the last type in the list; for example, [200000]
        // becomes [200000, 200001].
        mFootTypes.add(mFootTypes.get(mFootTypes.size() - 1) + 1);
        // Footers trigger a full refresh, while headers below send a single insert notice.
        notifyDataSetChanged();
    }

    public void addHeaderView(View view) {
        if (mHeaderViews.contains(view)) {
            return;
        }
        int position = mHeaderViews.size();
        mHeaderViews.add(view);
        // The type list holds one more entry than the views, so index position is its current last
        // entry and the new type is that value plus one.
        mHeaderTypes.add(mHeaderTypes.get(position) + 1);
        notifyItemInserted(position);
    }

    public int getFootersCount() {
        return mFootViews.size();
    }

    public ArrayList<View> getHeaderView() {
        // Returns the list itself. Changing it directly skips the matching type list and all
        // notifications.
        return mHeaderViews;
    }

    public int getHeadersCount() {
        return mHeaderViews.size();
    }

    public RecyclerView.Adapter getInnerAdapter() {
        return mInnerAdapter;
    }

    @Override
    public int getItemCount() {
        return getHeadersCount() + getFootersCount() + getRealItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        // Index 0 of the type list is the base value, so the header at position p uses entry p +
        // 1.
        if (isHeaderViewPos(position)) {
            // 获得header对应的viewType
            return mHeaderTypes.get(position + 1);
        } else if (isFooterViewPos(position)) {
            // For example, with 2 headers and 30 items, position 33 gives 33 - 2 - 30 + 1 = 2, the
            // second footer's type.
            int footType = mFootTypes.get(position - getHeadersCount() - getRealItemCount() + 1);
            return footType;
        }
        // Content positions are shifted back by the header count before asking the inner adapter.
        return mInnerAdapter.getItemViewType(position - getHeadersCount());
    }

    public boolean hasFooterView() {
        return mFootViews.size() > 0;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // Header and footer types take the GridLayoutManager's full span count. Inner types keep
        // the span from the previous lookup, or 1 when there was none.
        WrapperUtils.onAttachedToRecyclerView(mInnerAdapter, recyclerView, new WrapperUtils.SpanSizeCallback() {
            @Override
            public int getSpanSize(GridLayoutManager oldLayoutManager, GridLayoutManager.SpanSizeLookup oldLookup, int position) {
                int viewType = getItemViewType(position);
                if (viewType >= BASE_ITEM_TYPE_HEADER) {
                    return oldLayoutManager.getSpanCount();
                } else if (oldLookup != null) {
                    return oldLookup.getSpanSize(position);
                }
                return 1;
            }
        });
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Header and footer views are shown as given and have nothing to bind.
        if (isHeaderViewPos(position)) {
            return;
        }
        if (isFooterViewPos(position)) {
            return;
        }

        mInnerAdapter.onBindViewHolder(holder, position - getHeadersCount());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (viewType >= BASE_ITEM_TYPE_HEADER) {
            if (viewType < BASE_ITEM_TYPE_FOOTER) {
                // This reverses the type mapping: for example, type 100002 sits at index 2 and
                // picks header 1.
                holder = WrapperViewHolder.createViewHolder(parent.getContext(), mHeaderViews.get(mHeaderTypes.indexOf(viewType) - 1));
            } else {
                holder = WrapperViewHolder.createViewHolder(parent.getContext(), mFootViews.get(mFootTypes.indexOf(viewType) - 1));
            }
        } else {
            holder = mInnerAdapter.onCreateViewHolder(parent, viewType);
        }
        return holder;
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        // Header and footer holders get the full-span treatment, and only content holders are
        // passed on to the inner adapter.
        int position = holder.getLayoutPosition();
        if (isHeaderViewPos(position) || isFooterViewPos(position)) {
            WrapperUtils.setFullSpan(holder);
        }

        if (isHeaderViewPos(position)) {
            return;
        }
        if (isFooterViewPos(position)) {
            return;
        }

        mInnerAdapter.onViewAttachedToWindow(holder);
    }

    /**
     * 移除底部View
     */
    public void removeFootView(View view) {
        int position = mFootViews.indexOf(view);
        if (position == -1) {
            return;
        }
        mFootViews.remove(position);
        // The type list is removed at index position + 1 to stay aligned past the base entry.
        // Because position is an int, this removes by index, not by value.
        mFootTypes.remove(position + 1);
        notifyDataSetChanged();
    }

    public void removeHeaderView(View view) {
        int position = mHeaderViews.indexOf(view);
        if (position == -1) {
            return;
        }

        mHeaderViews.remove(position);
        mHeaderTypes.remove(position + 1);
        notifyItemRemoved(position);
    }

    public void setFooterViewVisibility(int visibility) {
        if (!hasFooterView()) {
            return;
        }
        for (int i = 0; i < mFootViews.size(); i++) {
            View view = mFootViews.get(i);
            view.setVisibility(visibility);
        }
    }

    public void setInnerAdapter(RecyclerView.Adapter adapter) {
        // Unregistering stops the replaced adapter from still sending notices through this
        // wrapper.
        if (mInnerAdapter != null) {
            mInnerAdapter.unregisterAdapterDataObserver(mObserver);
        }
        mInnerAdapter = adapter;
        mInnerAdapter.registerAdapterDataObserver(mObserver);
        notifyDataSetChanged();

    }

    public void setNotifyDataChangeNeeded(boolean notifyDataChangeNeeded) {
        this.mNotifyDataChangeNeeded = notifyDataChangeNeeded;
    }

    private RecyclerView.AdapterDataObserver mObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            super.onChanged();
            // When disabled, a full inner refresh is not forwarded, while range notices below
            // still are.
            if (mNotifyDataChangeNeeded) {
                notifyDataSetChanged();
            }
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            // Inner positions are shifted by the header count so the notice hits the right outer
            // rows.
            HeaderAndFooterWrapper.this.notifyItemRangeChanged(getHeadersCount() + positionStart, itemCount);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            super.onItemRangeInserted(positionStart, itemCount);
            HeaderAndFooterWrapper.this.notifyItemRangeInserted(getHeadersCount() + positionStart, itemCount);
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            super.onItemRangeMoved(fromPosition, toPosition, itemCount);
            // Moves are not mapped position by position; any move turns into a full refresh.
            HeaderAndFooterWrapper.this.notifyDataSetChanged();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            super.onItemRangeRemoved(positionStart, itemCount);
            HeaderAndFooterWrapper.this.notifyItemRangeRemoved(getHeadersCount() + positionStart, itemCount);
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
            super.onItemRangeChanged(positionStart, itemCount, payload);
            HeaderAndFooterWrapper.this.notifyItemRangeChanged(getHeadersCount() + positionStart, itemCount, payload);
        }
    };
}
