package com.iqiyi.acg.communitycomponent.album.widget;

/**
 * Moves are reported one shift at a time, so a long drag produces several itemMoved calls; the
 * backing list must be updated on each call, not once at drop.
 */
public interface AlbumItemDragHelper {
    /**
     * Called when an item has been dragged far enough to trigger a move. This is called every time
     * an item is shifted, and <strong>not</strong> at the end of a "drop" event.<br/>
     * <br/>
     * Implementations should call {@link RecyclerView.Adapter#notifyItemMoved(int, int)} after
     * adjusting the underlying data to reflect this move.
     *
     * @param fromPosition The start position of the moved item.
     * @param toPosition   Then resolved position of the moved item.
     * @see RecyclerView.ViewHolder#getAdapterPosition()
     * @see RecyclerView.ViewHolder#getLayoutPosition()
     * @see RecyclerView.Adapter#notifyItemMoved(int, int)
     */
    void itemMoved(int fromPosition, int toPosition);

    /**
     * Called when an item has been dismissed by a swipe.<br/>
     * <br/>
     * Implementations should call {@link RecyclerView.Adapter#notifyItemRemoved(int)} after
     * adjusting the underlying data to reflect this removal.
     *
     * @param position The position of the item dismissed.
     * @see RecyclerView.ViewHolder#getAdapterPosition()
     * @see RecyclerView.ViewHolder#getLayoutPosition()
     * @see RecyclerView.Adapter#notifyItemRemoved(int)
     */
    void itemDismiss(int position);
}
