/*
 * Search list view model that passes 8 to its base constructor and binds nothing to its holder, so
 * its row shows only what its layout provides.
 */
package com.iqiyi.acg.searchcomponent.adapter.viewmodel;

import com.iqiyi.acg.searchcomponent.adapter.SearchAdapterCallback;
import com.iqiyi.acg.searchcomponent.adapter.holder.AbsSearchViewHolder;

public class SuggestEmptyViewModel extends AbsSearchViewModel {

    public SuggestEmptyViewModel() {
        super(8);
    }

    @Override
    public void bindViewHolder(AbsSearchViewHolder holder, int position, SearchAdapterCallback callback) {
        //do nothing
    }
}
