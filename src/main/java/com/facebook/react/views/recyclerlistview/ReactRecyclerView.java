package com.facebook.react.views.recyclerlistview;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The React recycler list that holds ReactCellViews: a cell whose content changed is laid out again
 * through its adapter item.
 */
public class ReactRecyclerView extends RecyclerView {

    public ReactRecyclerView(Context context) {
        super(context);
    }

    /** Rebinds the cell's item, so the list measures it again; a cell not in the list is left. */
    public void requestLayout(ReactCellView cellView) {
        Adapter adapter = getAdapter();
        int position = getChildAdapterPosition(cellView);
        if (adapter != null && position != NO_POSITION) {
            adapter.notifyItemChanged(position);
        }
    }
}
