/*
 * Row model for the block divider, view type 10; its layout shows no data, so binding does
 * nothing.
 */
package com.iqiyi.acg.searchcomponent.adapter.viewmodel;

import androidx.annotation.NonNull;

import com.iqiyi.acg.searchcomponent.adapter.SearchAdapterCallback;
import com.iqiyi.acg.searchcomponent.adapter.holder.AbsSearchViewHolder;

public class SearchBlockDividerViewModel extends AbsSearchViewModel {


    public SearchBlockDividerViewModel() {
        super(10);
    }

    @Override
    public void bindViewHolder(@NonNull AbsSearchViewHolder viewHolder, int index, SearchAdapterCallback callback) {

    }

}
