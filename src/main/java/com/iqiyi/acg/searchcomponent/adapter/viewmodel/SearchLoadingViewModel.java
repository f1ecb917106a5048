/*
 * Row model for the loading indicator, view type 7; its layout shows no data, so binding does
 * nothing.
 */
package com.iqiyi.acg.searchcomponent.adapter.viewmodel;

import androidx.annotation.NonNull;

import com.iqiyi.acg.searchcomponent.adapter.SearchAdapterCallback;
import com.iqiyi.acg.searchcomponent.adapter.holder.AbsSearchViewHolder;

public class SearchLoadingViewModel extends AbsSearchViewModel {

    public SearchLoadingViewModel() {
        super(7);
    }

    @Override
    public void bindViewHolder(@NonNull AbsSearchViewHolder viewHolder, int index, SearchAdapterCallback callback) {

    }
}
