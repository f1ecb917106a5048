/*
 * Drag-and-drop rules for an album feed list, built on ItemTouchHelper. Drags are allowed in four
 * directions in grid layouts and only vertically otherwise. Swipes and long-press drags are off,
 * so a drag starts only when the owner starts it explicitly. While a drag runs, onMove forwards
 * each same-type move to the listener as layout positions, and onChildDraw keeps the dragged view
 * from being drawn above the list top while position 0 is on screen. onSelectedChanged marks the
 * dragged item and clearView undoes that mark.
 */
package com.iqiyi.acg.communitycomponent.album.widget;

import android.graphics.Canvas;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.iqiyi.acg.communitycomponent.album.adapter.AlbumViewHolder;

public class AlbumFeedItemTouchCallBack extends ItemTouchHelper.Callback {

    /**
     * Receives every move and dismissal; it must update the adapter data itself, because onMove
     * reports the move but returns false.
     */
    private AlbumFeedItemActionListener listener;

    public AlbumFeedItemTouchCallBack(AlbumFeedItemActionListener listener) {
        this.listener = listener;
    }

    /**
     * GridLayoutManager and StaggeredGridLayoutManager get all four drag directions; any other
     * layout gets only UP and DOWN. The swipe flags are 0 in both cases.
     */
    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if ((manager instanceof GridLayoutManager) || (manager instanceof StaggeredGridLayoutManager)) {
            return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0);
        } else {
            return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
        }
    }

    /**
     * The result is exactly the default auto-scroll speed from the superclass; the sign-based
     * value only appears in the log.
     */
    @Override
    public int interpolateOutOfBoundsScroll(RecyclerView recyclerView, int viewSize, int viewSizeOutOfBounds, int totalSize, long msSinceStartScroll) {
        int direction = (int) Math.signum(viewSizeOutOfBounds);

        Log.e("yyyyy", "no1:" + super.interpolateOutOfBoundsScroll(recyclerView, viewSize, viewSizeOutOfBounds, totalSize, msSinceStartScroll));
        Log.e("yyyyy", "no2:" + (direction * 10));

        return super.interpolateOutOfBoundsScroll(recyclerView, viewSize, viewSizeOutOfBounds, totalSize, msSinceStartScroll);
    }

    /**
     * Swiping is disabled, and the swipe flags are 0 as well.
     */
    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    /**
     * With long-press dragging off, a drag begins only through an explicit
     * ItemTouchHelper.startDrag call.
     */
    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }

    /**
     * Non-linear layouts always draw normally. For a LinearLayoutManager (GridLayoutManager
     * included), a frame is skipped when position 0 is visible and the new top would be negative.
     * Skipping it leaves the view at its last drawn offset. Example: top 40 and dY -60 gives -20,
     * so that frame is not drawn.
     */
    @Override
    public void onChildDraw(@NonNull Canvas c, @NonNull final RecyclerView recyclerView, @NonNull final RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        final LinearLayoutManager layoutManager = recyclerView.getLayoutManager() instanceof LinearLayoutManager
                ? (LinearLayoutManager) recyclerView.getLayoutManager() : null;
        if (layoutManager!=null) {
            int firstItem = layoutManager.findFirstVisibleItemPosition();
            int draggingPosition = layoutManager.getPosition(viewHolder.itemView);

            // while the first item is shown, items are not drawn dragged above the top of the list
            if (firstItem > 0 || layoutManager.findViewByPosition(0) == null || viewHolder.itemView.getTop() + dY >= 0) {
                super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
            }
        }else {
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }
    }

    /**
     * Moves between different view types are rejected. Returning false after notifying the
     * listener means ItemTouchHelper does not call onMoved.
     */
    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
        if (viewHolder.getItemViewType() != target.getItemViewType())
            return false;
        listener.itemMoved(viewHolder.getLayoutPosition(), target.getLayoutPosition());
        return false;
    }

    /**
     * Any non-idle state with a holder dims the item to 0.75 alpha, and album holders are lifted
     * to elevation 8. clearView restores both.
     */
    @Override
    public void onSelectedChanged(@Nullable RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE && viewHolder != null) {
            viewHolder.itemView.setAlpha(0.75f);
            if (viewHolder instanceof AlbumViewHolder) {
                ((AlbumViewHolder) viewHolder).setWrapElevation(8);
            }
        }
    }

    /**
     * Runs when the drag or swipe ends and resets alpha to 1 and elevation to 0.
     */
    @Override
    public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);

        viewHolder.itemView.setAlpha(1f);
        if (viewHolder instanceof AlbumViewHolder) {
            ((AlbumViewHolder) viewHolder).setWrapElevation(0);
        }
    }

    /**
     * Reports the swiped item's layout position as a dismissal.
     */
    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        listener.itemDismiss(viewHolder.getLayoutPosition());
    }

}
