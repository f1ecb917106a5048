/*
 * Wraps a CommonComicSingleItem as a RecyclerView holder and applies the adapter's listener, small
 * flag, item type and margins once, when the holder is created.
 */
package com.iqiyi.commonwidget.single.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.commonwidget.single.CommonComicSingleItem;

/**
 * Comic Single Item
 * @see CommonComicSingleItem
 */
public class ComicSingleViewHolder extends RecyclerView.ViewHolder {

    public CommonComicSingleItem item;

    public ComicSingleViewHolder(@NonNull View itemView, boolean smallType, int itemType, CommonComicSingleAdapter.ItemClickListener listener,
                                 int marginLeft, int marginTop, int marginRight, int marginBottom) {
        super(itemView);
        // The inflated view must itself be a CommonComicSingleItem, or this cast throws.
        this.item = (CommonComicSingleItem) itemView;
        item.setListener(listener);
        item.setSmallType(smallType);
        item.setItemType(itemType);
        // Margins are written into the layout params the view already carries, which must be
        // MarginLayoutParams; the short constructor passes zero for all four.
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) item.getLayoutParams();
        lp.setMargins(marginLeft, marginTop, marginRight, marginBottom);
    }

    public ComicSingleViewHolder(@NonNull View itemView, boolean smallType, int itemType, CommonComicSingleAdapter.ItemClickListener listener) {
        this(itemView, smallType, itemType, listener, 0, 0, 0, 0);
    }
}
