package com.iqiyi.danmaku.comment.absbinder;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Delegation adapter that holds the data set together with an {@link AdapterDelegatesManager},
 * which resolves view types and creates and binds the view holders.
 *
 * @param <T> Specialized collection type that will be used as datasource
 */
public abstract class AbsDelegationAdapter<T> extends RecyclerView.Adapter {
    protected T               mItems;
    protected AdapterDelegatesManager<T> mDelegatesManager;

    /**
     * Construct a new {@code AbsDelegationAdapter} instance with internal
     * {@link AdapterDelegatesManager} instance
     */
    public AbsDelegationAdapter() {
        this(new AdapterDelegatesManager<T>());
    }

    /**
     * Construct a new {@code AbsDelegationAdapter} instance with provided
     * {@link AdapterDelegatesManager} instance
     *
     * @param delegatesManager delegates manager to be used.
     */
    public AbsDelegationAdapter(AdapterDelegatesManager<T> delegatesManager) {
        mDelegatesManager = delegatesManager;
    }

    @Override
    public int getItemViewType(int position) {
        return mDelegatesManager.getItemViewType(mItems, position);
    }

    /**
     * @return the {@link #mItems collection} used as datasource in this {@link
     * RecyclerView.Adapter adapter}.
     */
    public T getItems() {
        return mItems;
    }

    @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        mDelegatesManager.onBindViewHolder(mItems, position, holder);
    }

    @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return mDelegatesManager.onCreateViewHolder(parent, viewType);
    }

    /**
     * Set the datasource collection.
     *
     * @param items specialized collection that will be used as datasource
     */
    public void setItems(T items) {
        mItems = items;
    }
}
