package com.iqiyi.danmaku.comment.absbinder;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Creates and binds the view holders for the items it accepts in a delegation adapter.
 *
 * @param <T> The adapter's data set type.
 */
public abstract class AdapterDelegate<T> {

    /**
     * Check if this delegate works with the item at the given position
     *
     * @param item The datasource
     * @param pos  The current position
     * @return true if this delegate handles the item at this position, false - otherwise
     */
    protected abstract boolean isForViewType(@NonNull T item, int pos);

    /**
     * Creates a new RecyclerView.ViewHolder.
     *
     * @param parent The parent in which the new view will be hosted.
     * @return The newly created view holder.
     */
    @NonNull protected abstract RecyclerView.ViewHolder onCreateViewHolder(
            @NonNull ViewGroup parent, int viewType);

    /**
     * Binds the data at the given position to the view holder.
     *
     * @param item             The datasource of the adapter.
     * @param pos              The position of the {@link RecyclerView.ViewHolder viewholder}
     *                         in
     *                         the adapter.
     * @param viewHolder       The viewholder to bind data to.
     * @param pLoads  The payloads to bind data from.
     */
    protected abstract void onBindViewHolder(@NonNull T item, int pos,
                                   @NonNull RecyclerView.ViewHolder viewHolder,
                                   @NonNull List<Object> pLoads);

    /**
     * @see RecyclerView.Adapter#onFailedToRecycleView(RecyclerView.ViewHolder)
     */
    protected boolean onFailedToRecycleView(@NonNull RecyclerView.ViewHolder viewHolder) {
        return false;
    }

    /**
     * @see RecyclerView.Adapter#onViewAttachedToWindow(RecyclerView.ViewHolder)
     */
    protected void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder viewHolder) {
    }

    /**
     * @see RecyclerView.Adapter#onViewDetachedFromWindow(RecyclerView.ViewHolder)
     */
    protected void onViewDetachedFromWindow(RecyclerView.ViewHolder viewHolder) {
    }

    /**
     * @see RecyclerView.Adapter#onViewRecycled(RecyclerView.ViewHolder)
     */
    protected void onViewRecyled(@NonNull RecyclerView.ViewHolder viewHolder) {
    }
}
