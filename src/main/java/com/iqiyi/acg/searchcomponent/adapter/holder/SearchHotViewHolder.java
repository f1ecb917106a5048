/*
 * Holds the hot-search row's flow layout, looked up once from the item view for the adapter to
 * fill.
 */
package com.iqiyi.acg.searchcomponent.adapter.holder;

import android.view.View;

import com.iqiyi.acg.comichome.tag.FlowLayout;
import com.iqiyi.acg.searchcomponent.R;

public class SearchHotViewHolder extends AbsSearchViewHolder {
    public FlowLayout hotFlowLayout;
    public SearchHotViewHolder(View itemView) {
        super(itemView);
        hotFlowLayout = itemView.findViewById(R.id.search_hot);
    }
}
