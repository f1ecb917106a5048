package com.iqiyi.danmaku.comment.absbinder;

import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * This class is the core of delegates infrastructure. It manages all delegates in
 * {@link RecyclerView.Adapter adapter} and responsible to select proper delegate based on given
 * view type.
 *
 * @param <T> the adapter's data set type.
 */
public class AdapterDelegatesManager<T>{

    protected static int MAX_DELEGATE_INDEX = 2147483646;
    protected static int FALLBACK_DELEGATE_VIEW_TYPE = 2147483646;
    private static final List<Object> PAYLOADS_EMPTY_LIST = java.util.Collections.emptyList();

    protected SparseArray<AdapterDelegate<T>> mDelegates = new SparseArray();
    protected AdapterDelegate<T> mFallbackDelegate;

    /**
     * Add an {@link AdapterDelegate delegate} to this {@link AdapterDelegatesManager manager}.
     * The default behavior is to add in sequence, using the current delegate count as view type.
     *
     * @param delegate delegate to add
     */
    public AdapterDelegatesManager<T> addDelegate(@NonNull AdapterDelegate<T> delegate) {
        int viewType = mDelegates.size();
        if (viewType == MAX_DELEGATE_INDEX) {
            throw new IllegalArgumentException("Oops, no more index for new view");
        }
        return addDelegate(viewType, delegate);
    }

    /**
     * @param viewType The viewType to find the corresponding {@link AdapterDelegate delegate}
     * @return the delegate associated with the given viewType
     * else return the fallback delegate {@link #getFallbackDelegate()}
     */
    public AdapterDelegate<T> getDelegateForViewType(int viewType) {
        return mDelegates.get(viewType, mFallbackDelegate);
    }

    /**
     * @return the fallback delegate
     */
    @NonNull
    public AdapterDelegate<T> getFallbackDelegate() {
        return mFallbackDelegate;
    }

    /**
     * Get the view type value for a given item on a position in the data collection.
     *
     * @param items items of adapter
     * @param pos position in the data collection of the given item
     * @return The view type (integer) value
     * @throws NullPointerException if no delegate handles the item and no fallback delegate is set
     */
    public int getItemViewType(@NonNull T items, int pos) {

        AdapterDelegate<T> delegate;
        for (int i = 0, count = mDelegates.size(); i < count; i++) {
            delegate = mDelegates.valueAt(i);
            if (delegate.isForViewType(items, pos)) {
                // the view type is the key the delegate was registered with
                return mDelegates.keyAt(i);
            }
        }
        if (mFallbackDelegate != null) {
            return FALLBACK_DELEGATE_VIEW_TYPE;
        }
        throw new NullPointerException("No matched delegate");

    }

    /**
     * Method to call in {@link RecyclerView.Adapter#onBindViewHolder(RecyclerView.ViewHolder,
     * int)}.
     *
     * @param items items of adapter
     * @param pos position in the data collection of the given item
     * @param holder the adapter's view holder. This will be delegated to the delegate
     * that manages the given view type via
     * {@link AdapterDelegate#onBindViewHolder(Object, int,
     * RecyclerView.ViewHolder, List)}
     * @param pLoads The payloads passed to this callback
     */
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(@NonNull T items, int pos,
                                 @NonNull RecyclerView.ViewHolder holder,
                                 List pLoads) {
        AdapterDelegate<T> delegate = getDelegateForViewType(holder.getItemViewType());
        delegate.onBindViewHolder(items, pos, holder,
                pLoads == null ? PAYLOADS_EMPTY_LIST
                        : pLoads);

    }

    /**
     * @see #onBindViewHolder(Object, int, RecyclerView.ViewHolder, List)
     */
    public void onBindViewHolder(@NonNull T items, int pos, @NonNull RecyclerView.ViewHolder holder) {
        onBindViewHolder(items, pos, holder, PAYLOADS_EMPTY_LIST);
    }

    /**
     * Must be called in {@link RecyclerView.Adapter#onCreateViewHolder(ViewGroup, int)}.
     * <p>Internally it finds a {@link AdapterDelegate delegate} for it's viewType and
     * delegates
     * the creation of the view holder</p>
     *
     * @param parent parent view for the created view holder
     * @param viewType view type for which to create the holder
     * @return the view holder that was created
     * @throws NullPointerException if no delegate has been found for the given viewType
     */
    @SuppressWarnings("unchecked")
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        AdapterDelegate<T> delegate = getDelegateForViewType(viewType);

        return delegate.onCreateViewHolder(parent, viewType);
    }

    /**
     * Must be called in {@link RecyclerView.Adapter#onFailedToRecycleView(RecyclerView.ViewHolder)}.
     *
     * <p>Internally it finds a {@link AdapterDelegate delegate} for it's viewType to handle the call.
     *
     */
    public void onFailedToRecycleView(@NonNull RecyclerView.ViewHolder holder) {
        getDelegateForViewType(holder.getItemViewType()).onFailedToRecycleView(holder);
    }

    /**
     * Must be called in {@link RecyclerView.Adapter#onViewAttachedToWindow(RecyclerView.ViewHolder)}.
     *
     * <p>Internally it finds a {@link AdapterDelegate delegate} for it's viewType to handle the call.
     *
     */
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        getDelegateForViewType(holder.getItemViewType()).onViewAttachedToWindow(holder);
    }

    /**
     * Must be called in {@link RecyclerView.Adapter#onViewDetachedFromWindow(RecyclerView.ViewHolder)}.
     *
     * <p>Internally it finds a {@link AdapterDelegate delegate} for it's viewType to handle the call.
     *
     */
    public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
        getDelegateForViewType(holder.getItemViewType()).onViewDetachedFromWindow(holder);
    }

    /**
     * Must be called in {@link RecyclerView.Adapter#onViewRecycled(RecyclerView.ViewHolder)}.
     *
     * <p>Internally it finds a {@link AdapterDelegate delegate} for it's viewType to handle the call.
     *
     */
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        getDelegateForViewType(holder.getItemViewType()).onViewRecyled(holder);
    }

    /**
     * Register a new delegate for a certain viewType
     *
     * @param viewType view type.
     * @param delegate corresponding delegate for given view type.
     */
    public AdapterDelegatesManager<T> addDelegate(int viewType,
                                      @NonNull AdapterDelegate<T> delegate) {
        mDelegates.put(viewType, delegate);
        return this;
    }

    public AdapterDelegatesManager<T> setFallbackDelegate(AdapterDelegate<T> d) {
        mFallbackDelegate = d;
        return this;
    }

    protected void updateMaxIndex(int maxIndex) {
        MAX_DELEGATE_INDEX = maxIndex;
        FALLBACK_DELEGATE_VIEW_TYPE = maxIndex;
    }
}
