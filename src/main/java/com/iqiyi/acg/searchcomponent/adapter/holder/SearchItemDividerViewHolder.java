/*
 * Holder for a divider between items; it binds nothing and only wraps its view.
 */
package com.iqiyi.acg.searchcomponent.adapter.holder;

import android.view.View;

public class SearchItemDividerViewHolder extends AbsSearchViewHolder {
    public SearchItemDividerViewHolder(View view) {
        super(view);
    }
}
