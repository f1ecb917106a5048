package org.velreren.basecard.v3.utils;

import android.view.View;
import android.view.ViewParent;
import android.widget.ListView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.velreren.basecard.v3.viewholder.RowViewHolder;
import org.velreren.basecard.common.viewmodel.IViewModel;
import org.velreren.basecard.v3.viewmodel.block.AbsBlockModel;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModelBlock;

/**
 * Scrolling a card's list so that a row comes into view: finds the list that shows the row and
 * hands it to the caller with its first visible position.
 */
public class CardScrollHelper {

    public interface CardScrollCallback {
        void onRecyclerView(RecyclerView recyclerView, LinearLayoutManager layoutManager, int firstVisibleItem);

        void onListView(ListView listView, int firstVisibleItem);
    }

    /** Calls back with the list that shows the row's view; nothing when it is in no list. */
    public static void cardScrollToPosition(RowViewHolder rowViewHolder, AbsRowModel rowModel, CardScrollCallback callback) {
        if (rowViewHolder == null || rowViewHolder.mRootView == null || callback == null) {
            return;
        }
        ViewParent parent = rowViewHolder.mRootView.getParent();
        while (parent instanceof View) {
            if (parent instanceof RecyclerView) {
                RecyclerView recyclerView = (RecyclerView) parent;
                if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    callback.onRecyclerView(recyclerView, layoutManager, layoutManager.findFirstVisibleItemPosition());
                }
                return;
            }
            if (parent instanceof ListView) {
                ListView listView = (ListView) parent;
                callback.onListView(listView, listView.getFirstVisiblePosition());
                return;
            }
            parent = parent.getParent();
        }
    }

    /** Whether the item is a row that holds a block of the given type. */
    public static boolean checkVisibleLastOneItem(IViewModel itemModel, int blockType) {
        if (!(itemModel instanceof AbsRowModelBlock)) {
            return false;
        }
        java.util.List<AbsBlockModel> blocks = ((AbsRowModelBlock) itemModel).getBlockModelList();
        if (blocks == null) {
            return false;
        }
        for (AbsBlockModel block : blocks) {
            if (block != null && block.getBlock() != null && block.getBlock().block_type == blockType) {
                return true;
            }
        }
        return false;
    }
}
