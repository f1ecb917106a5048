/*
 * Holder for a block divider row; it binds nothing and only wraps its view.
 */
package com.iqiyi.acg.searchcomponent.adapter.holder;

import android.view.View;

public class SearchBlockDividerViewHolder extends AbsSearchViewHolder {
    public SearchBlockDividerViewHolder(View itemView) {
        super(itemView);
    }
}
