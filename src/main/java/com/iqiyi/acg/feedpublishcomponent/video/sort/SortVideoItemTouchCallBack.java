/*
 * Configures ItemTouchHelper to reorder the video list: drags start by long press or on request,
 * and swiping is off. While a holder is dragged it is dimmed and marked selected, and clearView
 * undoes both when the gesture ends. Each step of a drag over an item of the same view type goes
 * to the listener, which performs the swap. onChildDraw skips drawing when the first item is laid
 * out and the drag would carry the row above the list's top.
 */
package com.iqiyi.acg.feedpublishcomponent.video.sort;

import android.graphics.Canvas;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public class SortVideoItemTouchCallBack extends ItemTouchHelper.Callback{

    private SortVideoAdapterListener moveListener;

    public SortVideoItemTouchCallBack(SortVideoAdapterListener moveListener){
        this.moveListener = moveListener;
    }

    /**
     * Runs when the drag ends. The casts here and in onSelectedChanged expect every holder to be a
     * SortVideoItemViewHolder.
     */
    @Override
    public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        // 还原状态
        viewHolder.itemView.setAlpha(1f);
        ( (SortVideoItemViewHolder)viewHolder).setSelectedState(false);
    }

    /**
     * Grids allow all four directions; a linear list, such as the horizontal one in SortVideoView,
     * allows only left and right. Swipe flags of 0 disable swiping.
     */
    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        int dragFlags;
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager || layoutManager instanceof StaggeredGridLayoutManager){
            dragFlags = ItemTouchHelper.RIGHT | ItemTouchHelper.LEFT | ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        } else {
            dragFlags = ItemTouchHelper.RIGHT | ItemTouchHelper.LEFT;
        }
        int swipeFlags = 0;
        return makeMovementFlags(dragFlags, swipeFlags);
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return true; // 可拖拽，true表示可长按拖拽
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false; //不可滑动，false表示不可左右滑动删除
    }

    /**
     * 不允许条目拖出列表顶部
     */
    @Override
    public void onChildDraw(@NonNull Canvas c, @NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        // Only a LinearLayoutManager, which GridLayoutManager extends, gets this check. While item 0
        // is laid out, skipping super keeps the dragged view from being drawn above the list's top.
        LinearLayoutManager layoutManager = recyclerView.getLayoutManager() instanceof LinearLayoutManager
                ? (LinearLayoutManager) recyclerView.getLayoutManager() : null;
        if (layoutManager != null) {
            // findFirstVisibleItemPosition returns -1 when nothing is visible, so the <= 0 test
            // covers that case as well. The check below adds dY to the top, so it limits vertical
            // offset only.
            int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
            //拿到当前拖拽Item的Position
            int position = layoutManager.getPosition(viewHolder.itemView);
            //首位的item 即position = 0;
            if (firstVisibleItem <= 0 && layoutManager.findViewByPosition(0) != null) {
                // 处理topOverDrag时
                if (viewHolder.itemView.getTop() + dY < 0) {
                    // For example, a top of 10 and a dY of -30 give -20, so this frame is not
                    // drawn at the new offset.
                    return;
                }
            }
        }
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
    }

    /**
     * Returns false so ItemTouchHelper does not call onMoved; the listener's notifyItemMoved
     * already moves the view.
     */
    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        if (viewHolder.getItemViewType() != target.getItemViewType()) {
            return false;
        }
        //拖拽换位通知
        moveListener.itemMoved(viewHolder.getLayoutPosition(), target.getLayoutPosition());
        return false;
    }

    @Override
    public void onSelectedChanged(@Nullable RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
        // 长按选中Item的时候开始调用
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE && viewHolder != null) {
            // A drag has begun; in the idle state the holder is null, and clearView restores it.
            viewHolder.itemView.setAlpha(0.75f);
            ( (SortVideoItemViewHolder)viewHolder).setSelectedState(true);
        }
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // With swiping disabled, ItemTouchHelper starts no swipe that would call this.
        moveListener.itemDismiss(viewHolder.getLayoutPosition());
    }
}
