package com.iqiyi.commonwidget.single.adapter;

import android.view.View;
import android.view.ViewParent;

import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.acg.runtime.basemodel.single.SearchResultBean;

/**
 * The delete button of a row under the default listener: the row's work leaves the list that
 * shows it.
 */
public class DeleteClickHandler {
    public static void handleDeleteClick(CommonComicSingleAdapter.ItemClickListener listener, View v, SearchResultBean item) {
        if (v == null || item == null) {
            return;
        }
        ViewParent parent = v.getParent();
        while (parent != null && !(parent instanceof RecyclerView)) {
            parent = parent.getParent();
        }
        if (parent != null && ((RecyclerView) parent).getAdapter() instanceof CommonComicSingleAdapter) {
            ((CommonComicSingleAdapter) ((RecyclerView) parent).getAdapter()).removeItem(item);
        }
    }
}
