/*
 * Row model for the end-of-results item, view type 9; its layout shows no data, so binding does
 * nothing.
 */
package com.iqiyi.acg.searchcomponent.adapter.viewmodel;

import androidx.annotation.NonNull;

import com.iqiyi.acg.searchcomponent.adapter.SearchAdapterCallback;
import com.iqiyi.acg.searchcomponent.adapter.holder.AbsSearchViewHolder;

public class SearchEndViewModel extends AbsSearchViewModel {


    public SearchEndViewModel() {
        super(9);
    }

    @Override
    public void bindViewHolder(@NonNull AbsSearchViewHolder viewHolder, int index, SearchAdapterCallback callback) {

    }
}
