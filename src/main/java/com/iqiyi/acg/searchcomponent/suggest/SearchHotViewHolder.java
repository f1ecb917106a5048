/*
 * View holder for a hot-search row; it looks up the FlowLayout with id search_hot once so binding
 * code can fill it.
 */
package com.iqiyi.acg.searchcomponent.suggest;

import android.view.View;

import com.iqiyi.acg.comichome.tag.FlowLayout;
import com.iqiyi.acg.searchcomponent.R;
import com.iqiyi.acg.searchcomponent.adapter.holder.AbsSearchViewHolder;

public class SearchHotViewHolder extends AbsSearchViewHolder {

    public FlowLayout flowLayout;

    public SearchHotViewHolder(View itemView) {
        super(itemView);

        flowLayout = itemView.findViewById(R.id.search_hot);
    }
}
