/*
 * Row model for the divider between items, view type 11; its layout shows no data, so binding does
 * nothing.
 */
package com.iqiyi.acg.searchcomponent.adapter.viewmodel;

import androidx.annotation.NonNull;

import com.iqiyi.acg.searchcomponent.adapter.SearchAdapterCallback;
import com.iqiyi.acg.searchcomponent.adapter.holder.AbsSearchViewHolder;

public class SearchItemDividerViewModel extends AbsSearchViewModel {

    public SearchItemDividerViewModel() {
        super(11);
    }

    @Override
    public void bindViewHolder(@NonNull AbsSearchViewHolder viewHolder, int index, SearchAdapterCallback callback) {

    }
}
