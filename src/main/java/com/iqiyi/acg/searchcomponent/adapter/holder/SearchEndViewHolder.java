package com.iqiyi.acg.searchcomponent.adapter.holder;

import android.view.View;

/**
 * The row after the last result, telling that there is no more. It carries no bound data.
 */
public class SearchEndViewHolder extends AbsSearchViewHolder {
    public SearchEndViewHolder(View view) {
        super(view);
    }
}
